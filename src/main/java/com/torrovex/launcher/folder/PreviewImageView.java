/*
 * Draws a snapshot of another view into a bitmap and adds that image to the launcher's drag layer
 * at the view's on-screen position and scale. Each drag layer holds one cached instance, returned
 * by get. copy reuses its bitmap while the size stays the same, and removeFromParent detaches the
 * image again.
 */
package com.torrovex.launcher.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.dragndrop.DragLayer;

public final class PreviewImageView extends ImageView {

    private final DragLayer mParent;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Rect mTempRect = new Rect();

    public PreviewImageView(DragLayer parent) {
        super(parent.getContext());
        mParent = parent;
    }

    /**
     * The instance is stored as a tag on the drag layer, so every caller for that launcher gets
     * the same view and bitmap.
     */
    public static PreviewImageView get(Context context) {
        DragLayer parent = Launcher.getLauncher(context).getDragLayer();
        PreviewImageView drawable = (PreviewImageView) parent.getTag(R.id.preview_image_id);
        if (drawable == null) {
            drawable = new PreviewImageView(parent);
            parent.setTag(R.id.preview_image_id, drawable);
        }
        return drawable;
    }

    public final void copy(View v) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        // A new bitmap is allocated only when none exists or the measured size has changed;
        // otherwise the old one is drawn over.
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            // A view that has not been measured reports 0, so a square the size of an app icon is
            // used instead.
            if (w == 0 || h == 0) {
                try {
                    w = h = (int) v.getResources().getDimension(R.dimen.app_icon_size);
                } catch (Exception e) {
                }
            }
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        DragLayer.LayoutParams lp;
        if (getLayoutParams() instanceof DragLayer.LayoutParams) {
            lp = (DragLayer.LayoutParams) getLayoutParams();
        } else {
            lp = new DragLayer.LayoutParams(w, h);
        }

        final DragLayer parent = mParent;
        final Rect rect = mTempRect;
        // Fills rect with v's bounds in drag-layer coordinates. The returned scale converts v's
        // own size into that space; for example, a scale of 0.5 with w of 100 gives a width of 50.
        final float scale = parent.getDescendantRectRelativeToSelf(v, rect);
        lp.customPosition = true;
        lp.x = rect.left;
        lp.y = rect.top;
        lp.width = (int) (scale * w);
        lp.height = (int) (scale * h);

        // Clearing first stops the previous snapshot from showing through v's transparent pixels.
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        v.draw(mCanvas);
        setImageBitmap(mBitmap);

        // A view can have only one parent, so it is detached first, which lets copy run again
        // while the image is already shown.
        removeFromParent();
        parent.addView(this, lp);
    }

    public final void removeFromParent() {
        final ViewGroup parent = mParent;
        // This makes the call do nothing when the image is not attached.
        if (parent.indexOfChild(this) != -1) {
            parent.removeView(this);
        }
    }

}
