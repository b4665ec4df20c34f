package app.launcher.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage permission that the theme, wallpaper and picture screens need: READ_MEDIA_IMAGES from Android 13
 * on, READ_EXTERNAL_STORAGE before.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean shouldUseMediaImages(Context context) {
        return Build.VERSION.SDK_INT >= 33 && context.getApplicationInfo().targetSdkVersion >= 33;
    }

    private static String[] storagePermissions(Context context) {
        return shouldUseMediaImages(context)
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, storagePermissions(context)[0]) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context);
    }

    public static boolean isGranted(Activity activity) {
        return hasPermission(activity);
    }

    public static boolean shouldRequestStoragePermission(Activity activity) {
        return Build.VERSION.SDK_INT >= 23 && !hasPermission(activity);
    }

    public static void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, storagePermissions(activity), requestCode);
    }
}
