/*
 * Runs off the UI thread to animate alpha. Each step sleeps 4 ms, then sends a what=1 message
 * carrying the new Float to the activity's alphaHandler, which applies it on the handler's own
 * thread.
 */
package com.welrovan.theme.store;

import android.os.Message;

// Steps an alpha value between 1.0 and 0.5 and posts each step to the activity's handler
final class ThemeLoadRunnable implements Runnable {
    final boolean fadeIn;
    final NewThemeTabActivity activity;

    ThemeLoadRunnable(NewThemeTabActivity activity, boolean fadeIn) {
        this.activity = activity;
        this.fadeIn = fadeIn;
    }

    @Override
    public final void run() {
        // fadeIn counts down from 1.0 by 0.01 while alpha is above 0.5. That is about 50 messages
        // over roughly 200 ms, and float rounding can leave the last value a hair either side of
        // 0.5.
        if (this.fadeIn) {
            float alpha = 1.0f;
            while (true) {
                if (alpha > 0.5f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        // An interruption is only logged, and stepping continues rather than
                        // stopping.
                        e.printStackTrace();
                    }
                    Message message = this.activity.alphaHandler.obtainMessage();
                    message.what = 1;
                    alpha -= 0.01f;
                    message.obj = Float.valueOf(alpha);
                    this.activity.alphaHandler.sendMessage(message);
                } else {
                    return;
                }
            }
        } else {
            float alpha = 0.5f;
            // The other direction counts up from 0.5 while alpha is below 0.99, so the last posted
            // value is about 1.0, again after about 50 steps.
            while (alpha < 0.99f) {
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = this.activity.alphaHandler.obtainMessage();
                message.what = 1;
                alpha += 0.01f;
                message.obj = Float.valueOf(alpha);
                this.activity.alphaHandler.sendMessage(message);
            }
        }
    }
}
