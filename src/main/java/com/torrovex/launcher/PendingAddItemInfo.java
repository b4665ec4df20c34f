package com.torrovex.launcher;

import android.content.ComponentName;

/** An item chosen to be added (a widget from a widget list), not placed yet. */
public class PendingAddItemInfo extends ItemInfo {
    public static final int ITEM_TYPE_APPWIDGET = 4;
    public static final int ITEM_TYPE_CUSTOM_APPWIDGET = 5;

    public int itemType;
    public ComponentName componentName;
}
