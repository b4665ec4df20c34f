package adconfig;

import android.content.Context;

import com.torrovex.launcher.util.AppUtil;

/** When the ad slots may load: never for a prime user, and at most once per interval. */
public final class AdConfigRules {
    private AdConfigRules() {
    }

    public static boolean isEnabled(Context context) {
        return !AppUtil.isPrimeUser(context);
    }

    public static int getIntervalSeconds(Context context) {
        return 30;
    }
}
