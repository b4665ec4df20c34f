package app.recommend;

import android.app.Activity;
import android.content.Context;

/**
 * The ad settings the app loads at start. The ad networks are plain stand-ins here (see README), so
 * there is no ad configuration to load.
 */
public final class AdConstants {
    /** The ad network's app key: no ad network here, so none. */
    public static final String AD_KEY = "";

    private AdConstants() {
    }

    public static void load(Context context) {
    }

    /** A screen of the ad area was created; with no ad network there is nothing to attach to it. */
    public static void onActivityCreated(Activity activity) {
    }
}
