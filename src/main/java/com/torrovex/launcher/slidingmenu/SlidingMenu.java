package com.torrovex.launcher.slidingmenu;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.welrovan.oreo.R;

/** The side bar menu of the home screen: a swipe from the left edge of the first page opens it, the tutorial turns its sliding on and off. */
public final class SlidingMenu {
    private boolean mSlidingEnabled = true;

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    /** Opens the sidebar panel while sliding is on and the sidebar setting (pref_desktop_enable_side_bar) too. */
    public void showMenu(Context context) {
        if (mSlidingEnabled && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_desktop_enable_side_bar",
                context.getResources().getBoolean(R.bool.pref_desktop_enable_side_bar_default))) {
            context.startActivity(new Intent(context, com.welrovan.sidebar.BaseActivity.class));
        }
    }
}
