/*
 * Handles a tap on an app cell in the selection grid. Checking an app is refused with a toast once
 * the number of checked apps in the shared static list reaches the activity's maxCount, but
 * unchecking is always allowed. On a toggle it updates the flag, the icon's selected state and its
 * image, then the title count.
 */
package com.welrovan.select.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import appdata.AppInfo2;

final class AppItemClickListener implements View.OnClickListener {
    final AppInfo2 app;
    final ImageView checkIcon;
    final SelectAppsActivity activity;

    AppItemClickListener(final SelectAppsActivity activity,
                         final AppInfo2 app,
                         final ImageView checkIcon) {
        this.activity = activity;
        this.app = app;
        this.checkIcon = checkIcon;
    }

    @Override
    public final void onClick(View v) {
        // Only a change to checked is limited. For example, with maxCount 3 and three apps
        // checked, a fourth tap is refused, but tapping a checked app still clears it.
        if (!app.checked) {
            int count = 0;
            if(SelectAppsActivity.allApps != null) {
                for (int i = 0; i < SelectAppsActivity.allApps.size(); i++) {
                    if (SelectAppsActivity.allApps.get(i).checked) {
                        count++;
                    }
                }
            }
            if (count >= activity.maxCount) {
                Toast.makeText(activity, "Over max limit", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        app.checked = !app.checked;
        checkIcon.setSelected(app.checked);
        checkIcon.setImageResource(app.checked ? R.drawable.app_check : R.drawable.app_uncheck);
        if(activity.callback != null) {
            activity.callback.updateTitle();
        }
    }
}
