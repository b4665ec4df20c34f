package com.weather.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The digital clock card in its 4x2 form (the weather widget of the GS8 build): the same time and date. */
public class LiuDigtalClock4x2 extends LiuDigtalClock {
    public LiuDigtalClock4x2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiuDigtalClock4x2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
