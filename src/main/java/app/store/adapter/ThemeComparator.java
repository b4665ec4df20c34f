/*
 * Orders items for sorting in one of two ways, picked by kind. Kind 0 orders ThemeInfo objects
 * newest first by lastModified. Any other kind orders ItemRank objects.
 */
package app.store.adapter;

import app.favorite.FavoriteStore.ItemRank;
import model.ThemeInfo;

import java.util.Comparator;

public final class ThemeComparator implements Comparator<Object> {
    public ThemeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        int i = 1;
        switch (kind) {
            case 0:
                // Newest themes first
                ThemeInfo themeInfo = (ThemeInfo) first;
                ThemeInfo themeInfo_order2 = (ThemeInfo) second;
                // Later lastModified sorts first, and equal times compare as 0.
                if (themeInfo.lastModified > themeInfo_order2.lastModified) {
                    i = -1;
                } else if (themeInfo.lastModified == themeInfo_order2.lastModified) {
                    i = 0;
                }
                return i;
            default:
                int compare;
                ItemRank rank1 = (ItemRank) first;
                ItemRank rank2 = (ItemRank) second;
                if (rank1 == null && rank2 == null) {
                    compare = 0;
                } else if (rank1 == null) {
                    compare = -1;
                } else if (rank2 == null) {
                    compare = 1;
                } else {
                    // Higher count sorts first. For counts 5 and 3, rank2.count - rank1.count
                    // gives 3 - 5 = -2, so the first item leads. Equal counts put the more recent
                    // lastAccess first.
                    if (rank1.count == rank2.count) {
                        compare = Long.compare(rank2.lastAccess, rank1.lastAccess);
                    } else {
                        compare = rank2.count - rank1.count;
                    }
                }
                return compare;
        }
    }

    public final int kind;
}
