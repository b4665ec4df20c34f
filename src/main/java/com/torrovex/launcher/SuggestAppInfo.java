package com.torrovex.launcher;

import android.graphics.Bitmap;

/** A suggested app that isn't installed: its cached icon, its name, its kind and the store page it leads to. */
public class SuggestAppInfo extends ItemInfo {
    public Bitmap iconBitmap;
    public int infoType;
    public String mMarketUrl;
}
