/*
 * Draws five star glyphs in a row and keeps the score as a number from 0 to 5. Each star's click
 * handler captures its 1-based position and passes it to setStar. It then gives the stored score
 * to the listener. setStar recolours the stars from the score, and the size getters expose the
 * density-scaled dimensions.
 */
package com.torrovex.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars. Tapping a star sets the score to its position and tells the listener; the
 * rating dialog reads the score with getStarStep and places its hand with the star size.
 */
public class RatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(float score);
    }

    private static final int STAR_COUNT = 5;
    private final float mStarWidth;
    private final float mStarPadding;
    private float mStarStep;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Sizes are dp scaled to pixels: at density 2 a star is 80 px wide, with 16 px between
        // stars.
        float density = getResources().getDisplayMetrics().density;
        mStarWidth = 40 * density;
        mStarPadding = 8 * density;
        for (int i = 0; i < STAR_COUNT; i++) {
            final int score = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setGravity(Gravity.CENTER);
            // The text size is in pixels at 90% of the box, so the glyph fits its square.
            star.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStarWidth * 0.9f);
            LayoutParams lp = new LayoutParams((int) mStarWidth, (int) mStarWidth);
            // Margins go only between stars; the last star has no right margin.
            lp.rightMargin = i < STAR_COUNT - 1 ? (int) mStarPadding : 0;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the bar itself is set not clickable, star taps do nothing, even though
                    // each child still has its listener.
                    if (isClickable()) {
                        setStar(score);
                        if (mListener != null) {
                            mListener.onRatingChange(mStarStep);
                        }
                    }
                }
            });
            addView(star, lp);
        }
    }

    public void setStar(float score) {
        // The score is clamped to 0..5, and star i lights when i < score. So 2.5 lights three
        // stars (indices 0, 1, 2), while 7 becomes 5 and lights all of them.
        mStarStep = Math.max(0, Math.min(STAR_COUNT, score));
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < mStarStep ? 0xFFFFB300 : 0xFFBDBDBD);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public float getStarStep() {
        return mStarStep;
    }

    public float getStarWidth() {
        return mStarWidth;
    }

    public float getStarPadding() {
        return mStarPadding;
    }
}
