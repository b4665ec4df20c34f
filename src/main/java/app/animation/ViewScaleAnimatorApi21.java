/*
 * API 21 scale animator that, outside edit mode, also loads the platform fast_out_slow_in
 * interpolator when it is constructed; hide and show are inherited.
 */
package app.animation;

import android.annotation.TargetApi;
import android.view.View;
import android.view.animation.AnimationUtils;

@TargetApi(21)
public final class ViewScaleAnimatorApi21 extends ViewScaleAnimator {

	public ViewScaleAnimatorApi21(View view) {
		super(view);
		if(!view.isInEditMode()) {
			AnimationUtils.loadInterpolator(view.getContext(), android.R.interpolator.fast_out_slow_in);
		}
	}
}
