package download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The progress listeners of running downloads, one per URL (the image loader reports no byte
 * progress yet, so a listener hears nothing and the screen hides its bar when the load ends).
 */
public final class DownloadProgressManager {
    private static final Map<String, DownloadProgressListener> LISTENERS = new ConcurrentHashMap<>();

    private DownloadProgressManager() {
    }

    public static void addListener(String url, DownloadProgressListener listener) {
        if (url != null && listener != null) {
            LISTENERS.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }
}
