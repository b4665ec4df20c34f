/*
 * Shows an image scaled to cover the whole view and shifts it sideways by offsetRatio times the
 * width left over. applyMatrix rebuilds the matrix whenever the size, the image or the ratio
 * changes. A drag converts finger movement into a ratio change through extraWidth, so moving the
 * finger the full extra width pans from one edge to the other.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The wallpaper preview: the image fills the view's height and can be panned sideways over its extra
 * width, by a drag or through setOffsetRatio (0 is the left edge, 1 the right). A drag reports the
 * new ratio to the listener.
 */
public class TransformSetImageView extends ImageView {
    /**
     * Starts centred.
     */
    private float offsetRatio = 0.5f;
    private float lastX;
    private OnTransformListener listener;

    public interface OnTransformListener {
        void onSlideProgress(float ratio);
    }

    public TransformSetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        this.listener = listener;
    }

    public float getOffsetRatio() {
        return offsetRatio;
    }

    public void setOffsetRatio(float ratio) {
        offsetRatio = Math.max(0f, Math.min(1f, ratio));
        applyMatrix();
    }

    /** How far the scaled image reaches past the view's width, in pixels. */
    private float extraWidth() {
        Drawable d = getDrawable();
        // Without a height there is no scale to compute, so there is nothing to pan.
        if (d == null || d.getIntrinsicHeight() <= 0 || getHeight() == 0) {
            return 0f;
        }
        // Uses the larger ratio so the image covers both sides. For a 1080x1920 view and a
        // 2160x1920 image, the scale is max(1, 0.5) = 1 and the extra width is 1080.
        float scale = Math.max((float) getHeight() / d.getIntrinsicHeight(), (float) getWidth() / d.getIntrinsicWidth());
        return Math.max(0f, d.getIntrinsicWidth() * scale - getWidth());
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        // A zero size would divide by zero in the scale, so the previous matrix is kept.
        if (d == null || d.getIntrinsicHeight() <= 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        float scale = Math.max((float) getHeight() / d.getIntrinsicHeight(), (float) getWidth() / d.getIntrinsicWidth());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // With an extra width of 1080 and a ratio of 0.5, the image shifts 540 px left. The
        // vertical term centres any height overflow and is 0 when the height fits exactly.
        matrix.postTranslate(-extraWidth() * offsetRatio, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float extra = extraWidth();
            if (extra > 0) {
                // A finger moving right lowers the ratio and shows more of the left. With an extra
                // width of 1080, a 108 px move changes the ratio by 0.1.
                setOffsetRatio(offsetRatio - (event.getX() - lastX) / extra);
                if (listener != null) {
                    // Only drags report. setOffsetRatio sends nothing, so setting a ratio from
                    // outside produces no callback.
                    listener.onSlideProgress(offsetRatio);
                }
            }
            lastX = event.getX();
        }
        // Taking every event keeps the whole gesture in this view.
        return true;
    }
}
