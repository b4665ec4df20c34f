/*
 * Forwards a rate button click to the dialog's rateListener, read at click time, and does not
 * dismiss the dialog.
 */
package rating;

import android.view.View;

final class RateButtonListener implements View.OnClickListener {

	final RateDialog dialog;

	RateButtonListener(RateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (this.dialog.rateListener != null) {
			this.dialog.rateListener.onClick(v);
		}
	}
}
