package app.store.adapter;

import app.favorite.FavoriteStore.ItemRank;
import model.ThemeInfo;

import java.util.Comparator;

/**
 * Kind 0 sorts ThemeInfo by time, newest first. Any other kind sorts ItemRank by score descending,
 * then time descending, with null first.
 */
public final class ThemeComparator implements Comparator<Object> {
    public ThemeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o_order1, Object o_order2) {
        // Defaults to 1, so an older or later-compared time sorts after.
        int i = 1;
        switch (kind) {
            case 0:
                // Newest themes first
                ThemeInfo themeInfo = (ThemeInfo) o_order1;
                ThemeInfo themeInfo_order2 = (ThemeInfo) o_order2;
                if (themeInfo.lastModified > themeInfo_order2.lastModified) {
                    i = -1;
                } else if (themeInfo.lastModified == themeInfo_order2.lastModified) {
                    i = 0;
                }
                return i;
            default:
                int compare;
                ItemRank itemRank_1 = (ItemRank) o_order1;
                ItemRank itemRank_2 = (ItemRank) o_order2;
                if (itemRank_1 == null && itemRank_2 == null) {
                    compare = 0;
                } else if (itemRank_1 == null) {
                    // A null rank sorts before a non-null one.
                    compare = -1;
                } else if (itemRank_2 == null) {
                    compare = 1;
                } else {
                    int compare2;
                    if (itemRank_1.count == itemRank_2.count) {
                        long long_1 = itemRank_1.lastAccess;
                        long long_2 = itemRank_2.lastAccess;

                        compare2 = Long.compare(long_2, long_1);
                    } else {
                        // Subtracting scores can overflow if scores are near the int limits, which
                        // would flip the order.
                        compare2 = itemRank_2.count - itemRank_1.count;
                    }
                    compare = compare2;
                }
                return compare;
        }
    }

    public final int kind;
}
