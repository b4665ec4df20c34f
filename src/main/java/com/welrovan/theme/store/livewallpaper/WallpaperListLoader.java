/*
 * Downloads three wallpaper catalogues on a background thread and passes the merged list to a tab
 * view. The live and water ripple sources each take two requests: a pointer JSON whose "data"
 * field holds the real config address, then the config itself. The video source takes one request.
 * Each source has its own try block, so a network or parse failure stops only that source, and
 * entries it parsed before the failure are kept.
 */
package com.welrovan.theme.store.livewallpaper;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import livewallpaper.WallpaperItem2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import app.launcher.support.UrlFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start it with execute() after setListener; doInBackground never reads the params passed in.
 */
public final class WallpaperListLoader extends AsyncTask {
    /**
     * Stays null unless setListener is called, and then onPostExecute drops the result.
     */
    private LoadCallback callback = null;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Each source fills its own list first, so the final order stays live, water ripple, video
        // whichever request fails.
        ArrayList<WallpaperItem2> wallpapers = new ArrayList<>();
        ArrayList<WallpaperItem2> liveList = new ArrayList<>();
        try {
            // the first response only points to the actual config
            JSONObject pointerJson = new JSONObject(UrlFetcher.fetchWithParams("https://theme-server.example/wp/livewpcfg.php?p=livewp", new Bundle()));
            JSONObject configObject = new JSONObject(UrlFetcher.fetchWithParams(pointerJson.getString("data"), new Bundle()));
            // The value is read only to require the field: a missing or non-integer config_version
            // throws before any live entry is added.
            configObject.getInt("config_version");
            JSONArray wallpaperArray = configObject.getJSONArray("data");
            for (int i = 0; i < wallpaperArray.length(); i++) {
                JSONObject wallpaperObject = wallpaperArray.getJSONObject(i);
                String name = wallpaperObject.getString("wallpaper_name");
                String type = wallpaperObject.getString("wallpaper_type");
                // The type comes from the server here, while the other two sources use a fixed
                // type.
                WallpaperItem2 wallpaperItem = new WallpaperItem2(type, name);
                wallpaperItem.downloadUrl = wallpaperObject.getString("wallpaper_url");
                wallpaperItem.thumbUrl = wallpaperObject.getString("wallpaper_preview");
                liveList.add(wallpaperItem);
            }
        } catch (IOException | JSONException iOException) {
            iOException.printStackTrace();
        }
        ArrayList<WallpaperItem2> waterRippleList = new ArrayList<>();
        HttpURLConnection httpURLConnection = null;
        try {
            // This uses HttpURLConnection directly rather than UrlFetcher, with 8-second connect
            // and read timeouts on both requests.
            httpURLConnection = (HttpURLConnection) new URL("https://theme-server.example/wp/get_waterripple_wp.php").openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setConnectTimeout(8000);
            InputStream stream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder addressBuilder = new StringBuilder();
            // readLine strips line endings, so the joined text has no newlines, which JSON parsing
            // accepts.
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    addressBuilder.append(line);
                    continue;
                }
                break;
            }
            bufferedReader.close();
            stream.close();
            // Disconnected here because the variable is reused next, and the finally block can
            // only close the last connection assigned.
            httpURLConnection.disconnect();
            // the first response holds the address of the list
            String string = new JSONObject(addressBuilder.toString()).getString("data");
            httpURLConnection = (HttpURLConnection) new URL(string).openConnection();
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setRequestMethod("GET");
            stream = httpURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(stream);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder waterRippleListBuilder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    waterRippleListBuilder.append(line);
                    continue;
                }
                break;
            }
            bufferedReader.close();
            stream.close();
            httpURLConnection.disconnect();
            JSONObject waterRippleJson = new JSONObject(waterRippleListBuilder.toString());
            // As with the live config, the value is read only so that a missing config_version
            // ends the list.
            waterRippleJson.getString("config_version");
            JSONArray waterRippleArray = waterRippleJson.getJSONArray("data");
            for (int i = 0; i < waterRippleArray.length(); i++) {
                JSONObject wallpaperObject = waterRippleArray.getJSONObject(i);
                String wallpaperName = wallpaperObject.getString("wallpaper_name");
                WallpaperItem2 item = new WallpaperItem2("type_water_ripple_wallpaper", wallpaperName);
                String wallpaperUrl = wallpaperObject.getString("wallpaper_url");
                item.downloadUrl = wallpaperUrl;
                String wallpaperPreview = wallpaperObject.getString("wallpaper_preview");
                item.thumbUrl = wallpaperPreview;
                String wallpaperSize = wallpaperObject.getString("wallpaper_size");
                // the formatted size in MB is not used
                try {
                    // The size is treated as bytes: "3145728" gives 3.0, formatted as "3.00".
                    double mbSize = Double.parseDouble(wallpaperSize) / 1024.0D / 1024.0D;
                    Object[] args = new Object[1];
                    args[0] = mbSize;
                    String.format("%.2f", args);
                } catch (Exception exception) {
                }
                // The item is added even when the size is not a number, because that parse error
                // is caught inside.
                waterRippleList.add(item);
            }
        } catch (IOException | JSONException exception) {
            exception.printStackTrace();
        } finally {
            // Closes a connection left open when an exception skipped its own disconnect call.
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        ArrayList<WallpaperItem2> videoList = new ArrayList<>();
        try {
            JSONObject videoListObject = new JSONObject(UrlFetcher.fetchWithParams("https://theme-server.example/videowp/getcfg.txt", new Bundle()));
            JSONArray videoArray = videoListObject.getJSONArray("video_wallpapers");
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject videoObject = videoArray.getJSONObject(i);
                String videoName = videoObject.getString("video_name");
                WallpaperItem2 wallpaperItem = new WallpaperItem2("type_video_wallpaper", videoName);
                // A missing or non-numeric view count throws, which ends the loop and keeps only
                // the earlier videos.
                int videoViews = videoObject.getInt("video_views");
                wallpaperItem.viewCount = videoViews;
                // Unlike getString, optString does not throw when the field is absent.
                String thumbnailUrl = videoObject.optString("thumbnail_url");
                wallpaperItem.thumbUrl = thumbnailUrl;
                String videoUrl = videoObject.optString("video_url");
                // The video address is stored in authorName.
                wallpaperItem.authorName = videoUrl;
                // Uri.encode keeps letters, digits and the listed characters and percent-encodes
                // the rest, such as a space to %20. Because '%' is in the list, existing escapes
                // are not encoded twice.
                wallpaperItem.thumbUrl = Uri.encode(wallpaperItem.thumbUrl, "-![.:/,%?&=]");
                wallpaperItem.authorName = Uri.encode(wallpaperItem.authorName, "-![.:/,%?&=]");
                videoList.add(wallpaperItem);
            }
            // Reverses the server order. If any entry fails, the exception jumps past this line,
            // so a partial list stays in server order.
            Collections.reverse(videoList);
        } catch (JSONException | IOException exception) {
            exception.printStackTrace();
        }
        wallpapers.addAll(liveList);
        wallpapers.addAll(waterRippleList);
        wallpapers.addAll(videoList);
        return wallpapers;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground always returns an ArrayList, so this raw cast holds.
        ArrayList<WallpaperItem2> wallpapers = (ArrayList) result;
        super.onPostExecute(wallpapers);
        if (this.callback != null) {
            // The listener must be a LiveWallpaperTabView.WallpaperLoadCallback, because it is
            // cast to reach its tab view.
            LiveWallpaperTabView liveWallpaperTabView = ((LiveWallpaperTabView.WallpaperLoadCallback) this.callback).tabView;
            liveWallpaperTabView.wallpapers = wallpapers;
            LiveWallpaperTabView.refresh(liveWallpaperTabView);
        }
    }

    /**
     * Must be called before the task finishes, since onPostExecute reads the callback on the main
     * thread.
     */
    public final void setListener(LoadCallback loadCallback) {
        this.callback = loadCallback;
    }

    /**
     * It has no methods; the loader reaches the tab view through the concrete callback class.
     */
    public interface LoadCallback {}
}
