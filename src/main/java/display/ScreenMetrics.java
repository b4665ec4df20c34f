package display;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, density and total memory of the device, read once by init and shared by the store
 * screens and adapters that size their grid cells from them.
 */
public final class ScreenMetrics {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /** Total memory in KB. */
    public static long totalMemory;

    private ScreenMetrics() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            totalMemory = info.totalMem / 1024L;
        }
    }
}
