/*
 * Binds one activity layout whose views carry no binding expressions. A static table maps view ids
 * to slot numbers. ViewDataBinding.mapBindings walks the inflated tree and fills a 58-slot array,
 * and the private constructor casts each slot and passes the views on. After that, mDirtyFlags,
 * guarded by the instance lock, records whether a rebind is pending: invalidateAll sets it and
 * executeBindings clears it.
 */
package app.iconshape.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.extra.iconshape.activity.IconShapeSettingActivity;
import com.welrovan.oreo.R;

public final class ActivityAdaptiveiconBindingImpl extends ActivityAdaptiveiconBinding {
    /**
     * Built once in the static block, mapping each view id to its index in the array mapBindings
     * returns; no id maps to 0, and the constructor reads slot 0 as the root LinearLayout.
     */
    @Nullable
    private static final SparseIntArray viewIdIndexMap;
    /**
     * Bit set of pending work; any nonzero value means a rebind is due, and it is only touched
     * inside synchronized(this).
     */
    private long mDirtyFlags;

    /**
     * Entry point after inflation: mapBindings returns 58 slots and this delegates to the private
     * constructor that unpacks them; the null argument means no include layouts.
     */
    public ActivityAdaptiveiconBindingImpl(@NonNull View view, @Nullable DataBindingComponent bindingRoot) {
        // 58 = root in slot 0, plus 52 views stored in fields, plus 5 views kept only in locals
        // (slots 1, 4, 6, 8, 9).
        this(bindingRoot, view, ViewDataBinding.mapBindings(bindingRoot, view, 58, null, viewIdIndexMap));
    }

    private ActivityAdaptiveiconBindingImpl(DataBindingComponent bindingRoot, View view,
                                            Object[] bindingResults) {
        // Each argument reads the slot viewIdIndexMap gave its id, not parameter order:
        // shape10Button takes 52 because shape_10 maps to 52. Changing a map entry without
        // changing the index here would hand over a wrong view; between two RadioButtons nothing
        // fails, between different types the cast throws ClassCastException.
        super(bindingRoot, view, (android.widget.ImageView) bindingResults[2],
                (android.widget.FrameLayout) bindingResults[5], (android.widget.LinearLayout) bindingResults[7],
                (android.widget.LinearLayout) bindingResults[12],
                (androidx.appcompat.widget.SwitchCompat) bindingResults[10],
                (android.widget.LinearLayout) bindingResults[3],
                (android.widget.RadioButton) bindingResults[44], (android.widget.RadioButton) bindingResults[52],
                (android.widget.RadioButton) bindingResults[53], (android.widget.RadioButton) bindingResults[54],
                (android.widget.RadioButton) bindingResults[55], (android.widget.RadioButton) bindingResults[56],
                (android.widget.RadioButton) bindingResults[57], (android.widget.RadioButton) bindingResults[45],
                (android.widget.RadioButton) bindingResults[46], (android.widget.RadioButton) bindingResults[34],
                (android.widget.RadioButton) bindingResults[47], (android.widget.RadioButton) bindingResults[48],
                (android.widget.RadioButton) bindingResults[49], (android.widget.RadioButton) bindingResults[50],
                (android.widget.RadioButton) bindingResults[51],
                (android.widget.RadioButton) bindingResults[35], (android.widget.RadioButton) bindingResults[31],
                (android.widget.RadioButton) bindingResults[13], (android.widget.RadioButton) bindingResults[22],
                (android.widget.RadioButton) bindingResults[23], (android.widget.RadioButton) bindingResults[24],
                (android.widget.RadioButton) bindingResults[14], (android.widget.RadioButton) bindingResults[15],
                (android.widget.RadioButton) bindingResults[16], (android.widget.RadioButton) bindingResults[17],
                (android.widget.RadioButton) bindingResults[18], (android.widget.RadioButton) bindingResults[19],
                (android.widget.RadioButton) bindingResults[20], (android.widget.RadioButton) bindingResults[21],
                (android.widget.GridLayout) bindingResults[11],
                (android.widget.RadioButton) bindingResults[42], (android.widget.RadioButton) bindingResults[33],
                (android.widget.RadioButton) bindingResults[39], (android.widget.RadioButton) bindingResults[38],
                (android.widget.RadioButton) bindingResults[26], (android.widget.RadioButton) bindingResults[37],
                (android.widget.TextView) bindingResults[25],
                (android.widget.RadioButton) bindingResults[40], (android.widget.RadioButton) bindingResults[41],
                (android.widget.RadioButton) bindingResults[28], (android.widget.RadioButton) bindingResults[30],
                (android.widget.RadioButton) bindingResults[27], (android.widget.RadioButton) bindingResults[29],
                (android.widget.RadioButton) bindingResults[36], (android.widget.RadioButton) bindingResults[43],
                (android.widget.RadioButton) bindingResults[32]);
        // Views mapped by id without a field of their own; the casts still check their types.
        android.widget.RelativeLayout fragmentContainer = (android.widget.RelativeLayout) bindingResults[1];
        android.widget.TextView legacyIcon = (android.widget.TextView) bindingResults[4];
        android.widget.ScrollView mainSettings = (android.widget.ScrollView) bindingResults[6];
        android.widget.TextView title = (android.widget.TextView) bindingResults[8];
        android.widget.LinearLayout widgetFrame = (android.widget.LinearLayout) bindingResults[9];
        // -1 sets every bit, so hasPendingBindings is true from the start; the invalidateAll call
        // below overwrites it with 2.
        this.mDirtyFlags = -1;
        ((android.widget.LinearLayout) bindingResults[0]).setTag("layout/activity_adaptiveicon_0");
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(view);
        // Marks the binding dirty and requests the first rebind, though no variable is ever set.
        invalidateAll();
    }

    /**
     * Replaces the flags with 2 rather than OR-ing into them; requestRebind runs after the lock is
     * released.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * True from construction or any invalidateAll until executeBindings resets the flags to 0.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Accepts only id 1, whose value must be null or an IconShapeSettingActivity, else the cast
     * throws ClassCastException; nothing is kept or flagged, so no rebind follows. Other ids
     * return false.
     */
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            IconShapeSettingActivity model = (IconShapeSettingActivity) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Always false: with zero local fields passed to the superclass, no observable change is
     * registered to arrive here.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions to evaluate, a rebind only clears the flags.
     */
    @Override
    protected final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    static {
        viewIdIndexMap = new SparseIntArray();
        viewIdIndexMap.put(R.id.fragment_container, 1);
        viewIdIndexMap.put(R.id.back, 2);
        viewIdIndexMap.put(R.id.preview_icons, 3);
        viewIdIndexMap.put(R.id.legacy_icon, 4);
        viewIdIndexMap.put(R.id.content, 5);
        viewIdIndexMap.put(R.id.main_settings, 6);
        viewIdIndexMap.put(R.id.enable_icon_shape, 7);
        // Slots 8 and 9 key on platform ids from android.R, not the app's R.
        viewIdIndexMap.put(android.R.id.title, 8);
        viewIdIndexMap.put(android.R.id.widget_frame, 9);
        viewIdIndexMap.put(R.id.icon_theme_masking, 10);
        viewIdIndexMap.put(R.id.shape_group, 11);
        viewIdIndexMap.put(R.id.flower_shape_container, 12);
        viewIdIndexMap.put(R.id.shape_flower_1, 13);
        viewIdIndexMap.put(R.id.shape_flower_2, 14);
        viewIdIndexMap.put(R.id.shape_flower_3, 15);
        viewIdIndexMap.put(R.id.shape_flower_4, 16);
        viewIdIndexMap.put(R.id.shape_flower_5, 17);
        viewIdIndexMap.put(R.id.shape_flower_6, 18);
        viewIdIndexMap.put(R.id.shape_flower_7, 19);
        viewIdIndexMap.put(R.id.shape_flower_8, 20);
        viewIdIndexMap.put(R.id.shape_flower_9, 21);
        viewIdIndexMap.put(R.id.shape_flower_10, 22);
        viewIdIndexMap.put(R.id.shape_flower_11, 23);
        viewIdIndexMap.put(R.id.shape_flower_12, 24);
        viewIdIndexMap.put(R.id.shape_other_title, 25);
        viewIdIndexMap.put(R.id.shape_none, 26);
        viewIdIndexMap.put(R.id.shape_square_small_corners, 27);
        viewIdIndexMap.put(R.id.shape_rounded_square, 28);
        viewIdIndexMap.put(R.id.shape_squircle, 29);
        viewIdIndexMap.put(R.id.shape_square, 30);
        viewIdIndexMap.put(R.id.shape_circle, 31);
        viewIdIndexMap.put(R.id.shape_teardrop, 32);
        viewIdIndexMap.put(R.id.shape_hexagon, 33);
        // shape_4 gets slot 34 among the named shapes, not a slot in 44–57 like the other numbered
        // shapes.
        viewIdIndexMap.put(R.id.shape_4, 34);
        viewIdIndexMap.put(R.id.shape_amber, 35);
        viewIdIndexMap.put(R.id.shape_stamp, 36);
        viewIdIndexMap.put(R.id.shape_octagon, 37);
        viewIdIndexMap.put(R.id.shape_lemon, 38);
        viewIdIndexMap.put(R.id.shape_hive, 39);
        viewIdIndexMap.put(R.id.shape_round_pentagon, 40);
        viewIdIndexMap.put(R.id.shape_round_rectangle, 41);
        viewIdIndexMap.put(R.id.shape_heart, 42);
        viewIdIndexMap.put(R.id.shape_star, 43);
        viewIdIndexMap.put(R.id.shape_1, 44);
        viewIdIndexMap.put(R.id.shape_2, 45);
        viewIdIndexMap.put(R.id.shape_3, 46);
        viewIdIndexMap.put(R.id.shape_5, 47);
        viewIdIndexMap.put(R.id.shape_6, 48);
        viewIdIndexMap.put(R.id.shape_7, 49);
        viewIdIndexMap.put(R.id.shape_8, 50);
        viewIdIndexMap.put(R.id.shape_9, 51);
        viewIdIndexMap.put(R.id.shape_10, 52);
        viewIdIndexMap.put(R.id.shape_11, 53);
        viewIdIndexMap.put(R.id.shape_12, 54);
        viewIdIndexMap.put(R.id.shape_13, 55);
        viewIdIndexMap.put(R.id.shape_14, 56);
        viewIdIndexMap.put(R.id.shape_15, 57);
    }
}
