/*
 * Handles the rating dialog's rate button by running AboutPreFragment.rate and sending a go_rating
 * event named for a first or later showing.
 */
package app.rating;

import android.app.Activity;
import android.view.View;

import app.prefs.CommonUtils;

import com.torrovex.launcher.setting.fragment.AboutPreFragment;

public final class RateClickListener implements View.OnClickListener {
    public final Activity activity;
    public final boolean firstTime;

    public RateClickListener(Activity activity, boolean firstTime) {
        this.activity = activity;
        this.firstTime = firstTime;
    }

    @Override
    public final void onClick(View v) {
        AboutPreFragment.rate(this.activity);

        // onRateClickReturned measures from this stamp, and more than ten seconds away counts as
        // having rated.
        ActivityChecker.lastRateClickTime = System.currentTimeMillis();

        Activity activity = this.activity;
        boolean isFirstTime = this.firstTime;

        CommonUtils.onEvent(activity, isFirstTime ? "new_rating_free_prime_first_time_p" : "new_rating_free_prime_other_time_p", "go_rating");
    }
}
