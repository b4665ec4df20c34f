/*
 * Shows and toggles the system-wide automatic sync flag through ContentResolver's master sync
 * calls. The flag maps to 0 or 1, which indexes the two icons. No listener is registered, so the
 * icon changes only when this switch is tapped.
 */
package com.torrovex.launcher.switchwidget.switchtemplate;

import android.content.ContentResolver;
import android.widget.ImageView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.switchwidget.SettingSwitchActivity;
import com.torrovex.launcher.switchwidget.SwitchTemplate;

public final class AutosyncSwitch extends SwitchTemplate {
    private ImageView img;
    private int[] icons = new int[]{R.drawable.switch_sync_off,
            R.drawable.switch_sync_on};

    @Override
    public final int getStat() {
        boolean autoSync = ContentResolver.getMasterSyncAutomatically();
        return autoSync ? 1 : 0;
    }

    public AutosyncSwitch(SettingSwitchActivity parent) {
        super(parent);
        name = parent.getResources().getString(R.string.switch_autosyncswitch);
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
    }

    @Override
    public final void onDestroy() {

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
        // The new state is the negation of the current flag. For example, sync on gives stat 0,
        // which turns sync off before the icon and the parent state are updated.
        int stat = !ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
        ContentResolver.setMasterSyncAutomatically(stat == 1);
        onStatChange(stat);
        super.setStat(stat);
    }
}
