/*
 * Manages the background view that sits in the launcher's DragLayer behind an open folder, along
 * with the header and help-text swap while an item is dragged over that folder.
 * attachFolderToDragLayer adds the view with a blurred wallpaper backdrop. onDragEnter and
 * onDragExit trade the folder header for the help text and back, and the detach methods fade or
 * pull the view out again. Returned animators are not started here, so callers must start them.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.dragndrop.DragLayer;

import background.BlurWallpaperSnapshot;

public final class FolderController {
    FolderBgView mFolderBgView;
    private DragLayer mDragLayer;
    private Launcher mLauncher;

    /**
     * Cached help-container height, where zero means not yet computed; onDragEnter fills it on
     * first use.
     */
    private int mHelpTextContainerHeight;

    private int mStateTransitionDuration;

    public FolderController(Launcher launcher) {
        this.mLauncher = launcher;
        this.mDragLayer = this.mLauncher.getDragLayer();
        // Inflated without a parent; it only joins the DragLayer in attachFolderToDragLayer.
        this.mFolderBgView = (FolderBgView) View.inflate(this.mLauncher, R.layout.user_folder_bg, null);
        this.mStateTransitionDuration = this.mLauncher.getResources().getInteger(R.integer.config_folderEditTransitionDuration);
    }

    public final ObjectAnimator attachFolderToDragLayer(Folder openFolder) {
        if (this.mFolderBgView != null) {
            // -1 is MATCH_PARENT on both axes, so the background covers the whole drag layer.
            DragLayer.LayoutParams lp = new DragLayer.LayoutParams(-1, -1);
            // A view can have only one parent, so it is taken out of any previous one before being
            // added again.
            if (this.mFolderBgView.getParent() != null) {
                ((ViewGroup) this.mFolderBgView.getParent()).removeView(this.mFolderBgView);
            }
            this.mDragLayer.addView(this.mFolderBgView, lp);
            if (this.mLauncher.mWorkspace != null) {
                this.mLauncher.mWorkspace.getChildCount();
            }
            Bitmap bitmap = BlurWallpaperSnapshot.get(this.mLauncher).bitmap;
            this.mFolderBgView.setBackground(new BitmapDrawable(this.mLauncher.getResources(), bitmap));
            // The help text starts hidden at once, so it stays out of sight until a drag enters.
            this.mFolderBgView.showHelpForEdit(0, false, false);
            // Returns an unstarted alpha fade from 0 to 1. If the background view is null, the
            // folder is brought to the front instead and null is returned.
            return ObjectAnimator.ofFloat(this.mFolderBgView, View.ALPHA.getName(), 0.0f, 1.0f);
        } else if (openFolder != null) {
            openFolder.bringToFront();
        }
        return null;
    }

    public final void onDragEnter(Folder draggedToOpenFolder) {
        View header = draggedToOpenFolder.getHeader();
        if (header != null) {
            if (this.mFolderBgView != null) {
                this.mFolderBgView.showHelpForEdit(300, true, true);
            }
            // The height is computed only on the first drag enter; later drags reuse the stored
            // value.
            if (this.mHelpTextContainerHeight <= 0) {
                int[] pos = new int[2];
                Utilities.getDescendantCoordRelativeToAncestor(draggedToOpenFolder, this.mDragLayer, pos, false);
                int marginFromHeader = this.mLauncher.getResources().getDimensionPixelSize(
                        R.dimen.open_folder_edit_help_text_margin_from_folder_content);
                // The height reaches the bottom of the header in drag-layer coordinates, less a
                // margin. Example: a folder top at 400, a header 120 high and a margin of 40 give
                // 480.
                this.mHelpTextContainerHeight = (draggedToOpenFolder.getHeader().getHeight() + pos[1]) - marginFromHeader;
                if (this.mFolderBgView != null) {
                    this.mFolderBgView.setHelpTextContainerHeightAndGravity(this.mHelpTextContainerHeight);
                }
            }
            // The header fades out over the configured duration and ends INVISIBLE, keeping its
            // space while the help text shows.
            ObjectAnimator anim = ObjectAnimator.ofFloat(header, View.ALPHA.getName(), 1.0f, 0.0f);
            anim.setDuration((long) this.mStateTransitionDuration);
            anim.addListener(new FolderHeaderHideListener(header));
            anim.start();
        }
    }

    /**
     * Reverses onDragEnter: the help text fades out and the header fades back in, after which the
     * listener shows the header and ends folder name editing.
     */
    public final void onDragExit(Folder draggedFromOpenFolder) {
        View header = draggedFromOpenFolder.getHeader();
        if (header != null) {
            if (this.mFolderBgView != null) {
                this.mFolderBgView.showHelpForEdit(300, false, true);
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(header, View.ALPHA.getName(), 0.0f, 1.0f);
            anim.setDuration((long) this.mStateTransitionDuration);
            anim.addListener(new FolderHeaderShowListener(header, draggedFromOpenFolder));
            anim.start();
        }
    }

    /**
     * Returns an unstarted fade from 1 to 0 whose listener removes the view from the DragLayer at
     * the end. The help text is hidden at once, before the fade starts.
     */
    public final ObjectAnimator detachFolderFromDragLayer() {
        if (this.mFolderBgView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.mFolderBgView, View.ALPHA.getName(), 1.0f, 0.0f);
            animator.addListener(new FolderBgDetachListener(this));
            this.mFolderBgView.showHelpForEdit(0, false, false);
            return animator;
        }
        return null;
    }

    public final void detachFolderFromDragLayerImmediate() {
        if (this.mFolderBgView != null) {
            ObjectAnimator.ofFloat(this.mFolderBgView, View.ALPHA.getName(), 1.0f, 0.0f).addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    DragLayer dragLayer = (DragLayer) FolderController.this.mFolderBgView.getParent();
                    if (dragLayer != null) {
                        dragLayer.removeView(FolderController.this.mFolderBgView);
                    }
                }
            });
            // Alpha is set to 0 and the view removed right away, so nothing depends on an
            // animation running.
            this.mFolderBgView.setAlpha(0.0f);
            this.mFolderBgView.showHelpForEdit(0, false, false);
            DragLayer dragLayer = (DragLayer) this.mFolderBgView.getParent();
            if (dragLayer != null) {
                dragLayer.removeView(this.mFolderBgView);
            }
        }
    }
}
