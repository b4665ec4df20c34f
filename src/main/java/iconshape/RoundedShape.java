/*
 * Builds a closed outline in a 100 by 100 box from four CornerSize values, one per corner. Each
 * corner's start is the depth cut off along both adjoining sides, and its end is converted through
 * UnboxedEnums.ordinal and a CornerTypes table into a style that picks a cubic curve, a
 * quarter-circle arc or a straight chamfer. getPath traces the corners clockwise from the left
 * edge and joins them with straight sides, while describe gives a text key built from the same
 * four corners.
 */
package iconshape;

import android.graphics.Path;
import android.graphics.RectF;
import enums.UnboxedEnums;

public final class RoundedShape implements Shape {

    private static final Placeholder placeholder = new Placeholder();
    private CornerSize topLeft;
    private CornerSize topRight;
    private CornerSize bottomRight;
    private CornerSize bottomLeft;

    static final class Placeholder {
        public Placeholder() {}
    }

    @Override
    public final String describe() {
        // Produces keys such as SHAPE:{20,1}:{20,1}:{20,1}:{20,1} from CornerSize's start,end
        // text, printing null for an unset corner.
        String shape = "{" + String.valueOf(this.topLeft) + "}:{" + String.valueOf(this.topRight) + "}:{"
                + String.valueOf(this.bottomRight) + "}:{" + String.valueOf(this.bottomLeft) + "}";
        return "SHAPE:" + shape;
    }

    @Override
    public final Path getPath() {
        Path path = new Path();
        path.reset();
        // Despite their names, leftDepth, rightDepth, topDepth and bottomDepth are the starts of
        // the top-left, top-right, bottom-left and bottom-right corners.
        float leftDepth = 1.0F * (this.topLeft.getStart() );
        float rightDepth = 1.0F * (this.topRight.getStart() );
        float topDepth = 1.0F * (this.bottomLeft.getStart() );
        float bottomDepth = 1.0F * (this.bottomRight.getStart());
        path.moveTo(0.0F, leftDepth);

        float prediction;
        // With a depth of 20, fuzzy runs a cubic from (0,20) via controls (0,4) and (4,0) to
        // (20,0), outlined sweeps the top-left quarter of a 40-wide circle between the same
        // points, and straight draws the diagonal; a table value matching no case adds nothing, so
        // the next lineTo joins the sides directly.
        switch(CornerTypes.topRight[UnboxedEnums.ordinal(this.topLeft.getEnd())]) {
            case CornerTypes.CORNER_FUZZY:
                prediction = 0.2F * leftDepth;
                path.cubicTo(0.0F, prediction, prediction, 0.0F, leftDepth, 0.0F);
                break;
            case CornerTypes.CORNER_OUTLINED:
                prediction = 2.0F * leftDepth;
                // With forceMoveTo false, arcTo would insert a line to the arc's start, but each
                // arc here begins exactly at the current point, so the outline stays continuous.
                path.arcTo(new RectF(0.0F, 0.0F, prediction, prediction), -180.0F, 90.0F, false);
                break;
            case CornerTypes.CORNER_STRAIGHT:
                path.lineTo(leftDepth, 0.0F);
        }

        path.lineTo(100.0F - rightDepth, 0.0F);
        float offset;
        switch(CornerTypes.topLeft[UnboxedEnums.ordinal(this.topRight.getEnd())]) {
            case CornerTypes.CORNER_FUZZY:
                offset = 0.2F * rightDepth;
                path.cubicTo(100.0F - offset, 0.0F, 100.0F, offset, 100.0F, rightDepth);
                break;
            case CornerTypes.CORNER_OUTLINED:
                offset = 2.0F * (rightDepth);
                path.arcTo(new RectF(100.0F - offset, 0.0F, 100.0F, offset), -90.0F, 90.0F, false);
                break;
            case CornerTypes.CORNER_STRAIGHT:
                path.lineTo(100.0F, rightDepth);
        }

        path.lineTo(100.0F, 100.0F - bottomDepth);
        switch(CornerTypes.bottomLeft[UnboxedEnums.ordinal(this.bottomRight.getEnd())]) {
            case CornerTypes.CORNER_FUZZY:
                prediction = 0.2F * bottomDepth;
                path.cubicTo(100.0F, 100.0F - prediction, 100.0F - prediction, 100.0F, 100.0F - bottomDepth, 100.0F);
                break;
            case CornerTypes.CORNER_OUTLINED:
                offset = 100.0F - 2.0F * bottomDepth;
                path.arcTo(new RectF(offset, offset, 100.0F, 100.0F), 0.0F, 90.0F, false);
                break;
            case CornerTypes.CORNER_STRAIGHT:
                path.lineTo(100.0F - bottomDepth, 100.0F);
        }

        path.lineTo(topDepth, 100.0F);
        switch(CornerTypes.bottomRight[UnboxedEnums.ordinal(this.bottomLeft.getEnd())]) {
            case CornerTypes.CORNER_FUZZY:
                prediction = 0.2F * topDepth;
                path.cubicTo(prediction, 100.0F, 0.0F, 100.0F - prediction, 0.0F, 100.0F - topDepth);
                break;
            case CornerTypes.CORNER_OUTLINED:
                offset = 2.0F * topDepth;
                path.arcTo(new RectF(0.0F, 100.0F - offset, offset, 100.0F), 90.0F, 90.0F, false);
                break;
            case CornerTypes.CORNER_STRAIGHT:
                path.lineTo(0.0F, 100.0F - topDepth);
                break;
        }

        // The last corner ends at (0, 100 - topDepth), and close draws the left side back up to
        // the start at (0, leftDepth).
        path.close();
        return path;
    }

    @Override
    public final String toString() {
        return "";
    }

    /**
     * Bits 2, 4 and 8 make topRight, bottomRight and bottomLeft share topLeft; without bit 8
     * bottomLeft is fallback, and without bit 2 or 4 that corner is null, while getPath reads
     * every corner's start and so needs all four non-null.
     */
    public RoundedShape(CornerSize topLeft, CornerSize fallback, int mask) {
        // Bits of mask select which corners copy topLeft
        CornerSize corner;
        if ((mask & 2) != 0) {
            corner = topLeft;
        } else {
            corner = null;
        }

        CornerSize topRight = corner;
        if ((mask & 4) != 0) {
            corner = topLeft;
        } else {
            corner = null;
        }

        CornerSize bottomRight = corner;
        if ((mask & 8) != 0) {
            fallback = topLeft;
        }

        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = fallback;
    }
}
