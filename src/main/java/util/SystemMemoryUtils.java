package util;

import android.app.ActivityManager;
import android.content.Context;
import java.util.Locale;

import java.io.BufferedReader;
import java.io.FileReader;

/** RAM figures for the sidebar memory cards, and the byte-size text the cards show. */
public final class SystemMemoryUtils {

    private static long totalMemory;

    private SystemMemoryUtils() {
    }

    /** Total RAM in bytes, read once from /proc/meminfo ("MemTotal: n kB"); 0 if unreadable. */
    public static long getTotalMemory() {
        if (totalMemory > 0) {
            return totalMemory;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192)) {
            String line = reader.readLine();
            if (line != null) {
                totalMemory = Long.parseLong(line.replaceAll("\\D+", "")) * 1024L;
            }
        } catch (Exception ignore) {
        }
        return totalMemory;
    }

    /** Available RAM in bytes, as the system reports it. */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (totalMemory <= 0 && info.totalMem > 0) {
            totalMemory = info.totalMem;
        }
        return info.availMem;
    }

    /** Short human-readable size, such as "1.2 GB". */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, value < 10 && unit > 0 ? "%.1f %s" : "%.0f %s", value, units[unit]);
    }
}
