/*
 * Builds a drop shadow from a source image's alpha. It blurs the alpha, then draws it twice at
 * different opacities into a new square bitmap whose side is the configured radius, whatever the
 * source size.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class ShadowRenderer {

  private final Canvas canvas;
  private final int[] offset = new int[2];
  private final Paint shadowPaint;
  private final Paint blurPaint;
  private final int radius;

  public ShadowRenderer(int r) {
    new Rect();
    radius = r;
    canvas = new Canvas();
    blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    // The blur radius grows with r: for r = 192 it is about 2 px.
    blurPaint.setMaskFilter(new BlurMaskFilter(r * 0.010416667f,
        BlurMaskFilter.Blur.NORMAL));
    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  }

  /**
   * Synchronized because the canvas, the offset array and the shadow paint's alpha are shared by
   * all calls.
   */
  public synchronized Bitmap createShadow(Bitmap sourceBitmap) {

    // extractAlpha writes into offset where the blurred mask sits relative to the source. The
    // values are often negative because the blur spreads outward.
    Bitmap shadow = sourceBitmap.extractAlpha(blurPaint, offset);

    Bitmap target = Bitmap.createBitmap(radius, radius,
        Bitmap.Config.ARGB_8888);

    canvas.setBitmap(target);

    shadowPaint.setAlpha(15);
    canvas.drawBitmap(shadow, offset[0], offset[1], shadowPaint);

    shadowPaint.setAlpha(30);
    // The stronger layer is shifted down by about 1.6 % of radius, for example roughly 3 px for
    // radius 192.
    canvas.drawBitmap(shadow, offset[0], offset[1] + (radius * 0.015833333f),
        shadowPaint);

    canvas.setBitmap(null);

    return target;
  }
}
