/*
 * Fills a sheet with rows that each add one widget through the launcher, then attaches the sheet
 * to the drag layer. populateAndShow lists the providers of one package. populateAndShowAll first
 * adds rows for the custom widgets and each flip widget size, then every installed provider. Both
 * end in show, which sets the title, appends provider rows and marks the sheet open. Rows are only
 * ever appended, never cleared, so each call adds to what the list already holds.
 */
package com.torrovex.launcher.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.CustomAppWidget;
import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.util.PackageUserKey;
import com.torrovex.launcher.widget.custom.FlipWidget;
import com.welrovan.oreo.R;

import java.util.List;

/** A sheet at the bottom of the home screen that lists the widgets of one app (the popup's Widgets entry). */
public class WidgetsBottomSheet extends AbstractFloatingView {
    /**
     * Holds the item the sheet was opened for; it stays unset after populateAndShowAll.
     */
    private ItemInfo mOriginalItemInfo;

    public WidgetsBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populateAndShow(ItemInfo itemInfo) {
        mOriginalItemInfo = itemInfo;
        // Only the package name of the item's target component keys the widget lookup.
        show(getContext().getString(R.string.widgets_bottom_sheet_title, itemInfo.title),
                Launcher.getLauncher(getContext()).getWidgetsForPackageUser(
                        new PackageUserKey(itemInfo.getTargetComponent().getPackageName())));
    }

    /** Lists the home screen's own widgets, then the widgets of every app (the home screen's widgets view). */
    public void populateAndShowAll() {
        final Launcher launcher = Launcher.getLauncher(getContext());
        LinearLayout list = findViewById(R.id.widgets_list);
        for (final CustomAppWidget widget : LauncherModel.CUSTOM_WIDGETS) {
            TextView row = (TextView) launcher.getLayoutInflater().inflate(R.layout.system_shortcut, list, false);
            row.setText(widget.getLabel());
            row.setOnClickListener(v -> launcher.addCustomWidget(widget));
            list.addView(row);
        }
        // the flip widget in its three sizes
        for (int size = FlipWidget.SIZE_SMALL; size <= FlipWidget.SIZE_LARGE; size++) {
            final FlipWidget flip = new FlipWidget(launcher, size);
            TextView row = (TextView) launcher.getLayoutInflater().inflate(R.layout.system_shortcut, list, false);
            // The row text formats the widget's label together with its span in cells.
            row.setText(getContext().getString(R.string.flip_widget_size, flip.getLabel(), flip.getSpanX(), flip.getSpanY()));
            row.setOnClickListener(v -> launcher.addCustomWidget(flip));
            list.addView(row);
        }
        show(getContext().getString(R.string.widgets_view_title),
                AppWidgetManager.getInstance(getContext()).getInstalledProviders());
    }

    private void show(CharSequence title, List<AppWidgetProviderInfo> widgets) {
        final Launcher launcher = Launcher.getLauncher(getContext());
        ((TextView) findViewById(R.id.widgets_title)).setText(title);
        LinearLayout list = findViewById(R.id.widgets_list);
        // The "none" row appears only when no provider was given and no rows were added before. So
        // after populateAndShowAll has added custom rows, it never shows.
        if ((widgets == null || widgets.isEmpty()) && list.getChildCount() == 0) {
            TextView row = (TextView) launcher.getLayoutInflater().inflate(R.layout.system_shortcut, list, false);
            row.setText(R.string.widgets_none);
            list.addView(row);
        } else if (widgets != null) {
            for (final AppWidgetProviderInfo widget : widgets) {
                TextView row = (TextView) launcher.getLayoutInflater().inflate(R.layout.system_shortcut, list, false);
                row.setText(widget.loadLabel(getContext().getPackageManager()));
                row.setOnClickListener(v -> launcher.addAppWidget(widget));
                list.addView(row);
            }
        }
        mIsOpen = true;
        launcher.getDragLayer().addView(this);
    }

    public ItemInfo getItemInfo() {
        return mOriginalItemInfo;
    }

    @Override
    protected void handleClose(boolean animate) {
        // Removing from the parent is skipped when the sheet was never attached, so closing twice
        // is harmless.
        mIsOpen = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
