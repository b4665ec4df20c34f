package com.torrovex.launcher.slidingmenu;

/** The side bar menu of the home screen, as far as the tutorial turns its sliding on and off. */
public final class SlidingMenu {
    private boolean mSlidingEnabled = true;

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }
}
