package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import app.prefs.CommonUtils;
import model.WallpaperData;

/**
 * Folders and files of the wallpaper store under the store root (.ThemePlay/): saved wallpapers in
 * wallpaperDir, their png thumbnails in wallpaperDir/thumb/, and the cached catalogue JSON.
 */
public final class AppInitializer {
    /** The store root, ending with '/'. */
    public static String rootPath;
    /** Saved wallpapers, ending with '/'. */
    public static String wallpaperDir;
    /** The catalogue JSON cached by the wallpaper config download, in the store root. */
    public static final String WALLPAPER_JSON = "wallpaper_config.json";

    private AppInitializer() {
    }

    public static void init() {
        if (rootPath == null) {
            String root = CommonUtils.savePath;
            if (root == null) {
                root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ThemePlay/";
            }
            rootPath = root.endsWith("/") ? root : root + "/";
        }
        if (wallpaperDir == null) {
            wallpaperDir = rootPath + "wallpaper/";
        }
        new File(thumbDir()).mkdirs();
    }

    private static String thumbDir() {
        return wallpaperDir + "thumb/";
    }

    /** Paths of the saved wallpapers' png thumbnails, newest first. */
    public static ArrayList<String> getWallpaperPaths() {
        ArrayList<String> paths = new ArrayList<>();
        if (wallpaperDir == null) {
            return paths;
        }
        File[] files = new File(thumbDir()).listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".png")) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    private static File resolve(String dir, String name) {
        return name.startsWith("/") ? new File(name) : new File(dir, name);
    }

    /** Deletes a saved wallpaper: a name in wallpaperDir, or a full path. */
    public static void deleteFile(String name) {
        if (wallpaperDir != null) {
            resolve(wallpaperDir, name).delete();
        }
    }

    /** Deletes a wallpaper's thumbnail: a name in the thumbnail folder, or a full path. */
    public static void deleteThumbnail(String name) {
        if (wallpaperDir != null) {
            resolve(thumbDir(), name).delete();
        }
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Saves bitmap as the png thumbnail name. With scale, it is first shrunk to a quarter of its
     * size, as for a full-size wallpaper; without, it is saved as it is (an already small image).
     */
    public static void saveImage(Bitmap bitmap, String name, boolean scale) {
        if (bitmap == null || wallpaperDir == null) {
            return;
        }
        Bitmap out = scale ? Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4),
                Math.max(1, bitmap.getHeight() / 4), true) : bitmap;
        new File(thumbDir()).mkdirs();
        try (FileOutputStream stream = new FileOutputStream(new File(thumbDir(), name))) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The cached catalogue JSON, or null when none was downloaded yet. */
    public static String getCachedWallpaperJson() {
        if (rootPath == null) {
            return null;
        }
        File file = new File(rootPath, WALLPAPER_JSON);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the catalogue: {"wallpapers":[{name, thumb_url, image_url, category, is_latest,
     * resolution, description, download_count, tags, prime}]} or the bare array. A bad entry is
     * skipped.
     */
    public static ArrayList<WallpaperData> parseWallpapers(String json) {
        ArrayList<WallpaperData> list = new ArrayList<>();
        try {
            String trimmed = json.trim();
            JSONArray array = trimmed.startsWith("[") ? new JSONArray(trimmed)
                    : new JSONObject(trimmed).optJSONArray("wallpapers");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                WallpaperData data = new WallpaperData();
                data.name = item.optString("name");
                data.url = item.optString("thumb_url");
                data.imageUrl = item.optString("image_url");
                data.category = item.optString("category");
                data.isLatest = item.optInt("is_latest") == 1;
                data.resolution = item.optString("resolution");
                data.description = item.optString("description");
                data.downloadCount = item.optInt("download_count");
                data.tags = item.optString("tags");
                data.prime = item.optInt("prime") == 1;
                data.downloadable = true;
                if (wallpaperDir != null) {
                    File thumb = new File(thumbDir(), data.name + ".png");
                    data.localPath = thumb.exists() ? thumb.getPath() : null;
                }
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
