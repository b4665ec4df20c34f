/*
 * Shows the same hand-press guide as a full-screen TYPE_TOAST window added straight through
 * WindowManager. The constructor builds the window params and inflates the guide view before
 * creating the animator, because the animators target the hand view found during inflation.
 * startAddGuideView attaches the view if it is not attached and schedules the first pass after 600
 * ms. The listener repeats passes until the fourth, then posts removeGuideViewRunnable. A touch on
 * the view or a call to removeGuideView detaches the window, and all timers run on one Handler.
 */
package com.torrovex.launcher.appbadge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.ViewAnimator;

import com.welrovan.oreo.R;

public final class NotificationAccessGuideAnimManager {
    ImageView mHandView;
    ImageView mPressHandView;
    Switch mSwitchButton;
    View mGuideViewContainer;
    private AnimatorSet mGuideAnim;
    private WindowManager.LayoutParams mParams;
    private Context mContext;
    /**
     * Built from the application context in getInstance, so the singleton holds no activity.
     */
    private static NotificationAccessGuideAnimManager mInstance;
    private WindowManager mWindowManager;

    /**
     * Counts started passes; startAddGuideView does not reset it, only a touch or removeGuideView
     * does.
     */
    int mAnimCount = 0;
    Handler mHandler = new Handler();
    /**
     * True from the first pass start until removeGuideView; together with whether the view has a
     * parent, it decides whether removeGuideView has work.
     */
    private boolean isAnimRunning = false;

    private NotificationAccessGuideAnimManager(Context context) {
        this.mContext = context;
        initGuideViewWindowParams();
        initGuideViews();

        mGuideAnim = new AnimatorSet();
        final Resources resources = mContext.getResources();
        ObjectAnimator x = ObjectAnimator.ofFloat(mHandView, ViewAnimator.TRANSLATION_X,resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
        ObjectAnimator y = ObjectAnimator.ofFloat(mHandView, ViewAnimator.TRANSLATION_Y,-resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
        mGuideAnim.playTogether(x,y);
        mGuideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPressHandView.setVisibility(View.VISIBLE);
                mPressHandView.setTranslationY(-resources.getDimensionPixelOffset(R.dimen.notification_guide_view_padding));
                mHandView.setVisibility(View.GONE);
                mSwitchButton.setChecked(true);

                // Counts 1 to 3 post another pass 1000 ms after each end; the pass that made the
                // count 4 posts removeGuideViewRunnable instead.
                if(mAnimCount <= 3){
                    mHandler.postDelayed(startGuideAnim, 1000);
                }else{
                    mHandler.post(removeGuideViewRunnable);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAnimCount++;

                // The view is added INVISIBLE and becomes visible only when the first pass begins,
                // 600 ms after adding.
                mGuideViewContainer.setVisibility(View.VISIBLE);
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

    public static NotificationAccessGuideAnimManager getInstance(Context context){
        if(mInstance == null){
            // Later calls return the first instance whatever context they pass.
            mInstance = new NotificationAccessGuideAnimManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private void initGuideViewWindowParams() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager = windowManager;
        // TYPE_TOAST window that may extend past the screen limits and takes no key focus;
        // FLAG_NOT_TOUCH_MODAL is unset, and with the full-screen size below a tap reaches the
        // view's touch listener.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.CENTER;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is the display height read once, when the params are built.
        mParams.height = metrics.heightPixels;
    }

    private void initGuideViews() {
        mGuideViewContainer = LayoutInflater.from(mContext).inflate(R.layout.notification_access_guide_view, null);
        mGuideViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // cancel() fires onAnimationEnd, which may re-post startGuideAnim, so removing
                // that callback afterwards clears the new post.
                if(mGuideAnim.isRunning()){
                    mGuideAnim.cancel();
                }
                mHandler.removeCallbacks(startGuideAnim);
                mAnimCount = 0;
                removeGuideView();
                return true;
            }
        });
        mHandView = (ImageView) mGuideViewContainer.findViewById(R.id.iv_hand);
        mPressHandView = (ImageView) mGuideViewContainer.findViewById(R.id.iv_hand_pressed);
        mSwitchButton = (Switch) mGuideViewContainer.findViewById(R.id.guide_switch);
    }

    public void startAddGuideView(){
        try {
            // The parent check keeps a second call from adding the same view twice, which
            // WindowManager rejects; a failed add is only logged.
            if(mGuideViewContainer.getParent() == null){
                mGuideViewContainer.setVisibility(View.INVISIBLE);
                mWindowManager.addView(mGuideViewContainer, mParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted on every call; startGuideAnim drops other pending copies of itself when it runs,
        // so repeated calls still lead to one start.
        mHandler.postDelayed(startGuideAnim, 600);
    }

    public void removeGuideView(){
        // When no pass is running and no window is attached this returns early, as there is
        // nothing to remove.
        if(!isAnimRunning && (mGuideViewContainer == null || mGuideViewContainer.getParent() == null)){
            return;
        }
        // If any of these is null, the views and params are rebuilt before use.
        if(mWindowManager == null || mParams == null || mGuideViewContainer == null){
            initGuideViews();
            initGuideViewWindowParams();
        }
        mAnimCount = 0;
        mHandler.removeCallbacks(startGuideAnim);
        isAnimRunning = false;
        // Errors from removeView are ignored, so a failed detach does not reach the caller.
        try {
            if(mGuideViewContainer.getParent() != null){
                mWindowManager.removeView(mGuideViewContainer);
            }
        } catch (Exception e) {
        }
    }

    Runnable startGuideAnim = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(startGuideAnim);
            mGuideAnim.start();
            isAnimRunning = true;
        }
    };

    Runnable removeGuideViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy of itself and any pending pass before detaching.
            mHandler.removeCallbacks(startGuideAnim);
            mHandler.removeCallbacks(removeGuideViewRunnable);
            removeGuideView();
        }
    };
}
