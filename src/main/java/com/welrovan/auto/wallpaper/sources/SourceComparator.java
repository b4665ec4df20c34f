/*
 * Sorts the chooser's source views so that every source from the given package comes before all
 * others, and orders each group by label.
 */
package com.welrovan.auto.wallpaper.sources;

import java.util.Comparator;

/** Orders the chooser's items: this app's own sources first, then by label. */
class SourceComparator implements Comparator<ChooseSourceFragment.SourceView> {
    private final String packageName;

    SourceComparator(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int compare(ChooseSourceFragment.SourceView a, ChooseSourceFragment.SourceView b) {
        boolean ownA = packageName.equals(a.source.componentName.getPackageName());
        boolean ownB = packageName.equals(b.source.componentName.getPackageName());
        if (ownA != ownB) {
            return ownA ? -1 : 1;
        }
        // String.valueOf turns a null label into the text "null", so an unlabelled source sorts as
        // that word instead of throwing.
        return String.valueOf(a.source.label).compareTo(String.valueOf(b.source.label));
    }
}
