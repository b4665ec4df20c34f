/*
 * Cycles the screen-off timeout through six presets, from 10 seconds to never, with one icon for
 * each. getStat reads the timeout in milliseconds and buckets it by seconds into an icon index.
 * onTap moves to the next index and, when write permission is granted, writes the matching
 * timeout. A ContentObserver registered in onCreate redraws the icon on outside changes. onDestroy
 * unregisters the observer and sets it to null, so it is unregistered at most once.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;
import com.torrovex.launcher.switchwidget.util.SwitchWidgetUtil;

public final class ScreenTimeoutSwitch extends SwitchTemplate {
    /**
     * Index order matches getStat's buckets: 0 is 10 s, 1 is 30 s, 2 is 1 min, 3 is 5 min, 4 is 10
     * min and 5 is never.
     */
    private int[] icons = new int[]{R.drawable.switch_screentimeout_10s,
            R.drawable.switch_screentimeout_30s,
            R.drawable.switch_screentimeout_1m,
            R.drawable.switch_screentimeout_5m,
            R.drawable.switch_screentimeout_10m,
            R.drawable.switch_screentimeout_infinity};
    private ImageView img;

    @Override
    public final int getStat() {
        int timeout = -1;
        try {
            timeout = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Integer division converts to seconds. For example, 45000 ms becomes 45, which falls in
        // the up-to-60 bucket and returns 2; anything above 300 seconds returns 4.
        timeout = timeout == 0 ? -1 : timeout / 1000;
        if (timeout < 0) {
            return 5;
        } else if (timeout <= 10) {
            return 0;
        } else if (timeout <= 30) {
            return 1;
        } else if (timeout <= 60) {
            return 2;
        } else if (timeout <= 300) {
            return 3;
        } else {
            return 4;
        }
    }


    @Override
    public final void onTap() {
        int stat = getStat();
        // Wraps around, so from 5 the next tag is 0. For example, stat 2 (1 min) gives tag 3,
        // written as 300 s.
        int tag = (stat + 1) % icons.length;
        if (SwitchWidgetUtil.checkWritePermission(getContext())) {
            int timeout = -1;
            switch (tag) {
                case 0:
                    timeout = 10;
                    break;
                case 1:
                    timeout = 30;
                    break;
                case 2:
                    timeout = 60;
                    break;
                case 3:
                    timeout = 300;
                    break;
                case 4:
                    timeout = 600;
                    break;
                case 5:
                    timeout = -1;
                    break;
            }
            // -1 means infinite
            if (timeout < 0 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, 0);
            } else {
                Settings.System.putInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, timeout * 1000);
            }
            // Redraws at once instead of waiting for the observer.
            onStatChange(tag);

        }
        // The parent state advances to tag even when permission is missing and nothing was
        // written.
        super.setStat(tag);
    }

    public ScreenTimeoutSwitch(SettingSwitchActivity parent) {
        super(parent);
        name = parent.getResources().getString(R.string.switch_screentimeoutswitch);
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
        try {
            getContext().getContentResolver()
                    .registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT),
                            true, screenOffObserver);
        } catch (Exception e) {

        }
    }

    /**
     * Its Handler uses the looper of the constructing thread, and the null check covers a change
     * that arrives before onCreate sets img.
     */
    private ContentObserver screenOffObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int stat = getStat();
            if (img != null) {
                img.setImageResource(icons[stat]);
            }
        }
    };

    @Override
    public final void onDestroy() {
        if (screenOffObserver != null) {
            try {
                getContext().getContentResolver().unregisterContentObserver(screenOffObserver);
                screenOffObserver = null;
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void onLongTap() {

    }

    @Override
    public final void onStatChange(int stat) {
        // States outside the icon range are ignored instead of indexing past the array.
        if (stat >= 0 && stat < icons.length)
            img.setImageResource(icons[stat]);
    }

}
