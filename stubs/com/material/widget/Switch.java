package com.material.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Stand-in for the material switch widget library (com.material.widget.Switch): an on/off switch whose listener
 * gets only the new state.
 */
public class Switch extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : (button, isChecked) -> listener.onCheckedChanged(isChecked));
    }
}
