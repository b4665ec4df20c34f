/*
 * Shows a full-width guide view through a Toast whose window is driven by reflection, and loops a
 * hand-press animation over a switch in that view. startAddGuideView reads the toast's private mTN
 * object, that object's show and hide methods and its window params. It then invokes show,
 * schedules a hide after 6000 ms and schedules the first animation pass after 600 ms. The
 * animator's listener counts passes and re-posts startGuideAnim until the fourth, then posts
 * removeGuideViewRunnable. A touch on the view, removeGuideView and hideRunnable all end in
 * hide(), and every timer runs on the one Handler created with the instance.
 */
package com.torrovex.launcher.appbadge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.welrovan.oreo.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class GuideAnimToast {
    ImageView mHandView;
    ImageView mPressHandView;
    Switch mSwitchButton;
    AnimatorSet mGuideAnim;

    View mView;
    private WindowManager mWindowManager;
    /**
     * Singleton set by getInstance; it keeps the context of the first call and is never cleared
     * here.
     */
    private static GuideAnimToast mCustomToast;
    private WindowManager.LayoutParams mParams;
    private int mDuration;
    private Context mContext;
    private Toast mToast;
    /**
     * Object read from the toast's private mTN field; show and hide are its public no-arg methods
     * found by reflection, and stay null if the lookup fails.
     */
    private Object mTN;
    private Method show;
    private Method hide;

    /**
     * True after the show call until hide(); it stops startAddGuideView from repeating the
     * reflection and show, and makes a second hide() return early.
     */
    private boolean isShow = false;
    Handler handler = new Handler();
    /**
     * Set when a pass starts and cleared by removeGuideView, which does nothing while it is false.
     */
    private boolean isAnimRunning = false;
    /**
     * Passes started since the last reset; each start increments it, and a pass ending with a
     * count of 4 stops the loop instead of scheduling another.
     */
    int mAnimCount = 0;

    private GuideAnimToast(final Context context) {
        mContext = context;
        if(mToast == null){
            mToast = new Toast(mContext);
        }
        mView = LayoutInflater.from(mContext).inflate(R.layout.notification_access_guide_view, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Order matters: cancel() also calls onAnimationEnd, which may re-post
                // startGuideAnim, so the callbacks are removed only after it.
                if(mGuideAnim.isRunning()){
                    mGuideAnim.cancel();
                }
                handler.removeCallbacks(removeGuideViewRunnable);
                handler.removeCallbacks(hideRunnable);
                handler.removeCallbacks(startGuideAnim);
                mAnimCount = 0;
                // removeGuideView only acts once a pass has started, so hideRunnable is also
                // posted directly to hide the toast even before the first pass; hide() ignores the
                // second call once isShow is false.
                removeGuideView();
                handler.post(hideRunnable);
                return true;
            }
        });
        mHandView = (ImageView) mView.findViewById(R.id.iv_hand);
        mPressHandView = (ImageView) mView.findViewById(R.id.iv_hand_pressed);
        mSwitchButton = (Switch) mView.findViewById(R.id.guide_switch);

        mGuideAnim = new AnimatorSet();
        final Resources resources = mContext.getResources();
        // Both animators move the open hand by the same padding, right on X and up on Y, so it
        // travels diagonally up and right in 800 ms.
        ObjectAnimator x = ObjectAnimator.ofFloat(mHandView, ViewAnimator.TRANSLATION_X,resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
        ObjectAnimator y = ObjectAnimator.ofFloat(mHandView, ViewAnimator.TRANSLATION_Y,-resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
        mGuideAnim.playTogether(x,y);
        mGuideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPressHandView.setVisibility(View.VISIBLE);
                // The pressed hand is raised by the same padding the open hand moved up (its X
                // stays 0), and the switch turns on as the hands swap.
                mPressHandView.setTranslationY(-resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
                mHandView.setVisibility(View.GONE);
                mSwitchButton.setChecked(true);

                // Example: passes with counts 1, 2 and 3 each post a new pass 1000 ms after they
                // end; the pass that made the count 4 posts removeGuideViewRunnable instead.
                if(mAnimCount <= 3){
                    handler.postDelayed(startGuideAnim, 1000);
                }else{
                    handler.post(removeGuideViewRunnable);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimCount++;

                // Every pass resets both hands and the switch to their start state; the view first
                // becomes visible here, because startAddGuideView leaves it INVISIBLE.
                mView.setVisibility(View.VISIBLE);
                mSwitchButton.setChecked(false);
                mPressHandView.setVisibility(View.GONE);
                mHandView.setVisibility(View.VISIBLE);
                mHandView.setTranslationY(0);
                mHandView.setTranslationX(0);
                mPressHandView.setTranslationX(0);
                mPressHandView.setTranslationY(0);

            }
        });

        mGuideAnim.setDuration(800);
    }

    /**
     * Can be called while already shown: the count resets and a new pass is scheduled, but show is
     * not invoked again and the hide timer is not restarted.
     */
    public void startAddGuideView(){
        mAnimCount = 0;
        mView.setVisibility(View.INVISIBLE);
        mDuration = 6000;
        if(!isShow){
            mToast.setView(mView);
            try {
                // Toast internals are read by name; any missing field or method jumps to the catch
                // below and leaves the later steps undone.
                Field tnField = mToast.getClass().getDeclaredField("mTN");
                tnField.setAccessible(true);
                mTN = tnField.get(mToast);
                show = mTN.getClass().getMethod("show");
                hide = mTN.getClass().getMethod("hide");
                Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
                tnParamsField.setAccessible(true);
                mParams = (WindowManager.LayoutParams) tnParamsField.get(mTN);

                // The window takes no key focus, and touches outside it go to the windows behind.
                mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                mParams.gravity = Gravity.TOP;
                mWindowManager = (WindowManager) mContext. getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(metrics);
                mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                mParams.height = metrics.heightPixels - 50;
                // Writes the toast's view into the TN object's mNextView field before show is
                // invoked on that object.
                Field toastView = mTN.getClass().getDeclaredField("mNextView");
                toastView.setAccessible(true);
                toastView.set(mTN, mToast.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the lookup failed before show was found, nothing is shown and isShow stays false,
            // yet the animation pass below is still scheduled.
            if (show != null) {
                try {
                    show.invoke(mTN);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Set even when the invoke threw.
                isShow = true;
                if (mDuration > 0) {
                    handler.removeCallbacks(hideRunnable);
                    // With the 600 ms start delay, 800 ms passes and 1000 ms gaps, passes start at
                    // about 600, 2400, 4200 and 6000 ms, so this hide falls near the start of the
                    // fourth pass.
                    handler.postDelayed(hideRunnable, mDuration);
                }
            }
        }

        handler.postDelayed(startGuideAnim, 600);
    }

    /**
     * Later calls return the first instance and ignore the context they pass.
     */
    public static GuideAnimToast getInstance(Context context){
        if(mCustomToast == null){
            mCustomToast = new GuideAnimToast(context);
        }
        return mCustomToast;
    }

    /**
     * isShow is cleared even if the invoke throws, so the next startAddGuideView repeats the
     * reflection and the show.
     */
    public void hide() {
        if(!isShow){
            return;
        }
        if (hide == null) {
            return;
        }
        try {
            hide.invoke(mTN);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        isShow = false;
    }

    /**
     * Only callbacks queued on the handler are dropped; the animator itself is not cancelled here,
     * which is why the touch handler cancels it first.
     */
    public void removeGuideView(){
        if(!isAnimRunning){
            return;
        }
        mAnimCount = 0;
        mDuration = 0;
        handler.removeCallbacks(removeGuideViewRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(startGuideAnim);
        isAnimRunning = false;
        handler.post(hideRunnable);
    }

    Runnable startGuideAnim = new Runnable() {
        @Override
        public void run() {
            // Dropping other pending copies first means several posts lead to a single start.
            handler.removeCallbacks(startGuideAnim);
            mGuideAnim.start();
            isAnimRunning = true;
        }
    };


    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Posted when the fourth pass ends, so the loop finishes through removeGuideView and its hide.
     */
    Runnable removeGuideViewRunnable = new Runnable() {
        @Override
        public void run() {
            removeGuideView();
        }
    };
}
