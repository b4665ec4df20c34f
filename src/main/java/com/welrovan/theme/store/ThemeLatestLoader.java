/*
 * Builds the latest tab's list of online themes from the theme config JSON and orders it by the
 * stored sort choice. run parses two arrays, layer_themes and then themes, into ThemeInfo objects
 * using the same rules. It drops entries that lack a preview, a category or a zip URL, and drops
 * themes whose folder already exists in the theme directory. Each kept theme takes the next value
 * of the view's nextIndex counter, so indexes follow parse order across both arrays. Only themes
 * whose first category is Latest reach resultList, which is then shuffled or sorted by like count
 * according to theme_latest_sort in store_pref_file.
 */
package com.welrovan.theme.store;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welrovan.theme.store.config.ThemeConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.ThemeInfo;
import org.json.JSONArray;
import org.json.JSONObject;
import app.launcher.support.UrlFetcher;
import app.icon.theme.IconThemeLoader;
import app.prefs.CommonUtils;

/**
 * Appends to resultList without clearing it first, so anything already in the list stays and is
 * shuffled or sorted along with the new entries.
 */
final class ThemeLatestLoader implements Runnable {
    final ThemeLatestView latestView;
    /**
     * Receives the Latest themes and is reordered in place; it is raw-typed, so its elements are
     * cast to ThemeInfo wherever they are read.
     */
    final ArrayList resultList;

    @Override
    public final void run() {
        String configJson = null;
        try {
            // A failure to fetch the config is treated like an empty config: the catch leaves
            // configJson null, and the next check ends the run without touching resultList.
            configJson = ThemeConfigService.getThemeConfigJson();
        } catch (Exception unused) {
        }
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        ArrayList<ThemeInfo> themeList = new ArrayList<>();
        JSONObject rootJson;
        JSONArray layerThemes;
        try {
            rootJson = new JSONObject(configJson);
            // optJSONArray yields null for a missing or non-array key, so a config without
            // layer_themes still goes on to the themes array.
            layerThemes = rootJson.optJSONArray("layer_themes");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ThemeLatestView themeLatestView = latestView;
        try {
            if (layerThemes != null && layerThemes.length() > 0) {
                for (int i = 0; i < layerThemes.length(); i++) {
                    JSONObject themeJson = layerThemes.getJSONObject(i);
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.name = themeJson.optString("theme_name");
                    // savePath is the theme directory itself; the existence check below appends
                    // the theme name to it directly, with no separator added.
                    themeInfo.dirPath = CommonUtils.savePath;
                    themeInfo.themeId = themeJson.optInt("theme_id");
                    themeInfo.likeNum = themeJson.optInt("theme_like");
                    themeInfo.zipSize = themeJson.optDouble("zip_size");
                    // Only a prime_tag of exactly 1 marks a prime theme; a missing key gives 0 and
                    // so false.
                    themeInfo.isPrime = themeJson.optInt("prime_tag") == 1;
                    themeInfo.previews.clear();
                    JSONArray previewArray = themeJson.optJSONArray("theme_preview");
                    if (previewArray != null) {
                        for (int j = 0; j < previewArray.length(); j++) {
                            themeInfo.previews.add(IconThemeLoader.encodeUrl(previewArray.getString(j)));
                        }
                    }
                    if (themeInfo.previews != null) {
                        // themes without a preview image are skipped
                        if (themeInfo.previews.size() <= 0) {
                            continue;
                        }
                        themeInfo.previewUrl = themeInfo.previews.get(0);
                    }
                    themeInfo.categories.clear();
                    // An entry without category_name gets no categories and is skipped below.
                    JSONArray categoryArray = themeJson.optJSONArray("category_name");
                    for (int j = 0; categoryArray != null && j < categoryArray.length(); j++) {
                        themeInfo.categories.add(categoryArray.getString(j));
                    }
                    if (themeInfo.categories != null) {
                        if (themeInfo.categories.size() <= 0) {
                            continue;
                        }
                        // Only the first category is kept in category, and it is the value the
                        // Latest filter below compares.
                        themeInfo.category = themeInfo.categories.get(0);
                    }
                    themeInfo.zipUrl = IconThemeLoader.encodeUrl(themeJson.optString("zip_url"));
                    if (TextUtils.isEmpty(themeInfo.zipUrl)) {
                        continue;
                    }
                    themeInfo.downloaded = true;
                    themeInfo.packageName = "com.welrovan.theme." + themeInfo.name;
                    // only themes that are not downloaded yet are listed
                    if (!new File(themeInfo.dirPath + themeInfo.packageName.substring(19)).exists()) {
                        // nextIndex lives on the view and advances for every kept theme, including
                        // ones the Latest filter later drops, so indexes in resultList can have
                        // gaps.
                        themeInfo.index = themeLatestView.nextIndex++;
                        themeList.add(themeInfo);
                    }
                }
            }
            // The themes array is required: getJSONArray throws if it is absent, and the catch
            // ends the run before any Latest theme is added, even when layer_themes parsed.
            JSONArray themesArray = rootJson.getJSONArray("themes");
            // Applies the same parsing and skipping rules as the layer_themes loop; themes from
            // both arrays share one list and one index counter.
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject themeJson2 = themesArray.getJSONObject(i);
                ThemeInfo themeInfo2 = new ThemeInfo();
                themeInfo2.name = themeJson2.optString("theme_name");
                themeInfo2.dirPath = CommonUtils.savePath;
                themeInfo2.themeId = themeJson2.optInt("theme_id");
                themeInfo2.likeNum = themeJson2.optInt("theme_like");
                themeInfo2.zipSize = themeJson2.optDouble("zip_size");
                themeInfo2.isPrime = themeJson2.optInt("prime_tag") == 1;
                themeInfo2.previews.clear();
                JSONArray previewArray2 = themeJson2.optJSONArray("theme_preview");
                if (previewArray2 != null) {
                    for (int j = 0; j < previewArray2.length(); j++) {
                        themeInfo2.previews.add(IconThemeLoader.encodeUrl(previewArray2.getString(j)));
                    }
                }
                if (themeInfo2.previews != null) {
                    if (themeInfo2.previews.size() <= 0) {
                        continue;
                    }
                    themeInfo2.previewUrl = themeInfo2.previews.get(0);
                }
                themeInfo2.categories.clear();
                JSONArray categoryArray2 = themeJson2.optJSONArray("category_name");
                for (int j = 0; categoryArray2 != null && j < categoryArray2.length(); j++) {
                    themeInfo2.categories.add(categoryArray2.getString(j));
                }
                if (themeInfo2.categories != null) {
                    if (themeInfo2.categories.size() <= 0) {
                        continue;
                    }
                    themeInfo2.category = themeInfo2.categories.get(0);
                }
                themeInfo2.zipUrl = IconThemeLoader.encodeUrl(themeJson2.optString("zip_url"));
                if (TextUtils.isEmpty(themeInfo2.zipUrl)) {
                    continue;
                }
                themeInfo2.downloaded = true;
                themeInfo2.packageName = "com.welrovan.theme." + themeInfo2.name;
                if (!new File(themeInfo2.dirPath + themeInfo2.packageName.substring(19)).exists()) {
                    themeInfo2.index = themeLatestView.nextIndex++;
                    themeList.add(themeInfo2);
                }
            }
            for (ThemeInfo themeInfo3 : themeList) {
                // The match ignores case, so Latest and LATEST both qualify; themes in any other
                // first category are parsed but discarded.
                if (themeInfo3.category.equalsIgnoreCase("Latest")) {
                    resultList.add(themeInfo3);
                }
            }
            if (UrlFetcher.isNotEmpty(resultList)) {
                SharedPreferences sharedPreferences = themeLatestView.activity.getSharedPreferences("store_pref_file", 0);
                int sort = 0;
                try {
                    // getInt throws ClassCastException when the key holds a non-int value, and
                    // sort then stays at its default of 0.
                    sort = sharedPreferences.getInt("theme_latest_sort", 0);
                } catch (Exception unused2) {
                    sharedPreferences.edit().remove("theme_latest_sort").apply();
                }
                // Sort 0 shuffles, so each load shows a different order, and 1 sorts by like
                // count; any other stored value, such as the 2 that SortClickListener offers,
                // leaves the parse order.
                if (sort == 0) {
                    Collections.shuffle(resultList);
                    return;
                } else {
                    if (sort == 1) {
                        Collections.sort(resultList, new LikeCountComparator());
                        return;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ThemeLatestLoader(ThemeLatestView themeLatestView, ArrayList resultList) {
        this.latestView = themeLatestView;
        this.resultList = resultList;
    }

    /**
     * Orders themes by like count, highest first: for likes 5 and 9, compare(5, 9) returns 9 - 5 =
     * 4, a positive value, so the theme with 9 likes sorts ahead.
     */
    static final class LikeCountComparator implements Comparator {
        @Override // java.util.Comparator
        public final int compare(Object first, Object second) {
            return ((ThemeInfo) second).likeNum - ((ThemeInfo) first).likeNum;
        }
    }
}
