package com.torrovex.launcher.util;

import android.content.Context;

import com.torrovex.launcher.LauncherApplication;

import java.io.File;

/** Where the launcher keeps its own files on shared storage. */
public final class FileUtil {
    private FileUtil() {
    }

    /** The app's folder on external storage (no permission needed), or its private files folder without one. */
    public static String getBasePath() {
        Context context = LauncherApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
