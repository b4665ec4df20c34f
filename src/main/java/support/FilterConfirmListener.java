/*
 * Keeps static shared state: the listener list, one receiver instance and the context it was
 * registered with. register adds a listener once and registers the receiver for the first;
 * unregister removes one and unregisters the receiver once none remain. Each time broadcast is
 * passed to every listener in list order.
 */
package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Tells the clock and date views when the time moves on: one receiver of the system's time broadcasts, registered
 * while any view listens, hands each to every listener.
 */
public class FilterConfirmListener extends BroadcastReceiver {
    public interface TimeListener {
        /** Every minute. */
        void onTimeTick();

        /** The time or the time zone was set. */
        void onTimeChange();

        default void onDateChange() {
        }

        default void onRefresh() {
        }
    }

    private static final ArrayList<TimeListener> sListeners = new ArrayList<>();
    private static FilterConfirmListener sReceiver;
    private static Context sContext;

    public static void register(Context context, TimeListener listener) {
        // A listener registered twice is kept once, so one unregister removes it.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
        if (sReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            // Keeps the application context rather than the caller's, so registration does not
            // hold the calling activity and unregister uses the same context.
            sContext = context.getApplicationContext();
            sReceiver = new FilterConfirmListener();
            sContext.registerReceiver(sReceiver, filter);
        }
    }

    public static void unregister(TimeListener listener) {
        sListeners.remove(listener);
        if (sListeners.isEmpty() && sReceiver != null) {
            sContext.unregisterReceiver(sReceiver);
            sReceiver = null;
            sContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Iterates a copy so a listener may unregister itself inside its callback.
        for (TimeListener listener : new ArrayList<>(sListeners)) {
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                listener.onTimeTick();
            } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                listener.onDateChange();
            } else {
                listener.onTimeChange();
            }
        }
    }
}
