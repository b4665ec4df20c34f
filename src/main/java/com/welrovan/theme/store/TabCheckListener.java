/*
 * Maps the checked button of the store's radio group to a tab of the activity's tab host, reached
 * through the InitTask's activity reference, and sets the toolbar title for the theme and
 * wallpaper tabs.
 */
package com.welrovan.theme.store;

import android.widget.RadioGroup;

import com.welrovan.oreo.R;

final class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final KKStoreTabHostActivity.InitTask initTask;

    TabCheckListener(KKStoreTabHostActivity.InitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.theme_tab) {
            initTask.activity.toolbar.setTitle(R.string.play_theme_tab_title);
            initTask.activity.tabHost.setCurrentTabByTag("THEME");
        } else if (checkedId == R.id.wallpaper_tab) {
            initTask.activity.toolbar.setTitle(R.string.play_wallpaper_tab_title);
            initTask.activity.tabHost.setCurrentTabByTag("WALLPAPER");
        } else if (checkedId == R.id.mine_tab) {
            // The mine tab only switches the tab host, so the toolbar keeps the title set by
            // whichever tab was checked before it.
            initTask.activity.tabHost.setCurrentTabByTag("MINE");
        }
    }
}
