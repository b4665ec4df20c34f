/*
 * Gives each thread one reused Matrix. Get does not reset it, so callers must do so themselves.
 */
package app.drawing;

import android.graphics.Matrix;

import androidx.annotation.Nullable;

public final class MatrixThreadLocal extends ThreadLocal<Matrix> {

  @Nullable
  @Override
  protected Matrix initialValue() {
    return new Matrix();
  }
}
