/*
 * Stand-in for the Material-style switch widget (com.material.widget.Switch) of a widget library that
 * Maven Central doesn't serve: a SwitchCompat whose listener gets the new state alone.
 */
package com.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class Switch extends SwitchCompat {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(isChecked);
            }
        });
    }
}
