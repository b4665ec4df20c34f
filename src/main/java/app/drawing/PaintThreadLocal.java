/*
 * Gives each thread one reused Paint and restores a fixed baseline on every get.
 */
package app.drawing;

import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.Nullable;

public final class PaintThreadLocal extends ThreadLocal<Paint> {

  @Nullable
  @Override
  protected Paint initialValue() {
    return new Paint();
  }

  @Override
  public Paint get() {
    Paint paint = super.get();

    // Only these fields are reset: opaque white fill, no shader and no transfer mode. Other
    // settings, such as stroke width or mask filter, carry over from the last user.
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setColor(Color.WHITE);
    paint.setShader(null);
    paint.setStyle(Paint.Style.FILL);
    paint.setXfermode(null);

    return paint;
  }
}
