/*
 * An ImageView that, when DimenUtils.roundCornerEnabled is set, clips its drawable to a rounded
 * rectangle before drawing it. The clip path is built on the first rounded draw from the view's
 * current size and radii, and it is reused on later draws until the size changes. The radius comes from the
 * theme_card_round_corner dimension, which replaces the per-corner values whenever it is non-zero.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrovan.oreo.R;

import app.wallpaper.DimenUtils;

public class RoundRectImageView extends ImageView {
    private int cornerRadius;
    Path path;
    /**
     * These are per-corner radii in pixels; when the path is built, the bottom-right value is also
     * used for the bottom-left corner.
     */
    int topLeftRadius;
    int topRightRadius;
    int bottomRightRadius;

    public RoundRectImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.cornerRadius = 14;
        this.topLeftRadius = 14;
        this.topRightRadius = 14;
        this.bottomRightRadius = 14;
        // The dimension resource replaces the default of 14 set just above, and it is converted to
        // whole pixels by truncation.
        this.cornerRadius = (int)context.getResources().getDimension(R.dimen.theme_card_round_corner);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.path = null;
    }

    protected final void onDraw(Canvas canvas) {
        // With rounding off, plain ImageView drawing is used unchanged.
        if(!DimenUtils.roundCornerEnabled) {
            super.onDraw(canvas);
            return;
        }
        Drawable drawable = this.getDrawable();
        if(drawable == null) {
            return;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // A drawable reporting a zero intrinsic width or height draws nothing in rounded mode.
        if(intrinsicWidth != 0 && intrinsicHeight != 0) {
            Matrix imageMatrix = this.getImageMatrix();
            if(imageMatrix == null && this.getPaddingTop() == 0 && this.getPaddingTop() == 0) {
                drawable.draw(canvas);
                return;
            }
            // Saving the count lets the single restoreToCount undo the clip, translate and concat
            // together, so nothing the view draws afterwards is clipped.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // The path is built only while it is null; a size change clears it, so it follows the
            // current width and height.
            if(this.path == null) {
                this.path = new Path();
                int topLeft = this.topLeftRadius;
                int topRight = this.topRightRadius;
                int bottom = this.bottomRightRadius;
                int radius = this.cornerRadius;
                // A non-zero shared radius overrides the per-corner values
                if(radius != 0) {
                    bottom = radius;
                    topRight = bottom;
                    topLeft = topRight;
                }
                int width = this.getWidth();
                int height = this.getHeight();
                this.path.reset();
                // The path starts on the top edge at x = topLeft and goes counter-clockwise
                // through the top-left, bottom-left, bottom-right and top-right corners, using
                // each corner point as the quadTo control. For a 200x100 view with radius 14, the
                // left edge runs from (0,14) to (0,86) and the bottom edge from (14,100) to
                // (186,100).
                this.path.moveTo(((float)topLeft), 0.0f);
                this.path.quadTo(0.0f, 0.0f, 0.0f, ((float)topLeft));
                this.path.lineTo(0.0f, ((float)(height - bottom)));
                this.path.quadTo(0.0f, ((float)height), ((float)bottom), ((float)height));
                this.path.lineTo(((float)(width - bottom)), ((float)height));
                this.path.quadTo(((float)width), ((float)height), ((float)width), ((float)(height - bottom)));
                this.path.lineTo(((float)width), ((float)topRight));
                this.path.quadTo(((float)width), 0.0f, ((float)(width - topRight)), 0.0f);
                this.path.lineTo(((float)topLeft), 0.0f);
                this.path.close();
            }
            // The clip is applied before translating by the padding, so the rounded shape follows
            // the view's bounds rather than the padded content area.
            canvas.clipPath(this.path);
            canvas.translate(((float)this.getPaddingLeft()), ((float)this.getPaddingTop()));
            if(imageMatrix != null) {
                canvas.concat(imageMatrix);
            }
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
