/*
 * Pairs a start value, which RoundedShape reads as a corner's depth, with an end value it maps to
 * a corner style, and gives the pair value equality and a start,end text form.
 */
package iconshape;

import androidx.annotation.Nullable;
import enums.UnboxedEnums;

public final class CornerSize {
    private final int start;
    private final int end;

    public CornerSize(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final int getEnd() {
        return end;
    }

    public final int getStart() {
        return start;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CornerSize)) {
            return false;
        } else {
            CornerSize cornerSize = (CornerSize)obj;
            return cornerSize.end == end && cornerSize.start == start;
        }
    }

    @Override
    public final int hashCode() {
        // Only start is scaled by 31 and the converted end is added unscaled, so a start of 4 with
        // end 0 hashes to 124.
        int result = start * 31;
        // end holds an unboxed enum, 0 meaning none
        if (end != 0) {
            result = result + UnboxedEnums.ordinal(end);
        }

        return result;
    }

    @Override
    public final String toString() {
        return start + "," + end;
    }
}
