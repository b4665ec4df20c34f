package com.weather.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextClock;

import com.welrovan.oreo.R;

/**
 * The digital clock card: the time and today's date from the layout subclasses name, in 24-hour
 * form when they ask for it; a tap opens the clock app. No weather source is available here, so
 * the card shows the clock alone.
 */
public class LiuDigtalClock extends FrameLayout {
    public LiuDigtalClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiuDigtalClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutResourcesID(), this, true);
        TextClock time = findViewById(R.id.digital_clock_time);
        if (time != null && is24HourFormat()) {
            time.setFormat12Hour("H:mm");
            time.setFormat24Hour("H:mm");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getContext().startActivity(getClockIntent(getContext()));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected int getLayoutResourcesID() {
        return R.layout.digital_clock_widget;
    }

    protected boolean is24HourFormat() {
        return DateFormat.is24HourFormat(getContext());
    }

    /** The clock app's alarm list. */
    public static Intent getClockIntent(Context context) {
        return new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
