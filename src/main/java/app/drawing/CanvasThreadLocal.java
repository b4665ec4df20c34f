/*
 * Gives each thread one reused Canvas that forces anti-aliasing and bitmap filtering on everything
 * drawn through it.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public final class CanvasThreadLocal extends ThreadLocal<Canvas> {

  @Override
  protected Canvas initialValue() {
    return new Canvas();
  }

  @Override
  public Canvas get() {
    Canvas canvas = super.get();
    // A fresh filter is installed on every get, clearing no flags and adding both. The canvas's
    // bitmap is left as is, so callers must set their own.
    canvas.setDrawFilter(new PaintFlagsDrawFilter(
        0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    return canvas;
  }
}
