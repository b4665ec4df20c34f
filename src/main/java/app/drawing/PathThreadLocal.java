/*
 * Gives each thread one reused Path and empties it on every get, so no contours from an earlier
 * caller remain.
 */
package app.drawing;

import android.graphics.Path;

import androidx.annotation.Nullable;

public final class PathThreadLocal extends ThreadLocal<Path> {

  @Nullable
  @Override
  protected Path initialValue() {
    return new Path();
  }

  @Override
  public Path get() {
    Path path = super.get();
    path.reset();
    return path;
  }
}
