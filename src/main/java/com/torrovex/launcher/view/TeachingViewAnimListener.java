/*
 * Advances the tutorial when the long-press scale animation ends. It hides the hand and long-press
 * graphics, then either opens the options popup at the centre of the drag layer or switches the
 * launcher to overview mode. Two seconds later it posts WorkspaceRevealRunnable to close that view
 * and start the drawer guide. Nothing happens if the tutorial flag was cleared first.
 */
package com.torrovex.launcher.view;

import android.view.View;
import android.view.animation.Animation;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;

final class TeachingViewAnimListener implements Animation.AnimationListener {
    final TeachingView teachingView;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (Launcher.isShowTeachingView) {
            if (teachingView.teaching_hand != null) {
                teachingView.teaching_hand.setVisibility(View.GONE);
            }
            if (teachingView.teaching_longclick != null) {
                teachingView.teaching_longclick.setVisibility(View.GONE);
            }
            if (teachingView.teaching_longclick_bg != null) {
                teachingView.teaching_longclick_bg.setVisibility(View.GONE);
            }
            // With no workspace the chain stops here, leaving only the graphics hidden.
            if (teachingView.mLauncher.mWorkspace != null) {
                if (Utilities.IS_P_LAUNCHER) {
                    View dragLayer = teachingView.mLauncher.getDragLayer();
                    if (dragLayer != null) {
                        // The popup is anchored at the drag layer's centre. For example, a
                        // 1080x2340 layer gives (540, 1170).
                        OptionsPopupView.showDefaultOptions(teachingView.mLauncher, dragLayer.getWidth() / 2f, dragLayer.getHeight() / 2f);
                    }
                } else {
                    teachingView.mLauncher.showOverviewMode();
                }
                // Posted on the teaching view, so the delayed step runs on that view's handler
                // queue.
                teachingView.postDelayed(new WorkspaceRevealRunnable(this), 2000);
            }
        }
    }

    TeachingViewAnimListener(TeachingView view) {
        this.teachingView = view;
    }
}
