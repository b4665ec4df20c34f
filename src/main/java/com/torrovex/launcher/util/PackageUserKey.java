/*
 * A value key wrapping a package name, for use in hash maps and sets.
 */
package com.torrovex.launcher.util;

import android.text.TextUtils;

/** Keys per-package data (such as widgets) by the package name. */
public class PackageUserKey {
    public final String mPackageName;

    public PackageUserKey(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null names as equal, and hashCode gives null 0, so equal
        // keys always hash alike.
        return obj instanceof PackageUserKey && TextUtils.equals(mPackageName, ((PackageUserKey) obj).mPackageName);
    }

    @Override
    public int hashCode() {
        return mPackageName == null ? 0 : mPackageName.hashCode();
    }
}
