/*
 * Animation.AnimationListener that makes its view INVISIBLE when the animation ends, keeping the
 * view's layout space; the start and repeat callbacks are empty.
 */
package com.torrovex.launcher.folder;

import android.view.View;
import android.view.animation.Animation;

final class FolderViewHideListener implements Animation.AnimationListener {
    final View view;

    FolderViewHideListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
