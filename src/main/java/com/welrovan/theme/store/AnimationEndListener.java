/*
 * Animator listener that calls TransformSetImageView.access$3600 on its image view when an
 * animation ends; onAnimationEnd also fires when the animation is cancelled.
 */
package com.welrovan.theme.store;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndListener extends AnimatorListenerAdapter {
    final TransformSetImageView imageView;

    AnimationEndListener(TransformSetImageView transformSetImageView) {
        this.imageView = transformSetImageView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        TransformSetImageView.access$3600(this.imageView);
    }
}
