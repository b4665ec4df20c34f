/*
 * Shows and hides a view by scaling and fading it, on top of the state animations set up by its
 * parent. Both directions run a 200 ms ViewPropertyAnimator with the shared interpolator. They
 * switch the view to LAYER_TYPE_HARDWARE while animating and restore LAYER_TYPE_NONE at the end. When the
 * view is not yet laid out or is in edit mode, the end state is applied at once.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewScaleAnimator extends ViewStateAnimator {

    /**
     * True only while a hide animation runs; show never sets it.
     */
    private boolean animating;

    public ViewScaleAnimator(View view) {
        super(view);
    }

    public final void hide() {
        // Does nothing if a hide is already running or the view is not VISIBLE.
        if(!animating && view.getVisibility() == View.VISIBLE) {
            if(ViewCompat.isLaidOut(view) && !view.isInEditMode()) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.animate().scaleX(0f)
                        .scaleY(0f)
                        .alpha(0f)
                        .setDuration(200)
                        .setInterpolator(InterpolatorHolder.interpolator)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationCancel(Animator animator) {
                                animating = false;
                            }

                            @Override
                            public final void onAnimationEnd(Animator animator) {
                                animating = false;
                                // The view stays VISIBLE during the fade and becomes GONE only
                                // when the animation ends; a cancel clears animating but leaves
                                // visibility as it is.
                                view.setVisibility(View.GONE);
                                view.setLayerType(View.LAYER_TYPE_NONE, null);
                            }

                            @Override
                            public final void onAnimationStart(Animator animator) {
                                animating = true;
                                view.setVisibility(View.VISIBLE);
                                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                        });
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public final void show() {
        // Because hide keeps the view VISIBLE until its animation ends, calling show during a hide
        // does nothing.
        if(view.getVisibility() != View.VISIBLE) {
            if(ViewCompat.isLaidOut(view) && !view.isInEditMode()) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Starting from zero scale and alpha makes the view grow in from nothing instead
                // of jumping to full size.
                view.setAlpha(0f);
                view.setScaleY(0f);
                view.setScaleX(0f);

                view.animate().scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(200)
                        .setInterpolator(InterpolatorHolder.interpolator)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                view.setLayerType(View.LAYER_TYPE_NONE, null);
                            }

                            @Override
                            public final void onAnimationStart(Animator animator) {
                                view.setVisibility(View.VISIBLE);
                                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                        });
            } else {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1f);
                view.setScaleY(1f);
                view.setScaleX(1f);
            }
        }
    }
}
