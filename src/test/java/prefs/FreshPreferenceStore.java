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
}
