/*
 * Stand-in for the game engine's Android input (libGDX's AndroidInput, trimmed): the last touch
 * position and state, the accelerometer reading, and a gesture processor that the live wallpaper
 * service base feeds from the wallpaper engine's touch events (down, pan while moving, up, tap,
 * pan stop).
 */
package com.badlogic.gdx.backends.android;

import android.view.MotionEvent;

import core.InputHandler;

public class AndroidInput {
    /** Moves shorter than this, in pixels, still count as a tap. */
    private static final int TAP_SLOP = 20;
    private int touchX;
    private int touchY;
    private int downX;
    private int downY;
    private boolean touched;
    private boolean panning;
    private float accelerometerX;
    private float accelerometerY;
    private InputHandler processor;

    public float getAccelerometerX() {
        return accelerometerX;
    }

    public float getAccelerometerY() {
        return accelerometerY;
    }

    public int getX() {
        return touchX;
    }

    public int getY() {
        return touchY;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setInputProcessor(InputHandler processor) {
        this.processor = processor;
    }

    void setAccelerometer(float x, float y) {
        accelerometerX = x;
        accelerometerY = y;
    }

    void onTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int lastX = touchX;
        touchX = x;
        touchY = y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                panning = false;
                downX = x;
                downY = y;
                if (processor != null) processor.touchDown(x, y, 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.abs(x - downX) < TAP_SLOP && Math.abs(y - downY) < TAP_SLOP) break;
                panning = true;
                if (processor != null) processor.pan(x, y, x - lastX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                if (processor == null) break;
                processor.touchUp(x, y, 0, 0);
                if (panning) processor.panStop();
                else processor.tap(x, y);
                break;
            default:
                break;
        }
    }
}
