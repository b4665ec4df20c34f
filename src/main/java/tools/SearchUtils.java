package tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.search.model.HotWordInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.SiteInfo;
import util.FileHelper;

/**
 * The search page's cache and link helpers: reads the cached server answers, opens URLs in the
 * browser, and parses the hot-word and top-site answers (JSON arrays of objects).
 */
public final class SearchUtils {
    private SearchUtils() { }

    public static String readCache(Context context, String fileName) {
        return FileHelper.readFile(context, fileName);
    }

    public static void openUrl(Context context, String url) {
        FileHelper.openUrl(context, url);
    }

    /** Hot words: [{"keyword", "label", "hint", "link", "type", "color", "icon", "badge", "source"}]. */
    public static List<HotWordInfo> parseHotWords(String json) {
        List<HotWordInfo> words = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HotWordInfo info = new HotWordInfo();
                info.setKeyword(o.optString("keyword"));
                info.setLabel(o.optString("label"));
                info.setHint(o.optString("hint"));
                info.setLink(o.optString("link"));
                info.setType(o.optString("type"));
                info.setColor(o.optString("color"));
                info.setIcon(o.optString("icon"));
                info.setBadge(o.optString("badge"));
                info.setSource(o.optString("source"));
                words.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return words;
    }

    /** Top sites: [{"title", "icon", "url"}]. */
    public static List<SiteInfo> parseSites(String json) {
        List<SiteInfo> sites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                sites.add(new SiteInfo(o.optString("title"), o.optString("icon"), o.optString("url")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sites;
    }
}
