package com.torrovex.launcher;

import java.util.ArrayList;

/** The launchable activities of the installed apps, sorted by name. */
public class AllAppsList {
    public final ArrayList<AppInfo> data = new ArrayList<>();
}
