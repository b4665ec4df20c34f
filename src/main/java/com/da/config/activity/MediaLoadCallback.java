/*
 * Completion callback for the big-resource download: it ignores the result string, looks the
 * cached file up again by package name, and posts a ShowMediaTask to the activity's UI thread,
 * since the callback may arrive on another thread.
 */
package com.da.config.activity;

import android.content.Context;

import java.io.File;

import app.recommend.AppRecommendHelper;
import app.launcher.support.ResultCallback;

final class MediaLoadCallback implements ResultCallback {
    final AppRecommendActivity activity;
    final Context context;

    MediaLoadCallback(AppRecommendActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void back(String result) {
        String pkg = activity.adData.packageName;
        final File file = AppRecommendHelper.getBigResourceFile(context, pkg);
        activity.runOnUiThread(new ShowMediaTask(this, file));
    }
}
