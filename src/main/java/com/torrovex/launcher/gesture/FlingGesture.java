package com.torrovex.launcher.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.torrovex.launcher.Workspace;

/**
 * Sorts a finished touch stream into fling up, fling down or no fling, and reports it to the
 * Workspace.
 */
public final class FlingGesture {

    private VelocityTracker mVelocityTracker = null;
    private FlingListener mListener = null;
    private final int mMaximumVelocity = ViewConfiguration.getMaximumFlingVelocity();

    /**
     * Movements build up until the event with action 1 (ACTION_UP) arrives. Then the tracker is
     * recycled, so the next gesture starts fresh.
     */
    public final void ForwardTouchEvent(MotionEvent motionevent) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(motionevent);

        if (motionevent.getAction() == 1) { 
            // Velocities are in pixels per second, capped at the system maximum fling speed.
            mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
            int velX = (int) mVelocityTracker.getXVelocity();
            int velY = (int) mVelocityTracker.getYVelocity();

            if (mListener != null) { 
					// 4: fling down, 3: fling up, 0: no fling
					int action_fling;
					// Vertical speed must pass 200 px/s in either direction and the horizontal
					// speed. For example, velY 500 with velX 100 gives 4, and velY -500 with velX 100
					// gives 3; velY 300 with velX -3000 (a page swipe) gives 0.
					if (velY > Math.abs(velX) && velY > 200) {
						action_fling = 4;
					} else if (-velY > Math.abs(velX) && velY < -200) {
						action_fling = 3;
					} else {
						action_fling = 0;
					}
            	// The cast fails unless the listener is a Workspace.
            	Workspace tg = (Workspace) mListener;
            	tg.OnFling(action_fling);
            }

            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
    }

    public final void setListener(FlingListener flinglistener) {
        mListener = flinglistener;
    }

    public interface FlingListener {
    }
}
