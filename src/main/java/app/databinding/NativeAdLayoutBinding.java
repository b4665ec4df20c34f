/*
 * Concrete binding for the native ad layout whose root is a NativeAdView. Child views are found by
 * resource id and placed in fixed slots, but none is kept in a field or bound to data. The class
 * only keeps a single dirty bit, so the data binding framework can see when a rebind was
 * requested.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.welrovan.oreo.R;

public final class NativeAdLayoutBinding extends NativeAdBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    private long dirtyFlags;

    static {
        viewsWithIds.put(R.id.background, 1);
        viewsWithIds.put(R.id.media_view, 2);
        viewsWithIds.put(R.id.middle, 3);
        // This id comes from the androidx.loader R class, not from the app's own R.
        viewsWithIds.put(androidx.loader.R.id.icon, 4);
        viewsWithIds.put(R.id.content, 5);
        viewsWithIds.put(R.id.headline, 6);
        viewsWithIds.put(R.id.primary, 7);
        viewsWithIds.put(R.id.row_two, 8);
        viewsWithIds.put(R.id.ad_notification_view, 9);
        viewsWithIds.put(R.id.rating_bar, 10);
        viewsWithIds.put(R.id.secondary, 11);
        viewsWithIds.put(R.id.body, 12);
        viewsWithIds.put(R.id.cta_layout, 13);
        viewsWithIds.put(R.id.cta, 14);
    }

    public NativeAdLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // Uses 15 slots, the root plus the 14 ids above, and no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, (IncludedLayouts) null, viewsWithIds));
    }

    private NativeAdLayoutBinding(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], (NativeAdView) bindings[0]);
        this.dirtyFlags = -1L;
        // Each cast below throws ClassCastException if the inflated layout has a different view
        // type under that id, so changing a view type in the layout means changing its cast here.
        NativeAdView nativeAdView = (NativeAdView) bindings[0];
        TextView adNotificationView = (TextView) bindings[9];
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[1];
        TextView bodyView = (TextView) bindings[12];
        ConstraintLayout constraintLayout2 = (ConstraintLayout) bindings[5];
        TextView ctaView = (TextView) bindings[14];
        CardView ctaLayout = (CardView) bindings[13];
        LinearLayout linearLayout = (LinearLayout) bindings[6];
        ImageView imageView = (ImageView) bindings[4];
        MediaView mediaView = (MediaView) bindings[2];
        ConstraintLayout constraintLayout3 = (ConstraintLayout) bindings[3];
        TextView primaryView = (TextView) bindings[7];
        RatingBar ratingBar = (RatingBar) bindings[10];
        LinearLayout linearLayout2 = (LinearLayout) bindings[8];
        TextView secondaryView = (TextView) bindings[11];
        // Clears the tag on the root ad view before setRootTag attaches this binding to the root.
        this.nativeAdView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so change notifications never mark this binding dirty.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the dirty bit; no view receives a value.
            this.dirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // A single dirty bit; hasPendingBindings returns true until executeBindings clears it.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object object) {
        return true;
    }
}
