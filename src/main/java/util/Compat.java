package util;

import android.os.Build;

/** Platform feature flags. */
public final class Compat {
    /** Paint/TextView letter spacing came with Lollipop. */
    public static final boolean SUPPORTS_LETTER_SPACING = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private Compat() {
    }
}
