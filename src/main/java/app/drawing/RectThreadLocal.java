/*
 * Gives each thread one reused Rect. Plain get returns it as the last caller left it, while
 * getSizedRect overwrites it.
 */
package app.drawing;

import android.graphics.Rect;

import androidx.annotation.Nullable;

public final class RectThreadLocal extends ThreadLocal<Rect> {

  @Nullable
  @Override
  protected Rect initialValue() {
    return new Rect();
  }

  @Nullable
  @Override
  public Rect get() {
    return super.get();
  }

  /**
   * For example, getSizedRect(40, 20) yields left 0, top 0, right 40, bottom 20.
   */
  public Rect getSizedRect(int width, int height) {
    Rect rect = super.get();
    rect.set(0, 0, width, height);
    return rect;
  }
}
