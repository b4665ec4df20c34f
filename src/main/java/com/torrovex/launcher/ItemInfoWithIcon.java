/*
 * An item that also keeps a bitmap of its icon.
 */
package com.torrovex.launcher;

import android.graphics.Bitmap;

public abstract class ItemInfoWithIcon extends ItemInfo {
    public Bitmap iconBitmap;
}
