/*
 * Replaces DialogPreference's own dialog with one built by MaterialAlertDialogBuilder while
 * keeping the framework's hooks. showDialog sets the title, the buttons and an optional layout
 * view, lets onBindDialogView and onPrepareDialogBuilder adjust them, and then shows the dialog.
 * Both buttons share one listener that records which button was pressed. On dismissal, onDismiss
 * clears the reference and calls onDialogClosed with true only if the positive button closed the
 * dialog.
 */
package com.extra.preferencelib.preferences;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrovan.oreo.R;

/**
 * DialogPreference whose dialog is a Material alert dialog. Subclasses prepare the builder and
 * bind the dialog's view (from android:dialogLayout); mWhichButtonClicked holds the button that
 * closed it.
 */
public class MaterialDialogMDPreference extends DialogPreference {
    protected CharSequence mPositiveText;
    protected CharSequence mNegativeText;
    protected int mWhichButtonClicked;
    private AlertDialog mDialog;

    public MaterialDialogMDPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public MaterialDialogMDPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The texts are captured once here and showDialog uses these copies; a null text leaves
        // that button out.
        mPositiveText = getPositiveButtonText();
        mNegativeText = getNegativeButtonText();
    }

    protected void onPrepareDialogBuilder(MaterialAlertDialogBuilder builder) {
    }

    @Override
    protected void showDialog(Bundle state) {
        // Reset on each show, so closing the dialog with back or an outside touch counts as
        // negative.
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.LibTheme_MD_Dialog)
                .setTitle(getDialogTitle() != null ? getDialogTitle() : getTitle());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWhichButtonClicked = which;
            }
        };
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, listener);
        }
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, listener);
        }
        // Resource 0 means no custom layout, and the dialog then has only a title and buttons.
        if (getDialogLayoutResource() != 0) {
            View view = LayoutInflater.from(getContext()).inflate(getDialogLayoutResource(), null);
            onBindDialogView(view);
            builder.setView(view);
        }
        // Runs after the view is set, so subclasses can still override anything the builder holds.
        onPrepareDialogBuilder(builder);
        // The preference itself is the dismiss listener, which is how onDismiss below learns that
        // the dialog has closed.
        builder.setOnDismissListener(this);
        mDialog = builder.create();
        if (state != null) {
            mDialog.onRestoreInstanceState(state);
        }
        mDialog.show();
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared first so that getDialog returns null once the dialog is gone.
        mDialog = null;
        onDialogClosed(mWhichButtonClicked == DialogInterface.BUTTON_POSITIVE);
    }
}
