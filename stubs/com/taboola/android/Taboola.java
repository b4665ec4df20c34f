package com.taboola.android;

/**
 * Stand-in for the Taboola SDK entry point (news and ad network, not rebuilt here). It keeps the
 * publisher given to init and hands out classic pages whose units load no content.
 */
public final class Taboola {
    private static TBLPublisherInfo publisherInfo;
    private static final TaboolaImpl impl = new TaboolaImpl();

    private Taboola() { }

    public static void init(TBLPublisherInfo info) {
        publisherInfo = info;
    }

    public static TaboolaImpl getTaboolaImpl() {
        return impl;
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage(pageUrl, pageType);
    }
}
