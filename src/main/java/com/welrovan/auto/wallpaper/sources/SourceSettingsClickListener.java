/*
 * When the settings button is tapped, launches the source's settings activity by explicit
 * component through the fragment.
 */
package com.welrovan.auto.wallpaper.sources;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.welrovan.auto.wallpaper.room.Source;

/** The settings button of a source opens the source's settings activity. */
class SourceSettingsClickListener implements View.OnClickListener {
    private final ChooseSourceFragment fragment;
    private final Source source;

    SourceSettingsClickListener(ChooseSourceFragment fragment, Source source) {
        this.fragment = fragment;
        this.source = source;
    }

    @Override
    public void onClick(View view) {
        // A source whose service metadata names no settings activity has null here, and the tap
        // does nothing.
        if (source.settingsActivity == null) {
            return;
        }
        try {
            // An activity that is gone or may not be started throws; the exception is swallowed so
            // the tap cannot crash the chooser.
            fragment.startActivity(new Intent().setComponent(source.settingsActivity));
        } catch (ActivityNotFoundException | SecurityException e) {
            // the source's app is gone
        }
    }
}
