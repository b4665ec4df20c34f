package prefs;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new application, while PreferenceStore keeps the first one it saw: tests that
 * write through the store drop the old instance first.
 */
public final class FreshPreferenceStore {
    private FreshPreferenceStore() {
    }

    public static void reset() throws Exception {
        Field f = PreferenceStore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Waits until the store's writer thread has written what was handed to it. */
    public static void drain(android.content.Context context) throws Exception {
        Field f = PreferenceStore.class.getDeclaredField("thread");
        f.setAccessible(true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.Shadows.shadowOf(((android.os.HandlerThread) f.get(PreferenceStore.getInstance(context))).getLooper()).idle();
    }
}
