/*
 * Reflects and toggles Wi-Fi through WifiManager as a two-state switch. State 1 means
 * WIFI_STATE_ENABLED, and 0 covers every other state, including enabling and disabling. A tap
 * records the opposite state in the base class and asks WifiManager to change the radio, unless
 * SwitchWidgetUtil.cannotToggleWifi returns true. A receiver registered in onCreate and removed in
 * onDestroy redraws the icon on each Wi-Fi state broadcast.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

import com.torrovex.launcher.switchwidget.util.SwitchWidgetUtil;

public final class WifiSwitch extends SwitchTemplate {

    private WifiManager wifiManager;

    private ImageView img;
    private int[] icons = new int[]{R.drawable.switch_wifi_off, R.drawable.switch_wifi_on};

    private BroadcastReceiver wifi = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Ignores other actions; getStat re-reads the state, so during enabling the icon stays
            // on the off image until WIFI_STATE_ENABLED is reached.
            boolean equals = TextUtils.equals(intent.getAction(), WifiManager.WIFI_STATE_CHANGED_ACTION);
            if (equals) {
                WifiSwitch wifiSwitch = WifiSwitch.this;
                int i = wifiSwitch.getStat();
                switch (i) {
                    case 0:
                        wifiSwitch.onStatChange(0);
                        break;
                    case 1:
                        wifiSwitch.onStatChange(1);
                        break;
                }
            }
        }
    };

    @Override
    public final void onTap() {
        int stat = getStat();

        switch (stat) {
            case 0:
                // The new state is stored before the radio request and regardless of whether
                // cannotToggleWifi blocks it.
                super.setStat(1);
                if (!SwitchWidgetUtil.cannotToggleWifi(getContext())) {
                    wifiManager.setWifiEnabled(true);
                }
                break;
            case 1:
                super.setStat(0);
                if (!SwitchWidgetUtil.cannotToggleWifi(getContext())) {
                    wifiManager.setWifiEnabled(false);
                }
                break;
        }
    }

    public WifiSwitch(SettingSwitchActivity activity) {
        super(activity);
        wifiManager = (WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        name = activity.getResources().getString(R.string.switch_wifiswitch);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getStat() {
        int state = wifiManager.getWifiState();
        // For example WIFI_STATE_ENABLING maps to 0, so a tap while Wi-Fi is still starting asks
        // to enable it again.
        if (state != WifiManager.WIFI_STATE_ENABLED) {
            return 0;
        }

        return 1;
    }

    @Override
    public final void onCreate(ImageView imageView) {
        img = imageView;

        int state = getStat();
        imageView.setImageResource(icons[state]);

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getContext().registerReceiver(wifi, intentfilter);
    }

    @Override
    public final void onDestroy() {
        // Must pair with onCreate; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getContext().unregisterReceiver(wifi);
    }

    @Override
    public final void onLongTap() {
    }

    @Override
    public final void onStatChange(int stat) {
        img.setImageResource(icons[stat]);
    }
}
