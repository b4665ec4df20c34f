/*
 * Fetches a recommendation list from a remote config, drops apps that are already installed,
 * caches their images on external storage and serves parsed lists from memory.
 * requestRecommendData downloads and decodes the payload at most once per 12 hours, reshapes it
 * with filterRecommendJson, saves it with writeRecommendFile and records the fetch time in
 * preferences. loadRecommendData and loadRecentData later parse that saved file into the two
 * static lists, whose copies getRecommendApps and getRecentApps return after queueing work on
 * TaskExecutor. Every cache path built from a package name is checked with isInsideDir so it stays
 * under the cache folder.
 */
package app.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.AdvertisingIdClient;
import app.core.ConfigDecryptor;
import app.launcher.support.NetworkUtils;
import app.launcher.support.TaskExecutor;
import app.launcher.support.UrlFetcher;
import app.media.MediaUtils;

import com.torrovex.launcher.Launcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import util.FeedbackStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppRecommendHelper {
    /**
     * Filled by loadRecentData from the file's recents array; getRecentApps hands out a copy of
     * it.
     */
    private static final ArrayList<RecommendApp> recentApps;
    /**
     * Filled by loadRecommendData from the file's recommend_data array; getRecommendApps hands out
     * a copy of it.
     */
    private static final ArrayList<RecommendApp> recommendApps;
    public static final int DEFAULT_FLAG = 0;

    /**
     * One recommended app as read from JSON; every field is a raw string, and a field missing from
     * the JSON becomes an empty string through optString.
     */
    public static final class RecommendApp implements Serializable {
        public String appName;
        public String bigResource;
        public String description;
        public String icon;
        public String packageName;
        public String trackLink;

        /**
         * Parameter order is name, icon, package, track link, description, big resource, which
         * differs from the JSON field order; all callers pass them in this order.
         */
        public RecommendApp(String appName, String icon, String packageName, String trackLink, String description, String bigResource) {
            this.appName = appName;
            this.icon = icon;
            this.packageName = packageName;
            this.trackLink = trackLink;
            this.description = description;
            this.bigResource = bigResource;
        }
    }

    static {
        recommendApps = new ArrayList<>();
        recentApps = new ArrayList<>();
    }

    /**
     * Runs the whole refresh on the caller's thread, doing blocking network and file work; it
     * returns early when preferences cannot be opened, no external cache exists or the last fetch
     * is recent.
     */
    public static void requestRecommendData(Context context) {
        Context applicationContext = context.getApplicationContext();
        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences("mix_ad_pref", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Defaults to -1 when never stored, so the elapsed time is the full current time plus one,
        // far above the window, and the file check alone decides.
        long lastCallTimes = preferences.getLong("last_req_times", -1);
        // Without an external cache directory there is nowhere to keep the file, so nothing is
        // fetched.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return;
        }
        File file = new File(externalCacheDir, "da_cache");
        // Refresh at most every 12 hours unless nothing is cached yet.
        if ((new File(file, "recommend_data.json").exists() &&
                System.currentTimeMillis() - lastCallTimes <= 43200000)) {
            return;
        }
        String url = "https://config.example/personal/config.php";
        if (!TextUtils.isEmpty(url)) {
            SharedPreferences appPreferences = applicationContext.getSharedPreferences("mix_ad_pref", 0);
            // Taken before the request, so the stored timestamp marks when this fetch started.
            long currentTimeMillis = System.currentTimeMillis();
            long lastCallTimes2 = appPreferences.getLong("last_req_times", -1);
            // This check reads the application context's preferences and skips only while the file
            // exists; with strict less-than, exactly 43200000 ms elapsed lets the fetch go ahead.
            if (new File(file, "recommend_data.json").exists() && currentTimeMillis - lastCallTimes2 < 43200000) {
                return;
            }
            try {
                Bundle bundle = new Bundle();
                // The request bundle carries two fixed labels plus the device advertising id and
                // is handed as a whole to NetworkUtils.downloadConfig.
                String advertisingId = AdvertisingIdClient.getAdvertisingId(applicationContext);
                bundle.putString("application", "appName");
                bundle.putString("placement_id", "recommend");
                bundle.putString("gaid", advertisingId);
                String response = null;
                byte[] downloadConfig = NetworkUtils.downloadConfig(bundle);
                // A null download leaves response null, which the isEmpty check below treats the
                // same as an empty reply.
                if (downloadConfig != null) {
                    response = ConfigDecryptor.decode(downloadConfig);
                }
                if (!TextUtils.isEmpty(response)) {
                    // An empty JSON array reply changes nothing, so the old file and timestamp
                    // stay and the next call past the window tries again.
                    if (!TextUtils.equals("[]", response)) {
                        String filtered = filterRecommendJson(applicationContext, response);
                        // The timestamp is committed synchronously before the file is written; the
                        // removed entries are preference keys, not fields of the JSON file.
                        appPreferences.edit().putLong("last_req_times", currentTimeMillis).remove("recents").remove("recommend_data").commit();
                        writeRecommendFile(applicationContext, filtered);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged; a failure before the commit above leaves the old
                // timestamp, so a later call fetches again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads an http or https uri once into zmob_cache/packageName/fileName plus an extension;
     * an existing target is never fetched again, and other schemes only create the folder.
     */
    public static void cacheImage(Context context, final Uri uri, String packageName, String fileName) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            String cacheDirName = "zmob_cache";
            File file = new File(externalCacheDir.getPath() + File.separator + cacheDirName + File.separator + packageName);
            // The package name comes from the downloaded JSON, so the canonical path must stay
            // under zmob_cache; for example "../x" resolves next to zmob_cache instead of inside
            // it and the method returns.
            if (!isInsideDir(new File(externalCacheDir, cacheDirName), file)) {
                return;
            }
            file.mkdirs();
            String path = file.getPath();
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                String uriPath = uri.getPath();
                // The extension follows the uri path's ending: /img/a.png turns "logo" into
                // "logo.png", while a path ending in jpg or with no suffix leaves the name bare.
                if (uriPath.endsWith("png")) {
                    fileName = fileName + ".png";
                } else if (uriPath.endsWith("gif")) {
                    fileName = fileName + ".gif";
                } else if (uriPath.endsWith("mp4")) {
                    fileName = fileName + ".mp4";
                }
                File targetFile = new File(path + File.separator + fileName);
                // Checked again for the final file because fileName is also joined into the path.
                if (!isInsideDir(new File(externalCacheDir, cacheDirName), targetFile)) {
                    return;
                }
                if (!targetFile.exists()) {
                    HttpURLConnection httpURLConnection = null;
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // Stays -1 when the server reports no length, which turns off the
                        // length check below.
                        long contentLength = -1;
                        try {
                            httpURLConnection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                            httpURLConnection.setDoInput(true);
                            httpURLConnection.setConnectTimeout(6000);
                            httpURLConnection.connect();
                            contentLength = (long) httpURLConnection.getContentLength();
                            inputStream = httpURLConnection.getInputStream();
                        } catch (Exception e) {
                            e.printStackTrace();
                            inputStream = null;
                            return;
                        }
                        try {
                            try {
                                fileOutputStream = new FileOutputStream(targetFile);
                                int copied = copyStream(inputStream, fileOutputStream);
                                // A mismatch is logged only when a length was reported, e.g. 500
                                // bytes copied against 1000 logs, while 500 against -1 does not.
                                if (((long) copied) != contentLength && contentLength != -1) {
                                    Log.e("AppRecommendHelper", "Download incomplete bytesCopied=" + copied + ", length" + contentLength);
                                    targetFile.delete();
                                }
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                targetFile.delete();
                            } finally {
                                MediaUtils.INSTANCE.closeQuietly(fileOutputStream);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        MediaUtils.INSTANCE.closeQuietly(inputStream);
                        // Disconnects only when openConnection returned a connection.
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues a task on TaskExecutor and returns at once without waiting for it, so the copy may
     * still hold earlier or no data.
     */
    public static ArrayList<RecommendApp> getRecommendApps(Context context) throws Exception {
        TaskExecutor.execute(() -> loadRecommendData(context));
        synchronized (recommendApps) {
            return new ArrayList<>(recommendApps);
        }
    }

    public static ArrayList getRecentApps(final Launcher launcher) throws Exception {
        TaskExecutor.execute(() -> loadRecentData(launcher));
        // Returns a copy, so a later refill of the shared list does not change what the caller
        // holds.
        ArrayList arrayList;
        synchronized (recentApps) {
            arrayList = new ArrayList(recentApps);
        }
        return arrayList;
    }

    public static void loadRecommendData(Context context) {
        // Empty when the file is missing, empty or unreadable, which leaves jsonObject null and
        // the list untouched.
        String content = readRecommendFile(context);
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(content)) {
                jsonObject = new JSONObject(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        ArrayList<RecommendApp> apps = new ArrayList<>();
        if (jsonObject != null) {
            // Only the recommend_data array is read here; recents is handled by loadRecentData
            // from the same file.
            JSONArray dataArray = jsonObject.optJSONArray("recommend_data");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.optJSONObject(i);
                    if (item != null) {
                        String appName = item.optString("appname");
                        String packageName = item.optString("pkgname");
                        String description = item.optString("app_description");
                        String icon = item.optString("icon");
                        String bigResource = item.optString("big_resource");
                        String trackLink = item.optString("tracklink");
                        try {
                            // Apps with a launch intent are installed and skipped; if the lookup
                            // throws, the app is kept.
                            if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                                continue;
                            }
                        } catch (Exception ignored) {
                        }
                        apps.add(new RecommendApp(appName, icon, packageName, trackLink, description, bigResource));
                    }
                }
            }
        }
        // An empty result keeps the previous list, e.g. if every listed app has since been
        // installed the old entries stay.
        if (UrlFetcher.isNotEmpty(apps)) {
            synchronized (recommendApps) {
                recommendApps.clear();
                recommendApps.addAll(apps);
            }
        }
    }

    /**
     * Parses the recents array of the same file; unlike loadRecommendData it filters installed
     * apps while copying into the shared list under its lock.
     */
    public static void loadRecentData(Context context) {
        String content = readRecommendFile(context);
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(content)) {
                jsonObject = new JSONObject(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        ArrayList<RecommendApp> apps = new ArrayList<>();
        if (jsonObject != null) {
            try {
                JSONArray recentsArray = jsonObject.optJSONArray("recents");
                if (recentsArray != null) {
                    for (int i = 0; i < recentsArray.length(); i++) {
                        JSONObject item = recentsArray.optJSONObject(i);
                        if (item != null) {
                            String appName = item.optString("appname");
                            String packageName = item.optString("pkgname");
                            String description = item.optString("app_description");
                            String icon = item.optString("icon");
                            String bigResource = item.optString("big_resource");
                            String trackLink = item.optString("tracklink");

                            apps.add(new RecommendApp(appName, icon, packageName, trackLink, description, bigResource));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Emptiness is checked before install filtering, so a non-empty array whose apps are all
        // installed leaves the shared list empty instead of keeping the old one.
        if (UrlFetcher.isNotEmpty(apps)) {
            synchronized (recentApps) {
                recentApps.clear();
                if (UrlFetcher.isNotEmpty(apps)) {
                    for (RecommendApp recommendApp : apps) {
                        try {
                            if (context.getPackageManager().getLaunchIntentForPackage(recommendApp.packageName) != null) {
                                continue;
                            }
                            recentApps.add(recommendApp);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links; appending the separator stops a sibling
     * such as zmob_cache2 from passing as inside zmob_cache, and any I/O error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 8192-byte chunks and returns the bytes written; an Exception mid-copy is logged
     * and the count so far is returned, while any other Throwable closes both streams and is
     * rethrown.
     */
    private static int copyStream(InputStream inputStream, FileOutputStream fileOutputStream) {
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8192);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);
        int copied = 0;
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer, 0, 8192);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
                copied += read;
            }
            // Flushed inside the try so buffered bytes reach the file before the count is
            // returned.
            bufferedOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            try {
                bufferedOutputStream.close();
                bufferedInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw t;
        }
        try {
            // Closing the buffered wrappers also closes the streams passed in.
            bufferedOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return copied;
        }
        try {
            bufferedInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copied;
    }

    @Nullable
    public static File getBigResourceFile(Context context, String packageName) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            File file = new File(externalCacheDir + File.separator + "zmob_cache" + File.separator + packageName);
            if (isInsideDir(new File(externalCacheDir, "zmob_cache"), file) && file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child.getName().startsWith("big_resource")) {
                            return child;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins lines with no separator and stops at end of file or the first empty line; the file
     * holds one JSONObject.toString() line, so a single read normally takes all of it.
     */
    private static String readRecommendFile(Context context) {
        StringBuilder sb = new StringBuilder();
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            File file = new File(new File(externalCacheDir, "da_cache"), "recommend_data.json");
            if (file.exists() && file.length() > 0) {
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (TextUtils.isEmpty(line)) {
                            break;
                        }
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Takes a JSON array of objects whose values are objects: the key compat gives its recents
     * array unchanged, and every other key is an app that is skipped if installed, has its icon
     * and big resource downloaded, and is re-emitted with only the six known fields. For
     * [{"a":{"pkgname":"p"},"compat":{"recents":[]}}] with p not installed the result is
     * {"recents":[],"recommend_data":[{...}]}.
     */
    private static String filterRecommendJson(Context context, String content) {
        ArrayList<RecommendApp> apps = new ArrayList<>();
        JSONObject result = new JSONObject();
        try {
            JSONArray recommendArray = new JSONArray();
            if (!TextUtils.isEmpty(content)) {
                JSONArray sourceArray = new JSONArray(content);
                for (int i = 0; i < sourceArray.length(); i++) {
                    JSONObject entry = sourceArray.optJSONObject(i);
                    if (entry != null) {
                        Iterator<String> keys = entry.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject item = entry.optJSONObject(key);
                            // When compat appears more than once, the last recents array wins
                            // because put replaces it.
                            if (TextUtils.equals(key, "compat")) {
                                JSONArray recentsArray = item.optJSONArray("recents");
                                if (recentsArray != null) {
                                    result.put("recents", recentsArray);
                                }
                            } else {
                                String appName = item.optString("appname");
                                String packageName = item.optString("pkgname");
                                String description = item.optString("app_description");
                                String icon = item.optString("icon");
                                String bigResource = item.optString("big_resource");
                                String trackLink = item.optString("tracklink");
                                // Skip apps that are already installed.
                                try {
                                    if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                                        continue;
                                    }
                                } catch (Exception ignored) {
                                }
                                // Both downloads run inside this loop, so each kept app costs up
                                // to two blocking fetches before the file is written.
                                cacheImage(context, Uri.parse(icon), packageName, "logo");
                                cacheImage(context, Uri.parse(bigResource), packageName, "big_resource");
                                apps.add(new RecommendApp(appName, icon, packageName, trackLink, description, bigResource));
                                JSONObject filteredItem = new JSONObject();
                                filteredItem.put("appname", appName);
                                filteredItem.put("pkgname", packageName);
                                filteredItem.put("app_description", description);
                                filteredItem.put("icon", icon);
                                filteredItem.put("big_resource", bigResource);
                                filteredItem.put("tracklink", trackLink);
                                recommendArray.put(filteredItem);
                            }
                        }
                    }
                }
                // Added only after every entry is processed; an exception earlier returns the
                // object without recommend_data, which loadRecommendData then reads as no data.
                result.put("recommend_data", recommendArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Overwrites recommend_data.json in da_cache, the same file readRecommendFile parses and the
     * freshness check in requestRecommendData looks for.
     */
    private static void writeRecommendFile(Context context, String content) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            FeedbackStorage.writeFile(content, new File(externalCacheDir, "da_cache").getPath(), "recommend_data.json");
        }
    }

}
