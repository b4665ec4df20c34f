/*
 * Mirrors the sidebar enable switch into the config activity's flag, its controller and a saved
 * preference.
 */
package com.welrovan.sidebar;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import adapter.SideBarController;

final class SideBarEnableListener implements CompoundButton.OnCheckedChangeListener {

    final SiderBarConfigActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SiderBarConfigActivity siderBarConfigActivity = activity;
        siderBarConfigActivity.enabled = isChecked;
        SideBarController adapter = siderBarConfigActivity.adapter;
        // With no controller yet, only the activity flag and the preference change; commit writes
        // the preference synchronously before returning.
        if (adapter != null) {
            adapter.setSidebarEnabled(siderBarConfigActivity.enabled);
        }
        PreferenceManager.getDefaultSharedPreferences(siderBarConfigActivity).edit()
                .putBoolean("pref_desktop_enable_side_bar", isChecked).commit();
    }

    SideBarEnableListener(SiderBarConfigActivity activity) {
        this.activity = activity;
    }
}
