/*
 * Handles the rating dialog's later button: it only sends a later event, named for a first or
 * later showing, and leaves the stored prompt state alone.
 */
package app.rating;

import android.app.Activity;
import android.view.View;

import app.prefs.CommonUtils;

public final class LaterClickListener implements View.OnClickListener {
    public final Activity activity;
    public final boolean firstTime;

    @Override
    public final void onClick(View v) {
        boolean isFirstTime = this.firstTime;
        CommonUtils.onEvent(this.activity, isFirstTime ? "new_rating_free_prime_first_time_p" : "new_rating_free_prime_other_time_p", "later");
    }

    public LaterClickListener(Activity activity, boolean firstTime) {
        this.firstTime = firstTime;
        this.activity = activity;
    }
}
