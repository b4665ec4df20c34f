// Stand-in for the Taboola SDK's publisher description (see Taboola.java).
package com.taboola.android;

public final class TBLPublisherInfo {
    private final String publisherName;

    public TBLPublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherName() {
        return publisherName;
    }
}
