package com.torrovex.launcher.slidingmenu;

/** Whether the home screen runs with the side bar menu (then the tutorial turns its sliding back on). */
public final class BaseActivity {
    public static boolean isSideBar;

    private BaseActivity() {
    }
}
