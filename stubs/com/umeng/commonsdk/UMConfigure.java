/*
 * Stand-in for Umeng's SDK set-up call (com.umeng.commonsdk.UMConfigure), which can't be had here: it writes
 * the set-up to the log instead of reaching Umeng's servers.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init device type " + deviceType);
    }
}
