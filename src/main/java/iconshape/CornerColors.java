/*
 * Holds one int color per corner of a shape with value semantics: two instances are equal exactly
 * when all four colors match, and the hash mixes the same four fields.
 */
package iconshape;

public final class CornerColors {

    /**
     * topLeft and bottomRight stay mutable while the other two are final; both feed equals and
     * hashCode, so changing them after the object is used as a hash key changes its hash.
     */
    public int topLeft;
    public final int bottomLeft;
    public final int topRight;
    public int bottomRight;

    @Override
    public final String toString() {
        return "CornerColors(topLeft=" + this.topLeft + ", bottomLeft=" + this.bottomLeft + ", topRight=" + this.topRight + ", mBottomRight=" + this.bottomRight + ")";
    }

    public CornerColors(int color) {
        this.topLeft = color;
        this.bottomLeft = color;
        this.topRight = color;
        this.bottomRight = color;
    }

    public CornerColors(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference counts as equal without comparing any fields.
        if(this != other) {
            if(other instanceof CornerColors) {
                int topLeft = this.topLeft;
                CornerColors colors = (CornerColors)other;
                if((topLeft == colors.topLeft ? 1 : 0) == 0) {
                    return false;
                }

                if((this.bottomLeft == colors.bottomLeft ? 1 : 0) == 0) {
                    return false;
                }

                if((this.topRight == colors.topRight ? 1 : 0) == 0) {
                    return false;
                }

                if((this.bottomRight == colors.bottomRight ? 1 : 0) == 0) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in the order topLeft, bottomLeft, topRight,
        // bottomRight; colors (1, 0, 0, 0) hash to 31*31*31 = 29791.
        return ((this.topLeft * 31 + this.bottomLeft) * 31 + this.topRight) * 31 + this.bottomRight;
    }
}
