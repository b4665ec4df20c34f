/*
 * Holds an optional recommendation item; release detaches its native listener and drops the
 * reference, and getState always reports 0.
 */
package homepage;

import androidx.annotation.Nullable;

import com.taboola.android.tblnative.TBLRecommendationItem;

public final class RecommendationHolder {

    @Nullable
    private TBLRecommendationItem recommendationItem;

    public final void release() {
        if (recommendationItem != null) {
            recommendationItem.setTBLNativeListener(null);
            recommendationItem = null;
        }
    }

    public final int getState() {
        return 0;
    }
}
