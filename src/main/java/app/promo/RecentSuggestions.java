/*
 * Builds up to two suggested-app entries for the launcher from a shuffled list of recommended
 * apps. Only apps whose icon is already cached as a PNG under the cache directory are returned.
 * For an uncached icon, the icon URL and an IconCacheTarget for the cache file are handed to
 * Glide. That target writes the file, so the app can appear on a later call.
 */
package app.promo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.recommend.AdConstants;
import app.recommend.AppRecommendHelper;

import com.bumptech.glide.Glide;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.SuggestAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class RecentSuggestions {
    public static final ArrayList loadSuggestions(Launcher launcher) {
        ArrayList suggestions = new ArrayList();
        ArrayList recentApps = new ArrayList();
        String string2 = AdConstants.AD_KEY;
        // A missing preference counts as 1, so fetching is on by default; any value of 0 or below
        // skips the fetch, and an empty list is returned.
        int n = launcher.getSharedPreferences("damixgg_pref", 0).getInt("ad_our_recents_show", 1);
        if (n <= 0) {
            n = 0;
        } else {
            n = 1;
        }
        if (n != 0) {
            try {
                // A failure while fetching recents is ignored, which leaves the empty list and
                // gives an empty result.
                recentApps = AppRecommendHelper.getRecentApps(launcher);
            }
            catch (Exception exception) {
            }
        }
        if (recentApps.size() == 0) {
            return suggestions;
        }
        // Shuffling in place means a different pair can be picked on each call when more than two
        // apps qualify.
        Collections.shuffle(recentApps);
        // The loop stops at two entries or at the end of the list; with five apps where only the
        // third and fifth have cached icons, both of those are returned.
        for (n = 0; suggestions.size() < 2 && n < recentApps.size(); ++n) {
            AppRecommendHelper.RecommendApp recommendApp = (AppRecommendHelper.RecommendApp)recentApps.get(n);
            if (recommendApp == null) continue;
            SuggestAppInfo suggestAppInfo = new SuggestAppInfo();
            if (!TextUtils.isEmpty((CharSequence)recommendApp.icon)) {
                String packageName = recommendApp.packageName;
                File cacheDir = launcher.getCacheDir();
                File file;
                if (cacheDir != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(cacheDir);
                    String separator = File.separator;
                    // The path is built from the cache directory, "recent_cache", the separators
                    // and the package name via c.f, and then ends with "_recent_icon.png", giving
                    // each package one fixed file.
                    builder.append(separator).append("recent_cache").append(separator).append(packageName);
                    file = new File(builder.append("_recent_icon.png").toString());
                } else {
                    file = null;
                }
                if (file != null) {
                    if (file.exists()) {
                        try {
                            // A decode error or a null bitmap leaves the entry without an icon, so
                            // it is skipped below.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (bitmap != null) {
                                suggestAppInfo.iconBitmap = bitmap;
                            } else if (file.delete()) {
                                Glide.with(launcher).load(recommendApp.icon).into(new IconCacheTarget(launcher, file));
                            }
                        }
                        catch (Exception exception) {
                        }
                    } else {
                        // The file is not ready yet, so this entry is skipped now; once
                        // IconCacheTarget saves the file, a later call decodes it.
                        Glide.with(launcher).load(recommendApp.icon).into(new IconCacheTarget(launcher, file));
                    }
                }
            }
            if (suggestAppInfo.iconBitmap == null) continue;
            suggestAppInfo.title = recommendApp.appName;
            suggestAppInfo.infoType = 107;
            suggestAppInfo.mMarketUrl = recommendApp.trackLink;
            suggestions.add(suggestAppInfo);
        }
        return suggestions;
    }
}
