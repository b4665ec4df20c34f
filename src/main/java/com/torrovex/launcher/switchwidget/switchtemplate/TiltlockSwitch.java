/*
 * Toggles the system auto-rotate setting ACCELEROMETER_ROTATION between off (0) and on (1) and
 * mirrors it in an icon. getStat reads the setting directly, and setStat writes it only when
 * SwitchWidgetUtil reports write permission. onCreate stores the ImageView and registers a content
 * observer that redraws the icon whenever that setting changes, and onDestroy unregisters it.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;
import com.torrovex.launcher.switchwidget.util.SwitchWidgetUtil;

public final class TiltlockSwitch extends SwitchTemplate {
    private ImageView img;
    /**
     * Indexed by state: entry 0 for auto-rotate off, entry 1 for on; there is no entry for other
     * values.
     */
    private int[] icons = new int[]{R.drawable.switch_auto_rotate_off, R.drawable.switch_auto_rotate_on};

    /**
     * Handler() binds callbacks to the looper of the thread that builds the switch. Values other
     * than 0 and 1 leave the icon unchanged.
     */
    private ContentObserver autoRotateObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);

            int roateState = TiltlockSwitch.this.getStat();
            switch (roateState) {
                case 0:
                    TiltlockSwitch.this.onStatChange(0);
                    break;
                case 1:
                    TiltlockSwitch.this.onStatChange(1);
                    break;
                case 2:
                default:
                    break;
            }
        }
    };

    @Override
    public final void onTap() {
        // Only states 0 and 1 are flipped; any other setting value makes a tap do nothing.
        final int rotateState = getStat();
        switch(rotateState) {
            case 0:
                setStat(1);
                break;
            case 1:
                setStat(0);
                break;
            default:
                break;
        }
    }

    public TiltlockSwitch(SettingSwitchActivity activity) {
        super(activity);
        this.name = activity.getResources().getString(R.string.switch_tiltlockswitch);
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final int getStat() {
        try {
            int rotateState = Settings.System.getInt(
                    getContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            return rotateState;
        } catch (Settings.SettingNotFoundException e2) {
            e2.printStackTrace();
            // If the setting does not exist, the switch reports auto-rotate as on.
            return 1;
        }
    }

    @Override
    public final void setStat(int stat) {
        if (SwitchWidgetUtil.checkWritePermission(getContext())) {

            int rotathion = 0;
            int state = stat;

            // When enabling, the current display rotation is first written to USER_ROTATION,
            // before ACCELEROMETER_ROTATION is set to 1 below.
            if (state == 1) {
                //Auto Rotation: on
                //Get Current Rotation Angle
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                rotathion = wm.getDefaultDisplay().getRotation();//Surface.ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
                //Set Rotation Angle
                Settings.System.putInt(getContext().getContentResolver(),
                        Settings.System.USER_ROTATION, rotathion);

            }
            if (state == 1) {
                //Auto Rotation: on
                Settings.System.putInt(getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1);

            } else {
                //Auto Rotation: off
                Settings.System.putInt(getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
            }
        }
        // The base class records the state even when the permission check failed and the system
        // setting was left unchanged.
        super.setStat(stat);
    }

    @Override
    public final void onCreate(ImageView imageView) {
        img = imageView;

        int roateState = getStat();
        // onStatChange and the observer both use img, so this method must run before either of
        // them.
        imageView.setImageResource(icons[roateState]);

        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(
                        Settings.System.ACCELEROMETER_ROTATION), true,
                autoRotateObserver);
    }

    @Override
    public final void onDestroy() {
        // Clearing the field makes a second onDestroy a no-op instead of unregistering again.
        if (autoRotateObserver != null) {
            getContext().getContentResolver()
                    .unregisterContentObserver(
                            autoRotateObserver);
            autoRotateObserver = null;
        }
    }

    @Override
    public final void onLongTap() {
    }

    @Override
    public final void onStatChange(int stat) {
        img.setImageResource(icons[stat]);
    }
}
