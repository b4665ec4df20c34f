/*
 * Image view that draws a filled pie wedge, centered over its image, whose sweep and color come
 * from setBatteryLevel. onSizeChanged records the size that onDraw uses for the center and radius.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.welrovan.oreo.R;

public class StorageCustomImageView extends ImageView {
    private Paint paint = new Paint();
    private int h;
    private int w;
    private RectF rectF;
    private int angle;

    public StorageCustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        rectF = new RectF();
    }

    public StorageCustomImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ang is the sweep in degrees. Up to 180 uses the high color, above 180 up to 270 the middle
     * color, and above 270 the low color; for example, 200 draws a middle-colored wedge.
     * invalidate schedules a redraw with the new value.
     */
    public final void setBatteryLevel(int ang) {
        angle = ang;
        if(angle <= 180) {
            paint.setColor(getResources().getColor(R.color.battery_hight_color));
        } else if(angle > 180 && angle <= 270) {
            paint.setColor(getResources().getColor(R.color.battery_middle_color));
        } else {
            paint.setColor(getResources().getColor(R.color.battery_low_color));
        }
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view center so the arc bounds can be symmetric around zero.
        // Before the first size change, w and h are 0 and the wedge has no radius.
        canvas.translate(w / 2f, h / 2f);
        double eu = 2.585;
        float r = (float) (Math.min(w, h) / eu);
        rectF.set(-r, -r, r, r);
        // The arc starts at 270 degrees, the top of the circle, and sweeps clockwise by angle.
        // Passing true joins both ends to the center, so an angle of 90 fills the quarter from 12
        // to 3 o'clock.
        canvas.drawArc(rectF, 270f,angle, true, paint);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }
}
