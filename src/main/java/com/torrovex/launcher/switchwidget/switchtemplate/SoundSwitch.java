/*
 * Models a three-state ringer switch, with state 0 silent, 1 normal and 2 vibrate, re-read from
 * the AudioManager ringer mode on each getStat call. A tap advances the state and writes the
 * matching ringer mode. If the system throws a SecurityException, a dialog points the user to the
 * notification policy access settings. onCreate stores the ImageView and registers a receiver that
 * redraws the icon on each ringer mode change, so it must run before any icon update; onDestroy
 * unregisters that receiver.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

import app.wallpaper.ToastUtils;
import app.launcher.support.SystemUiUtils;

public final class SoundSwitch extends SwitchTemplate {

    private ImageView img;
    /**
     * Indexed by state, so entry 0 is shown for silent, 1 for normal and 2 for vibrate.
     */
    private int[] icons = new int[]{R.drawable.switch_ringer_off_vibrate_off, R.drawable.switch_ringer_on_vibrate_off, R.drawable.switch_ringer_off_vibrate_on};

    private AudioManager mAudioManager;
    /**
     * Ignores the intent and re-reads the ringer mode, so changes from any source update the icon.
     */
    private BroadcastReceiver ringerModeChanger = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            SoundSwitch soundswitch = SoundSwitch.this;
            soundswitch.onStatChange(soundswitch.getStat());
        }
    };

    /**
     * Below Android N access is treated as granted; otherwise the dialog appears only while
     * notification policy access is not granted.
     */
    public static void showNotificationPermission(final Context context) {
        boolean isAndroid13OrLater = SystemUiUtils.isAndroid13OrLater;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notificationManager.isNotificationPolicyAccessGranted();

        if (!granted) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.Theme_MaterialComponents_DayNight_Dialog);
            builder.setMessage(R.string.access_notification_policy_tip)
                    .setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            // The context may not be an activity, so the settings screen is
                            // started in a new task; if starting it throws, a short toast reports
                            // the failure instead.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.dismiss();
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtils.makeText(context, R.string.system_setting_open_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // Rounds the corners only when the background is a MaterialShapeDrawable.
            Drawable dialogBackground = builder.getBackground();
            if (dialogBackground instanceof MaterialShapeDrawable) {
                ((MaterialShapeDrawable) dialogBackground)
                        .setCornerSize(context.getResources().getDimension(R.dimen.weather_widget_bg_round_corner));
            }
            builder.show();
        }
    }

    @Override
    public final void onTap() {
        // Cycles 0 to 1 to 2 and back to 0; for example from normal (1) the next tap gives vibrate
        // (2), and from vibrate (2) it wraps to silent (0).
        int stat = (getStat() + 1) % 3;

        switch (stat) {
            case 0:
                try {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                } catch (SecurityException e) {
                    showNotificationPermission(getContext());
                }
                // Runs outside the try, so it still executes when setting silent mode was refused.
                mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                break;
            case 1:
                try {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } catch (SecurityException e) {
                    showNotificationPermission(getContext());
                }
                break;
            case 2:
                try {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    mAudioManager.setVibrateSetting(
                            AudioManager.VIBRATE_TYPE_RINGER,
                            AudioManager.VIBRATE_SETTING_ON);
                } catch (SecurityException e) {
                    showNotificationPermission(getContext());
                }
                break;
            default:
                break;
        }

        // The new state is stored even when a SecurityException left the ringer mode unchanged.
        super.setStat(stat);
    }

    public SoundSwitch(SettingSwitchActivity context) {
        super(context);
        mAudioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
        name = context.getResources().getString(R.string.switch_soundswitch);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getStat() {

        // Translates AudioManager ringer modes into switch states: mode 2 (normal) becomes 1, mode
        // 1 (vibrate) becomes 2 and mode 0 (silent) stays 0; any other value falls back to the
        // state kept by the base class.
        if (mAudioManager.getRingerMode() == 2) {
            return 1;
        } else if (mAudioManager.getRingerMode() == 1) {
            return 2;
        } else if (mAudioManager.getRingerMode() == 0) {
            return 0;
        } else {
            return super.getStat();
        }
    }

    @Override
    public final void onCreate(ImageView imageView) {
        img = imageView;

        int index = getStat();
        imageView.setImageResource(icons[index]);

        IntentFilter ringerModeFilter = new IntentFilter(
                AudioManager.RINGER_MODE_CHANGED_ACTION);
        getContext().registerReceiver(ringerModeChanger,
                ringerModeFilter);
    }

    @Override
    public final void onDestroy() {
        getContext().unregisterReceiver(ringerModeChanger);
    }

    @Override
    public final void onLongTap() {
    }

    @Override
    public final void onStatChange(int stat) {
        img.setImageResource(icons[stat]);
    }
}
