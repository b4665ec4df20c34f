/*
 * Lays out the calendar tile and the clock view side by side, as a row two squares wide and one
 * square high. onFinishInflate looks up both children by id, and onMeasure then sizes the row from
 * the calendar's own measured width.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.welrovan.oreo.R;
import com.weather.widget.LiuDigtalClock;

public class SidebarCalendarWeatherView extends LinearLayout {
    OSCalendarView calendarView;
    LiuDigtalClock weatherClock;

    public SidebarCalendarWeatherView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SidebarCalendarWeatherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout, because onMeasure uses them without
        // null checks.
        calendarView = findViewById(R.id.sidebar_calender);
        weatherClock = findViewById(R.id.sidebar_weather);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // OSCalendarView ignores these specs and measures itself square, so its width sets the
        // side for both children. For example, a 504 px side and 24 px padding make this view 1032
        // by 504 px.
        calendarView.measure(widthMeasureSpec, heightMeasureSpec);
        weatherClock.measure(
                MeasureSpec.makeMeasureSpec(calendarView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(calendarView.getMeasuredWidth(), MeasureSpec.EXACTLY)
        );
        setMeasuredDimension(calendarView.getMeasuredWidth() * 2 + getResources().getDimensionPixelSize(R.dimen.sidebar_container_padding),
                calendarView.getMeasuredWidth());
    }
}
