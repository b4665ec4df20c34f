/*
 * Runnable that downloads and caches the large promotional media for the activity's current app,
 * keyed by its package name under "big_resource", using the context it was given rather than the
 * activity.
 */
package com.da.config.activity;

import android.content.Context;
import android.net.Uri;

import app.recommend.AppRecommendHelper;

final class BigResourceTask implements Runnable {
    final AppRecommendActivity activity;
    final Context context;

    BigResourceTask(AppRecommendActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        AppRecommendHelper.RecommendApp adData = activity.adData;
        String pkg = adData.packageName;
        String bigResource = adData.bigResource;
        Uri uri = Uri.parse(bigResource);
        AppRecommendHelper.cacheImage(context, uri, pkg, "big_resource");
    }
}
