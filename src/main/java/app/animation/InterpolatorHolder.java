/*
 * Holds the single DefaultInterpolator shared by the state and scale animators; it is created
 * once, when the class is first loaded.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

final class InterpolatorHolder {

    static final DefaultInterpolator interpolator;

    static {
        new LinearInterpolator();
        interpolator = new DefaultInterpolator();
        new DecelerateInterpolator();
    }
}
