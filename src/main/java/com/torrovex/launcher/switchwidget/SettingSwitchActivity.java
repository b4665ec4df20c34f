/*
 * Creates the ten tiles in a fixed order, then inflates one grid cell for each. Each cell gets the
 * tile's name, hands its icon view to the tile's onCreate, and routes taps and long taps to the
 * tile. The same list is walked in onDestroy, so every tile gets its onDestroy hook before the
 * activity's own teardown.
 */
package com.torrovex.launcher.switchwidget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovex.launcher.switchwidget.switchtemplate.APNSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.AirplaneSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.AutosyncSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.BluetoothSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.BrightnessSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.GPSSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.ScreenTimeoutSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.SoundSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.TiltlockSwitch;
import com.torrovex.launcher.switchwidget.switchtemplate.WifiSwitch;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

/** The quick-settings tiles: each shows its state and name, a tap hands on to the tile, and the alarm slider. */
public class SettingSwitchActivity extends Activity {
    private final List<SwitchTemplate> switches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchwidget_activity);
        // The order in which tiles are added is the order of their cells in the grid.
        switches.add(new WifiSwitch(this));
        switches.add(new BluetoothSwitch(this));
        switches.add(new APNSwitch(this));
        switches.add(new AirplaneSwitch(this));
        switches.add(new AutosyncSwitch(this));
        switches.add(new TiltlockSwitch(this));
        switches.add(new SoundSwitch(this));
        switches.add(new BrightnessSwitch(this));
        switches.add(new ScreenTimeoutSwitch(this));
        switches.add(new GPSSwitch(this));
        ViewGroup grid = findViewById(R.id.switch_grid);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final SwitchTemplate tile : switches) {
            View cell = inflater.inflate(R.layout.switchwidget_item, grid, false);
            ((TextView) cell.findViewById(R.id.switch_name)).setText(tile.getName());
            // The tile receives the cell's icon view here, before the cell is added to the grid.
            tile.onCreate((ImageView) cell.findViewById(R.id.switch_icon));
            cell.setOnClickListener(v -> tile.onTap());
            // Returning true consumes the long press, so no tap is delivered after it.
            cell.setOnLongClickListener(v -> {
                tile.onLongTap();
                return true;
            });
            grid.addView(cell);
        }
    }

    @Override
    protected void onDestroy() {
        for (SwitchTemplate tile : switches) {
            // Called for each tile created in onCreate, before super.onDestroy runs.
            tile.onDestroy();
        }
        super.onDestroy();
    }
}
