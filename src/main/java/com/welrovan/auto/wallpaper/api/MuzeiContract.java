package com.welrovan.auto.wallpaper.api;

import android.net.Uri;

/** The names shared by the chooser and the wallpaper sources. */
public final class MuzeiContract {
    /** The action a wallpaper source service declares in its intent filter. */
    public static final String ACTION_ART_SOURCE = "com.welrovan.auto.wallpaper.api.ArtSource";
    /** Sent to a source's service to run one of its commands (EXTRA_COMMAND_ID). */
    public static final String ACTION_HANDLE_COMMAND = "com.welrovan.auto.wallpaper.api.action.HANDLE_COMMAND";
    public static final String EXTRA_COMMAND_ID = "com.welrovan.auto.wallpaper.api.extra.COMMAND_ID";
    /** Sent by NetworkChangeObserver to a selected source that waits for the network (wantsNetworkAvailable). */
    public static final String ACTION_NETWORK_AVAILABLE = "com.welrovan.auto.wallpaper.api.action.NETWORK_AVAILABLE";
    /** Meta-data of a source service naming its settings and setup activities. */
    public static final String META_SETTINGS_ACTIVITY = "settingsActivity";
    public static final String META_SETUP_ACTIVITY = "setupActivity";

    private MuzeiContract() {
    }

    public static final class Artwork {
        /** The current artwork image. */
        public static final Uri CONTENT_URI = Uri.parse("content://com.welrovan.auto.wallpaper/artwork");

        private Artwork() {
        }
    }
}
