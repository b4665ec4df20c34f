package model;

/**
 * One of the search page's top sites: title, icon URL and the URL it opens.
 */
public class SiteInfo {
    private final String title;
    private final String icon;
    private final String url;

    public SiteInfo(String title, String icon, String url) {
        this.title = title;
        this.icon = icon;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
