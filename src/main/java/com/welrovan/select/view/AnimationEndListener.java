/*
 * Shared scrubber animation state is updated when an animator finishes. The flag is cleared before
 * refresh is called, and a cancelled run leaves the state idle without refreshing.
 */
package com.welrovan.select.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Clears the animating flag when the animation ends and refreshes unless cancelled.
 */
final class AnimationEndListener extends AnimatorListenerAdapter {
    final BaseRecyclerViewScrubber.ScrubberAnimationState state;

    AnimationEndListener(final BaseRecyclerViewScrubber.ScrubberAnimationState state) {
        this.state = state;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        state.animating = false;
        if (!state.cancelled) {
            state.refresh();
        }
    }
}
