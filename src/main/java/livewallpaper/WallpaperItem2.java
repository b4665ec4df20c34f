/*
 * Holds one wallpaper entry and works out, from its type and name, the local paths where its
 * thumbnail, downloaded zip, unpacked folder and background or mask image are expected. All paths
 * are built once in the constructor from KKStoreTabHostActivity.sdCardPath, so that root must be
 * set before an item is created. The background path is absolute for the two clock types but
 * relative to the storage root for the others. WallpaperListAdapter therefore prefixes the root
 * only for the relative ones. The public fields are filled in by whoever builds the list, not by
 * the constructor.
 */
package livewallpaper;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;

public final class WallpaperItem2 {
    /**
     * Left null by the constructor; the adapter reads downloadUrl when starting a download and
     * thumbUrl when loading and saving the preview image.
     */
    public String downloadUrl, thumbUrl, authorName;
    private String name, backgroundPath, maskPath, thumbPath, zipPath, folderPath, type;
    public int viewCount;

    public WallpaperItem2(String type, String name) {
        this.name = name;
        this.type = type;

        String sdCardPath = KKStoreTabHostActivity.sdCardPath;
        // Type and name are joined with no separator, so type "particle" and name "snow" give
        // ".../thumb/particlesnow.png". This matches the file name the adapter saves after a
        // download.
        thumbPath = sdCardPath + File.separator
                + ".ThemePlay/wallpaper/thumb"
                + File.separator + type + name + ".png";

        // The zip and the folder share the name, so "snow" gives ".../LiveWallpaper/snow.zip"
        // unpacked into ".../LiveWallpaper/snow".
        zipPath = sdCardPath + File.separator
                + ".ThemePlay/wallpaper/LiveWallpaper"
                + File.separator + name + ".zip";

        folderPath = sdCardPath + File.separator
                + ".ThemePlay/wallpaper/LiveWallpaper"
                + File.separator + name;

        // Types with no case here, such as "gradient", "space" and "type_video_wallpaper", leave
        // backgroundPath null, and only the water ripple type sets maskPath. A null type throws a
        // NullPointerException in this switch.
        switch (type) {
            case "type_water_ripple_wallpaper":
                // Relative to the storage root; callers must prepend sdCardPath before checking
                // the file exists.
                backgroundPath =
                        ".ThemePlay/wallpaper/LiveWallpaper"
                                + File.separator + name
                                + File.separator + "background.png";

                maskPath =
                        ".ThemePlay/wallpaper/LiveWallpaper"
                                + File.separator + name
                                + File.separator + "mask.png";
                break;
            case "hypnotic_clock":
            case "bezier_clock":
                // Unlike the other cases, this one is absolute: the storage root is already
                // included, so the adapter checks it with new File(path) directly.
                backgroundPath =
                        sdCardPath+ File.separator+
                                ".ThemePlay/wallpaper/LiveWallpaper"
                                + File.separator + name
                                + File.separator + "background.jpg";
                break;
            case "particle":
                // Relative like the water ripple paths, but it points to a JPEG background rather
                // than a PNG.
                backgroundPath = ".ThemePlay/wallpaper/LiveWallpaper"
                        + File.separator + name
                        + File.separator + "background.jpg";
                break;
            case "xperiaz01":
                backgroundPath = ".ThemePlay/wallpaper/LiveWallpaper"
                        + File.separator + name
                        + File.separator + "background.jpg";
                break;
            case "xperiaz02":
                backgroundPath = ".ThemePlay/wallpaper/LiveWallpaper"
                        + File.separator + name
                        + File.separator + "background.jpg";
                break;
            case "xperiaz03":
                backgroundPath = ".ThemePlay/wallpaper/LiveWallpaper"
                        + File.separator + name
                        + File.separator + "background.jpg";
                break;
        }
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public String getResDirPath() {
        return folderPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getZipPath() {
        return zipPath;
    }
}
