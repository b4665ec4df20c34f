package com.welrovan.auto.wallpaper.event;

/** EventBus event: the wallpaper was set. */
public class WallpaperSetSucEvent {
}
