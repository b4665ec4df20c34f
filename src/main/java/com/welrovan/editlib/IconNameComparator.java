package com.welrovan.editlib;

import java.text.Collator;
import java.util.Comparator;

/** Orders icon names as a reader would (locale collation), for packs that give no name list. */
final class IconNameComparator implements Comparator<String> {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(String a, String b) {
        return collator.compare(a, b);
    }
}
