/*
 * Fixes a view's final state when an animation ends: alpha 1 when flag is true, or alpha 0 with
 * visibility GONE when it is false.
 */
package com.example.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class FadeAnimatorListener extends AnimatorListenerAdapter {

    final boolean flag;

    final View view;

    FadeAnimatorListener(boolean z, RecyclerView recyclerView) {
        this.flag = z;
        this.view = recyclerView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Setting GONE on collapse means the view also stops taking layout space, not just
        // becoming transparent.
        float f = flag ? 1.0F : 0.0F;
        if (!flag) {
            view.setVisibility(View.GONE);
        }

        view.setAlpha(f);
    }
}
