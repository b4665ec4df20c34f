/*
 * Handles a hot-word response by caching non-empty text and then reloading the display from the
 * cache on the UI thread.
 */
package com.example.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.launcher.support.ResultCallback;

import util.FileHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

final class HotWordCallback implements ResultCallback {

    final SearchActivity activity;

    final Context context;

    HotWordCallback(SearchActivity searchActivity, Context context) {
        this.activity = searchActivity;
        this.context = context;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public final void back(String s) {
        if (!TextUtils.isEmpty(s)) {
            // A non-empty response is stored with its fetch time under "hotwords_time", in the
            // form yyyy-MM-dd HH:mm:ss, and written to HotWord.txt.
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("hotwords_time", format).commit();
            FileHelper.writeFile(context, s, "HotWord.txt");
        }
        // Runs even for an empty response, so the previously cached file is shown instead.
        activity.runOnUiThread(new HotWordLoadTask(this));
    }
}
