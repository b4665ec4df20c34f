/*
 * Shows one launcher item as an icon drawn above its label, styled from the current DeviceProfile.
 * A styled attribute read in the constructor picks where the view sits: workspace, drawer or dock.
 * applyLabel sets the common icon, padding, size and colour first, then lays that place's own
 * settings over them. The icon's first bounds are kept so that later scaling is measured from
 * them, and onDraw paints a notification count over the icon of the apps chosen for badges.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.torrovex.launcher.notification.NotificationListener;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;

import app.util.AppUtils;

/** An app icon with its label under it (the root of layout/app_icon). */
public class BubbleTextView extends TextView {
    private static final int DISPLAY_WORKSPACE = 0;
    private static final int DISPLAY_ALL_APPS = 1;
    private static final int DISPLAY_HOTSEAT = 2;

    private final int mDisplay;
    private Drawable mIcon;
    private final android.graphics.Rect mIconBounds = new android.graphics.Rect();

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.BubbleTextView, defStyle, 0);
        // The integer at index 3 of the styleable picks the place; without it the view acts as a
        // workspace icon.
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
        // A transparent drawable sized like an app icon keeps the label where it would sit under
        // an icon, leaving the space above it free.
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
        // The dock hides labels unless its label setting is on; the other places show them here
        // and may hide them again below.
        setTextVisibility(mDisplay != DISPLAY_HOTSEAT || SettingData.getShowDockAppLabel(getContext()));
        if (mDisplay == DISPLAY_WORKSPACE) {
            // the look chosen on the icon layout page (IconLayoutActivity) for the desktop
            setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx * grid.iconTextSizeScale);
            setSingleLine(grid.iconTextSingleLine);
            setShadow(grid.iconShadow);
            // Comes after setShadow because hiding the label also drops the shadow; in the other
            // order a hidden label would still cast one.
            setTextVisibility(grid.iconTextVisible);
            updateIconScale(grid.iconSizeScale);
        } else if (mDisplay == DISPLAY_ALL_APPS) {
            // the drawer's label colour (drawer settings) and the look chosen on the icon layout page for the drawer
            setTextColor(grid.allAppsLabelColor);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.allAppsIconTextSizePx * grid.allAppsIconTextSizeScale);
            setSingleLine(grid.allAppsTextSingleLine);
            setShadow(grid.allAppsIconTextShadow);
            setTextVisibility(grid.allAppsTextVisible);
            updateIconScale(grid.allAppsiconSizePxScale);
        }
        setTag(info);
    }

    private void applyCompoundDrawables(Drawable icon, int size) {
        icon.setBounds(0, 0, size, size);
        applyCompoundDrawables(icon);
    }

    /** Shows the icon at the bounds it has. */
    public void applyCompoundDrawables(Drawable icon) {
        mIcon = icon;
        // The bounds kept here are the base for updateIconScale, so repeated scaling does not
        // compound.
        mIconBounds.set(icon.getBounds());
        setCompoundDrawables(null, icon, null, null);
    }

    /** Draws the icon at that share of its size, keeping it centred where it was. */
    public void updateIconScale(float scale) {
        if (mIcon == null) {
            return;
        }
        android.graphics.Rect bounds = mIconBounds;
        // Example: kept bounds 0,0,100,100 and scale 0.8 give size 80 and inset 10, so the icon is
        // drawn at 10,10,90,90; a scale above 1 gives a negative inset, and the icon grows past
        // the kept bounds on every side.
        int size = (int) (bounds.width() * scale);
        int inset = (bounds.width() - size) / 2;
        mIcon.setBounds(bounds.left + inset, bounds.top + inset, bounds.left + inset + size, bounds.top + inset + size);
        setCompoundDrawables(null, mIcon, null, null);
    }

    /** A soft dark shadow under the label, or none. */
    public void setShadow(boolean shadow) {
        if (shadow) {
            setShadowLayer(4f, 0f, 2f, 0x99000000);
        } else {
            setShadowLayer(0, 0, 0, 0);
        }
    }

    public void setTextVisibility(boolean visible) {
        // Only the alpha byte changes: 0x80FFFFFF becomes 0xFFFFFFFF when shown and 0x00FFFFFF
        // when hidden, so a label shown again is fully opaque whatever alpha it had before.
        setTextColor(visible ? getCurrentTextColor() | 0xFF000000 : getCurrentTextColor() & 0x00FFFFFF);
        if (!visible) {
            setShadowLayer(0, 0, 0, 0);
        }
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /** Over the icon of an app chosen for badges, the number of its notifications (NotificationListener). */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        android.content.ComponentName cn = getTag() instanceof ItemInfo ? ((ItemInfo) getTag()).getTargetComponent() : null;
        int count = cn == null ? 0 : NotificationListener.getCount(cn.getPackageName());
        if (count > 0 && mIcon != null && LauncherPrefs.getStringCustomDefault(getContext(), "pref_show_badge_app", "")
                .contains(cn.getPackageName() + ";")) {
            android.graphics.Rect bounds = new android.graphics.Rect(mIcon.getBounds());
            // The icon's bounds start at the view's corner; this moves them to where the compound
            // drawable is drawn, centred across the width and below the top padding, plus any
            // scroll.
            bounds.offset(getScrollX() + (getWidth() - mIcon.getBounds().width()) / 2, getScrollY() + getPaddingTop());
            LauncherAppState.getIDP(getContext()).getDeviceProfile(getContext()).mBadgeRenderer.draw(canvas, count, bounds);
        }
    }
}
