/*
 * Wraps a PopupWindow whose options are set through PopupWindowBuilder. create calls build, which
 * makes the PopupWindow from mContentView, so setView must come before create. When
 * enableBackgroundDark was set and the context is an Activity, showAsDropDown sets that activity
 * window's alpha to mBgDarkAlpha and adds FLAG_DIM_BEHIND. The dismiss listener restores alpha 1
 * and clears the flag before calling the caller's listener.
 */
package com.torrovex.launcher.applock;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built step by step, that can dim the activity behind it while it shows.
 */
public class CustomPopWindow {

    /**
     * Read only by setBgDarkAlpha. Without that call mBgDarkAlpha stays 1, so showing leaves the
     * window alpha at 1.
     */
    private static final float DEFAULT_BG_DARK_ALPHA = 0.7f;

    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private boolean mFocusable;
    private boolean mOutsideTouchable;
    private boolean mOutsideTouchDismiss;
    private boolean mBackgroundDark;
    private float mBgDarkAlpha = 1f;
    private PopupWindow.OnDismissListener mOnDismissListener;
    /**
     * Non-null only when built with enableBackgroundDark from an Activity context, and both the
     * show and dismiss steps check it.
     */
    private Window mWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    /**
     * Does nothing until create has built the popup. The parameter order here is offsets first,
     * then anchor, unlike PopupWindow.showAsDropDown.
     */
    public void showAsDropDown(int xOff, int yOff, View anchor) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
            if (mWindow != null) {
                WindowManager.LayoutParams params = mWindow.getAttributes();
                params.alpha = mBgDarkAlpha;
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mWindow.setAttributes(params);
            }
        }
    }

    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    private PopupWindow build() {
        // Measures the content with no size limit before the popup is made, while the popup itself
        // wraps its content.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mBackgroundDark && mContext instanceof Activity) {
            mWindow = ((Activity) mContext).getWindow();
        }
        mPopupWindow.setFocusable(mFocusable);
        // Either builder option turns on outside touches. Together with the non-null background
        // set below, PopupWindow dismisses on a touch outside it.
        mPopupWindow.setOutsideTouchable(mOutsideTouchable || mOutsideTouchDismiss);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // This listener runs on every dismiss, including dissmiss and outside touches, so the
        // activity window is always restored.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mWindow != null) {
                    WindowManager.LayoutParams params = mWindow.getAttributes();
                    params.alpha = 1f;
                    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    mWindow.setAttributes(params);
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        return mPopupWindow;
    }

    /**
     * Each setter returns the builder for chaining. build reads the options once, so only those
     * set before create take effect.
     */
    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark() {
            mCustomPopWindow.mBackgroundDark = true;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha() {
            mCustomPopWindow.mBgDarkAlpha = DEFAULT_BG_DARK_ALPHA;
            return this;
        }

        public PopupWindowBuilder setFocusable() {
            mCustomPopWindow.mFocusable = true;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable() {
            mCustomPopWindow.mOutsideTouchable = true;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss() {
            mCustomPopWindow.mOutsideTouchDismiss = true;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mCustomPopWindow.mOnDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            mCustomPopWindow.build();
            return mCustomPopWindow;
        }
    }
}
