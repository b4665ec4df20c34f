/*
 * Bundles an IconShape tag with a radius, padding, margin and CornerColors, plus a state code and
 * an alpha that can change after construction.
 */
package iconshape;

/**
 * Wrapper class around corner colors
 */
public final class ShapeAppearance {

    private int state;
    private float alpha;
    private float radius;
    private final int padding;

    private final int margin;

    private IconShape tag;

    private CornerColors colors;

    public final float getAlpha() {
        return this.alpha;
    }

    public final CornerColors getCornerColors() {
        return this.colors;
    }

    public final IconShape getTag() {
        return this.tag;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final int getState() {
        return this.state;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final int getMargin() {
        return this.margin;
    }

    /**
     * Sets alpha back to 1 and leaves the radius at its current value.
     */
    public final void resetAlpha() {
        this.alpha = 1.0F;
        this.radius *= 1.0F;
    }

    public final void resetRadius() {
        this.radius = 1.0F;
    }

    public final void setState(int value) {
        this.state = value;
    }

    public ShapeAppearance(float radius, int padding, int margin, IconShape tag) {
        // Without explicit colors every corner gets color 0.
        this(radius, padding, margin, tag, new CornerColors(0, 0, 0, 0));
    }

    public ShapeAppearance(float radius, int padding, int margin, IconShape tag, CornerColors corner) {

        this.state = 0;
        this.alpha = 1.0F;
        this.radius = radius;
        this.padding = padding;
        this.margin = margin;
        this.tag = tag;
        // Keeps the caller's CornerColors reference itself, so later changes to its mutable
        // topLeft or bottomRight show through getCornerColors.
        this.colors = corner;
    }

    static {
        new ShapeAppearance(1.0F, 0, 0, IconShape.DEFAULT);
    }
}
