/*
 * Shows airplane mode on a switch widget and tries to toggle it. getStat parses the stored
 * airplane setting into 0 or 1, and that number picks one of two icons. onCreate draws the icon
 * and registers a receiver for the airplane mode broadcast, which onDestroy removes. A tap inverts
 * the current state and calls setStat, which writes the setting and broadcasts the change, falling
 * back to the wireless settings screen when the broadcast throws.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public final class AirplaneSwitch extends SwitchTemplate {

    private int[] icons = new int[]{R.drawable.switch_air_off,
            R.drawable.switch_air_on};

    private ImageView img;

    /**
     * Redraws only for states 0 and 1; any other parsed value is ignored and the icon stays as it
     * was.
     */
    private BroadcastReceiver airPlane = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getStat()) {
                case 0:
                    onStatChange(0);
                    break;
                case 1:
                    onStatChange(1);
                    break;
            }
        }
    };


    @Override
    public final int getStat() {

        // Stays 0 when the setting is missing (null) or is not a number.
        int res = 0;
        ContentResolver cr = getContext().getContentResolver();
        try {
            String airPlaneMode = Settings.System.getString(cr, Settings.Global.AIRPLANE_MODE_ON);
            if (airPlaneMode != null)
                res = Integer.parseInt(airPlaneMode);
        } catch (NumberFormatException e) {
        }

        return res;
    }

    @Override
    public final void setStat(int stat) {
        // The parent class records the new state before the setting is written and broadcast.
        super.setStat(stat);
        Settings.System.putInt(getContext().getContentResolver(), "airplane_mode_on", stat);

        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        // The extra carries the new state as a boolean, true for 1.
        intent.putExtra("state", stat == 1);

        try {
            getContext().sendBroadcast(intent);
        } catch (Exception e) {
            // The fallback resolves which activity handles the wireless settings action; if one
            // resolves and starts, the method returns here.
            Intent intent1 = new Intent(Settings.ACTION_WIRELESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = getContext();
            ComponentName activity = intent1.resolveActivity(context.getPackageManager());
            if (activity != null) {
                intent1.setComponent(activity);
                try {
                    context.startActivity(intent1);
                    return;
                } catch (Exception ignored) {
                }
            }
            // Reached when nothing resolved or starting the activity threw; a chooser is tried as
            // the last step, and any failure is swallowed.
            Intent chooser = Intent.createChooser(intent1, "");
            try {
                context.startActivity(chooser);
            } catch (Exception ignored) {
            }
        }
    }

    public AirplaneSwitch(SettingSwitchActivity parent) {
        super(parent);
        name = parent.getResources().getString(R.string.switch_airplaneswitch);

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

        IntentFilter airPlaneMode = new IntentFilter();
        airPlaneMode.addAction("android.intent.action.AIRPLANE_MODE");
        getContext().registerReceiver(airPlane, airPlaneMode);

    }

    @Override
    public final void onDestroy() {
        getContext().unregisterReceiver(airPlane);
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
        int tag;

        // Only 0 and 1 are handled: 0 becomes 1 and 1 becomes 0, and any other value leaves
        // setStat uncalled.
        switch (stat) {
            case 0:
                tag = 1;
                setStat(tag);
                break;
            case 1:
                tag = 0;
                setStat(tag);
                break;
        }


    }
}
