/*
 * Filters the new theme tab's themes by the selected tags on the handler's looper and then signals
 * a reload. Message 6, sent by FilterApplyListener, rebuilds filteredThemes from allThemes and
 * then sends message 7 to reloadHandler; other messages are ignored.
 */
package com.welrovan.theme.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

import model.ThemeInfo;

final class ThemeFilterHandler extends Handler {
    final NewThemeTabActivity activity;

    ThemeFilterHandler(NewThemeTabActivity newThemeTabActivity, Looper looper) {
        super(looper);
        this.activity = newThemeTabActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        if (message.what == 6) {
            ArrayList arrayList = new ArrayList();
            NewThemeTabActivity newThemeTabActivity = this.activity;
            Iterator it = newThemeTabActivity.allThemes.iterator();
            while (it.hasNext()) {
                ThemeInfo themeInfo = (ThemeInfo) it.next();
                ArrayList themeTags = themeInfo.tagCategories;
                int i = 0;
                // Counts how many selected tags the theme carries: with selected {Dark, Blue} and
                // tags {Dark, Neon} the count is 1, not 2, so the theme is dropped; with no
                // selected tags, 0 equals 0 and every theme passes.
                for (int i2 = 0; i2 < newThemeTabActivity.selectedTags.size(); i2++) {
                    if (themeTags.contains((String) newThemeTabActivity.selectedTags.get(i2))) {
                        i++;
                    }
                }
                // keep only themes that carry every selected tag
                if (i == newThemeTabActivity.selectedTags.size()) {
                    arrayList.add(themeInfo);
                }
            }
            // Matches are collected in a separate list first and then copied in, so filteredThemes
            // is cleared only once the new result is ready.
            newThemeTabActivity.filteredThemes.clear();
            newThemeTabActivity.filteredThemes.addAll(arrayList);
            Message messageObtain = Message.obtain();
            messageObtain.what = 7;
            newThemeTabActivity.reloadHandler.sendMessage(messageObtain);
        }
    }
}
