/*
 * Shows the installed apps whose package is in the hidden-apps setting and lets the user change
 * that set. The edit button opens the app picker with the listed apps. Its result is written to
 * pref_hide_apps; resetInitApps then rebuilds the list from the model's app list, and the model is
 * asked to load again.
 */
package com.torrovex.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torrovex.launcher.hide.SimpleHideAppsView;
import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.select.activities.SelectAppsActivity;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hidden apps (the packages of pref_hide_apps), in pages with a page indicator; a tap starts one. */
public class HideAppsShowActivity extends Activity {
    private SimpleHideAppsView mAppsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_apps_show);
        mAppsView = findViewById(R.id.hide_apps_view);
        mAppsView.setParentView(findViewById(R.id.hide_apps_root));
        resetInitApps();
        findViewById(R.id.hide_apps_edit).setOnClickListener(v -> {
            // The component names of the apps listed now go to the picker as the current choice.
            ArrayList<ComponentName> hidden = new ArrayList<>();
            for (AppInfo app : mAppsView.mShowApps) {
                hidden.add(app.componentName);
            }
            SelectAppsActivity.startFromHideApps(this, getString(R.string.hide_apps_title), hidden);
        });
    }

    /**
     * The picker (request 33) returns the apps to hide; their packages become pref_hide_apps at once, and this
     * list, the home screen and the drawer show them so.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
            ArrayList<ComponentName> chosen = data.getParcelableArrayListExtra("extra_selected");
            // Only packages are kept, each followed by ';', so two activities of one package give
            // a repeated entry; for example, a/X and a/Y give "a;a;".
            StringBuilder pkgs = new StringBuilder();
            for (ComponentName cn : chosen) {
                pkgs.append(cn.getPackageName()).append(';');
            }
            // commit writes before returning, so the setting is stored before the list and the
            // model are rebuilt from it.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_hide_apps", pkgs.toString()).commit();
            resetInitApps();
            LauncherAppState.getInstance(this).getModel().startLoader();
        }
    }

    /** Lists the installed apps that are hidden, by name, and lays them out again. */
    public void resetInitApps() {
        mAppsView.mShowApps = getHiddenApps(this);
        mAppsView.initApps();
    }

    static ArrayList<AppInfo> getHiddenApps(Context context) {
        // Splitting "a;b;" gives a and b, since split drops trailing empty strings.
        List<String> hidden = Arrays.asList(SettingData.getHideAppsPkg(context).split(";"));
        ArrayList<AppInfo> apps = new ArrayList<>();
        LauncherModel model = LauncherAppState.getInstance(context).getModel();
        // With no apps loaded yet, a load is started; this pass still lists from whatever data
        // holds at this moment.
        if (model.mBgAllAppsList.data.isEmpty()) {
            model.startLoader();
        }
        for (AppInfo app : model.mBgAllAppsList.data) {
            // Matched by whole package name, so every launchable activity of a hidden package is
            // listed.
            if (!TextUtils.isEmpty(app.componentName.getPackageName()) && hidden.contains(app.componentName.getPackageName())) {
                apps.add(app);
            }
        }
        return apps;
    }
}
