package com.welrovan.sidebar;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.midelor.compat.ComponentKey;
import com.welrovan.oreo.R;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    private SidebarContainerView sidebar;

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_base);
        // The sidebar is layered over activity_base and fills it.
        sidebar = new SidebarContainerView(this, null);
        addContentView(sidebar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Each time the panel shows, its cards are built (first time) or refreshed. */
    @Override
    protected void onResume() {
        super.onResume();
        sidebar.refreshContents();
    }

    @Override
    protected void onDestroy() {
        sidebar.unregisterUpdateReceiver(this);
        super.onDestroy();
    }

    /** The favourites picker (request 3003) hands back the chosen apps: they are saved and the panel rebuilt. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3003 && resultCode == RESULT_OK && data != null) {
            ArrayList<ComponentKey> keys = data.getParcelableArrayListExtra("intent_key_apps");
            ArrayList<ComponentName> favorites = new ArrayList<>();
            if (keys != null) {
                for (ComponentKey key : keys) {
                    favorites.add(key.componentName);
                }
            }
            SidebarContainerView.saveFavorites(this, favorites);
            sidebar.rebuildItems();
        }
    }
}
