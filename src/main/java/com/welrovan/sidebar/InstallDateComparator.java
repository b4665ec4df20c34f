/*
 * Orders rows by installDate, newest first; when either date is missing the exception is swallowed
 * and the pair counts as equal.
 */
package com.welrovan.sidebar;

import java.util.Comparator;

 final class InstallDateComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        AppStorageInfo app1 = (AppStorageInfo) left;
        AppStorageInfo app2 = (AppStorageInfo) right;

        int result = 0;
        try {
            result = app2.installDate.compareTo(app1.installDate);
        } catch (Exception e) {
        }

        return result;
    }
}
