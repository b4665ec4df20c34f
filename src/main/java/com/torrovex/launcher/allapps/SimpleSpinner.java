/*
 * An image button that opens a modal list popup anchored to a view, filled by a
 * SimpleDropDownAdapter. A click is passed to a client click listener while the spinner is not
 * selected, and otherwise toggles the popup. Choosing a row stores its position as the selection,
 * passes the row's DropDownItem to the drop-down listener and closes the popup. setSpinnerAdapter
 * gives one adapter both to the popup and to the spinner, which uses it to size the popup and to
 * resolve clicked rows. Each time the popup opens, its width comes from the styled width or from
 * measuring up to fifteen rows, and the stored selection is checked.
 */
package com.torrovex.launcher.allapps;

import app.prefs.CommonUtils;
import app.util.AppUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SimpleSpinner extends AppCompatImageView implements View.OnClickListener {
    /**
     * Caps how many rows measureContentWidth builds and measures, bounding the cost of sizing the
     * popup.
     */
    private static final int MAX_ITEMS_MEASURED = 15;
    /**
     * Client listener kept by the overridden setOnClickListener; the listener registered with the
     * view itself is always the spinner.
     */
    private OnClickListener mClickListener;
    private CharSequence[] mMenuItem;
    private OnDropDownListener mDropDownListener;
    /**
     * WRAP_CONTENT, MATCH_PARENT or a pixel width; the popup's show picks its sizing rule from
     * this value.
     */
    private int mDropDownWidth;
    private int mListViewStyle;
    /**
     * Starts at INVALID_POSITION (-1) until a row is chosen or setSelection is called.
     */
    private int mNextSelectedPosition;
    private DropdownPopup mPopup;
    /**
     * Reused to receive the popup background's padding, so measuring allocates no Rect.
     */
    private Rect mTempRect;
    private SimpleDropDownAdapter mTempAdapter;
    /**
     * Created on the first measure and then reused as the parent passed to getView, so rows
     * inflate with layout params from a real parent.
     */
    private FrameLayout mMeasureParent;

    /**
     * Measures the widest of the adapter's item views around the current selection.
     *
     * @param adapter adapter providing the views to measure
     * @param popup the popup drawable whose padding should be counted
     * @return int the widest item's width plus the drawable's padding
     */
    final int measureContentWidth(SimpleDropDownAdapter adapter, Drawable popup) {
        if (adapter == null) {
            return 0;
        }

        int width = 0;
        View itemView = null;
        int itemType = 0;
        // Unspecified specs let each row report its natural, unconstrained width.
        final int widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measures a window of at most fifteen rows starting at the selection, sliding the start
        // back near the list's end. With selection 10 and 12 items, end is 12 and two rows fit, so
        // start becomes max(0, 10 - 13) = 0 and rows 0 to 11 are measured. With no selection (-1),
        // rows 0 to 14 are measured.
        int start = Math.max(0, mNextSelectedPosition);
        int end = Math.min(adapter.getCount(), start + MAX_ITEMS_MEASURED);
        final int numItemsExpected = end - start;
        start = Math.max(0, start - (MAX_ITEMS_MEASURED - numItemsExpected));
        for (int i = start; i < end; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A view is reused only for rows of the same view type; when the type changes it is
            // dropped so getView inflates a new one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(getContext());
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);

            // measure needs layout params, so rows returned without them get wrap-content params.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, itemView.getMeasuredWidth());
        }

        // Add background padding to measured width
        if (popup != null) {
            popup.getPadding(mTempRect);
            width += mTempRect.left + mTempRect.right;
        }

        return width;
    }

    /**
     * <p>Change the currently selected position and request a new layout.</p>
     *
     * @param position Position (index) of the new selection
     */
    public final void setSelection(int position) {
        // Only stores the position; the popup's list checks it the next time the popup opens.
        mNextSelectedPosition = position;

        requestLayout();
        invalidate();
    }

    public SimpleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTempRect = new Rect();
        mNextSelectedPosition = AdapterView.INVALID_POSITION;
        mClickListener = null;
        mDropDownListener = null;

        // Calls the superclass directly, because this class's setOnClickListener only stores the
        // client listener. The spinner itself must receive clicks to decide between forwarding and
        // toggling.
        super.setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(
                attrs, AppUtils.SpinnerPopup, defStyle, 0);

        // Styled attribute index 3 gives the popup width; when it is absent, WRAP_CONTENT selects
        // the measured sizing.
        mDropDownWidth =
                a.getLayoutDimension(3, ViewGroup.LayoutParams.WRAP_CONTENT);

        mListViewStyle = a.getResourceId(0, 0);
        final Context dropContext;
        // A non-zero style resource themes the popup through a wrapped context.
        if (mListViewStyle != 0) {
            dropContext = new ContextThemeWrapper(context, mListViewStyle);
        } else {
            dropContext = context;
        }

        // Optional list of allowed item ids, read later by checkItems.
        mMenuItem = a.getTextArray(4);
        DropdownPopup popup =
                new DropdownPopup(dropContext, attrs, defStyle);
        // The popup background has corners rounded by the theme_card_round_corner dimension and a
        // fixed fill color.
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable();
        materialShapeDrawable.setCornerSize(context.getResources().getDimension(R.dimen.theme_card_round_corner));
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(0xfff1f1f1));
        popup.setBackgroundDrawable(materialShapeDrawable);
        a.recycle();
        mPopup = popup;
    }

    /**
     * Trims items in place to those whose id, written as a decimal string, appears in the styled
     * text array; the list is left untouched when that attribute is absent. Walking from the end
     * means a removal never shifts a row not yet visited.
     */
    public final void checkItems(ArrayList<SimpleDropDownAdapter.DropDownItem> items) {
        if (mMenuItem != null) {
            ArrayList<String> inflateList = new ArrayList<>();
            for (CharSequence menuItem : mMenuItem) {
                inflateList.add(String.valueOf(menuItem));
            }
            int i = items.size();
            while (--i >= 0) {
                SimpleDropDownAdapter.DropDownItem item = items.get(i);
                if (!inflateList.contains("" + item.id)) {
                    items.remove(item);
                }
            }
        }
    }

    /**
     * Close the popup
     */
    public final void closeDropDownList() {
        if ((mPopup != null) && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public final int getSelectedItemPosition() {
        return mNextSelectedPosition;
    }

    @Override
    public final void onClick(View v) {
        // The client listener gets the click only while the spinner is not selected; a selected
        // spinner, or one with no listener, toggles the popup.
        if (!v.isSelected() && mClickListener != null) {
            mClickListener.onClick(v);
        } else {
            toggleDropDownList(v);
            // Any exception from recording the event is ignored, so it cannot disturb the toggle
            // that has already happened.
            try {
                CommonUtils.onEvent(getContext(), "Drawer", "userClick3dropToOpenDrawerMenu");
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is dismissed with the view, so it does not stay on screen after its owner
        // leaves the window.
        if ((mPopup != null) && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    @Override
    public final void setOnClickListener(OnClickListener l) {
        this.mClickListener = l;
    }

    public final void setOnDropDownListener(OnDropDownListener l) {
        this.mDropDownListener = l;
    }

    /**
     * Set the adapter that will be used to retrieve the Views for the
     * elements in the dropdown list.
     *
     * @param adapter The adapter to use to create the dropdown views.
     */
    public final void setSpinnerAdapter(SimpleDropDownAdapter adapter) {
        mTempAdapter = adapter;
        mPopup.setAdapter(adapter);
    }

    /**
     * Open the popup, or close it if it is already showing
     *
     * @param view a view will be used to anchor the popup
     */
    public final void toggleDropDownList(View view) {
        if (!mPopup.isShowing()) {
            // The popup is anchored to the view that was passed in, which need not be the spinner
            // itself.
            mPopup.setAnchorView(view);
            mPopup.show();
        } else {
            mPopup.dismiss();
        }
    }

    /**
     * A popup window that anchored to the spinner
     */
    private final class DropdownPopup extends ListPopupWindow {
        public DropdownPopup(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, 0, defStyle);
            // Modal, so the popup keeps focus and touches until it is dismissed; a prompt, if any,
            // sits above the list.
            setModal(true);
            setPromptPosition(POSITION_PROMPT_ABOVE);

            super.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
                    // getOuterSpinner is needed because inside this class an unqualified
                    // setSelection resolves to ListPopupWindow's own method; this call stores the
                    // spinner's selection.
                    DropdownPopup.this.getOuterSpinner().setSelection(position);
                    SimpleSpinner outerSpinner = DropdownPopup.this.getOuterSpinner();
                    // The listener is cast to AllAppsContainerView, so only that type may be
                    // registered. The chosen item is looked up in the same adapter the popup
                    // shows.
                    if (outerSpinner.mDropDownListener != null) {
                        if (outerSpinner.mTempAdapter != null) {
                            ((AllAppsContainerView) outerSpinner.mDropDownListener).onDropDownItemClick(
                                    (SimpleDropDownAdapter.DropDownItem) outerSpinner.mTempAdapter.getItem(position));
                        }
                    }
                    DropdownPopup.this.dismiss();
                }

            });

        }

        @Override
        public final void show() {
            int start = SimpleSpinner.this.getPaddingLeft();

            // Use the full width of the parent Spinner as a minimum width for the popup
            // if the caller hasn't already set a width
            int width;
            // With a spinner 200 px wide, 10 px padding on each side and rows measuring 150 px,
            // the width is max(150, 180) = 180.
            if (mDropDownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int spinnerWidth = SimpleSpinner.this.getWidth();
                int end = SimpleSpinner.this.getPaddingRight();
                int contentWidth = measureContentWidth(mTempAdapter, getBackground());
                width = Math.max(contentWidth, spinnerWidth - start - end);
                setContentWidth(width);
            } else if (mDropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                setContentWidth(SimpleSpinner.this.getWidth() - start - SimpleSpinner.this.getPaddingRight());
            } else {
                setContentWidth(mDropDownWidth);
            }

            // Tells the popup it has no use for the soft keyboard.
            setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
            super.show();
            final ListView listView = getListView();
            // The list view exists only after super.show, so single-choice mode and the checked
            // row are set afterwards. This setSelection is ListPopupWindow's, applied to the
            // spinner's stored position.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setSelection(SimpleSpinner.this.getSelectedItemPosition());
        }

        final SimpleSpinner getOuterSpinner() {
            return SimpleSpinner.this;
        }
    }


    /**
     * Declares no methods; the popup's click handler casts the registered listener to
     * AllAppsContainerView to deliver the chosen item.
     */
    public interface OnDropDownListener {
    }
}
