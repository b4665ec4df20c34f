/*
 * Builds a FlipWidget at each size constant and checks its spans, minimum spans, preview drawable
 * and label.
 */
package com.torrovex.launcher.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torrovex.launcher.widget.custom.FlipWidget;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flip widget's three sizes, each with the preview of its shape and no shrinking below it. */
@RunWith(RobolectricTestRunner.class)
public class FlipWidgetTest {
    @Test
    public void eachSizeHasItsSpansAndPreview() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Rows are indexed by the size constant, so the loop assumes SIZE_SMALL is 0 and the sizes
        // rise in steps of one up to SIZE_LARGE. For example, size 1 expects 4 by 1 and the 4x1
        // preview.
        int[][] spans = {{2, 2}, {4, 1}, {4, 2}};
        int[] previews = {R.drawable.widget_preview_flipwidget_2x2, R.drawable.widget_preview_flipwidget_4x1,
                R.drawable.widget_preview_flipwidget_4x2};
        for (int size = FlipWidget.SIZE_SMALL; size <= FlipWidget.SIZE_LARGE; size++) {
            FlipWidget widget = new FlipWidget(ctx, size);
            assertEquals(spans[size][0], widget.getSpanX());
            assertEquals(spans[size][1], widget.getSpanY());
            // A minimum equal to the span means the widget cannot be resized below its own shape.
            assertEquals(widget.getSpanX(), widget.getMinSpanX());
            assertEquals(widget.getSpanY(), widget.getMinSpanY());
            assertEquals(previews[size], widget.getPreviewImage());
            assertEquals(ctx.getString(R.string.flip_widget_label), widget.getLabel());
        }
    }
}
