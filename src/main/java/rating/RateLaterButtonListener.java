/*
 * Forwards a later button click to the dialog's laterListener if one is set, then always dismisses
 * the dialog, even with no listener.
 */
package rating;

import android.view.View;

final class RateLaterButtonListener implements View.OnClickListener {

	final RateDialog dialog;

	RateLaterButtonListener(RateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		RateDialog rateDialog = this.dialog;
		if (rateDialog.laterListener != null) {
			rateDialog.laterListener.onClick(v);
		}
		rateDialog.dismiss();
	}
}
