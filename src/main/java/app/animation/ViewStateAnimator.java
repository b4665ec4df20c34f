/*
 * Attaches state-driven Animation objects to a view. The constructor builds three animations that
 * share the DefaultInterpolator and the platform short animation duration, then registers each one
 * with a ViewAnimationHelper bound to the view. The pressed and focused state sets each get a
 * PressedStateAnimation, and the empty state set gets a FocusedStateAnimation.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewStateAnimator extends ViewStateBase {

	private ViewAnimationHelper animations;
	private int shortAnimTime;

	public ViewStateAnimator(View view) {
		super(view);
		// config_shortAnimTime is read only once, so later configuration changes do not alter
		// these durations.
		shortAnimTime = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
		animations = new ViewAnimationHelper();
		// The helper holds the view weakly, so it does not keep the view alive.
		animations.setView(view);

		int[] pressed = STATE_PRESSED;
		Animation animation = new PressedStateAnimation();
		animation.setInterpolator(InterpolatorHolder.interpolator);
		animation.setDuration(shortAnimTime);
		animations.addAnimation(pressed, animation);

		int[] focused = STATE_FOCUSED;
		Animation animation2 = new PressedStateAnimation();
		animation2.setInterpolator(InterpolatorHolder.interpolator);
		animation2.setDuration(shortAnimTime);
		animations.addAnimation(focused, animation2);

		int[] none = STATE_NONE;
		Animation animation3 = new FocusedStateAnimation();
		animation3.setInterpolator(InterpolatorHolder.interpolator);
		animation3.setDuration(shortAnimTime);
		animations.addAnimation(none, animation3);
	}

	private abstract class BaseStateAnimation extends Animation {

		BaseStateAnimation() {
			// left blank
		}

		@Override
		protected final void applyTransformation(float interpolatedTime, Transformation t) {
			ViewStateAnimator.this.getClass();
			throw null;
		}

		@Override
		public final void reset() {
			super.reset();
			ViewStateAnimator.this.getClass();
			throw null;
		}
	}

	private final class FocusedStateAnimation extends BaseStateAnimation {
		
		FocusedStateAnimation() {
			super();
		}
	} 

	private final class PressedStateAnimation extends BaseStateAnimation {

		PressedStateAnimation() {
			super();
		}
	}
}
