/*
 * Toggles one app's checked flag when its cell is tapped, switches the cell's check icon to match,
 * and asks the activity's callback, if there is one, to refresh the title count.
 */
package com.welrovan.select.activities;

import android.view.View;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import appdata.AppInfo2;

final class AppCheckClickListener implements View.OnClickListener {
    final AppInfo2 app;
    final SelectAppsActivity activity;
    final ImageView checkIcon;

    AppCheckClickListener(SelectAppsActivity activity,
                          AppInfo2 app,
                          ImageView checkIcon) {
        this.activity = activity;
        this.app = app;
        this.checkIcon = checkIcon;
    }

    @Override
    public final void onClick(View v) {
        app.checked = !app.checked;
        checkIcon.setImageResource(app.checked ? R.drawable.app_check : R.drawable.app_uncheck);
        // The callback exists only when the activity was given a title, so an untitled picker
        // skips the count refresh.
        if(activity.callback != null) {
            activity.callback.updateTitle();
        }
    }
}
