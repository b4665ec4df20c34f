/*
 * A FrameLayout row that inflates R.layout.switch_view and shows a title with either a switch
 * image or a time area. The constructor reads two styled attributes to pick time mode and the
 * title before inflating, so the mode is fixed for the view's life. Clicks on the inner
 * eye_content view flip the pressed drawable (outside time mode) and pass the position given to
 * setListener to the listener, which must be an EyeProtectionActivity. setActive both greys the
 * title and gates clicks.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.usetime.AppUtils;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.EyeProtectionActivity;

public class SwitchView extends FrameLayout implements View.OnClickListener {

    private ToggleListener listener;
    /**
     * Starts false and is flipped only by an accepted click, so the first click shows
     * switch_press; in this class nothing else sets the image, so it is not synced with any stored
     * setting.
     */
    private boolean pressed = false;
    /**
     * Mirrors the last setActive value; while false, onClick returns before toggling or notifying.
     */
    private boolean enabled = true;
    private View divider;
    private int position;
    private String title;
    private TextView titleView;
    private boolean timeMode = false;
    private ImageView switchImage;
    private TextView timeText;
    private RelativeLayout timeLayout;

    public final void hideDivider() {
        if (divider == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the divider's space, so the row keeps its height.
        divider.setVisibility(INVISIBLE);
    }

    /**
     * Declares no methods; onClick casts the listener to EyeProtectionActivity, so any other
     * implementation throws ClassCastException on the first accepted click.
     */
    public interface ToggleListener {

    }

    public final void setActive(boolean active) {
        int color = getResources().getColor(active ? R.color.switch_title_dark_color : R.color.switch_title_gray_color);
        titleView.setTextColor(color);
        // Sets the View's own enabled state and the private flag that onClick checks; the inner
        // eye_content view, which receives the clicks, is not disabled.
        setEnabled(active);
        enabled = active;
    }

    public final void setListener(ToggleListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public final void setTimeText(String text) {
        timeText.setText(text);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getIndex returns the position within AppUtils.switchTimeAttrs, so case 0 is the first
        // attribute there (time mode, default false) and case 1 the second (the title); attributes
        // absent from the XML are not visited, leaving the field defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppUtils.switchTimeAttrs);
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case 0:
                    timeMode = ta.getBoolean(i, false);
                    break;
                case 1:
                    title = ta.getString(i);
                    break;
                default:
                    break;
            }
        }
        ta.recycle();
        // Inflated with attachToRoot false and added by addView at the end, after the
        // mode-specific parts have their visibility set.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.switch_view, this, false);
        RelativeLayout eyeContent = (RelativeLayout) view.findViewById(R.id.eye_content);
        eyeContent.setOnClickListener(this);
        divider = view.findViewById(R.id.eye_protection_divider);
        titleView = (TextView) view.findViewById(R.id.eye_title);
        titleView.setText(title);
        switchImage = (ImageView) view.findViewById(R.id.eye_switch);
        timeLayout = (RelativeLayout) view.findViewById(R.id.eye_time);
        timeText = (TextView) view.findViewById(R.id.time);

        if (timeMode) {
            switchImage.setVisibility(GONE);
        } else {
            timeLayout.setVisibility(GONE);
        }

        addView(view);
    }

    @Override
    public final void onClick(View v) {
        // Without a listener the click is dropped entirely: pressed does not flip and the image
        // does not change.
        if (listener != null) {
            if (!enabled) {
                return;
            }
            pressed = !pressed;
            if (!timeMode) {
                Drawable bitmap = pressed ? getResources().getDrawable(R.drawable.switch_press) : getResources().getDrawable(R.drawable.switch_normal);
                switchImage.setBackgroundDrawable(bitmap);
            }
            // position is the value passed to setListener, so one activity can tell several rows
            // apart.
            EyeProtectionActivity activity = (EyeProtectionActivity) listener;
            activity.showTimePicker(position);
        }
    }
}
