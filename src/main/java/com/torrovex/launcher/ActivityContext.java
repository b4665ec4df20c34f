package com.torrovex.launcher;

/** The activity that hosts launcher views and gives them the geometry of the display. */
public interface ActivityContext {
    DeviceProfile getDeviceProfile();
}
