/*
 * A process-wide lookup from int keys to int arrays, reached through a lazily created singleton.
 */
package cache;

import android.util.SparseArray;

public final class IntArrayCache {

    private static volatile IntArrayCache instance;
    private SparseArray<int[]> cache = new SparseArray<>();

    /**
     * Returns element 0 of the stored array, or 0 when none is stored; a miss also records the key
     * with a null value.
     */
    public final int getCachedValue(int key) {
        int[] value = null;
        if (cache != null) {
            value = cache.get(key);
            if (value == null) {
                cache.put(key, null);
            }
        }
        return value != null ? value[0] : 0 ;
    }

    public static IntArrayCache getInstance() {
        if (instance == null) {
            synchronized (IntArrayCache.class) {
                if (instance == null) {
                    instance = new IntArrayCache();
                }
            }
        }
        return instance;
    }
}
