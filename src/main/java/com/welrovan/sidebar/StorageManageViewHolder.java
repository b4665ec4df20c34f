/*
 * Holds the storage card row for a RecyclerView and styles it once, when created. It sets side
 * margins on the card container, then appends a thin divider pinned to the container's bottom. The
 * divider's look depends on the theme style from ThemeColorUtils. The getters expose the root view
 * and the storage view.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.SidebarItemBaseView;
import com.welrovan.sidebar.view.StorageManageView;

import utils.DisplayUtils;
import utils.ThemeColorUtils;

public final class StorageManageViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout storageManageContainer;
    Context context;
    private StorageManageView storageView;
    private View rootView;

    public final View getRootView() {
        return rootView;
    }

    public final StorageManageView getStorageView() {
        if (storageView == null) {
            return null;
        } else {
            return storageView;
        }
    }

    public StorageManageViewHolder(Context context, View v) {
        super(v);
        storageManageContainer = (RelativeLayout) v.findViewById(R.id.storage_manage_view);
        storageView = (StorageManageView) v.findViewById(R.id.storage_view);
        rootView = v;
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        double diagonalPixels = Math.sqrt((heightPixels * heightPixels) + (widthPixels * widthPixels));
        // The container's params are changed in place, so the 10 dp side margins and zero bottom
        // margin apply at its next layout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) storageManageContainer.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.dpToPx(10, metrics);
        layoutParams.rightMargin = DisplayUtils.dpToPx(10, metrics);
        layoutParams.bottomMargin = DisplayUtils.dpToPx(0, metrics);
        // The divider spans the full width, its height comes from a dimension resource, and
        // ALIGN_PARENT_BOTTOM keeps it on the container's lower edge.
        int dividerSize = (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur);
        RelativeLayout.LayoutParams layoutParamss = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerSize);
        layoutParamss.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View divideView = new View(context);
        int colorByTheme = ThemeColorUtils.getThemeStyle(context);
        // With theme style 1 the divider takes the default divider colour, blended with the theme
        // colour unless that is opaque white. With any other style the divider gets no colour and
        // the row view is restyled instead, so v must then be a SidebarItemBaseView or the cast
        // throws.
        if(colorByTheme == 1) {
            int color = DisplayUtils.getThemeColor(context);
            int colorDefault = context.getResources().getColor(R.color.news_item_divide_blur);
            if(color != 0xFFFFFFFF) {
                colorDefault = DisplayUtils.blendColor(color, colorDefault);
            }
            divideView.setBackgroundColor(colorDefault);
        } else{
            ((SidebarItemBaseView) v).applyItemStyle();
        }
        // The divider is added last, after the content already inflated in the container.
        storageManageContainer.addView(divideView,layoutParamss);
    }
}
