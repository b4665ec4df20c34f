/*
 * Accumulates what a pixel scan of a square icon of side size learns: the color with the highest
 * alpha, the last nearly opaque color, nine checkpoint coordinates at evenly spaced rows or
 * columns, and, per pixel, how far it lies outside four reference outlines, passed to four
 * EdgeProfile objects. addSample runs per pixel before the static tests isFlat and isMonotonic
 * read the checkpoints to see whether they stay level or rise or fall toward the middle from both
 * ends.
 */
package iconshape;

import android.graphics.Color;

final class ScanResult {
    int size;
    /**
     * Holds a whole color, not an alpha; it starts at 0, whose alpha is 0, so the first pixel with
     * any alpha replaces it.
     */
    int maxAlpha = 0;
    int opaqueColor;
    /**
     * The odd length gives isMonotonic a single middle element, which the constructor checks.
     */
    int[] samples = new int[9];
    EdgeProfile topEdge;
    EdgeProfile rightEdge;
    EdgeProfile bottomEdge;
    EdgeProfile leftEdge;

    static boolean isFlat(ScanResult result) {
        boolean flat;
        check: {
            // The allowed step between checkpoints is size/32 but at least 1, so size 192 gives 6
            // and any size below 64 gives 1.
            int step = result.size / 32;
            int tolerance;
            boolean withinTolerance;
            if(1 > step) {
                tolerance = 1;
            } else {
                tolerance = step;
            }

            int index = 0;
            int previous = 0;

            while(true) {
                if(index >= result.samples.length) {
                    withinTolerance = true;
                    break;
                }

                if(index == 0) {
                    previous = result.samples[index];
                }

                // The first checkpoint compares with itself, so the test fails only when two
                // neighbours differ by more than the tolerance.
                if(Math.abs(result.samples[index] - previous) <= tolerance) {
                    previous = result.samples[index];
                    ++index;
                    continue;
                }

                withinTolerance = false;
                break;
            }

            if(!withinTolerance) {
                break check;
            }

            flat = true;
            return flat;
        }

        flat = false;
        return flat;
    }

    /**
     * For size 100, checkpoints 10,20,30,40,45,40,30,20,10 pass the ascending test, since each
     * mirrored pair rises strictly and the two sides match.
     */
    static boolean isMonotonic(ScanResult result, boolean descending) {
        boolean monotonic;
        check: {
            int step = result.size / 32;
            int tolerance;
            boolean inOrder;
            if(1 > step) {
                tolerance = 1;
            } else {
                tolerance = step;
            }

            int previousEnd;
            if(descending) {
                previousEnd = result.size;
            } else {
                previousEnd = 0;
            }

            int previousStart;
            if(descending) {
                previousStart = result.size;
            } else {
                previousStart = 0;
            }

            int index = 0;

            // Walks inwards from both ends at once
            while(true) {
                // Indices 0 through 4 are paired with their mirrors; each pair must move strictly
                // past the previous pair (from size when descending, from 0 when ascending), with
                // equality allowed only at the middle, where both sides are the same element.
                if(index >= result.samples.length / 2 + 1) {
                    inOrder = true;
                    break;
                }

                int mirror = result.samples.length - 1 - index;
                if(descending) {
                    if(result.samples[index] <= previousStart && result.samples[mirror] <= previousEnd) {
                        if(index != result.samples.length / 2
                                && (result.samples[index] == previousStart || result.samples[mirror] == previousEnd)) {
                            inOrder = false;
                            break;
                        }
                    } else {
                        inOrder = false;
                        break;
                    }
                } else if(result.samples[index] >= previousStart && result.samples[mirror] >= previousEnd) {
                    if(index != result.samples.length / 2
                            && (result.samples[index] == previousStart || result.samples[mirror] == previousEnd)) {
                        inOrder = false;
                        break;
                    }
                } else {
                    inOrder = false;
                    break;
                }

                previousStart = result.samples[index];
                previousEnd = result.samples[mirror];
                // The allowed gap between the two sides narrows toward the middle: with tolerance
                // 6 the outermost pair may differ by 54 and the pair at index 3 by 36.
                if(Math.abs(previousStart - previousEnd) <= (result.samples.length - index) * tolerance) {
                    ++index;
                    continue;
                }

                inOrder = false;
                break;
            }

            if(!inOrder) {
                break check;
            }

            monotonic = true;
            return monotonic;
        }

        monotonic = false;
        return monotonic;
    }

    final void addSample(int color, int x, int y, boolean vertical) {
        if(Color.alpha(this.maxAlpha) < Color.alpha(color)) {
            this.maxAlpha = color;
        }

        if(Color.alpha(color) >= 240) {
            this.opaqueColor = color;
        }

        // Reference half-extents scale a 192-unit design: at size 192 the square's half side is
        // 76, the narrow and wide half sides 64 and 88, and the circle's radius 88.
        float squareHalf = (float)this.size * 152.0F / 192.0F / 2.0F;
        float narrowHalf = (float)this.size * 128.0F / 192.0F / 2.0F;
        float wideHalf = (float)this.size * 176.0F / 192.0F / 2.0F;
        float circleRadius = (float)this.size * 176.0F / 192.0F / 2.0F;
        float distanceX = Math.abs((float)this.size / 2.0F - (float)x);
        float distanceY = Math.abs((float)this.size / 2.0F - (float)y);
        int position;
        if(vertical) {
            position = y;
        } else {
            position = x;
        }

        int sample = x;
        if(!vertical) {
            sample = y;
        }

        // With ten slots the checkpoints fall at size*1/10 through size*9/10, so size 100 records
        // at positions 10, 20, up to 90; the stored value is the other coordinate, x on a vertical
        // scan and y otherwise.
        int slots = this.samples.length + 1;
        for(int slot = 0; slot < slots - 1; ++slot) {
            if(position == this.size * (slot + 1) / slots) {
                this.samples[slot] = sample;
            }
        }

        if(!(distanceX <= 0.0F) && !(distanceY <= 0.0F)) {
            // Each ratio is 1 inside its outline and below 1 outside; at size 192, pixel (8,20)
            // has distances 88 and 76, giving about 0.76 for the circle, 0.86 for the square, 0.73
            // for the tall rectangle and 0.84 for the wide one.
            float circleScale = Math.min(1.0F, circleRadius / (float)Math.sqrt((double)(distanceY * distanceY + distanceX * distanceX)));
            float squareScale = Math.min(1.0F, Math.min(squareHalf / distanceY, squareHalf / distanceX));
            float tallScale = Math.min(1.0F, Math.min(narrowHalf / distanceX, wideHalf / distanceY));
            float wideScale = Math.min(1.0F, Math.min(wideHalf / distanceX, narrowHalf / distanceY));
            this.topEdge.add(circleScale, position);
            this.rightEdge.add(squareScale, position);
            this.bottomEdge.add(tallScale, position);
            this.leftEdge.add(wideScale, position);
        } else {
            // A pixel on either centre line would divide by a zero distance, so all four profiles
            // get 1.8 at that position directly.
            this.topEdge.values[position] = 1.8F;
            this.rightEdge.values[position] = 1.8F;
            this.bottomEdge.values[position] = 1.8F;
            this.leftEdge.values[position] = 1.8F;
        }
    }

    ScanResult(int size) {
        this.size = size;
        this.topEdge = new EdgeProfile(this.size);
        this.rightEdge = new EdgeProfile(this.size);
        this.bottomEdge = new EdgeProfile(this.size);
        this.leftEdge = new EdgeProfile(this.size);
        if(this.samples.length % 2 != 1) {
            throw new IllegalStateException("Checkpointresults must have odd size");
        }
    }
}
