/*
 * Seek bar that draws nothing and, on devices whose Build.BRAND equals the checked string, turns a
 * touch-down into progress directly. Each such touch sends two messages to the optional handler,
 * 1001 then 1000, before normal SeekBar touch handling runs.
 */
package com.welrovan.select.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
    private Handler progressHandler;
    private int lastProgress = -1;

    public CustomSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setProgressHandler(Handler handler) {
        this.progressHandler = handler;
    }

    /**
     * Empty, so the bar is invisible while still taking touches.
     */
    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0 && TextUtils.equals("Meizu", Build.BRAND)) {
            // Action 0 is ACTION_DOWN; progress is x scaled to max, so x 250 on width 500 with max
            // 100 gives 50.
            int max = (int) ((motionEvent.getX() * ((float) getMax())) / ((float) getWidth()));
            setProgress(max);
            Handler handler = this.progressHandler;
            if (handler != null) {
                Message obtainMessage = handler.obtainMessage(1001);
                obtainMessage.what = 1001;
                obtainMessage.arg1 = max;
                obtainMessage.arg2 = getWidth();
                // Carries the value saved by the previous touch, -1 before the first.
                obtainMessage.obj = Integer.valueOf(this.lastProgress);
                this.progressHandler.sendMessage(obtainMessage);
                obtainMessage = this.progressHandler.obtainMessage(1000);
                obtainMessage.what = 1000;
                // Message 1000 carries progress plus one, which is also saved as lastProgress for
                // the next 1001 message.
                max++;
                obtainMessage.arg1 = max;
                this.progressHandler.sendMessage(obtainMessage);
                this.lastProgress = max;
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
