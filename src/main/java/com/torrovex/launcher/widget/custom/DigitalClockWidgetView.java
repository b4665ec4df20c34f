/*
 * Shows the current date in a TextView, formatted with a pattern from string resources, and fires
 * a calendar ACTION_VIEW intent when the date is tapped. Attaching to a window registers the view
 * with FilterConfirmListener and detaching unregisters it, which ties registration to the window
 * lifetime. onTimeChange reformats the date, while the date-change and tick callbacks do nothing.
 */
package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovan.oreo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import support.FilterConfirmListener;

public class DigitalClockWidgetView extends FrameLayout implements View.OnClickListener, FilterConfirmListener.TimeListener {
    private TextView mDay;

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Wired and filled here because child views only become findable once inflation has
        // finished.
        mDay = findViewById(R.id.digital_date);
        mDay.setOnClickListener(this);
        updateTime();
    }

    public DigitalClockWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalClockWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateTime() {
        // Returns quietly while mDay is unset, that is, before onFinishInflate has run.
        if (mDay == null) {
            return;
        }
        final Date now = new Date();
        // Builds a fresh formatter on each call from the resource pattern and the current default
        // locale, so a changed locale shows up on the next update.
        final String dateString = new SimpleDateFormat(getResources().getString(R.string.digital_date_format), Locale.getDefault()).format(now);
        mDay.setText(dateString);
    }

    @Override
    public final void onDateChange() {
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        FilterConfirmListener.register(getContext(), this);
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
            calendarIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is required because startActivity from a non-Activity context throws
            // without it.
            calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // No epoch value is appended to the URI, so no particular time is requested.
            calendarIntent.setDataAndType(Uri.parse("content://com.android.calendar/"), "time/epoch");
            getContext().startActivity(calendarIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in onAttachedToWindow, so each attach is matched by one
        // unregister.
        FilterConfirmListener.unregister(this);
    }

    @Override
    public final void onTimeChange() {
        updateTime();
    }

    @Override
    public final void onTimeTick() {
    }
}
