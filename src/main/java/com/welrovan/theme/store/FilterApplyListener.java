/*
 * Applies the filter popup's four chip rows to NewThemeTabActivity when its confirm view is
 * clicked. Each row's choice is stored in the activity, and the tag list is rebuilt from the four
 * stored values. The label strip is then shown or hidden, and message 6 is sent to filterHandler,
 * where ThemeFilterHandler does the filtering, before the popup is dismissed.
 */
package com.welrovan.theme.store;

import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.welrovan.theme.store.util.FlowLayout;

final class FilterApplyListener implements View.OnClickListener {
    final NewThemeTabActivity activity;
    final FlowLayout categoryLayout;
    final FlowLayout colorLayout;
    final FlowLayout priceLayout;
    final PopupWindow popup;
    final FlowLayout styleLayout;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // selectedValue holds the tapped chip's position as a string, or null when no chip was
        // tapped or the selected chip was tapped again.
        String category = this.categoryLayout.selectedValue;
        String style = this.styleLayout.selectedValue;
        String color = this.colorLayout.selectedValue;
        String price = this.priceLayout.selectedValue;
        NewThemeTabActivity newThemeTabActivity = this.activity;
        // a deselected layout clears its filter, no new choice keeps the previous one
        if (this.categoryLayout.allSelected) {
            category = null;
        } else if (category == null) {
            category = newThemeTabActivity.selectedStyle;
        }
        // categoryLayout's value is kept in selectedStyle and styleLayout's in selectedShape,
        // while colorLayout and priceLayout go to selectedColor and selectedLife.
        newThemeTabActivity.selectedStyle = category;
        if (this.styleLayout.allSelected) {
            style = null;
        } else if (style == null) {
            style = newThemeTabActivity.selectedShape;
        }
        newThemeTabActivity.selectedShape = style;
        if (this.colorLayout.allSelected) {
            color = null;
        } else if (color == null) {
            color = newThemeTabActivity.selectedColor;
        }
        newThemeTabActivity.selectedColor = color;
        if (this.priceLayout.allSelected) {
            price = null;
        } else if (price == null) {
            price = newThemeTabActivity.selectedLife;
        }
        newThemeTabActivity.selectedLife = price;
        // The same list object is cleared and refilled rather than replaced, because
        // ThemeFilterHandler and the label adapter read it.
        newThemeTabActivity.selectedTags.clear();
        newThemeTabActivity.selectedTags.addAll(NewThemeTabActivity.collectSelectedFilters(newThemeTabActivity, newThemeTabActivity.selectedStyle, newThemeTabActivity.selectedShape, newThemeTabActivity.selectedColor, newThemeTabActivity.selectedLife));
        if (newThemeTabActivity.labelAdapter != null) {
            newThemeTabActivity.labelAdapter.notifyDataSetChanged();
        }
        // The label strip shows only when at least one tag is selected.
        newThemeTabActivity.labelLayout.setVisibility(newThemeTabActivity.selectedTags.size() > 0 ? View.VISIBLE : View.GONE);
        Message messageObtain = Message.obtain();
        messageObtain.what = 6;
        // Filtering runs through filterHandler on the looper it was created with, and that handler
        // then sends message 7 to reloadHandler.
        newThemeTabActivity.filterHandler.sendMessage(messageObtain);
        this.popup.dismiss();
    }

    /**
     * The parameters come in the order category, style, color, price, then the popup.
     */
    FilterApplyListener(NewThemeTabActivity newThemeTabActivity, FlowLayout flowLayout, FlowLayout flowLayout2, FlowLayout flowLayout3, FlowLayout flowLayout4, PopupWindow popupWindow) {
        this.activity = newThemeTabActivity;
        this.categoryLayout = flowLayout;
        this.styleLayout = flowLayout2;
        this.colorLayout = flowLayout3;
        this.priceLayout = flowLayout4;
        this.popup = popupWindow;
    }
}
