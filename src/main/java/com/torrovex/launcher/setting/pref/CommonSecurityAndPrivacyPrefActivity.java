/*
 * Hosts the security and privacy settings screen: a toolbar plus one preference fragment kept
 * under a fixed tag. Results from app-picker screens come back through onActivityResult and are
 * saved to launcher preferences according to their request code. Whenever the fragment back stack
 * changes, the toolbar title is taken from the fragment under the tag. Session pause and resume
 * are reported to the Umeng analytics agent.
 */
package com.torrovex.launcher.setting.pref;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.fragment.CommonSecurityAndPrivacyPreFragment;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.umeng.analytics.MobclickAgent;

public class CommonSecurityAndPrivacyPrefActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    public static final int INITIAL_VALUE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 68 saves the returned app list whenever data is present, whatever the result
        // code; request 71 saves only on RESULT_OK.
        if (requestCode == 68) {
            if (data != null) {
                String stringExtra = data.getStringExtra("intent_key_apps");
                try {
                    // A failed write is printed and the result is dropped, so the activity stays
                    // open.
                    LauncherPrefs.putString(this, "pref_common_select_application", stringExtra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 71 && resultCode == RESULT_OK) {
            String stringExtra = data.getStringExtra("intent_key_apps");
            // Guest-mode hidden apps go under their own key, separate from the common selection.
            LauncherPrefs.putString(this, "pref_common_set_hidden_apps_for_guest_mode", stringExtra);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private CommonSecurityAndPrivacyPreFragment topLevelPreferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appearence_settings_activity);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Only a fresh start adds the fragment. After recreation the fragment manager restores it,
        // so it is looked up by the same tag rather than added a second time.
        if (savedInstanceState == null) {
            topLevelPreferences = new CommonSecurityAndPrivacyPreFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment_container, topLevelPreferences,
                    "SETTINGS_FRAGMENT").commit();
        } else {
            topLevelPreferences = (CommonSecurityAndPrivacyPreFragment)
                    getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        }
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The fragment under the tag is cast to SettingPreFragment, so the title shown
                // follows whichever fragment holds that tag after the change.
                SettingPreFragment currentFragment = (SettingPreFragment)
                        getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
                setActionBarTitle(currentFragment.getTitle());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home arrow closes the whole activity rather than popping the fragment back
        // stack.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Sets the toolbar title.
     * The title will only be set if there is a {@link Toolbar}.
     *
     * @param title the new title
     */
    public final void setActionBarTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }
}
