package com.torrovex.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrovex.launcher.hide.SimpleHideAppsView;
import com.torrovex.launcher.setting.data.SettingData;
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
    }

    /** Lists the installed apps that are hidden, by name, and lays them out again. */
    public void resetInitApps() {
        mAppsView.mShowApps = getHiddenApps(this);
        mAppsView.initApps();
    }

    static ArrayList<AppInfo> getHiddenApps(Context context) {
        List<String> hidden = Arrays.asList(SettingData.getHideAppsPkg(context).split(";"));
        ArrayList<AppInfo> apps = new ArrayList<>();
        LauncherModel model = LauncherAppState.getInstance(context).getModel();
        if (model.mBgAllAppsList.data.isEmpty()) {
            model.startLoader();
        }
        for (AppInfo app : model.mBgAllAppsList.data) {
            if (!TextUtils.isEmpty(app.componentName.getPackageName()) && hidden.contains(app.componentName.getPackageName())) {
                apps.add(app);
            }
        }
        return apps;
    }
}
