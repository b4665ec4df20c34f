/*
 * Shows a scrolling vertical list of widgets for the flip widget's settings and reports the tapped
 * one. The constructor nests a LinearLayout in a ScrollView. setWidgets rebuilds the rows from the
 * map. Each tap wraps its widget in a new PendingAddWidgetInfo, so the listener gets a fresh
 * object per tap.
 */
package com.torrovex.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrovex.launcher.flip.FlipWidgetConfigBottomSheet;
import com.torrovex.launcher.model.PackageItemInfo;
import com.torrovex.launcher.model.WidgetItem;
import com.welrovan.oreo.R;

import java.util.List;
import java.util.Map;

/** The widget picker of the flip widget's settings: one row a widget; a tap hands the widget to the listener. */
public class WidgetsContainerView extends FrameLayout {
    private final ScrollView mContentView;
    private final LinearLayout mList;
    private FlipWidgetConfigBottomSheet.FlipWidgetSelectListener mSelectListener;

    public WidgetsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentView = new ScrollView(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mContentView.addView(mList);
        addView(mContentView);
    }

    public ScrollView getContentView() {
        return mContentView;
    }

    public void setFlipWidgetSelect(FlipWidgetConfigBottomSheet.FlipWidgetSelectListener listener) {
        mSelectListener = listener;
    }

    public void setWidgets(Map<PackageItemInfo, List<WidgetItem>> widgets) {
        // Earlier rows are cleared first, so repeated calls replace the list rather than extend
        // it.
        mList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The map's package keys are ignored; rows follow the map's value order, with no headers.
        for (List<WidgetItem> items : widgets.values()) {
            for (final WidgetItem item : items) {
                TextView row = (TextView) inflater.inflate(R.layout.system_shortcut, mList, false);
                row.setText(item.label);
                row.setOnClickListener(v -> {
                    // The listener is read at tap time, so it may be set after setWidgets; with
                    // none set, taps do nothing.
                    if (mSelectListener != null) {
                        mSelectListener.onSelect(new PendingAddWidgetInfo(item.widgetInfo));
                    }
                });
                mList.addView(row);
            }
        }
    }
}
