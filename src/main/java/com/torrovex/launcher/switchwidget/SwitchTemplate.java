package com.torrovex.launcher.switchwidget;

import android.content.Context;
import android.widget.ImageView;

/**
 * One quick-settings tile of SettingSwitchActivity: a name, a state read from the system (by default the last
 * state set), and the hooks the host calls: onCreate with the tile's icon view, onTap, onLongTap, onDestroy.
 */
public abstract class SwitchTemplate {
    protected String name;
    private final Context context;
    private int stat;

    public SwitchTemplate(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public abstract String getName();

    public abstract void onCreate(ImageView imageView);

    public abstract void onDestroy();

    public abstract void onTap();

    public abstract void onLongTap();

    public abstract void onStatChange(int stat);
}
