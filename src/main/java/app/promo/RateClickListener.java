/*
 * Forwards a rate-button click to the dialog's rateListener, reading it at click time.
 */
package app.promo;

import android.view.View;

final class RateClickListener
implements View.OnClickListener {
    final PrimeRateDialog dialog;

    RateClickListener(PrimeRateDialog primeRateDialog) {
        this.dialog = primeRateDialog;
    }

    @Override
    public final void onClick(View view) {
        PrimeRateDialog primeRateDialog = this.dialog;
        // With no listener set, the click does nothing, and the dialog stays open.
        if (primeRateDialog.rateListener != null) {
            primeRateDialog.rateListener.onClick(view);
        }
    }
}
