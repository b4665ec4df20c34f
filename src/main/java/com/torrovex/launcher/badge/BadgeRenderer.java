package com.torrovex.launcher.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torrovex.launcher.appbadge.BadgeSettingData;
import com.torrovex.launcher.setting.LauncherPrefs;

/**
 * Draws the unread-count badges on icons of the given size, in the corner (pref_badge_position 0..3: top left,
 * top right, bottom left, bottom right), colour (pref_badge_color) and size (pref_badge_size 0..2) of the badge
 * settings.
 */
public class BadgeRenderer {
    private static final float[] SIZE_SCALE = {0.28f, 0.36f, 0.44f};

    private final Context mContext;
    private final int mIconSizePx;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeRenderer(Context context, int iconSizePx) {
        mContext = context;
        mIconSizePx = iconSizePx;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    /** Draws the count (99+ above 99) in a circle over the corner of the icon's bounds. */
    public void draw(Canvas canvas, int count, Rect iconBounds) {
        int position = LauncherPrefs.getIntCustomDefault(mContext, 1, "pref_badge_position");
        int size = Math.max(0, Math.min(2, LauncherPrefs.getIntCustomDefault(mContext, 1, "pref_badge_size")));
        float radius = mIconSizePx * SIZE_SCALE[size] / 2f;
        float cx = position == 0 || position == 2 ? iconBounds.left + radius : iconBounds.right - radius;
        float cy = position == 2 || position == 3 ? iconBounds.bottom - radius : iconBounds.top + radius;
        mCirclePaint.setColor(BadgeSettingData.getBadgeColor(mContext));
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        String text = count > 99 ? "99+" : String.valueOf(count);
        mTextPaint.setTextSize(radius * (text.length() > 2 ? 0.8f : 1.1f));
        canvas.drawText(text, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
    }
}
