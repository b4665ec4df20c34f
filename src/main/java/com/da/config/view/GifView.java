/*
 * Plays an animated GIF from a raw resource with Movie, scaled to fit the space it is measured
 * into and centered in its bounds. onMeasure works out the scale and scaled size, onLayout turns
 * them into centering offsets, and onDraw picks the frame from elapsed time and draws it. In
 * looping mode each draw schedules the next one for as long as the view counts as visible.
 * Visibility and screen-state changes update that flag, which stops or restarts the loop.
 */
package com.da.config.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import com.welrovan.oreo.R;

public class GifView extends View {
    /**
     * Raw resource holding the GIF; -1 after construction means no source attribute, and then
     * movie stays null and nothing is drawn.
     */
    private int resourceId = 0;
    private Movie movie = null;
    private long startTime = 0;
    private int currentTime = 0;
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Set only in onMeasure, so drawFrame relies on measuring having run with a movie first.
     */
    private float scale = 0;
    private int width = 0;
    private int height = 0;
    private boolean visible = true;
    private boolean oneShot = false;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Forces software rendering so Movie frames are drawn onto this view's canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Attribute index 0 is the GIF resource, with -1 as "none", and index 1 is the one-shot
        // flag, which defaults to false.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyleAttr, R.style.Widget_GifView);
        resourceId = arr.getResourceId(0, -1);
        oneShot = arr.getBoolean(1, false);
        arr.recycle();
        if (resourceId != -1) {
            try (InputStream is = getResources().openRawResource(resourceId)) {
                movie = Movie.decodeStream(is);
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (null != movie) {
                if (!oneShot) {
                    long nowTime = SystemClock.uptimeMillis();
                    // The first drawn frame fixes the clock origin, so playback starts at the
                    // beginning of the animation.
                    if (startTime == 0) {
                        startTime = nowTime;
                    }
                    long duration = movie.duration();
                    // A zero duration would make the modulo below throw, so one second is used
                    // instead.
                    if (duration == 0) {
                        duration = 1000;
                    }
                    // Elapsed time wraps at the duration: 2500 ms into a 1000 ms GIF draws the
                    // frame at 500 ms.
                    currentTime = (int) ((nowTime - startTime) % duration);
                    drawFrame(canvas);
                    // Redrawing is requested only while visible, so the loop stops by itself once
                    // visibility or screen state clears the flag.
                    if (visible) {
                        postInvalidateOnAnimation();
                    }
                } else {
                    // In one-shot mode currentTime is never advanced, so this draws the frame at
                    // time 0 once, with no further redraws scheduled.
                    drawFrame(canvas);
                }
            }
        } catch (Throwable t) {
        }
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(currentTime);
        canvas.save();
        // Offsets are divided by scale because drawing happens in scaled coordinates: with scale
        // 0.5 an offset of 100 px becomes 200 scaled units, which lands back at 100 px. save and
        // restore keep the scale from leaking into later drawing.
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the scaled movie: a 400 px wide view holding a 300 px wide movie gets an offset
        // of 50.
        offsetX = (getWidth() - width) / 2f;
        offsetY = (getHeight() - height) / 2f;
        visible = getVisibility() == View.VISIBLE;
    }


    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        if (null != movie) {
            int actualWidth = movie.width();
            int actualHeight = movie.height();

            float hScale = 1.0f;
            float vScale = 1.0f;

            // Each ratio is movie size over available size, and an unconstrained axis counts as 1.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                hScale = actualWidth * 1.0f / MeasureSpec.getSize(widthMeasureSpec);
            }

            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                vScale = actualHeight * 1.0f / MeasureSpec.getSize(heightMeasureSpec);
            }

            // Using the larger ratio makes the movie fit both axes while keeping its aspect ratio:
            // 200x100 in a 400x400 spec gives ratios 0.5 and 0.25, so scale is 2 and the size is
            // 400x200.
            float maxScale = Math.max(hScale, vScale);
            scale = 1f / maxScale;
            width = (int) (actualWidth * scale);
            this.width = width;
            height = (int) (actualHeight * scale);
            this.height = height;
        }
        // Without a movie the view takes the suggested minimum size.
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off stops the redraw loop; turning it on restarts it with a single
        // invalidate.
        visible = screenState == View.SCREEN_STATE_ON;
        if (visible) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        if (visible) {
            postInvalidateOnAnimation();
        }
    }

}
