package com.torrovex.launcher.util;

import com.torrovex.launcher.Utilities;

public final class MiuiUtil {
    private MiuiUtil() {
    }

    /** The MIUI version from ro.miui.ui.version.name ("V12" gives 12), or -1 when the system is not MIUI. */
    public static int getMiuiVersion() {
        String name = Utilities.getSystemProperty("ro.miui.ui.version.name", "");
        try {
            return Integer.parseInt(name.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
