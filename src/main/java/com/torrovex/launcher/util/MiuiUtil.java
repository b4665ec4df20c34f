package com.torrovex.launcher.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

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

    /**
     * Whether MIUI lets this app show pop-up windows (its app-op 10021); true where the op can't be
     * read, as on systems that are not MIUI.
     */
    public static boolean hasPopupPermission(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(ops, 10021, Binder.getCallingUid(), context.getPackageName());
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            return true;
        }
    }
}
