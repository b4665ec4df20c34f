/*
 * Sorts the entry lists that FavoriteStore.getUninstalled builds, ranking each ItemRank by its
 * count and lastAccess fields.
 */
package app.favorite;

import java.util.Comparator;

public final class CountRecencyComparator implements Comparator<FavoriteStore.ItemRank> {

    public CountRecencyComparator() {
    }

    // Nulls first, then ascending launch count; equal counts put the most recently used first.
    @Override
    public int compare(FavoriteStore.ItemRank o1, FavoriteStore.ItemRank o2) {
        int result;
        if (o1 == null && o2 == null) {
            result = 0;
        } else if (o1 == null) {
            result = -1;
        } else if (o2 == null) {
            result = 1;
        } else {
            int v1 = o1.count;
            int v2 = o2.count;
            if (v1 == v2) {
                // The arguments are swapped so the newer entry wins: lastAccess 200 for o1 and 100
                // for o2 gives Long.compare(100, 200) = -1, so o1 sorts first.
                result = Long.compare(o2.lastAccess, o1.lastAccess);
            } else {
                // Counts 3 and 5 give -2, so the entry launched 3 times comes first.
                result = v1 - v2;
            }
        }
        return result;
    }
}
