/*
 * Writes a yearly price label into PrimeActivity's yearSubText. For example, price 9.99 shows
 * "Yearly plan: 9.99/year"; nothing happens if the view is null.
 */
package com.torrovex.ad.billing;

final class PriceTextUpdater implements Runnable {
    final String price;
    final PrimeActivity activity;

    PriceTextUpdater(PrimeActivity activity, String price) {
        this.activity = activity;
        this.price = price;
    }

    @Override
    public final void run() {
        PrimeActivity activity = this.activity;
        if (activity.yearSubText != null) {
            activity.yearSubText.setText("Yearly plan: " + this.price + "/year");
        }
    }
}
