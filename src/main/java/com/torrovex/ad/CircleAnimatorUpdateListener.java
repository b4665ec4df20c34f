/*
 * Connects the ClearAdCircle animator to the view, turning each frame's float value into the
 * circle's progress angle, which triggers a redraw. Values from the 0-to-270 range that
 * ClearAdCircle sets are passed on unchanged, so a frame value of 135 draws a 135-degree sweep
 * showing 37%.
 */
package com.torrovex.ad;

import android.animation.ValueAnimator;

final class CircleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ClearAdCircle circle;

    CircleAnimatorUpdateListener(ClearAdCircle circle) {
        this.circle = circle;
    }

    @Override //android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float progress = ((float) valueAnimator.getAnimatedValue());
        this.circle.setProgress(progress);
        if (progress == 0.0f && valueAnimator.getAnimatedFraction() > 0.0f) {
            this.circle.animator.cancel();
        }
    }
}
