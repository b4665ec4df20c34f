/*
 * A full-screen tutorial overlay that plays a scripted sequence of gesture hints while
 * Launcher.isShowTeachingView is true. playTeaching() posts mPlayRunnable, which shows the hand
 * and long-press graphics and starts a scale animation. When that animation ends,
 * TeachingViewAnimListener opens the options popup or overview; 2s later WorkspaceRevealRunnable
 * returns and calls showDrawerGuide(). That method animates a swipe-up hint and chains
 * TeachingViewHideRunnable, TeachingViewSearchRunnable and TeachingViewDialogRunnable through
 * postDelayed on this view. Every step checks the shared static flag, so cancelTeaching(), which
 * clears it, stops the chain. init() has to run before showDrawerGuide(), which uses the window
 * manager and several child views without null checks.
 */
package com.torrovex.launcher.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.slidingmenu.BaseActivity;

public class TeachingView extends FrameLayout {

    /**
     * Loaded once and reused on replays. Its listener is swapped on each play.
     */
    private Animation animaTeachingScaleLongclick;

    Launcher mLauncher;
    public View teaching_setting_view;
    private TextView teaching_title;
    private TextView teaching_title_user_guide;
    private View teaching_button;
    ImageView teaching_hand;
    ImageView teaching_longclick;
    ImageView teaching_longclick_bg;
    private ObjectAnimator topDrift;
    TextView teaching_tip;
    TextView user_guide;

    private ImageView teaching_gesture_slide_way_right;
    ImageView teaching_gesture_slide_way_top;
    private WindowManager mWindowManager;

    private ImageView teaching_exit;
    private ImageView teaching_replay;
    private TextView teaching_text_playing;

    /**
     * First tutorial step: it shows the long-press demonstration and starts the animation that
     * drives the next step.
     */
    Runnable mPlayRunnable = new Runnable() {

        @Override
        public void run() {
            // Any exception thrown while setting up the step ends the tutorial through
            // cancelTeaching() instead of leaving the overlay half shown.
            try {
                if (Launcher.isShowTeachingView) {
                    // A transparent background lets the launcher show through behind the hints.
                    setBackgroundColor(0x00000000);
                    if (teaching_setting_view != null) {
                        teaching_setting_view.setVisibility(View.GONE);
                    }
                    if (teaching_button != null) {
                        teaching_button.setVisibility(View.GONE);
                    }
                    if (teaching_hand != null) {
                        teaching_hand.setVisibility(View.VISIBLE);
                    }
                    if(teaching_hand != null){
                        teaching_gesture_slide_way_right.setVisibility(View.GONE);
                    }
                    if (teaching_longclick != null) {
                        teaching_longclick.setVisibility(View.VISIBLE);
                    }
                    if (teaching_longclick != null) {
                        teaching_longclick_bg.setVisibility(View.VISIBLE);
                    }
                    if (teaching_tip != null) {
                        String spannableTinkTip = getResources().getString(R.string.cing_hold_background_explain);
                        SpannableString ss = new SpannableString(spannableTinkTip);
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
                        // Enlarges the first character 1.2x. An empty string makes setSpan throw,
                        // which the catch turns into cancelTeaching().
                        ss.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        teaching_tip.setText(ss);
                    }

                    if (teaching_hand != null) {
                        // The hand is shifted 28dp right and its Y is reset, so a replay starts
                        // from the same place.
                        teaching_hand.setTranslationX(Utilities.pxFromDp(28f, getResources().getDisplayMetrics()));
                        teaching_hand.setTranslationY(0f);
                    }

                    // On a replay, the old listener is detached before cancel(). Cancelling a
                    // started Animation reports onAnimationEnd, which would otherwise advance the
                    // tutorial.
                    if (animaTeachingScaleLongclick == null) {
                        animaTeachingScaleLongclick = AnimationUtils.loadAnimation(mLauncher, R.anim.teaching_scale_longclick);
                    } else {
                        animaTeachingScaleLongclick.setAnimationListener(null);
                        animaTeachingScaleLongclick.cancel();
                    }
                    if (animaTeachingScaleLongclick != null) {
                        animaTeachingScaleLongclick.setAnimationListener(new TeachingViewAnimListener(TeachingView.this));

                    }

                    if (teaching_longclick_bg != null) {
                        // The end of this animation triggers TeachingViewAnimListener, the next
                        // step.
                        teaching_longclick_bg.startAnimation(animaTeachingScaleLongclick);
                    }
                }

            } catch (Exception e) {
                cancelTeaching();
            }
        }
    };

    // Second step: shows the swipe-up gesture hint that leads into the drawer
    void showDrawerGuide() {
        if (Launcher.isShowTeachingView) {
            setBackgroundColor(0);
            teaching_setting_view.setVisibility(View.GONE);
            teaching_gesture_slide_way_top.setVisibility(View.VISIBLE);
            teaching_hand.setVisibility(View.GONE);
            if (teaching_tip != null) {
                String tipStr = getResources().getString(R.string.user_guide_drawer);
                SpannableString ss = new SpannableString(tipStr);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
                ss.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                teaching_tip.setText(ss);
            }
            // The hint drifts up a quarter of the screen height in 2s at constant speed. For
            // example, a height of 2400px gives a translationY from 0 to -600.
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            int mScreenHeight = dm.heightPixels;
            topDrift = ObjectAnimator.ofFloat(teaching_gesture_slide_way_top, "translationY", new float[]{0.0f, (float) (-(mScreenHeight / 4))});
            topDrift.setDuration(2000);
            topDrift.setInterpolator(new LinearInterpolator());
            topDrift.start();
            // The search step is created now but posted later by the hide step. Both are kept in
            // fields so cancelTeaching() can remove them. The 2000ms delay matches the drift
            // duration.
            mOpenSearchPageRunnable4 = new TeachingViewSearchRunnable(this);
            postDelayed(mOpenSearchPageRunnable3 = new TeachingViewHideRunnable(this), 2000);
        }
    }

    /**
     * Ends the tutorial from any step or from the exit button.
     */
    public void cancelTeaching() {
        // Re-enables the side menu's sliding in sidebar mode.
        if (BaseActivity.isSideBar) {
            mLauncher.getSlidingMenu().setSlidingEnabled(true);
        }

        // Only when the tutorial is active does this remove pending steps, stop both animations,
        // restore the initial visibility (setting view shown, hints hidden) and clear the flag.
        // Steps posted from other objects are stopped by that flag, since each checks it before
        // acting.
        if (Launcher.isShowTeachingView) {
            removeCallbacks(mPlayRunnable);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(null);
            removeCallbacks(mOpenSearchPageRunnable3);
            removeCallbacks(mOpenSearchPageRunnable4);
            if (animaTeachingScaleLongclick != null) {
                animaTeachingScaleLongclick.cancel();
            }
            if (topDrift != null) {
                topDrift.cancel();
            }

            // Resolves the child views first so the visibility resets below can reach them.
            init();

            if (teaching_button != null) {
                teaching_button.setVisibility(INVISIBLE);
            }

            if (teaching_hand != null) {
                teaching_hand.setVisibility(View.GONE);
            }

            if (teaching_gesture_slide_way_right != null) {
                teaching_gesture_slide_way_right.setVisibility(View.GONE);
            }

            if (teaching_gesture_slide_way_top != null) {
                teaching_gesture_slide_way_top.setVisibility(View.GONE);
            }

            if (teaching_longclick != null) {
                teaching_longclick.setVisibility(View.GONE);
            }
            if (teaching_longclick_bg != null) {
                teaching_longclick_bg.setVisibility(View.GONE);
            }
            if (teaching_title != null) {
                teaching_title.setVisibility(View.GONE);
            }
            if (teaching_title_user_guide != null) {
                teaching_title_user_guide.setVisibility(View.GONE);
            }
            if (teaching_setting_view != null) {
                teaching_setting_view.setVisibility(View.VISIBLE);
            }
            View teachingView = mLauncher.mTeachView;
            if (teachingView != null) {
                teachingView.setVisibility(GONE);
            }
            Launcher.isShowTeachingView = false;
        }
        // Runs whether or not the flag was set. It detaches the overlay, ignores any removal
        // failure and drops the launcher's reference.
        if (mLauncher != null && mLauncher.mTeachView != null) {
            View teachView = mLauncher.mTeachView;
            try {
                ((ViewGroup) mLauncher.mLauncherView).removeView(teachView);
            } catch (Exception ex) {
            }
            mLauncher.mTeachView = null;

        }
    }

    public TeachingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be a Launcher, or this cast throws ClassCastException.
        mLauncher = (Launcher) context;
    }

    /**
     * Looks up only fields that are still null, so repeated calls keep the existing references and
     * are cheap.
     */
    public void init() {
        if (teaching_setting_view == null) {
            teaching_setting_view = TeachingView.this.findViewById(R.id.teaching_setting_view);
        }
        if (teaching_title == null) {
            teaching_title = (TextView) TeachingView.this.findViewById(R.id.teaching_title);
        }
        if (teaching_title_user_guide == null) {
            teaching_title_user_guide = (TextView) TeachingView.this.findViewById(R.id.teaching_title_user_guide);
        }
        if (teaching_button == null) {
            teaching_button = TeachingView.this.findViewById(R.id.teaching_button);
        }
        if (teaching_hand == null) {
            teaching_hand = (ImageView) TeachingView.this.findViewById(R.id.teaching_hand);
        }
        if (teaching_gesture_slide_way_right == null) {
            teaching_gesture_slide_way_right = (ImageView) TeachingView.this.findViewById(R.id.teaching_gesture_slide_way_right);
        }
        if (teaching_gesture_slide_way_top == null) {
            teaching_gesture_slide_way_top = (ImageView) TeachingView.this.findViewById(R.id.teaching_gesture_slide_way_top);
        }
        if (teaching_longclick == null) {
            teaching_longclick = (ImageView) TeachingView.this.findViewById(R.id.teaching_longclick);
        }
        if (teaching_longclick_bg == null) {
            teaching_longclick_bg = (ImageView) TeachingView.this.findViewById(R.id.teaching_longclick_bg);
        }

        if (teaching_text_playing == null) {
            teaching_text_playing = (TextView) TeachingView.this.findViewById(R.id.teaching_text_playing);
        }

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mLauncher.getSystemService(Context.WINDOW_SERVICE);
        }

        if (teaching_tip == null) {
            teaching_tip = (TextView) TeachingView.this.findViewById(R.id.teaching_tip);
        }

        if(user_guide == null){
            user_guide = (TextView)TeachingView.this.findViewById(R.id.user_guide);
        }
    }

    /**
     * Each listener is attached once, guarded by its null field. Both ids must exist in the
     * layout, because setOnClickListener is called on the lookup result without a check. Replay
     * acts only while the tutorial is active; exit always cancels.
     */
    public void initOnClickListener(){
        if (teaching_replay == null) {
            teaching_replay = (ImageView) TeachingView.this.findViewById(R.id.teaching_replay);
            teaching_replay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Launcher.isShowTeachingView) {
                        playTeaching();
                    }
                }
            });
        }
        if (teaching_exit == null) {
            teaching_exit = (ImageView) TeachingView.this.findViewById(R.id.teaching_exit);
            teaching_exit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTeaching();
                }
            });
        }
    }

    /**
     * While the tutorial is active, every touch reaching this view is consumed and does not pass
     * to the launcher beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Launcher.isShowTeachingView) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Posting with no delay runs the step on the next pass of the message loop instead of inline,
     * and lets cancelTeaching() remove it while it is still pending.
     */
    public void playTeaching() {
        postDelayed(mPlayRunnable, 0);
    }

    /**
     * Both stay null until showDrawerGuide() sets them.
     */
    private Runnable mOpenSearchPageRunnable3 = null;
    Runnable mOpenSearchPageRunnable4;
}
