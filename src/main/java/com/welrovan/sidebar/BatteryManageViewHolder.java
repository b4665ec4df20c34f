/*
 * Wraps the battery card of the sidebar list as a RecyclerView holder. The constructor finds the
 * card container and battery view, sets their margins in density-independent units and styles the
 * card by theme. With theme style 1 it adds a bottom divider tinted from the launcher theme
 * colour. Otherwise it hands styling to the SidebarItemBaseView root, so in that case the item
 * view must be of that type. Callers reach the views through the two getters.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.BatteryManageView;
import com.welrovan.sidebar.view.SidebarItemBaseView;

public final class BatteryManageViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout batteryContainer;
    private View rootView;
    private BatteryManageView batteryView;
    Context context;

    public BatteryManageViewHolder(Context context, View itemView) {
        super(itemView);
        this.batteryContainer = (RelativeLayout) itemView.findViewById(R.id.battery_manage_view);
        this.batteryView = (BatteryManageView) itemView.findViewById(R.id.battery_view);
        this.rootView = itemView;
        this.context = context;
        // The container's params must already be margin params, as the cast assumes; they are
        // edited in place on the object the view keeps, so no setLayoutParams call follows.
        ViewGroup.MarginLayoutParams batteryParams = (ViewGroup.MarginLayoutParams) batteryContainer.getLayoutParams();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // dpToPx scales by the screen density, so 10 dp become 20 px at a density of 2.0, and 0 dp
        // stays 0 px.
        batteryParams.leftMargin=utils.DisplayUtils.dpToPx(10.0F, displayMetrics);
        batteryParams.rightMargin= utils.DisplayUtils.dpToPx(10.0F, displayMetrics);
        batteryParams.bottomMargin= utils.DisplayUtils.dpToPx(0.0F, displayMetrics);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) batteryView.getLayoutParams();
        params1.leftMargin= utils.DisplayUtils.dpToPx(0.0F, displayMetrics);
        batteryView.setLayoutParams(params1);

        // Divider line along the bottom of the card
        RelativeLayout.LayoutParams linearLayoutParams;
        // The divider spans the full width at the dimension-resource height and is pinned to the
        // container's bottom edge.
        linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View divide = new View(context);
        int launcherColor;
        if (utils.ThemeColorUtils.getThemeStyle(context) == 1) {
            int themeColor;
            themeColor = utils.DisplayUtils.getThemeColor(context);
            int defaultColor = context.getResources().getColor(R.color.news_item_divide_blur);
            // A theme colour of -1 means none was found, so the divider keeps the default resource
            // colour instead of a blend of the two.
            if (themeColor != -1) {
                launcherColor = utils.DisplayUtils.blendColor(themeColor, defaultColor);
            }else {
                launcherColor =defaultColor ;
            }
            divide.setBackgroundColor(launcherColor);
            batteryContainer.addView(divide, linearLayoutParams);
        } else {
            ((SidebarItemBaseView)itemView).applyItemStyle();
        }
    }

    public final View getRootView() {
        return this.rootView == null ? null : this.rootView;
    }

    public final BatteryManageView getBatteryView() {
        return this.batteryView == null ? null : this.batteryView;
    }
}
