/*
 * Shows and toggles the default Bluetooth adapter. getStat returns 1 when an adapter exists and is
 * enabled, else 0, and that number picks one of two icons. onCreate draws the icon and registers
 * for adapter state-change broadcasts, redrawing through onStatChange until onDestroy unregisters.
 * A tap enables or disables the adapter. On ATLEAST_S builds where the BLUETOOTH_CONNECT check does not return
 * 0, it instead shows a guide dialog.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

import dialog.AccessGuideDialogListener;

public final class BluetoothSwitch extends SwitchTemplate {
    private int[] icons = new int[]{R.drawable.switch_bluetooth_off,
            R.drawable.switch_bluetooth_on};
    /**
     * Re-reads the adapter on every state broadcast, including intermediate turning-on and
     * turning-off ones, so the icon follows isEnabled rather than the broadcast extras.
     */
    private BroadcastReceiver blueTooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStatChange(getStat());
        }
    };
    private ImageView img;

    @Override
    public final int getStat() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int b = 0;
        // A device without Bluetooth has no default adapter, which reads as 0 (off).
        if (bluetoothAdapter != null) {
            b = bluetoothAdapter.isEnabled() ? 1 : 0;
        }
        return b;
    }

    public BluetoothSwitch(SettingSwitchActivity parent) {
        super(parent);
        name = parent.getResources().getString(R.string.switch_bluetoothswitch);

    }

    @Override
    public final String getName() {

        return name;
    }

    @Override
    public final void onCreate(ImageView img) {
        int stat = getStat();
        this.img = img;
        img.setImageResource(icons[stat]);

        IntentFilter blue = new IntentFilter();
        blue.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getContext().registerReceiver(blueTooth, blue);

    }

    @Override
    public final void onDestroy() {
        getContext().unregisterReceiver(blueTooth);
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
        int currents = getStat();
        int tags = currents == 1 ? 0 : 1;
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the tap does nothing, not even updating the parent state.
        if (mAdapter != null) {
            try {
                boolean enabled;
                // Before ATLEAST_S the toggle always runs; from then on it runs only when BLUETOOTH_CONNECT
                // returns 0 for this context.
                if (Utilities.ATLEAST_S){
                    enabled = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                } else {
                    enabled = true;
                }
                // The icon is not redrawn here; the receiver redraws it when the state broadcast
                // arrives.
                if (enabled) {
                    if (tags == 1) {
                        mAdapter.enable();
                    } else {
                        mAdapter.disable();
                    }
                } else {
                    // 权限引导需要用户开启
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
                    builder.setTitle(R.string.access_bluetooth_permission_tip)
                            .setPositiveButton(R.string.got_it, new AccessGuideDialogListener(this, 2))
                            .setNegativeButton(R.string.later, null);
                    Drawable drawable = builder.getBackground();
                    // Corners are rounded only when the builder's background is a
                    // MaterialShapeDrawable; otherwise the default shape stays.
                    if (drawable instanceof MaterialShapeDrawable) {
                        ((MaterialShapeDrawable) drawable).setCornerSize(getContext().getResources().getDimension(R.dimen.weather_widget_bg_round_corner));
                    }
                    builder.show();
                }
            } catch (Exception e) {
            }
            // Runs whether the toggle ran, the dialog was shown or an exception was swallowed, and
            // records the requested state.
            super.setStat(tags);
        }
    }
}
