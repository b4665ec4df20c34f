/*
 * Builds the long-press options menu, places it on the drag layer and sends each tapped option to
 * its handler. showDefaultOptions first closes other floating views, then inflates the menu and
 * adds three rows. It measures the menu, clamps its position and attaches it. Each row keeps its
 * handler in its view tag, and onClick reads that tag back. handleClose clears the open flag and
 * detaches the menu.
 */
package com.torrovex.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.setting.SettingsActivity;
import com.welrovan.oreo.R;

import longclick.WallpaperLongClickListener;
import longclick.WidgetLongClickListener;

/** The menu a long press on an empty part of the home screen shows: wallpapers, widgets and the settings. */
public class OptionsPopupView extends AbstractFloatingView implements View.OnClickListener {
    public OptionsPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the menu at (x, y) of the drag layer, kept inside it. */
    public static OptionsPopupView showDefaultOptions(Launcher launcher, float x, float y) {
        // Open floating views close without animation before the menu appears.
        closeAllOpenViews(launcher, false);
        DragLayer dragLayer = launcher.getDragLayer();
        OptionsPopupView popup = (OptionsPopupView) launcher.getLayoutInflater()
                .inflate(R.layout.longpress_options_menu, dragLayer, false);
        popup.addOption(R.string.wallpaper_button_text, R.drawable.ic_wallpaper, new WallpaperLongClickListener());
        popup.addOption(R.string.widget_button_text, R.drawable.ic_widget, new WidgetLongClickListener());
        popup.addOption(R.string.launcher_setting, R.drawable.ic_setting, v -> {
            SettingsActivity.startLauncherSetting(v.getContext());
            return true;
        });
        ViewGroup.LayoutParams xmlLp = popup.getLayoutParams();
        // The menu is measured at its XML width with free height, so the clamping below knows its
        // real size before layout.
        popup.measure(MeasureSpec.makeMeasureSpec(xmlLp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(xmlLp.width, LayoutParams.WRAP_CONTENT);
        lp.customPosition = true;
        // The menu is centred on x and then clamped into the layer. With x 100, width 300 and
        // layer 1080, 100 - 150 = -50 becomes 0. Near the right edge the limit is 1080 - 300 =
        // 780.
        lp.x = (int) Math.max(0, Math.min(x - popup.getMeasuredWidth() / 2f, dragLayer.getWidth() - popup.getMeasuredWidth()));
        // The top sits at y but is pushed up so the bottom stays inside the layer, and it never
        // goes above 0.
        lp.y = (int) Math.max(0, Math.min(y, dragLayer.getHeight() - popup.getMeasuredHeight()));
        popup.mIsOpen = true;
        dragLayer.addView(popup, lp);
        return popup;
    }

    private void addOption(int labelRes, int iconRes, View.OnLongClickListener handler) {
        TextView item = (TextView) Launcher.getLauncher(getContext()).getLayoutInflater()
                .inflate(R.layout.system_shortcut, this, false);
        item.setText(labelRes);
        item.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        // onClick casts this tag back to a long-click listener, so every row added here must carry
        // one.
        item.setTag(handler);
        item.setOnClickListener(this);
        addView(item);
    }

    /** An option runs its handler and the menu closes once the handler took the press. */
    @Override
    public void onClick(View view) {
        // A handler that returns false leaves the menu open.
        if (((View.OnLongClickListener) view.getTag()).onLongClick(view)) {
            close(true);
        }
    }

    @Override
    protected void handleClose(boolean animate) {
        mIsOpen = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
