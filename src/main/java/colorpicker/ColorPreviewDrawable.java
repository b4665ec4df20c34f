package colorpicker;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/** A round swatch of one colour, the preview beside a colour setting. */
public class ColorPreviewDrawable extends GradientDrawable {
    public ColorPreviewDrawable(Resources res, int color) {
        int size = (int) (24 * res.getDisplayMetrics().density);
        setShape(OVAL);
        setColor(color);
        setStroke(Math.max(1, size / 24), 0xFF9E9E9E);
        setSize(size, size);
    }
}
