package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** One wallpaper source (a row of the sources table): the service that gives artwork and what it offers. */
public class Source {
    public ComponentName componentName;
    public boolean selected;
    public String label;
    public String defaultDescription;
    public String description;
    public int color = Color.WHITE;
    public int targetSdkVersion;
    public ComponentName settingsActivity;
    public ComponentName setupActivity;
    public boolean wantsNetworkAvailable;
    public boolean supportsNextArtwork;
    public List<String> commands = new ArrayList<>();

    public Source(ComponentName componentName) {
        this.componentName = componentName;
    }
}
