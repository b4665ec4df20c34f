/*
 * Base row for sidebar items; applyItemStyle gives it top and bottom margins and a white rounded
 * background.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;

public class SidebarItemBaseView extends LinearLayout {
    public SidebarItemBaseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SidebarItemBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the view has MarginLayoutParams from its parent; otherwise getLayoutParams is
     * null or the cast fails. Margins are changed in place, with no setLayoutParams or layout
     * request here, so they take effect at the next layout pass.
     */
    public final void applyItemStyle() {
        Context context = getContext();
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.topMargin = (int) context.getResources().getDimension(R.dimen.side_item_margin);
        lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.side_item_margin);

        MaterialShapeDrawable background = new MaterialShapeDrawable();
        background.setCornerSize(getContext().getResources().getDimension(R.dimen.side_item_round_corner));
        // SRC mode with white replaces the drawable's fill with white, and the tint list keeps it
        // white in every state.
        background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC);
        setBackgroundDrawable(background);
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.WHITE));
    }
}
