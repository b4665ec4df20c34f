/*
 * Click handler for the rate dialog's later button. It only passes an event name chosen by
 * firstTime, with the label "later", to CommonUtils.onEvent, and leaves dismissal to RateLaterButtonListener.
 */
package rating;

import android.app.Activity;
import android.view.View;

import app.prefs.CommonUtils;

final class RateLaterListener implements View.OnClickListener {

	final boolean firstTime;
	final Activity activity;

	RateLaterListener(Activity activity, boolean firstTime) {
		this.firstTime = firstTime;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final String eventType;
		if (firstTime) {
			eventType = "new_rating_free_prime_first_time_p";
		}
		else {
			eventType = "new_rating_free_prime_other_time_p";
		}
		CommonUtils.onEvent(activity, eventType, "later");
	}
}
