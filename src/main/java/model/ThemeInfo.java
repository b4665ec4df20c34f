package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One theme of the store: an online theme parsed from the config JSON, a downloaded zip theme,
 * a built-in theme or an installed theme package. Screens pass it to each other as the
 * Serializable extra "theme_data".
 */
public class ThemeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String packageName;
    public int themeId;
    /** Non-null for a store theme, whose likes are keyed by name; null for a third-party package. */
    public String themeSource;

    public int likeNum;
    public boolean liked;

    public double zipSize;
    /** Folder the theme's zip is saved and unzipped in. */
    public String dirPath;
    public String previewPath;
    public String wallpaperPath;
    public String zipUrl;

    public boolean isPrime;
    /** An online theme that is not on the device yet: a tap opens the download page. */
    public boolean downloaded;
    public boolean applied;
    /** A zip or built-in theme, applied by its file name rather than as a package. */
    public boolean hasZip;

    public ArrayList<String> previews = new ArrayList<>();
    public String previewUrl;
    public ArrayList<String> categories = new ArrayList<>();
    public String category;
    public ArrayList<String> tagCategories = new ArrayList<>();
    /** 1 shows the "new" badge, 2 the "hot" badge. */
    public int newHotTag;

    public int index;
    public int order;
    public long lastModified;

    /** Drops the lists when an adapter lets go of its themes. */
    public void release() {
        previews.clear();
        categories.clear();
        tagCategories.clear();
    }
}
