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
        // The dock background the dock settings saved (DockBgSettingActivity), transparency in percent.
        if (CommonUtils.getBoolean(context, R.bool.default_dock_bg_enable, "ui_dock_background_enable")) {
            int transparency = CommonUtils.getIntCustomDefault(context, 80, "ui_dock_background_alpha");
            setBackground(new DockShapeDrawable(context,
                    CommonUtils.getIntCustomDefault(context, 5, "ui_dock_background_shape"),
                    CommonUtils.getInt(context, R.color.hotseat_bg, "ui_dock_background_color"),
                    (int) ((100 - transparency) / 100f * 255),
                    CommonUtils.getBooleanCustomDefault(context, "ui_dock_navigation_bar_bg_enable", false)));
        }
    }

    public CellLayout getLayout() {
        return mContent;
    }
}
