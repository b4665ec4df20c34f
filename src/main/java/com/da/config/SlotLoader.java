/*
 * Runnable that calls the slot's tryLoad with the stored context, discarding any exception it
 * throws instead of passing it on.
 */
package com.da.config;

import android.content.Context;

final class SlotLoader implements Runnable {
    final AdSlot slot;
    final Context context;

    SlotLoader(AdSlot slot, Context context) {
        this.slot = slot;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            this.slot.tryLoad(this.context);
            return;
        } catch (Exception e) {
            return;
        }
    }
}
