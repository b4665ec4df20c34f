package com.welrovan.sidebar;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_base);
        // The sidebar is layered over activity_base and fills it; -1 is MATCH_PARENT for width and
        // height.
        addContentView(new SidebarContainerView(this, null), new LinearLayout.LayoutParams(-1, -1));
    }
}
