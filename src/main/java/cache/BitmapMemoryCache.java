package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Keeps decoded bitmaps by URL in memory, up to an eighth of the heap, least recently used first out. */
public final class BitmapMemoryCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getAllocationByteCount();
        }
    };

    public Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void put(Bitmap bitmap, String url) {
        if (bitmap != null && url != null) {
            cache.put(url, bitmap);
        }
    }
}
