/*
 * Holds one lazily created shared instance. The first getInstance call builds it, and every later
 * call returns that same object.
 */
package app.promo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

@SuppressLint(value={"ApplySharedPref"})
public final class MainHandler {
    private static MainHandler instance;

    private MainHandler() {
        // Looper.myLooper() reads the Looper of whichever thread makes the first getInstance call.
        new Handler(Looper.myLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
