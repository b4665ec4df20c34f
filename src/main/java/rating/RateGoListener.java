/*
 * Click handler for the rate dialog's rate button. It opens the app's store page, records the
 * click time in RatePromptState.rateClickTime, and passes an event name chosen by firstTime, with
 * the label "go_rating", to CommonUtils.onEvent.
 */
package rating;

import android.app.Activity;
import android.view.View;

import app.prefs.CommonUtils;

final class RateGoListener implements View.OnClickListener {

	final boolean firstTime;
	final Activity activity;

	RateGoListener(Activity activity, boolean firstTime) {
		this.activity = activity;
		this.firstTime = firstTime;
	}

	@Override
	public final void onClick(View v) {
		final Activity activity = this.activity;
		RatePromptState.openMarket(activity, activity.getPackageName());
		RatePromptState.rateClickTime = System.currentTimeMillis();

		final String eventType;
		if (firstTime) {
			eventType = "new_rating_free_prime_first_time_p";
		}
		else {
			eventType = "new_rating_free_prime_other_time_p";
		}
		CommonUtils.onEvent(activity, eventType, "go_rating");
	}
}
