/*
 * Drives a height animation on a view by setting its height to each animated value. It also fades
 * the view by setting alpha to that value divided by the full height.
 */
package com.example.search;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final View view;

    final int height;

    HeightAnimatorUpdateListener(RecyclerView recyclerView, int i) {
        this.view = recyclerView;
        this.height = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.view.getLayoutParams().height = intValue;
        // Example: with a height of 200 and an animated value of 50, alpha is 0.25; requestLayout
        // then applies the new height.
        this.view.setAlpha(((float) intValue) / ((float) this.height));
        this.view.requestLayout();
    }
}
