package iconshape;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The icon outlines: the shapes a user picks under the "internal_icon_shape" preference (AppUtils.getIconShape)
 * and the kinds IconShaper sorts icons into (DEFAULT, ROUNDED, SQUIRCLE, PATH, CORNER_COLORS). Each outline is
 * drawn in a 100 x 100 box; prepare() builds it once, createPath() hands out a copy.
 */
public enum IconShape {
    DEFAULT(Kind.ROUND_RECT, 0, 0.16f),
    PATH(Kind.SQUIRCLE, 0, 0),
    ROUNDED(Kind.ROUND_RECT, 0, 0.3f),
    CORNER_COLORS(Kind.ROUND_RECT, 0, 0.12f),
    CIRCLE(Kind.ROUND_RECT, 0, 0.5f),
    SQUARE(Kind.ROUND_RECT, 0, 0),
    SQUARE_SMALL_CORNER(Kind.ROUND_RECT, 0, 0.08f),
    ROUND_SQUARE(Kind.ROUND_RECT, 0, 0.24f),
    IOS_SQUARE(Kind.ROUND_RECT, 0, 0.22f),
    ROUND_RECTANGLE(Kind.ROUND_RECT, 1, 0.2f),
    SQUIRCLE(Kind.SQUIRCLE, 0, 0),
    TEARDROP(Kind.TEARDROP, 0, 0),
    LEMON(Kind.TEARDROP, 1, 0),
    AMBER(Kind.POLYGON, 8, 0.35f),
    HEXAGON(Kind.POLYGON, 6, 0),
    HIVE(Kind.POLYGON, 6, 0.5f),
    OCTAGON(Kind.POLYGON, 8, 0),
    ROUND_PENTAGON(Kind.POLYGON, 5, 0.5f),
    STAMP(Kind.FLOWER, 24, 0.06f),
    STAR(Kind.STAR, 5, 0.55f),
    HEART(Kind.HEART, 0, 0),
    FLOWER_1(Kind.FLOWER, 4, 0.25f), FLOWER_2(Kind.FLOWER, 5, 0.25f), FLOWER_3(Kind.FLOWER, 6, 0.2f),
    FLOWER_4(Kind.FLOWER, 7, 0.2f), FLOWER_5(Kind.FLOWER, 8, 0.15f), FLOWER_6(Kind.FLOWER, 9, 0.15f),
    FLOWER_7(Kind.FLOWER, 10, 0.12f), FLOWER_8(Kind.FLOWER, 12, 0.1f), FLOWER_9(Kind.FLOWER, 3, 0.3f),
    FLOWER_10(Kind.FLOWER, 4, 0.4f), FLOWER_11(Kind.FLOWER, 6, 0.35f), FLOWER_12(Kind.FLOWER, 8, 0.3f),
    SHAPE_1(Kind.POLYGON, 3, 0.5f), SHAPE_2(Kind.POLYGON, 4, 0.5f), SHAPE_3(Kind.POLYGON, 5, 0.3f),
    SHAPE_4(Kind.POLYGON, 6, 0.3f), SHAPE_5(Kind.POLYGON, 7, 0.4f), SHAPE_6(Kind.POLYGON, 8, 0.5f),
    SHAPE_7(Kind.STAR, 4, 0.7f), SHAPE_8(Kind.STAR, 6, 0.75f), SHAPE_9(Kind.STAR, 8, 0.8f),
    SHAPE_10(Kind.STAR, 12, 0.85f), SHAPE_11(Kind.FLOWER, 16, 0.05f), SHAPE_12(Kind.FLOWER, 5, 0.1f),
    SHAPE_13(Kind.ROUND_RECT, 2, 0.25f), SHAPE_14(Kind.TEARDROP, 2, 0), SHAPE_15(Kind.TEARDROP, 3, 0);

    private enum Kind { ROUND_RECT, SQUIRCLE, TEARDROP, POLYGON, STAR, FLOWER, HEART }

    private static final float SIZE = 100f;

    private final Kind kind;
    private final int count;
    private final float amount;
    private Path path;

    IconShape(Kind kind, int count, float amount) {
        this.kind = kind;
        this.count = count;
        this.amount = amount;
    }

    /** Builds the outline once; later calls reuse it. */
    public synchronized void prepare() {
        if (path == null) path = build();
    }

    public Path createPath() {
        prepare();
        return new Path(path);
    }

    /** Every shape here is drawn from a path of its own, so any of them can mask an icon. */
    public boolean isSupported() {
        return true;
    }

    private Path build() {
        Path p = new Path();
        float c = SIZE / 2f;
        switch (kind) {
            case ROUND_RECT: {
                // count 1: a wide rectangle; 2: rounded on two opposite corners only
                RectF r = count == 1 ? new RectF(0, SIZE * 0.1f, SIZE, SIZE * 0.9f) : new RectF(0, 0, SIZE, SIZE);
                float rad = amount * SIZE;
                if (count == 2) {
                    p.addRoundRect(r, new float[]{rad, rad, 0, 0, rad, rad, 0, 0}, Path.Direction.CW);
                } else {
                    p.addRoundRect(r, rad, rad, Path.Direction.CW);
                }
                break;
            }
            case SQUIRCLE:
                p.moveTo(c, 0);
                p.cubicTo(SIZE * 0.1f, 0, 0, SIZE * 0.1f, 0, c);
                p.cubicTo(0, SIZE * 0.9f, SIZE * 0.1f, SIZE, c, SIZE);
                p.cubicTo(SIZE * 0.9f, SIZE, SIZE, SIZE * 0.9f, SIZE, c);
                p.cubicTo(SIZE, SIZE * 0.1f, SIZE * 0.9f, 0, c, 0);
                p.close();
                break;
            case TEARDROP: {
                // the sharp corner turns with count: bottom right, top left (lemon), and the other two
                float[] radii = new float[8];
                java.util.Arrays.fill(radii, c);
                int corner = new int[]{2, 0, 1, 3}[count % 4];
                radii[corner * 2] = radii[corner * 2 + 1] = SIZE * 0.12f;
                p.addRoundRect(new RectF(0, 0, SIZE, SIZE), radii, Path.Direction.CW);
                break;
            }
            case POLYGON:
                radial(p, count, 0f, amount);
                break;
            case STAR:
                radial(p, count * 2, 1f - amount, 0f);
                break;
            case FLOWER: {
                int steps = 180;
                for (int i = 0; i <= steps; i++) {
                    double a = 2 * Math.PI * i / steps;
                    double r = c * (1 - amount + amount * Math.abs(Math.cos(count * a / 2)));
                    float x = (float) (c + r * Math.sin(a)), y = (float) (c - r * Math.cos(a));
                    if (i == 0) p.moveTo(x, y); else p.lineTo(x, y);
                }
                p.close();
                break;
            }
            case HEART:
                p.moveTo(c, SIZE * 0.95f);
                p.cubicTo(SIZE * 0.1f, SIZE * 0.6f, 0, SIZE * 0.35f, SIZE * 0.15f, SIZE * 0.15f);
                p.cubicTo(SIZE * 0.3f, 0, SIZE * 0.45f, SIZE * 0.05f, c, SIZE * 0.22f);
                p.cubicTo(SIZE * 0.55f, SIZE * 0.05f, SIZE * 0.7f, 0, SIZE * 0.85f, SIZE * 0.15f);
                p.cubicTo(SIZE, SIZE * 0.35f, SIZE * 0.9f, SIZE * 0.6f, c, SIZE * 0.95f);
                p.close();
                break;
        }
        return p;
    }

    /**
     * A regular outline of n points around the centre. Every second point sits at inner x radius (a star when
     * inner > 0); round > 0 bends each side outward by that share of the radius.
     */
    private static void radial(Path p, int n, float inner, float round) {
        float c = SIZE / 2f;
        float[] xs = new float[n], ys = new float[n];
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            float r = (inner > 0 && i % 2 == 1) ? c * inner : c;
            xs[i] = (float) (c + r * Math.sin(a));
            ys[i] = (float) (c - r * Math.cos(a));
        }
        p.moveTo(xs[0], ys[0]);
        for (int i = 1; i <= n; i++) {
            float x = xs[i % n], y = ys[i % n];
            if (round > 0) {
                float mx = (xs[i - 1] + x) / 2f, my = (ys[i - 1] + y) / 2f;
                float qx = c + (mx - c) * (1 + round * 0.3f), qy = c + (my - c) * (1 + round * 0.3f);
                p.quadTo(qx, qy, x, y);
            } else {
                p.lineTo(x, y);
            }
        }
        p.close();
    }
}
