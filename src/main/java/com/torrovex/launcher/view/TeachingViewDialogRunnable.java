/*
 * Final tutorial step. It may ask for storage permission in a dialog, then detaches the tutorial
 * overlay and clears Launcher.isShowTeachingView. The overlay is removed whether or not a dialog
 * was shown, so the dialog appears over the plain launcher.
 */
package com.torrovex.launcher.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.StoragePermissionClickListener;

import app.launcher.support.PermissionUtil;

import dialog.ChoiceItemClickListener;

final class TeachingViewDialogRunnable implements Runnable{
    final TeachingViewSearchRunnable outer;

    @Override
    public void run() {
        if (Launcher.isShowTeachingView) {
            Launcher launcher = outer.teachingView.mLauncher;
            // The dialog is shown only when the permission is missing and PermissionUtil says it
            // should be requested.
            if (!PermissionUtil.hasStoragePermission(launcher)) {
                if (PermissionUtil.shouldRequestStoragePermission(launcher)) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(launcher, R.style.LibTheme_MD_Dialog);
                    builder.setTitle(R.string.notice_title).setMessage(R.string.storage_permission_request).setPositiveButton(R.string.ok, new StoragePermissionClickListener(1, launcher)).setNegativeButton(R.string.cancel, new ChoiceItemClickListener(launcher, 0));
                    Drawable background = builder.getBackground();
                    // The corner size is applied only when the builder's background is a
                    // MaterialShapeDrawable. Otherwise the default shape is kept.
                    if (background instanceof MaterialShapeDrawable) {
                        ((MaterialShapeDrawable) background).setCornerSize(launcher.getResources().getDimension(R.dimen.theme_card_round_corner));
                    }
                    builder.show();
                }
            }
            // Any failure while removing the overlay is ignored, and the reference is cleared
            // either way.
            Launcher launcher1 = outer.teachingView.mLauncher;
            if (launcher1.mTeachView != null) {
                View teachView = launcher1.mTeachView;
                try {
                    ((ViewGroup) launcher1.mLauncherView).removeView(teachView);
                } catch (Exception ignored) {}
                launcher1.mTeachView = null;
            }
            // Clearing the flag here makes any remaining tutorial callbacks return without acting.
            Launcher.isShowTeachingView = false;
        }
    }

    TeachingViewDialogRunnable(TeachingViewSearchRunnable outer) {
        this.outer = outer;
    }
}
