/*
 * Shows and changes mobile data for a settings switch widget. The constructor caches the
 * ConnectivityManager, and getStat reports whether the mobile network is connected as 0 or 1,
 * which indexes the two-entry icon array. onCreate stores the image view, draws the first icon and
 * registers a connectivity broadcast receiver that redraws through onStatChange. onDestroy
 * unregisters that receiver, so the two calls must be paired, and onCreate must run before any
 * onStatChange call because img is set there. A tap flips the state directly on KitKat and older,
 * and otherwise opens a system settings screen.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

import java.lang.reflect.Method;

public final class APNSwitch extends SwitchTemplate {
    /**
     * Index 0 is the off icon and index 1 the on icon, matching the values getStat returns.
     */
    private int[] icons = new int[]{R.drawable.switch_network_off,
            R.drawable.switch_network_on};
    private ConnectivityManager manager;
    private ImageView img;

    @Override
    public final int getStat() {
        int res = 0;
        try {
            // Any exception here, including a null network info for the mobile type, leaves the
            // result at 0 (off).
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Hidden API, reached through reflection, reports the data switch itself
                final Method getter = manager.getClass().getMethod("getMobileDataEnabled");
                res = (Boolean) getter.invoke(manager) ? 1 : 0;
            } else {
                res = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected() ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Fires on every connectivity change, not only mobile ones, and re-reads the state instead of
     * reading the intent.
     */
    private BroadcastReceiver mobileData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStatChange(getStat());
        }
    };

    public APNSwitch(SettingSwitchActivity parent) {
        super(parent);
        manager = (ConnectivityManager) parent.getSystemService(Context.CONNECTIVITY_SERVICE);
        name = parent.getResources().getString(R.string.switch_apnswitch);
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

        IntentFilter mobileNet = new IntentFilter();
        mobileNet.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mobileData, mobileNet);
    }

    @Override
    public final void onDestroy() {
        getContext().unregisterReceiver(mobileData);
    }

    @Override
    public final void onLongTap() {

    }

    @Override
    public final void onTap() {
        int stat = getStat();
        // tag is the wanted new state: 1 when data is currently off, 0 when it is on.
        int tag = stat == 1 ? 0 : 1;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            final ConnectivityManager conman = (ConnectivityManager) getContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conman == null) {
                return;
            }
            // setMobileDataEnabled is looked up by name at runtime; if the lookup or the call
            // throws, the exception is only logged and nothing else happens.
            final Class conmanClass = conman.getClass();
            try {
                // Hidden API, reached through reflection
                final Method iMobileDataMethod = conmanClass.
                        getMethod("setMobileDataEnabled", Boolean.TYPE);
                iMobileDataMethod.invoke(conman, tag == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Newer systems get no direct toggle; the tap only opens the data roaming settings
            // screen, and the icon catches up later through the receiver.
            final Intent mobileDataIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            try {
                LauncherApplication.getContext().startActivity(mobileDataIntent);
            } catch (Exception e) {
                // The retry adds FLAG_ACTIVITY_NEW_TASK, which starting an activity from an
                // application context needs; the first failure is logged only after the retry
                // succeeds.
                try {
                    mobileDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LauncherApplication.getContext().startActivity(mobileDataIntent);
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onStatChange(int stat) {
        // stat must be 0 or 1, or the array access throws.
        img.setImageResource(icons[stat]);
    }
}
