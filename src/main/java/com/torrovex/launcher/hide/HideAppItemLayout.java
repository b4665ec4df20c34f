package com.torrovex.launcher.hide;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Checkable is implemented with no state: isChecked always returns false and setChecked and toggle
 * do nothing.
 */
public final class HideAppItemLayout extends AppCompatTextView implements Checkable {
    @Override // android.widget.Checkable
    public final boolean isChecked() {
        return false;
    }

    @Override // android.widget.Checkable
    public final void setChecked(boolean checked) {
    }

    @Override // android.widget.Checkable
    public final void toggle() {
    }

    public HideAppItemLayout(Context context) {
        super(context);
        // The label is centred horizontally; with one line and end ellipsis, long app names stay on
        // a single row under the icon.
        setGravity(Gravity.CENTER_HORIZONTAL);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
