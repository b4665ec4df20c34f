/*
 * Works out which outline an icon bitmap already has and redraws it cropped to a chosen shape.
 * analyze walks inward from each side of the bitmap's top-left square to the first pixel with
 * alpha above 160 and fills four ScanResult profiles. It then lowers thresholds from 1.0 in steps
 * of 0.01 to find the highest level that enough samples per side reach, and turns that into a
 * radius, padding, margin and shape tag. applyShape and applyShapeIfEnabled pass that result to
 * drawWithShape at the static iconSize, which the constructor sets. Every output bitmap goes into
 * a shared static weak map, and analyze and applyShapeIfEnabled skip any bitmap found there.
 */
package iconshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import app.media.MediaUtils;
import prefs.PreferenceStore;

/**
 * Utility class for applying icon shapes to bitmaps.
 */
public final class IconShaper {

    /**
     * Static, so each new IconShaper overwrites it for all instances; until a constructor runs it
     * stays 0, drawWithShape then returns null, and both apply methods fall back to the input
     * bitmap.
     */
    public static int iconSize;

    /** Cache of bitmaps that have already been processed to avoid double-shaping. */
    private static final WeakHashMap<Bitmap, Boolean> processedBitmaps = new WeakHashMap<>();

    /**
     * Used only to look up the shaping preference in applyShapeIfEnabled.
     */
    private Context context;

    /** Browser packages; a listed package gets the flag -1 when drawing the shape. */
    private static List<String> browserPackages = Arrays.asList(
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.beta",
            "com.chrome.dev",
            "com.chrome.canary");

    /**
     * Applies the given shape to the bitmap and passes the result through {@link #applyShapeIfEnabled}.
     *
     * @return The shaped bitmap (may be a new instance) or the original bitmap on failure.
     */
    public final Bitmap applyShape(Bitmap bitmap, IconShape iconShape, @NonNull MediaUtils mediaUtils) {
        // One-element holder that analyze fills in place of a return value.
        ShapeAppearance[] shapeAppearance = new ShapeAppearance[1];

        analyze(bitmap, shapeAppearance);
        // analyze leaves the slot null when the bitmap is already in processedBitmaps, so an
        // already shaped bitmap comes back unchanged.
        if (shapeAppearance[0] == null) {
            return bitmap;
        }

        shapeAppearance[0].setState(0);

        int browserFlag = !TextUtils.equals("", "com.android.vending") && !browserPackages.contains("") ? 0 : -1;

        if (TextUtils.equals("com.whatsapp", "")) {
            shapeAppearance[0] = new ShapeAppearance(
                    shapeAppearance[0].getRadius(),
                    shapeAppearance[0].getPadding(),
                    shapeAppearance[0].getMargin(),
                    IconShape.DEFAULT,
                    shapeAppearance[0].getCornerColors());
        }

        shapeAppearance[0].resetAlpha();
        shapeAppearance[0].setState(0);

        // The output is a square of iconSize pixels whatever the input's dimensions.
        Bitmap result = drawWithShape(
                iconShape, bitmap, iconSize, shapeAppearance[0], browserFlag, mediaUtils);

        // drawWithShape returns null for a null bitmap or a size of 0 or less; the input is then
        // recorded and returned instead.
        if (result == null) {
            result = bitmap;
        }

        processedBitmaps.put(result, Boolean.TRUE);
        // Because result was just recorded, the follow-up call returns it as it is, either at the
        // preference check or at the cache check.
        return applyShapeIfEnabled(result, iconShape, mediaUtils);
    }

    /**
     * Applies the shape to a bitmap, but only if icon shaping is enabled in preferences.
     *
     * @return The shaped bitmap, or the original if shaping is disabled or already applied.
     */
    public final Bitmap applyShapeIfEnabled(Bitmap bitmap, IconShape iconShape, @NonNull MediaUtils mediaUtils) {
        // A null bitmap is returned before the preference lookup, so analyze never receives null
        // from here.
        if (bitmap == null) {
            return bitmap;
        }

        // Check if icon shaping is enabled in preferences and supported by the current API level
        boolean useIconShape = PreferenceStore.getInstance(context)
                .getBoolean2(PreferenceStore.getDefaultPrefsName(context), "use_icon_shape", true);
        boolean shapeEnabled = useIconShape &&
                (Build.VERSION.SDK_INT >= 26 || Build.VERSION.SDK_INT >= 21);

        // This cache check also means analyze below cannot return early, so shapeAppearance[0] is
        // filled before it is used.
        if (!shapeEnabled || processedBitmaps.get(bitmap) == Boolean.TRUE) {
            return bitmap;
        }

        ShapeAppearance[] shapeAppearance = new ShapeAppearance[1];
        analyze(bitmap, shapeAppearance);

        shapeAppearance[0].setState(0);

        int browserFlag = !TextUtils.equals("", "com.android.vending") && !browserPackages.contains("") ? 0 : -1;

        if (TextUtils.equals("com.whatsapp", "")) {
            shapeAppearance[0] = new ShapeAppearance(
                    shapeAppearance[0].getRadius(),
                    shapeAppearance[0].getPadding(),
                    shapeAppearance[0].getMargin(),
                    IconShape.DEFAULT,
                    shapeAppearance[0].getCornerColors());
        }

        shapeAppearance[0].resetAlpha();
        shapeAppearance[0].setState(0);

        Bitmap result = drawWithShape(
                iconShape, bitmap, iconSize, shapeAppearance[0], browserFlag, mediaUtils);

        if (result == null) {
            result = bitmap;
        }

        // Recording the output keeps later calls on the same bitmap from shaping it again.
        processedBitmaps.put(result, Boolean.TRUE);
        return result;
    }

    /**
     * Analyzes the bitmap's opaque edges and stores the result (threshold, horizontal gap,
     * vertical gap and fitting shape) in out[0]. Bitmaps already processed are skipped.
     */
    public static void analyze(Bitmap bitmap, ShapeAppearance[] out) {
        // Returning here leaves out[0] untouched, which callers read as null.
        if (processedBitmaps.get(bitmap) == Boolean.TRUE) {
            return;
        }

        IconShape bestShape = IconShape.DEFAULT;
        int alphaThreshold = 160;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int minDim = Math.min(width, height);

        // Equal to minDim; both scan loops use it as their bound, so only the top-left scanSize by
        // scanSize square of a non-square bitmap is examined.
        int scanSize = Math.min(bitmap.getWidth(), bitmap.getHeight());

        ScanResult left = new ScanResult(scanSize);
        ScanResult top = new ScanResult(scanSize);
        ScanResult right = new ScanResult(scanSize);
        ScanResult bottom = new ScanResult(scanSize);

        // For scanSize 96 these give quarterIndex 24, threeQuarterIndex 72 and halfIndex 48; the
        // squircle and corner-colour checks compare profile values at these three positions.
        int quarterIndex = scanSize / 4;
        int threeQuarterIndex = scanSize - quarterIndex;
        int halfIndex = scanSize / 2;

        // Scan inward from left & right edges
        for (int y = 0; y < scanSize; ++y) {
            // Preset before the row is scanned; addSample is called only when a pixel passes the
            // alpha test.
            left.topEdge.values[y] = 1.0f;
            left.rightEdge.values[y] = 1.0f;

            // The left scan covers x from 0 to halfIndex - 1 and the right scan covers x from
            // scanSize - 1 down to halfIndex + 1, so neither checks column halfIndex; each stops
            // at the first pixel whose alpha exceeds the threshold.
            for (int x = 0; x < halfIndex; ++x) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > alphaThreshold) {
                    left.addSample(pixel, x, y, true);
                    break;
                }
            }

            right.topEdge.values[y] = 1.0f;
            right.rightEdge.values[y] = 1.0f;

            for (int x = scanSize - 1; x > halfIndex; --x) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > alphaThreshold) {
                    right.addSample(pixel, x, y, true);
                    break;
                }
            }
        }

        // Scan inward from top & bottom edges
        for (int x = 0; x < scanSize; ++x) {
            top.topEdge.values[x] = 1.3f;
            top.rightEdge.values[x] = 1.3f;

            // The same split by rows: top covers y below halfIndex, and bottom covers y from
            // minDim - 1 down to halfIndex + 1.
            for (int y = 0; y < halfIndex; ++y) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > alphaThreshold) {
                    top.addSample(pixel, x, y, false);
                    break;
                }
            }

            bottom.topEdge.values[x] = 1.3f;
            bottom.rightEdge.values[x] = 1.3f;

            for (int y = minDim - 1; y > halfIndex; --y) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > alphaThreshold) {
                    bottom.addSample(pixel, x, y, false);
                    break;
                }
            }
        }

        int middleSample = left.samples.length / 2;
        // Taken from the middle row: with scanSize 96, a right sample of 90 and a left sample of
        // 5, padding is (95 - 90) - 5 = 0; margin does the same with the bottom and top samples.
        int padding = (scanSize - 1 - right.samples[middleSample]) - left.samples[middleSample];
        int margin = (scanSize - 1 - bottom.samples[middleSample]) - top.samples[middleSample];

        // Number of samples per side that must reach a threshold
        int minFill = scanSize * 121 / 192;
        float circleThreshold = 1.0f;
        IconShape bestMatch = IconShape.DEFAULT;

        // Highest threshold reached by the bottom-edge profiles
        for (; circleThreshold > 0.5f; circleThreshold -= 0.01f) {

            boolean leftSolid = left.bottomEdge.countAtLeast(circleThreshold) >= minFill;
            boolean topSolid = top.bottomEdge.countAtLeast(circleThreshold) >= minFill;
            boolean rightSolid = left.bottomEdge.countAtLeast(circleThreshold) + right.bottomEdge.countAtLeast(circleThreshold) >= minFill * 2;
            boolean bottomSolid = bottom.bottomEdge.countAtLeast(circleThreshold) + top.bottomEdge.countAtLeast(circleThreshold) >= minFill * 2;

            if (leftSolid && topSolid && rightSolid && bottomSolid) {
                break;
            }
        }

        float circleThresholdClamped = Math.max(0.5f, circleThreshold);

        // Highest threshold reached by the left-edge profiles
        float extendThreshold = 1.0f;

        // Searches only above the clamped circle threshold; if none is found, extendThreshold
        // becomes 0.5, which leaves roundedMax equal to the clamped circle threshold.
        for (; extendThreshold > circleThresholdClamped; extendThreshold -= 0.01f) {
            boolean hLeftSolid = left.leftEdge.countAtLeast(extendThreshold) >= minFill;
            boolean hTopSolid = top.leftEdge.countAtLeast(extendThreshold) >= minFill;
            boolean hRightSolid = left.leftEdge.countAtLeast(extendThreshold) + right.leftEdge.countAtLeast(extendThreshold) >= minFill * 2;
            boolean hBottomSolid = top.leftEdge.countAtLeast(extendThreshold) + bottom.leftEdge.countAtLeast(extendThreshold) >= minFill * 2;

            if (hLeftSolid && hTopSolid && hRightSolid && hBottomSolid) {
                extendThreshold = Math.max(extendThreshold, circleThresholdClamped);
                break;
            }
        }

        if (extendThreshold <= circleThresholdClamped) {
            extendThreshold = 0.5f;
        }

        // Floor for the next two searches: each accepts only a threshold strictly above it, and
        // each accepted threshold raises it.
        float roundedMax = Math.max(extendThreshold, circleThresholdClamped);

        // Top-edge profiles decide between rounded, squircle and path shapes
        float squircleThreshold = 1.0f;
        boolean hasComplementaryColors = false;
        boolean isSmooth = false;

        for (; squircleThreshold > roundedMax; squircleThreshold -= 0.01f) {

            boolean vLeftSolid = left.topEdge.countAtLeast(squircleThreshold) >= minFill;
            boolean vTopSolid = top.topEdge.countAtLeast(squircleThreshold) >= minFill;
            boolean vRightSolid = left.topEdge.countAtLeast(squircleThreshold) + right.topEdge.countAtLeast(squircleThreshold) >= minFill * 2;
            boolean vBottomSolid = top.topEdge.countAtLeast(squircleThreshold) + bottom.topEdge.countAtLeast(squircleThreshold) >= minFill * 2;

            // The profile counts as symmetric when all four scans are monotonic, each side's
            // quarter and three-quarter values match, left and right values match and the middle
            // value exceeds the quarter value; if each of the four topEdge spreads is also below
            // 0.05, the shape becomes ROUNDED.
            if (vLeftSolid && vTopSolid && vRightSolid && vBottomSolid) {

                boolean isMonotonic = ScanResult.isMonotonic(left, true)
                        && ScanResult.isMonotonic(top, true)
                        && ScanResult.isMonotonic(right, false)
                        && ScanResult.isMonotonic(bottom, false);

                boolean isSymmetric = isMonotonic
                        && isWithin(left.topEdge.values[quarterIndex], left.topEdge.values[threeQuarterIndex], 0.04f)
                        && isWithin(right.topEdge.values[quarterIndex], right.topEdge.values[threeQuarterIndex], 0.04f)
                        && isWithin(left.topEdge.values[quarterIndex], right.topEdge.values[quarterIndex], 0.04f)
                        && isWithin(left.topEdge.values[threeQuarterIndex], right.topEdge.values[threeQuarterIndex], 0.04f)
                        && !(left.topEdge.values[halfIndex] <= left.topEdge.values[quarterIndex])
                        && !(right.topEdge.values[halfIndex] <= right.topEdge.values[quarterIndex])
                        && isWithin(left.topEdge.values[halfIndex], right.topEdge.values[halfIndex], 0.04f);

                float topCurveVariance = 0.05f;
                float bottomCurveVariance = 0.05f;

                hasComplementaryColors = isSymmetric
                        && left.topEdge.max - left.topEdge.min < topCurveVariance
                        && right.topEdge.max - right.topEdge.min < topCurveVariance
                        && top.topEdge.max - top.topEdge.min < bottomCurveVariance
                        && bottom.topEdge.max - bottom.topEdge.min < bottomCurveVariance;

                // The tolerance scales with the icon: scanSize 144 gives 2.0 pixels.
                float side = scanSize / 72.0f;

                // SQUIRCLE also needs a threshold below 0.91, half of each outermost sample within
                // that tolerance of its neighbour, and every topEdge spread within 0.08 of 0.097,
                // that is between 0.017 and 0.177.
                isSmooth = isSymmetric
                        && squircleThreshold < 0.91f
                        && isWithin(left.samples[0] / 2, left.samples[1], side)
                        && isWithin(left.samples[left.samples.length - 1] / 2, left.samples[left.samples.length - 2], side)
                        && isWithin(top.samples[0] / 2, top.samples[1], side)
                        && isWithin(top.samples[top.samples.length - 1] / 2, top.samples[top.samples.length - 2], side)
                        && isWithin(left.topEdge.max - left.topEdge.min, 0.097f, 0.08f)
                        && isWithin(top.topEdge.max - top.topEdge.min, 0.097f, 0.08f)
                        && isWithin(right.topEdge.max - right.topEdge.min, 0.097f, 0.08f)
                        && isWithin(bottom.topEdge.max - bottom.topEdge.min, 0.097f, 0.08f);
                break;
            }
        }

        // A search that ran out clears both flags; if roundedMax is exactly 0.5, the value 0.5
        // still passes the next test and the shape becomes PATH, otherwise it stays DEFAULT.
        if (squircleThreshold <= roundedMax) {
            squircleThreshold = 0.5f;
            hasComplementaryColors = false;
            isSmooth = false;
        }

        if (squircleThreshold >= roundedMax) {
            bestShape = hasComplementaryColors ? IconShape.ROUNDED : (isSmooth ? IconShape.SQUIRCLE : IconShape.PATH);
            roundedMax = squircleThreshold;
        } else {
            bestShape = bestMatch;
        }

        // Right-edge profiles decide between corner colors and path shapes
        float cornerColorThreshold = 1.0f;
        boolean hasCornerColors = false;

        // The same search on the rightEdge profiles; CORNER_COLORS needs every rightEdge spread
        // below 0.05, flat scans on all four sides, and the quarter, three-quarter and middle
        // values to agree within 0.04.
        for (; cornerColorThreshold > roundedMax; cornerColorThreshold -= 0.01f) {
            boolean tLeftSolid = left.rightEdge.countAtLeast(cornerColorThreshold) >= minFill;
            boolean tTopSolid = top.rightEdge.countAtLeast(cornerColorThreshold) >= minFill;
            boolean tRightSolid = left.rightEdge.countAtLeast(cornerColorThreshold) + right.rightEdge.countAtLeast(cornerColorThreshold) >= minFill * 2;
            boolean tBottomSolid = top.rightEdge.countAtLeast(cornerColorThreshold) + bottom.rightEdge.countAtLeast(cornerColorThreshold) >= minFill * 2;

            if (tLeftSolid && tTopSolid && tRightSolid && tBottomSolid) {
                hasCornerColors = left.rightEdge.max - left.rightEdge.min < 0.05f
                        && right.rightEdge.max - right.rightEdge.min < 0.05f
                        && top.rightEdge.max - top.rightEdge.min < 0.05f
                        && bottom.rightEdge.max - bottom.rightEdge.min < 0.05f
                        && ScanResult.isFlat(left)
                        && ScanResult.isFlat(top)
                        && ScanResult.isFlat(right)
                        && ScanResult.isFlat(bottom)
                        && isWithin(left.rightEdge.values[quarterIndex], left.rightEdge.values[threeQuarterIndex], 0.04f)
                        && isWithin(right.rightEdge.values[quarterIndex], right.rightEdge.values[threeQuarterIndex], 0.04f)
                        && isWithin(left.rightEdge.values[quarterIndex], right.rightEdge.values[quarterIndex], 0.04f)
                        && isWithin(left.rightEdge.values[threeQuarterIndex], right.rightEdge.values[threeQuarterIndex], 0.04f)
                        && isWithin(left.rightEdge.values[halfIndex], right.rightEdge.values[halfIndex], 0.04f);
                break;
            }
        }

        if (cornerColorThreshold == roundedMax) {
            cornerColorThreshold = 0.5f;
        }

        // Only a threshold found above the current floor replaces the shape, and the shape becomes
        // PATH when the corner tests fail.
        if (cornerColorThreshold > roundedMax) {
            bestShape = hasCornerColors ? IconShape.CORNER_COLORS : IconShape.PATH;
            roundedMax = cornerColorThreshold;
        }

        // Values this close to full are snapped to 1.0, which drawWithShape treats as filling the
        // outline, so it paints no background.
        if (roundedMax >= 0.98f) {
            roundedMax = 1.0f;
        }

        ShapeAppearance shapeAppearance;

        if (bestShape == IconShape.CORNER_COLORS) {
            // Only this shape carries the left and right scans' maxAlpha and opaqueColor;
            // drawWithShape reads its topRight value for the background.
            shapeAppearance = new ShapeAppearance(
                    roundedMax, padding, margin, bestShape,
                    new CornerColors(left.maxAlpha, left.opaqueColor, right.maxAlpha, right.opaqueColor));
        } else {
            shapeAppearance = new ShapeAppearance(roundedMax, padding, margin, bestShape);
        }

        out[0] = shapeAppearance;
    }

    /** Clears the cache of previously processed bitmaps. */
    public static void clearCache() {
        // Afterwards, bitmaps that were returned earlier are analyzed and shaped again if passed
        // back in.
        processedBitmaps.clear();
    }

    /** Returns true if |a - b| ≤ c. */
    private static boolean isWithin(float a, float b, float c) {
        return Math.abs(a - b) <= c;
    }

    /**
     * Builds a path-shaped version of the given icon when its center is opaque and its
     * detected shape is neither corner colors nor the default; otherwise returns null.
     */
    public static Bitmap createShapedIcon(Bitmap bitmap) {
        ShapeAppearance[] out = new ShapeAppearance[1];
        analyze(bitmap, out);                       // analyze the bitmap shape
        ShapeAppearance shape = out[0];
        // Null here means the bitmap was already in processedBitmaps.
        if (shape == null) {
            return null;
        }

        shape.resetRadius();

        IconShape pathShape = IconShape.PATH;
        // The centre pixel counts as see-through when its alpha is below 249.
        boolean isFlat =
                Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) < 249;

        if (pathShape.isSupported() && matchesShape(shape.getTag(), IconShape.ROUNDED)) {
            return null;
        }

        // Because !isFlat must hold, the first group reduces to the tag not being CORNER_COLORS,
        // so an icon is built only when the centre is opaque and the tag is neither CORNER_COLORS
        // nor DEFAULT.
        if ((isFlat
                || !matchesShape(shape.getTag(), IconShape.CORNER_COLORS))
                && !isFlat
                && !matchesShape(shape.getTag(), IconShape.DEFAULT)) {
            return buildIcon(pathShape, bitmap, shape);
        }

        return null;
    }

    /** Constructs a new IconShaper with the given context and icon size. */
    public IconShaper(Context context, int size) {
        this.context = context;
        // Written to the static field, so the size of the latest instance applies to every
        // instance.
        iconSize = size;
    }

    static boolean matchesShape(IconShape tag, IconShape shape) {
        // Compares the two values by identity.
        return tag == shape;
    }

    /** The icon cropped to the outline of pathShape, at the icon's own size. */
    static Bitmap buildIcon(IconShape pathShape, Bitmap bitmap, ShapeAppearance appearance) {
        // The output square takes the larger of width and height, so a 96 by 64 icon becomes 96 by
        // 96.
        return drawWithShape(pathShape, bitmap, Math.max(bitmap.getWidth(), bitmap.getHeight()), appearance, 0, null);
    }

    /**
     * Draws the icon into a size x size bitmap cropped to the shape's outline. An icon that does not fill
     * its outline (a radius under 1) is drawn on the base colour picked from its corners, or white.
     */
    static Bitmap drawWithShape(IconShape shape, Bitmap bitmap, int size, ShapeAppearance appearance, int flag, MediaUtils mediaUtils) {
        if (bitmap == null || size <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        android.graphics.Path path = shape.createPath();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The shape's path is scaled by size / 100, so size 192 gives a factor of 1.92.
        matrix.setScale(size / 100f, size / 100f);
        path.transform(matrix);
        // Clipping first keeps both the background fill and the icon inside the outline.
        canvas.clipPath(path);
        if (appearance != null && appearance.getRadius() < 1f) {
            CornerColors colors = appearance.getCornerColors();
            // When CornerColors is present its topRight value is the background; otherwise the
            // background is white.
            canvas.drawColor(colors != null ? colors.topRight : Color.WHITE);
        }
        // The whole source is stretched into the square, and bitmap filtering smooths the scaling.
        canvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, size, size), new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
