/*
 * Forwards a later-button click to the dialog's laterListener if one is set, then dismisses the
 * dialog.
 */
package app.promo;

import android.view.View;

final class LaterClickListener
implements View.OnClickListener {
    final PrimeRateDialog dialog;

    LaterClickListener(PrimeRateDialog primeRateDialog) {
        this.dialog = primeRateDialog;
    }

    @Override
    public final void onClick(View view) {
        PrimeRateDialog primeRateDialog = this.dialog;
        if (primeRateDialog.laterListener != null) {
            primeRateDialog.laterListener.onClick(view);
        }
        // Dismissal happens even when no listener was set, so this button always closes the
        // dialog.
        primeRateDialog.dismiss();
    }
}
