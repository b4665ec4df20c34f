/*
 * A button that paints its own centered label and, while downloading, a progress fill, in one of
 * three states: initial, downloading or complete. The owner calls setState, setProgress and
 * setFileSizeMb, and the two setters that change the picture post a redraw. onDraw then picks the
 * background and label from the current state. The button's own text color is made transparent, so
 * only the label drawn by onDraw shows, and clicks hand the current state to the registered
 * listener.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.prefs.CommonUtils;

import com.welrovan.oreo.R;

public class DownLoadButton extends AppCompatButton {

    public static final int STATE_INIT = 0; // 初始状态
    public static final int STATE_DOWNLOADING = 1; // 下载中
    public static final int STATE_COMPLETE = 2; // 下载完毕

    private Paint paint;
    private int state = STATE_INIT;
    private int progress = 0;
    private Drawable normalBackground;
    private Drawable downloadingBackground;
    private Drawable completeBackground;
    private Callback listener;
    private int paintColor;
    private double fileSizeMb = 0.0d;

    public DownLoadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The resource defaults are loaded first, so any attribute the layout leaves out keeps its
        // resource drawable or white color.
        TypedArray a = context.obtainStyledAttributes(attrs, CommonUtils.downloadButtonAttrs, defStyle, 0);
        normalBackground = getResources().getDrawable(R.drawable.rect_normal_bg);
        downloadingBackground = getResources().getDrawable(R.drawable.rect_downloaded_bg);
        completeBackground = getResources().getDrawable(R.drawable.rect_complete_bg);
        paintColor = getResources().getColor(R.color.color_white);
        int n = a.getIndexCount();
        // Each index is a position in CommonUtils.downloadButtonAttrs and picks one of the three
        // backgrounds or the label color; any other index is ignored.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == 2) {
                normalBackground = a.getDrawable(attr);
            } else if (attr == 1) {
                downloadingBackground = a.getDrawable(attr);
            } else if (attr == 0) {
                completeBackground = a.getDrawable(attr);
            } else if (attr == 3) {
                // If attribute 3 is absent, paintColor keeps the white default set above.
                paintColor = a.getColor(attr, getResources().getColor(R.color.color_white));
            }
        }
        // The TypedArray must be recycled once all values are read, so no reads may follow this
        // line.
        a.recycle();
        // Hides the built-in text so it does not overlap the label that onDraw paints with this
        // class's paint.
        setTextColor(getResources().getColor(R.color.color_transparent));
        paint = new Paint();
        paint.setAntiAlias(true);
        // The paint copies the text size only here, so a later setTextSize on the button does not
        // change the drawn label.
        paint.setTextSize(getTextSize());
        paint.setColor(paintColor);
        state = STATE_INIT;
        setGravity(Gravity.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no listener, clicks do nothing; with one, it is cast to
                // ThemeDownloadActivity, so any other Callback would throw ClassCastException
                // here.
                if (listener != null) {
                    ((ThemeDownloadActivity) listener).handleAction(state);
                }
            }
        });
    }

    public final int getState() {
        return state;
    }

    /**
     * The value is a percentage that is not clamped: onDraw fills progress/100 of the width.
     * postInvalidate lets callers update it from a background thread.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Only the three STATE constants have a case in onDraw; any other value draws an empty label
     * and changes no background.
     */
    public final void setState(int state) {
        this.state = state;
        postInvalidate();
    }

    /**
     * No redraw is posted, so the new size shows only at the next draw, such as the next setState.
     */
    public final void setFileSizeMb(double mb) {
        this.fileSizeMb = mb;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = "";
        switch (state) {
            case STATE_INIT:
                try {
                    // A double is appended as Java prints it, so 2.5 gives " (2.5M)" after the
                    // download string.
                    text = getResources().getString(R.string.download) + " (" + fileSizeMb + "M)";
                } catch (Exception e) {
                    text = getResources().getString(R.string.download);
                }
                // Returning to the initial state clears progress, so a later download starts its
                // fill at zero unless setProgress is called again.
                progress = 0;
                setBackgroundDrawable(normalBackground);
                break;
            case STATE_DOWNLOADING:
                // For example, progress 40 on a 300 px wide button gives a fill rect 120 px wide.
                // This fill is drawn over the background already painted by super.onDraw, and the
                // background itself is left as it was.
                Rect rectDownload = new Rect(0, 0, (int) ((progress / 100.0) * getMeasuredWidth()), getMeasuredHeight());
                downloadingBackground.setBounds(rectDownload);
                downloadingBackground.draw(canvas);
                text = "Downloading...";
                break;
            case STATE_COMPLETE:
                text = getResources().getString(R.string.download_complete);
                setBackgroundDrawable(completeBackground);
                break;
        }
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the text box vertically: with height 100, top -30 and bottom 8, the baseline is
        // (100 - 8 - 30) / 2 + 30 = 61.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        int x = (getMeasuredWidth() - rect.width()) / 2;
        canvas.drawText(text, x, baseline, paint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Rect textBounds = new Rect();
        // Size comes from the complete-state label whatever the current state is, so longer labels
        // such as the initial one with a file size can be clipped when neither spec is EXACTLY.
        String completeText = this.getResources().getString(R.string.download_complete);
        this.paint.getTextBounds(completeText, 0, completeText.length(), textBounds);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = textBounds.width();
            // Padding is added only when the size is not EXACTLY, so an exact spec is kept.
            width += this.getPaddingLeft() + this.getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = textBounds.height();
            height += this.getPaddingTop() + this.getPaddingBottom();
        }

        this.setMeasuredDimension(width, height);
    }


    public interface Callback {
    }

}
