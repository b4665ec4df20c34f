/*
 * Third tutorial step, posted 2s after the drawer guide starts. It hides the swipe hint, the hand,
 * the tip text and the user-guide label, triggers the launcher's discovery bounce, and posts the
 * search step 1s later.
 */
package com.torrovex.launcher.view;

import android.view.View;
import android.widget.TextView;

import com.torrovex.launcher.Launcher;

final class TeachingViewHideRunnable implements Runnable {
    final TeachingView teachingView;

    @Override
    public final void run() {
        if (Launcher.isShowTeachingView) {
            // The swipe hint and hand are used without null checks, which relies on init() having
            // resolved them.
            this.teachingView.teaching_gesture_slide_way_top.setVisibility(View.GONE);
            this.teachingView.teaching_hand.setVisibility(View.GONE);
            TextView textView = this.teachingView.teaching_tip;
            if (textView != null) {
                textView.setText("");
            }
            if (this.teachingView.user_guide != null) {
                this.teachingView.user_guide.setVisibility(View.GONE);
            }
            this.teachingView.mLauncher.showDiscoveryBounce();
            TeachingView teachingView = this.teachingView;
            // showDrawerGuide() sets this runnable before it posts the hide step, so it is set by
            // the time this line runs.
            teachingView.postDelayed(teachingView.mOpenSearchPageRunnable4, 1000);
        }
    }

    TeachingViewHideRunnable(TeachingView view) {
        this.teachingView = view;
    }
}
