/*
 * Static wrappers that build a path-driven ObjectAnimator and forward nested-scrolling calls to a
 * View.
 */
package app.compat;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;
import android.view.View;

public final class ViewAnimatorHelper {

    public static ObjectAnimator createPathAnimator(Object target, Property property, Path path) {
        // With no TypeConverter, the property is set directly to each PointF position sampled
        // along the path.
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    public static void enableNestedScrolling(View view) {
        view.setNestedScrollingEnabled(true);
    }

    /**
     * True means a nested-scrolling parent consumed the fling.
     */
    public static boolean dispatchNestedPreFling(float velocityX, float velocityY, View view) {
        return view.dispatchNestedPreFling(velocityX, velocityY);
    }
}
