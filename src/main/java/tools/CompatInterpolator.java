package tools;

import android.view.animation.Interpolator;

/**
 * Before API 21: the cubic Bezier curve (0.25, 0.1) (0.25, 1) that PathInterpolator gives later,
 * solved for x by bisection.
 */
public final class CompatInterpolator implements Interpolator {
    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float x) {
        float lo = 0, hi = 1, t = x;
        for (int i = 0; i < 20; i++) {
            t = (lo + hi) / 2;
            if (bezier(t, 0.25F, 0.25F) < x) lo = t; else hi = t;
        }
        return bezier(t, 0.1F, 1.0F);
    }
}
