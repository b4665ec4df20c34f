package model;

import java.io.Serializable;

/**
 * One wallpaper of the online catalogue. Grid cells pass it to the set and crop screens as the
 * Serializable extra "wallpaper_data".
 */
public class WallpaperData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    /** The thumbnail shown in the grids. */
    public String url;
    /** The full-size image that is set as wallpaper. */
    public String imageUrl;
    /** The thumbnail saved on the device, if any. */
    public String localPath;
    public String category;
    public boolean isLatest;
    public String resolution;
    public boolean downloadable;
    public String description;
    public int downloadCount;
    public String tags;
    public boolean prime;
}
