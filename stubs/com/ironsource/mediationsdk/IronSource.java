/*
 * Stand-in for the IronSource ad SDK's IronSource class (only the calls the settings screen makes).
 * Ads are not rebuilt; the lifecycle calls do nothing. Helper G's fuller stand-in replaces this file.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private IronSource() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
