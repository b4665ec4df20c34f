/*
 * Converts in both directions between a ComponentName and text, so component names fit in TEXT
 * columns; null stays null either way.
 */
package com.welrovan.auto.wallpaper.room.converter;

import android.content.ComponentName;

/** Stores a ComponentName as its flattened "package/class" string. */
public final class ComponentNameTypeConverter {
    private ComponentNameTypeConverter() {
    }

    public static String componentNameToString(ComponentName componentName) {
        return componentName == null ? null : componentName.flattenToShortString();
    }

    public static ComponentName stringToComponentName(String value) {
        // Text that unflattenFromString cannot split, having no slash, gives null.
        return value == null ? null : ComponentName.unflattenFromString(value);
    }
}
