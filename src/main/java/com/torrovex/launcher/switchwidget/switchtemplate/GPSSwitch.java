/*
 * Shows whether the GPS location provider is enabled; a tap opens the system location settings and
 * never changes the provider itself. getStat asks the LocationManager cached in the constructor
 * for 0 or 1. onCreate draws the icon and watches the location_providers_allowed secure setting.
 * The observer on that setting redraws through onStatChange until onDestroy unregisters it.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public final class GPSSwitch extends SwitchTemplate {
    ImageView img;
    int[] icons = new int[]{R.drawable.switch_gps_off, R.drawable.switch_gps_on};
    private LocationManager mLocationManager;

    @Override
    public final int getStat() {//gps开启返回1 关闭返回0
        int res = 0;
        try {
            // Any exception, such as a null LocationManager, leaves the result at 0.
            res = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Built without a Handler, so onChange may arrive off the main thread; for that reason
     * onStatChange posts the icon update.
     */
    private ContentObserver gpsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onStatChange(getStat());
        }
    };

    public GPSSwitch(SettingSwitchActivity parent) {
        super(parent);
        mLocationManager = (LocationManager) parent.getSystemService(Context.LOCATION_SERVICE);
        name = parent.getResources().getString(R.string.switch_gpsswitch);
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

        ContentResolver contentResolver = getContext().getContentResolver();
        // notifyForDescendants is false, so only changes to this exact URI are reported.
        contentResolver.registerContentObserver(Settings.Secure.getUriFor("location_providers_allowed"), false, gpsObserver);

    }

    @Override
    public final void onDestroy() {
        if (gpsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(gpsObserver);
        }
    }

    @Override
    public final void onLongTap() {

    }

    @Override
    public final void onStatChange(final int stat) {
        // A new main-looper Handler posts each redraw, so img is touched only on the UI thread
        // whatever thread called.
        Looper looper = getContext().getMainLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                img.setImageResource(icons[stat]);
            }
        });
    }


    @Override
    public final void onTap() {

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
