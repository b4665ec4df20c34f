package com.torrovex.launcher.gesture;

import android.text.TextUtils;

/** Reads the app a gesture opens, saved as "package;class;title;". */
public final class GestureActionUtil {
    private GestureActionUtil() {
    }

    /** {package, class, title}, or null when the text holds no package and class. */
    public static String[] initStringData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String[] parts = data.split(";");
        if (parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
            return null;
        }
        return new String[]{parts[0], parts[1], parts.length > 2 ? parts[2] : ""};
    }
}
