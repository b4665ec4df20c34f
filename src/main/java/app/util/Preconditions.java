/*
 * checkNotNull throws NullPointerException on null, or else returns its argument, so a caller can
 * check and assign in one step.
 */
package app.util;

import androidx.annotation.NonNull;

/** Argument checks. */
public final class Preconditions {
    private Preconditions() {
    }

    @NonNull
    public static <T> T checkNotNull(T arg) {
        if (arg == null) throw new NullPointerException("Argument must not be null");
        return arg;
    }
}
