/*
 * Orders rows by appBytes, largest first, by comparing the second row to the first.
 */
package com.welrovan.sidebar;

import java.util.Comparator;

 final class SizeComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        AppStorageInfo app1 = (AppStorageInfo) left;
        AppStorageInfo app2 = (AppStorageInfo) right;

        return Long.compare(app2.appBytes, app1.appBytes);
    }
}
