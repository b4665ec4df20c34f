/*
 * Shows the battery charge as percentage text and as a battery image clipped to the charge. Each
 * refresh reads the last sticky battery broadcast and works out the percentage. When the value has
 * changed, it updates the text and calls updateBatteryIcon, which swaps the drawable only when the
 * charge crosses a band, then sets the clip level. The percent field keeps the previous reading
 * between refreshes, so an unchanged value exits early.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BaseContainer;

import utils.DisplayUtils;

public class BatteryManageView extends BaseContainer {
    private Context context;
    private TextView powerText;
    private ImageView batteryImage;

    public LinearLayout availedPowerTextLayout;
    public FrameLayout batteryImageLayout;
    /**
     * level is the raw charge level from the broadcast; percent starts at 0, so the first refresh
     * always counts as a change.
     */
    int level;
    int percent;
    public ImageView batteryTips;

    public BatteryManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.battery_iamge_layout, this);

        batteryImage = (ImageView) findViewById(R.id.battery_image);
        powerText = (TextView) findViewById(R.id.availed_power);
        batteryTips = (ImageView) findViewById(R.id.battery_tips);
        batteryImageLayout  = (FrameLayout) findViewById(R.id.battery_image_layout);

        LinearLayout batteryLayout = (LinearLayout) findViewById(R.id.battery_layout);
        availedPowerTextLayout = (LinearLayout) findViewById(R.id.availed_power_text_layout);

        // The text and the tip icon both take the theme colour, opaque white included.
        int textColor = DisplayUtils.getThemeColor(context);
        if (textColor == 0xFFFFFFFF) {
            powerText.setTextColor(0xFFFFFFFF);
            batteryTips.setColorFilter(0xFFFFFFFF);
        } else {
            powerText.setTextColor(textColor);
            batteryTips.setColorFilter(textColor);
        }

        powerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        batteryImage.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.battery_power_image, null));

        DisplayMetrics d = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) availedPowerTextLayout.getLayoutParams();
        textLayoutParams.leftMargin = DisplayUtils.dpToPx(13, d);
    }

    public final void refreshStatus() {
        int oldPercent = percent;
        // Registering a null receiver only returns the current sticky ACTION_BATTERY_CHANGED
        // intent without listening further; it is null if none has been sent.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(intent != null && intent.getExtras() != null) {
            level = intent.getExtras().getInt("level");
            int scale = intent.getExtras().getInt("scale");
            // Integer division rounds down: level 57 with scale 100 gives 57, level 150 with scale
            // 200 gives 75.
            percent = level * 100 / scale;
            if(percent != oldPercent) {
                // The format gets the percentage and a literal "%" as arguments, and the result is
                // parsed as HTML.
                powerText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.remain_power_card2)
                        ,percent, "%")));
            }else {
                // Returning here skips updateBatteryIcon, so an unchanged reading touches neither
                // text nor image.
                return;
            }
        }else {
            // Without battery data the view shows a fixed label and treats the charge as a full
            // 100.
            level = 100;
            percent = 100;
            powerText.setText(context.getResources().getString(R.string.battery_manage));
        }
        updateBatteryIcon(oldPercent);
    }

    /**
     * Works like refreshStatus, except that the no-data case also sets the text size to 55 sp, the
     * unit setTextSize(float) uses.
     */
    public final void refreshStatusLarge() {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int oldPercent = percent;
        if(intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            level = bundle.getInt("level");
            int scale = bundle.getInt("scale");
            percent = level * 100 / scale;
            if(percent != oldPercent){
                powerText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.remain_power_card2)
                        ,percent, "%")));
            } else {
                return;
            }
        } else {
            level = 100;
            percent = 100;
            powerText.setText(context.getResources().getString(R.string.battery_manage));
            powerText.setTextSize(55);
        }
        updateBatteryIcon(oldPercent);

    }

    // Swaps the icon only when the percentage moves into another range (below 30, 30-69, 70 and up)
    private void updateBatteryIcon(int oldPercent) {
        // For example 25 to 28 stays below 30 and keeps the drawable, while 28 to 31 enters the
        // middle band and loads battery_mid; oldPercent 0 always reloads.
        if (oldPercent == 0|| (!(oldPercent < 30) || !(percent < 30)) && (!(oldPercent >= 30 && oldPercent < 70) || !(percent >= 30 && percent < 70)) && (!(percent >= 70) || !(oldPercent >= 70))) {
            Drawable drawable;
            if (percent < 30) {
                drawable  = ContextCompat.getDrawable(context, R.drawable.battery_min);
            } else if (percent < 70){
                drawable = ContextCompat.getDrawable(context, R.drawable.battery_mid);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.battery_max);
            }
            // The clip shows the image from the bottom up, in proportion to its level.
            ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
            batteryImage.setImageDrawable(clipDrawable);
        }
        // Clip levels run 0 to 10000, so 57 percent becomes 5700 and shows the lower 57 percent of
        // the image; the cast holds because the image drawable is only set above.
        ClipDrawable drawable = (ClipDrawable) batteryImage.getDrawable();
        if(drawable != null){
            drawable.setLevel(percent * 100);
        }
    }


}
