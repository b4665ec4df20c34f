package app.recommend;

import android.app.Activity;
import android.content.Context;

/**
 * The ad settings the app loads at start. The ad networks are plain stand-ins here (see README), so
 * there is no ad configuration to load.
 */
public final class AdConstants {
    /** The ad network's (IronSource's) app key: a placeholder for the stand-in, as the news SDK's publisher is. */
    public static final String AD_KEY = "YOUR_IRONSOURCE_APP_KEY";

    private AdConstants() {
    }

    public static void load(Context context) {
    }

    /** A screen of the ad area was created; with no ad network there is nothing to attach to it. */
    public static void onActivityCreated(Activity activity) {
    }
}
