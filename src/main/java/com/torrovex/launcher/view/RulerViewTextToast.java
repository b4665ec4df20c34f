/*
 * Shows a large square bubble on the drag layer next to an anchor point, then fades it out. The
 * bubble holds either a text label or, for the label "1", a white recent-items icon. The
 * constructor builds one reusable TextView, its tinted background, the icon and a fade animator
 * set a single time. Each show() call cancels any running fade, re-adds the same view at a new
 * position and restarts the fade. The animator listener detaches the view from the drag layer when
 * the fade ends or is cancelled, so the bubble does not stay on screen after fading.
 */
package com.torrovex.launcher.view;

import app.util.AppUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAnimUtils;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.setting.data.SettingData;

public final class RulerViewTextToast {
    Context mContext;
    DragLayer mDragLayer;

    private Drawable mRecentDrawable;
    TextView mText1;

    private int mTextBgSize;

    private AnimatorSet mAnim1;

    /**
     * sp[0] and sp[1] are the anchor x and y used to build the layout position.
     */
    public final void show(int[] sp, String text) {
        // Cancelling a running fade lets the listener detach the view. The explicit removeView
        // then makes sure the view has no parent before addView, which throws if the child is
        // already attached elsewhere.
        if(mAnim1 != null) mAnim1.cancel();
        mDragLayer.removeView(mText1);
        // The bubble stays invisible until its new layout params are applied, so it never flashes
        // at its old position.
        mText1.setAlpha(0.0f);
        // The label "1" is replaced by the icon: the text is cleared and the icon becomes the top
        // compound drawable.
        if (TextUtils.equals("1", text)) {
            mText1.setText("");
            int h = mText1.getHeight();
            // Bounds come from the view's current height. For example, h = 120 gives bounds (0,
            // 30, 60, 90), a 60x60 icon. Before the first layout h is 0, which gives empty bounds.
            mRecentDrawable.setBounds(0, h / 4, h / 2, 3 * (h / 4));
            mText1.setCompoundDrawables(null, mRecentDrawable, null, null);
        } else {
            mText1.setText(text);
            mText1.setCompoundDrawables(null, null, null, null);
        }
        mDragLayer.addView(mText1);
        DragLayer.LayoutParams lp = null;
        // In landscape the bubble sits left of the anchor by its own size plus 92dp and is centred
        // on the anchor's y. In portrait its right edge is at the anchor x and its top at the
        // anchor y. Example in landscape with size 200, 92dp = 276px and sp = (1000, 50): x = 1000
        // - 200 - 276 = 524, y = 50 - 100 = -50, then clamped up to the top inset.
        if (LauncherAppState.getInstance(mContext).getInvariantDeviceProfile()
                .getDeviceProfile(mContext).isLandscape) {
            lp = new DragLayer.LayoutParams(0, 0);
            lp.width = mTextBgSize;
            lp.height = mTextBgSize;
            lp.x = sp[0] - mTextBgSize
                    - Utilities.pxFromDp(92f, mContext.getResources().getDisplayMetrics());
            lp.y = sp[1] - lp.height / 2;
            // Clamping keeps the bubble below the status-bar inset when the anchor is near the top
            // edge.
            lp.y = Math.max(mDragLayer.getInsets().top, lp.y);
            lp.customPosition = true;
        } else {
            lp = new DragLayer.LayoutParams(0, 0);
            lp.width = mTextBgSize;
            lp.height = mTextBgSize;
            lp.x = sp[0] - mTextBgSize;
            lp.y = sp[1];
            lp.customPosition = true;
            lp.y = Math.max(mDragLayer.getInsets().top, lp.y);
        }
        mText1.setLayoutParams(lp);
        // The bubble is fully shown at once, then the set waits 200ms and fades alpha from 1 to 0
        // over 500ms.
        mText1.setAlpha(1f);
        mAnim1.start();
    }

    /**
     * The popup size comes from the same dimension in both orientations, and the view is always
     * square.
     */
    public RulerViewTextToast(Launcher launcher, DragLayer dragLayer) {
        mDragLayer = dragLayer;
        mContext = launcher;
        mText1 = new TextView(launcher);
        mText1.setTextSize(42f);
        mTextBgSize = (int) launcher.getResources().getDimension(R.dimen.container_fastscroll_popup_size);
        mText1.setTypeface(Typeface.DEFAULT_BOLD);
        // The dark-mode color is used unless AppUtils returns -1. In that case the accent comes
        // from resources for the "Light" drawer style, and from AppUtils for any other style.
        int backgroundColor = AppUtils.getDarkModeColor(2, launcher);
        Drawable tempTextBackground = launcher.getResources().getDrawable(R.drawable.container_fastscroll_popup_bg);
        if (backgroundColor == -1) {
            if (TextUtils.equals("Light", SettingData.getDrawerBgColorStyle(launcher))) {//设置是浅色
                backgroundColor = launcher.getResources().getColor(R.color.colorAccent);
            } else {
                backgroundColor = AppUtils.getColorAccent(launcher);
            }
        }
        // SRC_ATOP tints only the drawable's opaque pixels, so the background keeps its shape.
        tempTextBackground.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        mText1.setBackgroundDrawable(tempTextBackground);
        mText1.setTextColor(launcher.getResources().getColor(android.R.color.white));
        mText1.setFocusable(false);
        mText1.setGravity(Gravity.CENTER);

        mAnim1 = LauncherAnimUtils.createAnimatorSet();
        // A hardware layer makes the alpha fade cheap. Both listener paths switch it back to
        // LAYER_TYPE_NONE.
        mText1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator lerpTextAnim = ObjectAnimator.ofFloat(mText1, "alpha", 1f, 0f);
        mAnim1.setStartDelay(200);
        lerpTextAnim.setDuration(500);
        mAnim1.play(lerpTextAnim);
        mAnim1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // Ending and cancelling both detach the bubble, so no finished or interrupted fade
            // leaves it on the drag layer.
            @Override
            public void onAnimationEnd(Animator animation) {
                mText1.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mText1.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText1);
            }
        });
        mRecentDrawable = launcher.getResources().getDrawable(R.drawable.ic_drawer_recent_section);
        // SRC_IN paints the icon white inside its own outline.
        mRecentDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        launcher.getResources().getDimension(R.dimen.container_fastscroll_popup_size);
    }

    /**
     * Retints the existing background with BubbleTextView.dimmedColor, replacing the filter set in
     * the constructor. It does nothing if the view has no background.
     */
    public final void updatePopupBgColor() {
        Drawable backgroundDrawable = mText1.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.setColorFilter(BubbleTextView.dimmedColor,
                    PorterDuff.Mode.SRC_ATOP);
        }
    }
}
