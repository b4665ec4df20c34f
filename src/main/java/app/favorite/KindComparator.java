/*
 * Raw Comparator in which kind, fixed at construction, chooses what both arguments are cast to and
 * which field ranks them. FavoriteStore keeps a kind-0 instance as the order for
 * getInstalledByRecent. Objects of the wrong type for the chosen kind throw ClassCastException.
 */
package app.favorite;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.ItemInfo;

import java.util.Comparator;

public final class KindComparator implements Comparator {
    /**
     * Read only inside compare, so an instance's ordering never changes after construction.
     */
    public final int kind;

    public KindComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int compare;
        switch (kind) {
            case 0:
                // Favorite entries, most recently used first.
                FavoriteStore.ItemRank r1 = (FavoriteStore.ItemRank) o1;
                FavoriteStore.ItemRank r2 = (FavoriteStore.ItemRank) o2;
                if (r1 == null && r2 == null) {
                    compare = 0;
                } else if (r1 == null) {
                    compare = -1;
                } else if (r2 == null) {
                    compare = 1;
                } else {
                    long time1 = r1.lastAccess;
                    long time2 = r2.lastAccess;
                    // r1 at 500 and r2 at 300 give Long.compare(300, 500) = -1, so r1 sorts first.
                    compare = Long.compare(time2, time1);
                }
                break;
            case 1:
                // Apps, most recently installed first.
                AppInfo info1 = (AppInfo) o1;
                AppInfo info2 = (AppInfo) o2;
                if (info1 == null || info2 == null) {
                    compare = -1;
                } else {
                    info1.toString();
                    info2.toString();
                    compare = Long.compare(info2.firstInstallTime, info1.firstInstallTime);
                }
                break;
            default:
                // Items by container id.
                ItemInfo i1 = (ItemInfo) o1;
                ItemInfo i2 = (ItemInfo) o2;
                // Container 1 sorts before 5. There is no null check here, so a null item throws
                // NullPointerException.
                compare = Long.compare(i1.container, i2.container);
                break;
        }
        return compare;
    }
}
