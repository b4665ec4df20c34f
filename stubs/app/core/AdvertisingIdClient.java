package app.core;

import android.content.Context;

/**
 * Stand-in for the advertising id lookup through Google Play services, which this machine lacks:
 * no advertising id service, so no id ("").
 */
public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static String getAdvertisingId(Context context) {
        return "";
    }
}
