/*
 * Creates a new, empty AnimatorSet on each call.
 */
package com.torrovex.launcher;

import android.animation.AnimatorSet;

public class LauncherAnimUtils {
    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }
}
