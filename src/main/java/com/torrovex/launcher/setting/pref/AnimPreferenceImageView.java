/*
 * Periodically plays a short squash-and-stretch pulse on a preference image while the view is
 * attached to a window. On the first attach it builds the animation set once and schedules a
 * repeating runnable on a main-thread Handler. Later attaches reuse the same set and restart the
 * schedule sooner. Detaching cancels the set and removes pending callbacks, and a cancel snaps the
 * scale back to 1.
 */
package com.torrovex.launcher.setting.pref;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.extra.preferencelib.preferences.PreferenceImageView;

public class AnimPreferenceImageView extends PreferenceImageView {
    /**
     * Built lazily on the first attach and reused afterwards, so null means the view has never
     * been attached.
     */
    AnimatorSet mAnimatorSet;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            // Removing before posting leaves a single pending copy of the runnable, since each run
            // reposts itself.
            mHandler.removeCallbacks(animRunnable);
            mHandler.postDelayed(animRunnable, 400);
        } else {
            mAnimatorSet = new AnimatorSet();
            AnimatorSet animatorSet1 = new AnimatorSet();

            ValueAnimator animatorY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0.5f, 1f);
            ValueAnimator animatorX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.5f, 1f);
            animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });

            animatorSet1.playTogether(animatorY, animatorX);
            animatorSet1.setDuration(100);

            AnimatorSet animatorSet2 = new AnimatorSet();
            // Despite the variable names, X shrinks to 0.5 while Y grows to 1.5, the opposite of
            // the other phase, so the two phases mirror each other.
            ValueAnimator animatorYR = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0.5f, 1f);
            ValueAnimator animatorXR = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.5f, 1f);
            animatorSet2.playTogether(animatorYR, animatorXR);
            animatorSet2.setDuration(100);

            mAnimatorSet.playSequentially(animatorSet2, animatorSet1);
            // A set's duration is applied to each child, so both phases run 200 ms each rather
            // than the 100 ms set on them, about 400 ms per pulse.
            mAnimatorSet.setDuration(200);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Resetting the scale means a cancel mid-pulse, such as on detach, does not
                    // leave the image distorted.
                    setScaleX(1f);
                    setScaleY(1f);
                }
            });
            // The first pulse comes 2000 ms after the first attach; a later attach starts one
            // after 400 ms.
            mHandler.postDelayed(animRunnable, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mHandler.removeCallbacks(animRunnable);
    }

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                // Skips starting while a pulse is still running but always reschedules, so pulses
                // begin at most once every 5000 ms.
                if (mAnimatorSet != null && !mAnimatorSet.isRunning()) {
                    mAnimatorSet.start();
                }
                mHandler.postDelayed(animRunnable, 5000);
            }
        }
    };

    Handler mHandler;

    public AnimPreferenceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimPreferenceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The main looper puts the runnable, and the animator it starts, on the UI thread.
        mHandler = new Handler(context.getMainLooper());
    }
}
