/*
 * Draws a vertical strip of index letters, scrolls it when the letters are taller than the view,
 * and turns a touch position into one letter that is passed to the activity. The constructor picks
 * the alphabet from the default locale and sets up the paint, while onSizeChanged and setLetters
 * both work out viewHeight, itemSpacing and totalTextHeight. onTouchEvent updates scrollOffset
 * from those sizes and maps the finger to a row, and onDraw translates the canvas by the same
 * scrollOffset, so rows drawn and rows hit line up. Rows inside the highlight range are drawn at
 * full alpha and all others at alpha 100.
 */
package com.welrovan.select.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrovan.oreo.R;
import com.welrovan.select.activities.ChoseAppsActivity;

import java.util.Locale;

public class RulerView extends View {

    private RulerListener listener;

    PaintFlagsDrawFilter drawFilter;

    private Paint paint;

    /**
     * Each character is one row, and the character "1" is drawn as selectedBitmap instead of text.
     */
    private String letters;
    /**
     * 内部滚动高度
     */

    private float scrollOffset = 0F;

    /**
     * 字体大小
     */
    private float fontSize;

    /**
     * 默认字体颜色
     */
    private int text_Color;

    /**
     * 手指按在View上的位置y
     */
    private float downY = 0F;

    /**
     * 当前手指位置y
     */
    private float moveY = 0F;

    /**
     * view的高度
     */
    private float viewHeight;
    /**
     * 字母之间间隔
     */
    private float itemSpacing = 0f;
    /**
     * 需要滑动的最大高度
     */
    private float totalTextHeight;

    /**
     * Inclusive range of letter indices drawn at full alpha; with both at -1 every row is dimmed,
     * because every index is above -1.
     */
    private int highlightStart = -1;

    private int highlightEnd = -1;

    /**
     * SRC_IN keeps the bitmap's shape and replaces its colour: activeFilter with the solid text
     * colour, inactiveFilter with the same colour at alpha 100.
     */
    private PorterDuffColorFilter activeFilter;
    private PorterDuffColorFilter inactiveFilter;

    private Bitmap selectedBitmap;

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        selectedBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_top_selected);
        String defLanguage = Locale.getDefault().getLanguage();
        // Only the language code is compared, so any Korean-language locale gets the jamo list.
        if (defLanguage.equals(Locale.KOREA.getLanguage())) {
            letters = "@#ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
        } else if (defLanguage.equals("ru")) {
            letters = "@#АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        } else {
            letters = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }

        /**获取默认设置属性的集合，相当于style文件中 所设置的属性和值
         */
        TypedArray array = context.obtainStyledAttributes(attrs, androidx.appcompat.R.styleable.TextAppearance, defStyleAttr, 0);
        /**
         * 获取所设置字符颜色
         */
        text_Color = array.getColor(androidx.appcompat.R.styleable.TextAppearance_android_textColor, Color.BLACK);
        /**
         * TextSize
         */
        fontSize = array.getDimensionPixelSize(1, 20);
        // The dimension resource sets the final font size, replacing the value read from the
        // styled attributes.
        fontSize = context.getResources().getDimension(R.dimen.ruler_font_size);
        Integer.toHexString(text_Color);
        drawFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG);
        array.recycle();
        /**
         * 画笔
         */
        paint = new Paint();
        paint.setAntiAlias(true);
        //字体颜色
        paint.setColor(text_Color);
        //字体居中
        paint.setTextAlign(Paint.Align.CENTER);
        //透明度
        paint.setAlpha(100);
        activeFilter = new PorterDuffColorFilter(text_Color, PorterDuff.Mode.SRC_IN);
        int dimTopLeaves = Color.argb(100, Color.red(text_Color), Color.green(text_Color), Color.blue(text_Color));
        inactiveFilter = new PorterDuffColorFilter(dimTopLeaves, PorterDuff.Mode.SRC_IN);

        //字母总高度
        totalTextHeight = letters.length() * fontSize;
        //这里先设置一遍 字母默认高度
        paint.setTextSize(fontSize);
    }

    //设置字母表
    public final void setLetters(String letters) {
        this.letters = letters;
        paint.setAlpha(100);
        highlightStart = -1;
        highlightEnd = -1;
        StringBuilder result = new StringBuilder();
        result.append(this.letters);
        this.letters = new String(result);

        // getHeight is 0 before layout, so calling this that early gives zero spacing until
        // onSizeChanged recomputes it. Example: viewHeight 560 with 28 letters at fontSize 16
        // gives 448, so itemSpacing is (560 - 448) / 28 = 4 and totalTextHeight becomes 560, which
        // leaves nothing to scroll.
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        totalTextHeight = this.letters.length() * fontSize;
        if (totalTextHeight < viewHeight && this.letters.length() > 0) {
            itemSpacing = (viewHeight - totalTextHeight) / this.letters.length();
            totalTextHeight = viewHeight;
        } else {
            itemSpacing = 0;
        }

        invalidate();
    }

    public final void setHighlight(String sectionStart, String sectionEnd) {
        // The sections are upper-cased before the lookup, and a section that is not found is
        // stored as index 1.
        int start = this.letters.indexOf(sectionStart.toUpperCase());
        int end = this.letters.indexOf(sectionEnd.toUpperCase());
        if (start != this.highlightStart || end != this.highlightEnd) {
            this.highlightStart = start == -1 ? 1 : start;
            this.highlightEnd = end == -1 ? 1 : end;
            this.invalidate();
        }
    }

    public final void setListener(RulerListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the event, so nothing underneath receives it.
        if (!isEnabled()) {
            return true;
        }
        //重复绘制
        invalidate();
        int curSection;

        switch (event.getAction()) {
            // ACTION_DOWN has no break and falls into ACTION_MOVE, so the first touch already
            // selects a letter; ACTION_MOVE then falls into the return below.
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
            case MotionEvent.ACTION_MOVE:
                //把setPressed()其设置为true，并且重新画一遍了。
                setPressed(true);
                moveY = event.getY();
                //移动距离
                float move = moveY - downY;
                downY = moveY;
                //内部滑动的高度 = 内部以经滑动了的高度 - 移动的高度
                scrollOffset -= move;
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                } else if (scrollOffset < (viewHeight - totalTextHeight)) {
                    scrollOffset = viewHeight - totalTextHeight;
                }
                float touchY;
                // The touch is clamped to the padded area, so a finger above or below the strip
                // selects the first or last visible row.
                if (event.getY() - getPaddingTop() <= 0) {
                    touchY = 0;
                } else if (event.getY() - getPaddingTop() >= viewHeight) {
                    touchY = viewHeight;
                } else {
                    touchY = event.getY() - getPaddingTop();
                }
                float height = touchY - scrollOffset;
                // Rows are fontSize + itemSpacing apart. Example: touchY 100, scrollOffset 0,
                // fontSize 16 and spacing 4 give 100 / 20 = 5, which is "D" in "@#ABCD…".
                curSection = (int) (height / (fontSize + itemSpacing));
                if (curSection < 0) {
                    curSection = 0;
                } else if (curSection >= letters.length()) {
                    curSection = letters.length() - 1;
                }
                //每滑动一个字母 回调当前字母给主界面使用
                if (listener != null) {
                    // The listener must be a ChoseAppsActivity or the cast below throws; section
                    // stays empty only when letters is empty, since curSection is then -1.
                    int next = curSection + 1;
                    String section = "";
                    if (curSection >= 0 && next <= letters.length()) {
                        section = letters.substring(curSection, next);
                    }
                    ((ChoseAppsActivity) listener).scrollToSection(section);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Up, cancel and any action other than down and move reach this branch; it clears the
            // pressed state and both stored y values.
            default:
                setPressed(false);
                downY = 0;
                moveY = 0;
                break;
        }
        return true;
    }

    /**
     * 当尺寸变化的时候会调用此方法，一般是在定义RulerView控件时会调用，
     * 这里我们在此方法中初始化RulerView的总高度，和字母的间隔高度
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        totalTextHeight = letters.length() * fontSize;
        //如果字母总高度小于控件高度 就重新设置Item之间间隔
        if (totalTextHeight < viewHeight && letters.length() > 0) {
            itemSpacing = (viewHeight - totalTextHeight) / letters.length();
            totalTextHeight = viewHeight;
        } else {
            itemSpacing = 0;
        }
        invalidate();
    }

    @Override
    public final void setPressed(boolean pos) {
        super.setPressed(pos);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        //字母X坐标，中间位置
        float letterX = getWidth() >> 1;
        int top = getPaddingTop();
        int right = getWidth();
        int bottom = getHeight() - getPaddingBottom();
        // clip rectangle
        canvas.save();
        // The clip keeps scrolled rows out of the padding, and the translate by scrollOffset (0 or
        // less) shifts the content up.
        canvas.clipRect(0, top, right, bottom);
        canvas.translate(0, scrollOffset);
        float scaleX = 0;
        float scaleY;
        // Baseline of the first row: the ascent is negative, so subtracting it puts the tops of
        // the glyphs at the top padding.
        scaleY = -paint.ascent() + top;

        for (int i = 0; i < letters.length(); i++) {
            String letter = letters.substring(i, i + 1);
            // Bitmap rows are scaled by 0.8 with filtering and advance by the bitmap's height
            // instead of fontSize.
            if ("1".equals(letter)) {
                int scaleWidth = selectedBitmap.getWidth();
                int scaleHeight = selectedBitmap.getHeight();
                float scale = 0.8f;
                int saveCount = canvas.save();
                canvas.scale(scale, scale, right / 2, scaleX);
                DrawFilter prev = canvas.getDrawFilter();
                canvas.setDrawFilter(drawFilter);

                if (i < this.highlightStart || i > this.highlightEnd) {
                    paint.setColorFilter(inactiveFilter);
                    canvas.drawBitmap(selectedBitmap, (right - scaleWidth) / 2, scaleY - scaleHeight / 2, paint);
                } else {
                    paint.setColorFilter(activeFilter);
                    // Alpha goes back to 100 right after the full-alpha draw so that the following
                    // rows stay dimmed.
                    paint.setAlpha(255);
                    canvas.drawBitmap(selectedBitmap, (right - scaleWidth) / 2, scaleY - scaleHeight / 2, paint);
                    paint.setAlpha(100);
                }

                paint.setColorFilter(null);

                canvas.setDrawFilter(prev);
                canvas.restoreToCount(saveCount);

                scaleY += itemSpacing + scaleHeight;
            } else {


                if (i < this.highlightStart || i > this.highlightEnd) {
                    canvas.drawText(letter, letterX, scaleY, this.paint);
                } else {
                    paint.setAlpha(255);
                    canvas.drawText(letter, letterX, scaleY, this.paint);
                    paint.setAlpha(100);
                }
                scaleY += itemSpacing + fontSize;
            }
        }
    }

    /**
     * Told which section the finger is on; the touch handler casts the listener to reach the
     * activity.
     */
    public interface RulerListener {
        void scrollToSection(String section);
    }
}
