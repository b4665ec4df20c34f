/*
 * Static wrappers that zero a view's translationZ, turn off its nested scrolling, and read or null
 * out PersistableBundle string entries.
 */
package app.compat;

import android.os.PersistableBundle;
import android.view.View;

public final class ViewCompatHelper {

    public static void clearTranslationZ(View view) {
        view.setTranslationZ(0f);
    }

    public static String getExtras(PersistableBundle bundle) {
        return bundle.getString("extras");
    }

    public static void clearString(PersistableBundle outPersistentState, String key) {
        // Writing null keeps the key present, so later getString calls for it return null.
        outPersistentState.putString(key, null);
    }

    public static void disableNestedScrolling(View view) {
        view.setNestedScrollingEnabled(false);
    }
}
