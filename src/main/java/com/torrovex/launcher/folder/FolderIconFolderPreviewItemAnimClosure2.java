/*
 * Listens to a preview item's animation; when it ends, runs the optional completion callback and
 * then clears the animation reference held on the drawing params.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderIconFolderPreviewItemAnimClosure2 extends AnimatorListenerAdapter {

  final Runnable onCompleteRunnable;

  final FolderIcon.PreviewItemDrawingParams params;

  FolderIconFolderPreviewItemAnimClosure2(
          Runnable onCompleteRunnable, FolderIcon.PreviewItemDrawingParams params) {
    this.onCompleteRunnable = onCompleteRunnable;
    this.params = params;
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (onCompleteRunnable != null) {
      onCompleteRunnable.run();
    }
    params.anim = null;
  }
}
