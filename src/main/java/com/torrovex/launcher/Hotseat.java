/*
 * Hosts the dock's single CellLayout, which fills the frame, and paints the dock background from
 * the dock settings whenever the window becomes visible.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torrovex.launcher.setting.dock.DockShapeDrawable;
import com.welrovan.oreo.R;

import app.prefs.CommonUtils;

/** The dock under the pages: one row of icons that stays on every page. */
public class Hotseat extends FrameLayout {
    private final CellLayout mContent;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new CellLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CellLayout getLayout() {
        return mContent;
    }

    /** The dock background chosen on the dock background page, read again each time the dock shows. */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            updateDockBackground();
        }
    }

    public void updateDockBackground() {
        Context context = getContext();
        // With the background setting off, the dock has no background at all, and the other
        // settings are not read.
        if (!CommonUtils.getBoolean(context, R.bool.default_dock_bg_enable, "ui_dock_background_enable")) {
            setBackground(null);
            return;
        }
        // The setting is a transparency percentage: the default 80 gives (100 - 80) / 100 * 255 =
        // 51, so the shape is drawn at alpha 51 of 255, and 0 gives full opacity.
        int alpha = CommonUtils.getIntCustomDefault(context, 80, "ui_dock_background_alpha");
        setBackground(new DockShapeDrawable(context,
                CommonUtils.getIntCustomDefault(context, 5, "ui_dock_background_shape"),
                CommonUtils.getInt(context, R.color.hotseat_bg, "ui_dock_background_color"),
                (int) ((100 - alpha) / 100f * 255),
                CommonUtils.getBooleanCustomDefault(context, "ui_dock_navigation_bar_bg_enable", false)));
    }
}
