package com.taboola.android.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the news SDK's table of remote-config keys, numbered from 1 (0: not a known key). The
 * SDK's own table is not available; this one lists the keys the project reads through ConfigManager.
 */
public final class ConfigKeys {
    private static final List<String> KEYS = Arrays.asList("setGUEH", "eventsManagerEnable", "eventsManagerMaxQueue");

    private ConfigKeys() {
    }

    public static int idOf(String key) {
        return KEYS.indexOf(key) + 1;
    }
}
