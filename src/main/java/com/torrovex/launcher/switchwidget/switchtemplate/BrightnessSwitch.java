/*
 * Cycles screen brightness through low, middle, high and automatic, with one icon for each.
 * getStat maps the brightness mode and the 0-255 level to a state from 0 to 3. setStat writes the
 * mode and level back when write permission is granted. A ContentObserver registered in onCreate
 * on both the level and the mode redraws the icon when either changes, until onDestroy unregisters
 * it. onTap steps through the states in the order 0, 1, 2, 3 and back to 0.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;
import com.torrovex.launcher.switchwidget.util.SwitchWidgetUtil;

public final class BrightnessSwitch extends SwitchTemplate {
    /**
     * Indexed by the state from getStat: 0 low, 1 middle, 2 high, 3 automatic.
     */
    private int[] icons = new int[]{R.drawable.switch_brightness_low,
            R.drawable.switch_brightness_middle,
            R.drawable.switch_brightness_high,
            R.drawable.switch_brightness_auto};
    /**
     * The Handler is created during construction on that thread's looper, so onChange is delivered
     * there; every state from 0 to 3 is forwarded unchanged.
     */
    private ContentObserver moonObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            switch (getStat()) {
                case 0:
                    onStatChange(0);
                    break;
                case 1:
                    onStatChange(1);
                    break;
                case 2:
                    onStatChange(2);
                    break;
                case 3:
                    onStatChange(3);
                    break;
            }
        }
    };
    private ImageView img;

    @Override
    public final int getStat() {
        // In automatic mode the value stays at -1, so the check below returns 3. In manual mode,
        // for example, level 100 gives 1, since it is above 96 and at most 160.
        int brightness = -1;
        try {
            boolean isAutoBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

            if (!isAutoBrightness) {
                brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);//0-255
            }

            // A stored manual level of 0 is also reported as automatic (3).
            if (brightness <= 0) {
                return 3;
            }

            if (brightness <= 96) {//低
                return 0;
            }

            if (brightness <= 160) {//中
                return 1;
            }
            if (brightness > 160) {//高
                return 2;
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when a setting is missing, leaving the state to the parent class.
        return super.getStat();
    }

    public BrightnessSwitch(SettingSwitchActivity parent) {
        super(parent);
        name = parent.getResources().getString(R.string.switch_brightnessswitch);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void onCreate(ImageView img) {
        this.img = img;
        int stat = getStat();
        img.setImageResource(icons[stat]);

        // Both URIs are watched with notifyForDescendants true, and the same observer serves both.
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, moonObserver);
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true, moonObserver);
    }

    @Override
    public final void onDestroy() {
        getContext().getContentResolver().unregisterContentObserver(moonObserver);
    }

    @Override
    public final void onLongTap() {

    }

    @Override
    public final void onStatChange(int stat) {
        img.setImageResource(icons[stat]);
    }

    @Override
    public final void onTap() {
        int stat = getStat();
        switch (stat) {
            case 0:
                setStat(1);
                break;
            case 1:
                setStat(2);
                break;
            case 2:
                setStat(3);
                break;
            case 3:
                setStat(0);
                break;
        }
    }

    @Override//0不是自动 1是自动
    public final void setStat(int stat) {
        int brightness = 1;
        if (SwitchWidgetUtil.checkWritePermission(getContext())) {
            switch (stat) {
                case 0:
                    brightness = 64;//亮度0-255
                    // Choosing low switches the mode to manual; states 1 and 2 leave the mode
                    // as it is.
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    break;
                case 3:
                    // Automatic sets the automatic mode and still writes level 1 below.
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    brightness = 1;
                    break;
                case 1:
                    brightness = 128;
                    break;
                case 2:
                    brightness = 192;
                    break;
            }

            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            // notifyChange tells the registered observers, this switch's own included, so the icon
            // redraws through moonObserver.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // The parent state is updated even when permission is missing and nothing was written.
        super.setStat(stat);
    }

}
