package com.torrovex.launcher.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Base of the settings pages: holds the context the pages read and writes preferences with, and
 * gives the title SettingsActivity shows in its toolbar, taken from the argument it passes when it
 * opens a child page.
 */
public class BasePreferenceFragment extends PreferenceFragment {
    protected Context mContext;

    public String getTitle() {
        Bundle args = getArguments();
        if (args != null && args.getString(":android:show_fragment_title") != null) {
            return args.getString(":android:show_fragment_title");
        }
        return getActivity() != null ? String.valueOf(getActivity().getTitle()) : null;
    }
}
