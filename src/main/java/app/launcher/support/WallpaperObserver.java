/*
 * Delivers wallpaper-change broadcasts to registered listeners on the main thread. The first
 * addListener call with a non-null context creates the main-thread handler and registers a single
 * receiver for ACTION_WALLPAPER_CHANGED on the application context; later calls only add
 * listeners. Listeners are held through weak references in a set guarded by its own lock, and the
 * receiver posts onWallpaperChange to each listener still reachable.
 */
package app.launcher.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public final class WallpaperObserver {
    /**
     * Weak references let listeners be collected without unregistering; entries compare by
     * reference object, so adding the same listener twice gives two entries and two callbacks.
     */
    private static final HashSet<WeakReference<WallpaperListener>> listeners = new HashSet<>();
    private static WallpaperChangeReceiver receiver;
    private static Handler handler;

    public static void addListener(Context context, WallpaperListener listener) {
        if (context == null) {
            return;
        }
        // The receiver is created only once per process; a failed registration is ignored and
        // still leaves it set, so later calls do not retry.
        if (receiver == null) {
            handler = new Handler(Looper.getMainLooper());
            receiver = new WallpaperChangeReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
            try {
                context.getApplicationContext().registerReceiver(receiver, filter);
            } catch (Throwable ignored) { }
        }
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public static void removeListener(WallpaperListener listener) {
        synchronized (listeners) {
            final Iterator<WeakReference<WallpaperListener>> iter = listeners.iterator();
            while (iter.hasNext()) {
                final WeakReference<WallpaperListener> weakRef = iter.next();
                final WallpaperListener other = weakRef.get();
                // Matches by identity and removes only the first matching entry; breaking right
                // after the removal stops iteration over the modified set.
                if (other == listener) {
                    listeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    public interface WallpaperListener {
        void onWallpaperChange();
    }

    static final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Notify the live listeners on the main thread.
            synchronized (listeners) {
                for (final WeakReference<WallpaperListener> ref : listeners) {
                    final WallpaperListener listener = ref.get();
                    if (listener != null) {
                        listener.toString();
                        intent.getAction();
                        // The callback is posted rather than called directly, so it runs later on
                        // the main looper, after the lock is released.
                        handler.post(() -> listener.onWallpaperChange());
                    }
                }
            }
        }
    }
}
