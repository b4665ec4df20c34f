package com.welrovan.theme.store;

import android.view.View;
import android.widget.PopupWindow;

/** The filter popup's cancel button: closes the popup and keeps the labels chosen before. */
final class FilterCancelListener implements View.OnClickListener {
    final PopupWindow popup;

    FilterCancelListener(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        popup.dismiss();
    }
}
