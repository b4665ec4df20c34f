package com.liveeffectlib.wallpaper;

/**
 * One wallpaper of the remote catalogue, as the first-run wallpaper page parses it: its name, the
 * preview shown on the card and the full image, with the catalogue's other fields kept as read.
 */
public class WallpaperItem {
    private final String name;
    private String url;
    private String preview;
    private int version;
    private long size;
    private int downloads;
    private int upvote;
    private String[] tabs;
    private String[] tabsCn;
    private int type;
    private String category;
    private String categoryCn;
    private String hdWallpaper;
    private long hdWallpaperSize;
    private boolean prime;

    public WallpaperItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The preview picture shown on the card. */
    public String getImage() {
        return preview;
    }

    /** The full wallpaper picture. */
    public String getImageSource() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setUpvote(int upvote) {
        this.upvote = upvote;
    }

    public void setTabs(String[] tabs) {
        this.tabs = tabs;
    }

    public void setTabsCn(String[] tabsCn) {
        this.tabsCn = tabsCn;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryCn(String categoryCn) {
        this.categoryCn = categoryCn;
    }

    public void setHdWallpaper(String hdWallpaper) {
        this.hdWallpaper = hdWallpaper;
    }

    public void setHdWallpaperSize(long hdWallpaperSize) {
        this.hdWallpaperSize = hdWallpaperSize;
    }

    public void setPrime(boolean prime) {
        this.prime = prime;
    }
}
