/*
 * Shows a single line of text stretched to fill the view's width. recalculate runs on width, text
 * and line-limit changes: it binary-searches a letter spacing that fits the text to the inner
 * width and fills charOffsets with each character's x position. Where letter spacing is supported,
 * the spacing is set on the view and normal drawing is used; otherwise draw paints each character
 * at its stored offset. setHighlights builds the text from the first character of each entry and
 * records each entry's flag in highlightMap, which draw reads to choose full or faded alpha.
 */
package com.welrovan.select.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.prefs.CommonUtils;
import util.Compat;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AutoExpandTextView extends AppCompatTextView {
    /**
     * Used as the stop precision of the letter-spacing search, not as the spacing itself.
     */
    private float letterSpacing;
    private TextPaint paint;
    /**
     * X position per character of the displayed text; null until recalculate runs with a positive
     * width, and cleared by setHighlights.
     */
    private float[] charOffsets;
    private Rect textBounds;
    private int availableWidth = 0;
    /**
     * Entry text to highlighted flag; setHighlights adds and overwrites keys but does not remove
     * them.
     */
    private HashMap<String, Boolean> highlightMap = new HashMap<>();
    private int normalColor = Color.BLACK;
    /**
     * Replaced in init by the select_colorPrimary resource.
     */
    private int highlightColor = -18637;

    /**
     * One item for setHighlights: only the first character of text is shown, and new entries start
     * unhighlighted.
     */
    public static final class HighlightEntry {
        public boolean highlighted;
        public String text;

        public HighlightEntry(String str) {
            this.text = str;
            this.highlighted = false;
        }
    }

    private void init(Context context, AttributeSet attributeSet, int i) {
        TypedArray typedArray;
        int color;
        float f = 0.01f;
        if (attributeSet != null) {
            typedArray = context.obtainStyledAttributes(attributeSet, CommonUtils.autoSizeAttrs, i, 0);
            // Attribute index 1 gives the search precision, 0.01 by default; the field starts at
            // 0, so any nonzero value triggers recalculate.
            f = typedArray.getFloat(1, 0.01f);
            typedArray.recycle();
        }
        // The paint must exist before recalculate, which copies the view's paint into it.
        this.paint = new TextPaint();
        if (f != this.letterSpacing) {
            this.letterSpacing = f;
            recalculate();
        }
        TypedValue typedValue = new TypedValue();
        color = this.normalColor;
        try {
            Resources.Theme theme = getContext().getTheme();
            if (theme != null && theme.resolveAttribute(R.attr.app_select_textcolor, typedValue, true)) {
                // Accepts only TypedValue's integer types, 16 through 31, which include the color
                // types; a failed lookup or exception keeps the black default.
                if (typedValue.type >= 16 && typedValue.type <= 31) {
                    color = typedValue.data;
                }
            }
        } catch (Exception e) {
        }
        this.highlightColor = getResources().getColor(R.color.select_colorPrimary);
        this.normalColor = color;
    }

    private void recalculate() {
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            TransformationMethod transformationMethod = getTransformationMethod();
            if (transformationMethod != null) {
                // Measures the transformed text so the spacing matches what is actually displayed.
                text = transformationMethod.getTransformation(text, this);
            }
            this.availableWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
            if (this.availableWidth > 0) {
                this.paint.set(getPaint());
                this.paint.setTextSize(getTextSize());
                // Searches letter spacing between 0 and 100 until the range is narrower than the
                // precision field.
                float spacing = findLetterSpacing(text, this.paint, (float) this.availableWidth, 0.0f, 100.0f, this.letterSpacing);
                if (Compat.SUPPORTS_LETTER_SPACING) {
                    this.paint.setLetterSpacing(spacing);
                }
                this.charOffsets = new float[text.length()];
                // Each offset is half the first character's width plus the widths of characters 1
                // through i; widths 10, 12, 8 give 5, 17, 25.
                for (int i = 0; i < text.length(); i++) {
                    float[] fArr;
                    if (i == 0) {
                        fArr = this.charOffsets;
                        fArr[i] = this.paint.measureText(text, 0, 1) / 2.0f;
                    } else {
                        fArr = this.charOffsets;
                        fArr[i] = fArr[i - 1] + this.paint.measureText(text, i, i + 1);
                    }
                }
                // Without letter spacing, spread the characters evenly over the available width.
                if (!Compat.SUPPORTS_LETTER_SPACING) {
                    float[] fArr = this.charOffsets;
                    if (fArr.length != 0) {
                        // The copy keeps the original offsets because the loop overwrites
                        // charOffsets in place while still needing neighbor differences.
                        float[] clone = (float[]) fArr.clone();
                        fArr = this.charOffsets;
                        float f = fArr[fArr.length - 1];
                        float length = ((float) this.availableWidth) / fArr.length;
                        for (int i2 = 0; i2 < this.charOffsets.length; i2++) {
                            if (i2 == 0) {
                                f = clone[0] * 2.0f;
                            } else {
                                f = clone[i2] - clone[i2 - 1];
                            }
                            // Centers each character in an equal slot; width 300 with widths 10,
                            // 12, 8 gives slot 100 and offsets 45, 144, 246.
                            this.charOffsets[i2] = (((float) i2) * length) + ((length - f) / 2.0f);
                        }
                    }
                }
                if (Compat.SUPPORTS_LETTER_SPACING) {
                    super.setLetterSpacing(spacing);
                }
            }
        }
    }

    public AutoExpandTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    public AutoExpandTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i);
    }

    // Binary search for the letter spacing at which the text just fits the given width.
    private static float findLetterSpacing(CharSequence text, TextPaint paint, float maxWidth, float low, float high, float precision) {
        // Each call halves the range, so from 0–100 with precision 0.01 it stops after 14 halvings
        // at a range near 0.006; an exact width match returns mid at once.
        float mid = (low + high) / 2.0f;
        if (Compat.SUPPORTS_LETTER_SPACING) {
            paint.setLetterSpacing(mid);
        }
        float measureText = paint.measureText(text, 0, text.length());
        if (high - low >= precision) {
            if (measureText > maxWidth) {
                high = mid;
            } else if (measureText < maxWidth) {
                low = mid;
            } else {
                return mid;
            }
            return findLetterSpacing(text, paint, maxWidth, low, high, precision);
        } else if (measureText < maxWidth) {
            return mid;
        } else {
            return low;
        }
    }

    public final float getCharOffset(int index) {
        float f = 0.0f;
        float[] fArr = this.charOffsets;
        // Gives 0 before offsets exist or for an index past the end.
        if (fArr != null && index < fArr.length) {
            f = fArr[index];
        }
        return f;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (Compat.SUPPORTS_LETTER_SPACING) {
            super.draw(canvas);
            return;
        }
        if (this.charOffsets != null) {
            this.paint.setColor(this.normalColor);
            CharSequence text = getText();
            // Bounds come from the first character only and are cached, so later text changes
            // reuse the same height.
            if (this.textBounds == null) {
                this.textBounds = new Rect();
                TextPaint textPaint = this.paint;
                String toString = text.toString();
                textPaint.getTextBounds(toString, 0, 1, this.textBounds);
            }
            // Baseline at (view height + glyph height) / 2 with integer division, which centers
            // the glyph vertically.
            float height = (float) ((getHeight() + this.textBounds.height()) / 2);
            int i = 0;
            while (i < text.length()) {
                String valueOf = String.valueOf(text.charAt(i));
                // Highlighted characters draw fully opaque; all others at alpha 76 of 255.
                if (this.highlightMap.size() > 0 && this.highlightMap.containsKey(valueOf) && ((Boolean) this.highlightMap.get(valueOf)).booleanValue()) {
                    this.paint.setAlpha(255);
                } else {
                    this.paint.setAlpha(76);
                }
                int i2 = i + 1;
                canvas.drawText(text, i, i2, this.charOffsets[i], height, this.paint);
                i = i2;
            }
        } else {
            super.draw(canvas);
        }
    }

    public final void setHighlights(ArrayList<HighlightEntry> arrayList) {
        // Cleared so draw cannot use offsets from old text; setText then triggers onTextChanged,
        // which recomputes them.
        this.charOffsets = null;
        if (arrayList == null || arrayList.size() == 0) {
            setText("");
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (HighlightEntry highlightEntry : arrayList) {
            if (!TextUtils.isEmpty(highlightEntry.text)) {
                SpannableString spannableString = new SpannableString(highlightEntry.text.substring(0, 1));
                this.highlightMap.put(highlightEntry.text, Boolean.valueOf(highlightEntry.highlighted));
                // Unhighlighted entries get normalColor with a bit mask applied; highlighted ones
                // use highlightColor.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(highlightEntry.highlighted ? this.highlightColor : this.normalColor & 1291845631);
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), 0);
                spannableStringBuilder.append(spannableString);
            }
        }
        setText(spannableStringBuilder);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Offsets depend only on width, so height-only changes skip the recalculation.
        if (w != oldw) {
            recalculate();
        }
    }

    @Override
    protected final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        super.onTextChanged(charSequence, i, i2, i3);
        recalculate();
    }

    @Override
    public final void setLines(int i) {
        // The argument is ignored; the view is always one line, which the offset layout relies on.
        super.setLines(1);
        recalculate();
    }

    @Override
    public final void setMaxLines(int i) {
        super.setMaxLines(1);
        recalculate();
    }
}
