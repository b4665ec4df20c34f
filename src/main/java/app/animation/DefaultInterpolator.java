package app.animation;

/**
 * The fast-out-slow-in curve (cubic Bezier from (0, 0) to (1, 1) with control points (0.4, 0) and (0.2, 1)),
 * sampled at 201 points for the lookup table.
 */
final class DefaultInterpolator extends LookupTableInterpolator {
    DefaultInterpolator() {
        super(table(201));
    }

    private static float[] table(int size) {
        float[] values = new float[size];
        for (int i = 0; i < size; i++) {
            double x = i / (double) (size - 1);
            // solve bezierX(t) = x by bisection, then take bezierY(t)
            double lo = 0, hi = 1, t = x;
            for (int k = 0; k < 40; k++) {
                t = (lo + hi) / 2;
                if (bezier(t, 0.4, 0.2) < x) lo = t; else hi = t;
            }
            values[i] = (float) bezier(t, 0.0, 1.0);
        }
        return values;
    }

    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
