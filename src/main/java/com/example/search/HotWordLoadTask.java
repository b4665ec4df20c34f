/*
 * Runs on the UI thread after HotWordCallback and loads the hot words from the cached HotWord.txt
 * file. It hides the list when the file is empty, and otherwise stores the parsed result in
 * activity.hotWords and refreshes the display.
 */
package com.example.search;

import android.text.TextUtils;
import android.view.View;

import util.FileHelper;

final class HotWordLoadTask implements Runnable {

    final HotWordCallback holder;

    HotWordLoadTask(HotWordCallback hotWordCallback) {
        this.holder = hotWordCallback;
    }

    @Override
    public final void run() {
        HotWordCallback callback = this.holder;
        String fileString = FileHelper.readFile(callback.context, "HotWord.txt");
        SearchActivity activity = callback.activity;
        // TextUtils.isEmpty is true for both null and "", so a missing or empty cache hides the
        // list.
        if (TextUtils.isEmpty(fileString)) {
            activity.hotWordBinding.hotword.setVisibility(View.GONE);
            return;
        }
        activity.hotWordBinding.hotword.setVisibility(View.VISIBLE);
        activity.hotWords = tools.SearchUtils.parseHotWords(fileString);
        activity.refreshHotWords();
    }
}
