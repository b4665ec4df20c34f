/*
 * Shows an analog clock widget whose look is chosen by a theme key string, and opens a clock app
 * when tapped. The constructor inflates the default clock layout and caches its views. updateType
 * later replaces the whole child tree, either with one of four parallax layouts or with the clock
 * layout again, themed by swapping dial, hand and second-hand drawables. onMeasure forces the
 * cached clock views into one square. The four setter helpers apply a drawable through the public
 * AnalogClock API on Android S and later, or through reflection on older releases.
 */
package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.weather.widget.LiuDigtalClock;

import java.lang.reflect.Field;

public class SamsungClockView extends BasicWidget implements View.OnClickListener {
    /**
     * Set once in the constructor and may be null, in which case onClick falls back to the system
     * alarms screen.
     */
    private final Intent mClockIntent;
    /**
     * analogClockSecond is an overlay clock that themes 5 and 6 make visible to draw only a second
     * hand, with its dial and other hands set to a transparent drawable.
     */
    private AnalogClock analogClock, analogClockSecond;
    /**
     * These references point into the inflated clock layout and are all set to null while a
     * parallax theme is shown, which is what onMeasure checks before measuring them.
     */
    private View analogClockContainer;
    private ImageView analogBackground;

    public SamsungClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.clock_widget, this);
        analogBackground = findViewById(R.id.analog_clock_background);
        analogClock = findViewById(R.id.analog_clock);
        analogClockSecond = findViewById(R.id.analog_clock2_second);
        analogClockContainer = findViewById(R.id.analog_clock_container);
        mClockIntent = LiuDigtalClock.getClockIntent(context);
        // The whole widget area is the tap target, not only the clock face.
        setOnClickListener(this);
    }

    private void setAnalogClockDail(AnalogClock analogClock, int id) {
        // On S and later the public setDial accepts an Icon; older releases have no such setter,
        // so the private mDial field is written directly.
        if (Utilities.ATLEAST_S) {
            analogClock.setDial(Icon.createWithResource(getContext(), id));
        } else {
            try {
                Field field = AnalogClock.class.getDeclaredField("mDial");
                field.setAccessible(true);
                field.set(analogClock, getResources().getDrawable(id));
            } catch (Exception e) {
                // A missing field or resource is only logged, and field.set is never reached, so
                // the clock keeps its previous dial.
                e.printStackTrace();
            }
        }
    }

    private void setAnalogClockHour(AnalogClock analogClock, int id) {
        // Same pattern as the dial helper, writing the private mHourHand field before S; failures
        // are logged and the old hand stays.
        if (Utilities.ATLEAST_S) {
            analogClock.setHourHand(Icon.createWithResource(getContext(), id));
        } else {
            try {
                Field field = AnalogClock.class.getDeclaredField("mHourHand");
                field.setAccessible(true);
                field.set(analogClock, getResources().getDrawable(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setAnalogClockMinute(AnalogClock analogClock, int id) {
        if (Utilities.ATLEAST_S) {
            analogClock.setMinuteHand(Icon.createWithResource(getContext(), id));
        } else {
            try {
                Field field = AnalogClock.class.getDeclaredField("mMinuteHand");
                field.setAccessible(true);
                Drawable drawable = getResources().getDrawable(id);
                // Unlike the dial and hour helpers, the minute drawable gets explicit bounds,
                // taken from the clock's width and height at the moment of the call.
                drawable.setBounds(new Rect(0, 0, analogClock.getWidth(), analogClock.getHeight()));
                field.set(analogClock, drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * An id of 0 means "no second hand". On Android S and later that case clears the second hand.
     * Before S, a lookup that fails (including id 0) stores null in "mSecondHand".
     */
    private void setAnalogClockSecond(AnalogClock analogClock, int id) {
        if (Utilities.ATLEAST_S) {
            if (id == 0) {
                analogClock.setSecondHand(null);
            } else {
                analogClock.setSecondHand(Icon.createWithResource(getContext(), id));
            }
        } else {
            try {
                Field field = AnalogClock.class.getDeclaredField("mSecondHand");
                field.setAccessible(true);
                Drawable drawable = null;
                // The inner catch isolates a missing resource so the field is still written, with
                // null, instead of the outer catch skipping the write.
                try {
                    drawable = getResources().getDrawable(id);
                } catch (Resources.NotFoundException notFoundException) {

                }
                field.set(analogClock, drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // A null clock intent falls back to the standard show-alarms action.
        Intent intent = mClockIntent == null ? new Intent(AlarmClock.ACTION_SHOW_ALARMS)
                : mClockIntent;
        // Any launch failure, such as no activity able to handle the intent, is swallowed, so the
        // tap simply does nothing.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Side length comes from the spec sizes minus padding, ignoring the spec mode; for example
        // a 400 by 300 spec with 10 px padding on every side gives 380 and 280, so each clock view
        // is measured as a 280 by 280 square.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
        int minu = Math.min(width, height);
        // Skipped after a parallax theme, because updateType nulls these references.
        if (analogClockContainer != null) {
            analogClockContainer.measure(View.MeasureSpec.makeMeasureSpec(minu, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(minu, View.MeasureSpec.EXACTLY));
            analogClock.measure(View.MeasureSpec.makeMeasureSpec(minu, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(minu, View.MeasureSpec.EXACTLY));
            analogClockSecond.measure(View.MeasureSpec.makeMeasureSpec(minu, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(minu, View.MeasureSpec.EXACTLY));
            analogBackground.measure(View.MeasureSpec.makeMeasureSpec(minu, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(minu, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public final void updateAppWidgetSize() {
        // Only redraws; no new measure or layout pass is requested here.
        invalidate();
    }

    @Override
    public final void updateType(String type) {
        // A null or empty key leaves the current layout and theme untouched.
        if (!TextUtils.isEmpty(type)) {
            // Old children are dropped and every cached reference is cleared before inflating, so
            // no field points at a detached view; the parallax branch leaves them null.
            removeAllViews();
            analogClockContainer = null;
            analogClock = null;
            analogClockSecond = null;
            analogBackground = null;
            // Keys 9 to 12 select a parallax layout that is inflated as-is with no drawable setup;
            // every other non-empty key, known or not, rebuilds the standard clock.
            boolean isParallax = TextUtils.equals(type, "clock_theme_key_9")
                    || TextUtils.equals(type, "clock_theme_key_10")
                    || TextUtils.equals(type, "clock_theme_key_11")
                    || TextUtils.equals(type, "clock_theme_key_12");
            if (isParallax) {
                switch (type) {
                    case "clock_theme_key_9":
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.parallax_clock_layout_1, this);
                        break;
                    case "clock_theme_key_10":
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.parallax_clock_layout_2, this);
                        break;
                    case "clock_theme_key_11":
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.parallax_clock_layout_3, this);
                        break;
                    case "clock_theme_key_12":
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.parallax_clock_layout_4, this);
                        break;
                }
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.clock_widget, this);
                analogBackground = findViewById(R.id.analog_clock_background);
                analogClock = findViewById(R.id.analog_clock);
                analogClockSecond = findViewById(R.id.analog_clock2_second);
                analogClockContainer = findViewById(R.id.analog_clock_container);
                // Theme 1's dial and hands are applied first as a baseline, with the overlay clock
                // hidden, so an unrecognised key still shows a working clock; the branches below
                // then override them.
                analogBackground.setVisibility(View.VISIBLE);
                analogClockSecond.setVisibility(View.INVISIBLE);
                setAnalogClockDail(analogClock, R.drawable.clock_theme_dial_num_1);
                setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_1_green);
                setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_1_green);
                setAnalogClockSecond(analogClock, R.drawable.clock_theme_second_1);

                // Each theme below sets its own background colour over this transparent default.
                analogBackground.setBackgroundColor(Color.TRANSPARENT);
                if (TextUtils.equals(type, "clock_theme_key_1")) {
                    analogBackground.setVisibility(View.VISIBLE);
                    analogBackground.setImageResource(R.drawable.clock_theme_background_def);
                    setAnalogClockDail(analogClock, R.drawable.clock_theme_dial_num_1);
                    setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_1_green);
                    setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_1_green);
                    setAnalogClockSecond(analogClock, R.drawable.clock_theme_second_1);
                } else if (TextUtils.equals(type, "clock_theme_key_2")) {
                    analogBackground.setImageResource(R.drawable.clock_theme_2_bg);
                    setAnalogClockDail(analogClock, R.drawable.clock_theme_dial_num_2);
                    setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_2_green);
                    setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_2_green);
                    // An id of 0 leaves theme 2 with no second hand.
                    setAnalogClockSecond(analogClock, 0);
                } else if (TextUtils.equals(type, "clock_theme_key_3")) {
                    analogBackground.setVisibility(View.VISIBLE);
                    analogBackground.setBackgroundColor(Color.WHITE);
                    analogBackground.setImageResource(R.drawable.clock_theme_3_bg);
                    setAnalogClockDail(analogClock, R.drawable.clock_theme_dial_num_3);
                    setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_3);
                    setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_3);
                    setAnalogClockSecond(analogClock, R.drawable.clock_theme_second_3);
                } else if (TextUtils.equals(type, "clock_theme_key_4")) {
                    analogBackground.setVisibility(View.VISIBLE);
                    analogBackground.setBackgroundColor(Color.WHITE);
                    // Passing null clears any image so only the white background colour shows.
                    analogBackground.setImageBitmap(null);
                    setAnalogClockDail(analogClock, R.drawable.clock_theme_dial_num_4);
                    setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_4);
                    setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_4);
                    setAnalogClockSecond(analogClock, R.drawable.clock_theme_second_4);
                } else if (TextUtils.equals(type, "clock_theme_key_5")) {
                    analogBackground.setVisibility(View.VISIBLE);
                    analogBackground.setBackgroundColor(0xFF39403E);
                    analogBackground.setImageBitmap(null);
                    // Theme 5 splits the work: the overlay clock shows only the second hand, and
                    // the main clock's own second hand is made transparent so no second hand is
                    // drawn twice.
                    analogClockSecond.setVisibility(View.VISIBLE);
                    setAnalogClockDail(analogClockSecond, R.drawable.clock_theme_transparent);
                    setAnalogClockHour(analogClockSecond, R.drawable.clock_theme_transparent);
                    setAnalogClockMinute(analogClockSecond, R.drawable.clock_theme_transparent);
                    setAnalogClockSecond(analogClockSecond, R.drawable.clock_theme_second_5);

                    setAnalogClockDail(analogClock, R.drawable.clock_theme_dial_num_5);
                    setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_5);
                    setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_5);
                    setAnalogClockSecond(analogClock, R.drawable.clock_theme_transparent);
                } else if (TextUtils.equals(type, "clock_theme_key_6")) {
                    analogBackground.setVisibility(View.VISIBLE);
                    analogBackground.setBackgroundColor(Color.WHITE);
                    analogBackground.setImageResource(R.drawable.clock_theme_6_bg);
                    // Theme 6 uses the same overlay split and also makes the main clock's dial
                    // transparent, leaving the face to the background colour and image.
                    analogClockSecond.setVisibility(View.VISIBLE);
                    setAnalogClockDail(analogClockSecond, R.drawable.clock_theme_transparent);
                    setAnalogClockHour(analogClockSecond, R.drawable.clock_theme_transparent);
                    setAnalogClockMinute(analogClockSecond, R.drawable.clock_theme_transparent);
                    setAnalogClockSecond(analogClockSecond, R.drawable.clock_theme_second_6);

                    setAnalogClockDail(analogClock, R.drawable.clock_theme_transparent);
                    setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_6);
                    setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_6);
                    setAnalogClockSecond(analogClock, R.drawable.clock_theme_transparent);
                } else if (TextUtils.equals(type, "clock_theme_key_7")) {
                    analogBackground.setVisibility(View.VISIBLE);
                    analogBackground.setBackgroundColor(Color.WHITE);
                    analogBackground.setImageBitmap(null);

                    // Theme 7 draws no dial, only hands over a plain white background.
                    setAnalogClockDail(analogClock, R.drawable.clock_theme_transparent);
                    setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_7);
                    setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_7);
                    setAnalogClockSecond(analogClock, R.drawable.clock_theme_second_7);
                } else if (TextUtils.equals(type, "clock_theme_key_8")) {
                    analogBackground.setVisibility(View.VISIBLE);
                    analogBackground.setBackgroundColor(Color.TRANSPARENT);
                    analogBackground.setImageResource(R.drawable.clock_theme_8_bg);
                    setAnalogClockDail(analogClock, R.drawable.clock_theme_dial_num_8);
                    setAnalogClockHour(analogClock, R.drawable.clock_theme_hour_8);
                    setAnalogClockMinute(analogClock, R.drawable.clock_theme_minute_8);
                    setAnalogClockSecond(analogClock, R.drawable.clock_theme_second_8);
                }
            }
        }
    }
}
