/*
 * Orders rows by label using the Collator for the default locale, so names sort by that locale's
 * rules rather than by raw character codes.
 */
package com.welrovan.sidebar;

import java.text.Collator;
import java.util.Comparator;

 final class NameComparator implements Comparator {

     private final Collator collator = Collator.getInstance();

    @Override
    public int compare(Object left, Object right) {
        AppStorageInfo app1 = (AppStorageInfo) left;
        AppStorageInfo app2 = (AppStorageInfo) right;

        String localeAppOneName = app1.label;

        String localeAppTwoName = app2.label;

        return collator.compare(localeAppOneName, localeAppTwoName);
    }
}
