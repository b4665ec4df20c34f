package com.torrovex.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.torrovex.launcher.setting.data.SettingData;

import app.util.AppUtils;

/** An app icon with its label under it (the root of layout/app_icon). */
public class BubbleTextView extends TextView {
    private static final int DISPLAY_WORKSPACE = 0;
    private static final int DISPLAY_HOTSEAT = 2;

    private final int mDisplay;
    private Drawable mIcon;
    /** The icon's bounds at full size, so that each scale is taken of that size. */
    private android.graphics.Rect mIconBounds;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.BubbleTextView, defStyle, 0);
        mDisplay = a.getInteger(3, DISPLAY_WORKSPACE);
        a.recycle();
    }

    public void applyFromApplicationInfo(AppInfo info) {
        applyIconAndLabel(info);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, boolean promiseStateChanged) {
        applyIconAndLabel(info);
    }

    /** A folder's name under the room its preview is drawn in (FolderIcon). */
    public void applyFromFolderInfo(FolderInfo info) {
        DeviceProfile grid = LauncherAppState.getIDP(getContext()).getDeviceProfile(getContext());
        applyLabel(info, new ColorDrawable(Color.TRANSPARENT), grid.iconSizePx);
    }

    private void applyIconAndLabel(ItemInfoWithIcon info) {
        DeviceProfile grid = LauncherAppState.getIDP(getContext()).getDeviceProfile(getContext());
        applyLabel(info, new FastBitmapDrawable(info.iconBitmap),
                mDisplay == DISPLAY_HOTSEAT ? grid.hotseatIconSizePx : grid.iconSizePx);
    }

    private void applyLabel(ItemInfo info, Drawable icon, int iconSize) {
        DeviceProfile grid = LauncherAppState.getIDP(getContext()).getDeviceProfile(getContext());
        applyCompoundDrawables(icon, iconSize);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setTextColor(grid.iconLabelColor);
        setText(info.title);
        setContentDescription(info.title);
        // Desktop icons follow the icon layout settings; dock labels follow the dock page.
        setShadow(grid.iconShadow);
        setSingleLine(grid.iconTextSingleLine);
        setTextVisibility(mDisplay != DISPLAY_HOTSEAT ? grid.iconTextVisible : SettingData.getShowDockAppLabel(getContext()));
        updateIconScale(grid.iconSizeScale);
        setTag(info);
    }

    private void applyCompoundDrawables(Drawable icon, int size) {
        icon.setBounds(0, 0, size, size);
        applyCompoundDrawables(icon);
    }

    /** Shows the icon at the bounds it has. */
    public void applyCompoundDrawables(Drawable icon) {
        mIcon = icon;
        mIconBounds = new android.graphics.Rect(icon.getBounds());
        setCompoundDrawables(null, icon, null, null);
    }

    /** Draws the icon at that share of its size, keeping it centred where it was. */
    public void updateIconScale(float scale) {
        if (mIcon == null) {
            return;
        }
        android.graphics.Rect bounds = mIconBounds;
        int size = (int) (bounds.width() * scale);
        int inset = (bounds.width() - size) / 2;
        mIcon.setBounds(bounds.left + inset, bounds.top + inset, bounds.left + inset + size, bounds.top + inset + size);
        setCompoundDrawables(null, mIcon, null, null);
    }

    public void setTextVisibility(boolean visible) {
        setTextColor(visible ? getCurrentTextColor() | 0xFF000000 : getCurrentTextColor() & 0x00FFFFFF);
        if (!visible) {
            setShadowLayer(0, 0, 0, 0);
        }
    }

    /** A soft dark shadow under the label, or none. */
    public void setShadow(boolean enable) {
        if (enable) {
            setShadowLayer(4f, 0f, 2f, 0x99000000);
        } else {
            setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
