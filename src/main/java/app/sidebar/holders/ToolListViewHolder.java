/*
 * Holds the sidebar tool list card. It exposes the list container and its inner RecyclerView to
 * callers for binding, sets the container's margins and adds a bottom divider styled by the theme.
 */
package app.sidebar.holders;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.SidebarItemBaseView;
import utils.DisplayUtils;
import utils.ThemeColorUtils;

public final class ToolListViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout toolListView;

    public RecyclerView toolsRecycler;

    public ToolListViewHolder(Context context, View itemView) {
        super(itemView);
        toolListView = (RelativeLayout) itemView.findViewById(R.id.tool_list_view);
        toolsRecycler = (RecyclerView) itemView.findViewById(R.id.sidebar_tool_collection);
        // The container's existing layout params must be margin params. Side margins are cleared
        // and an 8 dp top gap is set; the bottom margin is left as the layout defined it.
        RelativeLayout.MarginLayoutParams lp = (RelativeLayout.MarginLayoutParams) toolListView.getLayoutParams();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = DisplayUtils.dpToPx(8.0F, displayMetrics);

        // The divider spans the full width and is pinned to the container's bottom, with height
        // and side insets taken from dimension resources.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);
        params.rightMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);

        final View newsViewDivide = new View(context);

        // Theme style 1 colours the divider: the resource colour unchanged on a white theme,
        // otherwise a blend. Other styles style the item instead, which requires itemView to be a
        // SidebarItemBaseView.
        if (ThemeColorUtils.getThemeStyle(context) == 1) {
            int bgColor = DisplayUtils.getThemeColor(context);
            int color = context.getResources().getColor(R.color.news_item_divide_blur);
            newsViewDivide.setBackgroundColor(bgColor == Color.WHITE ? color : DisplayUtils.blendColor(bgColor, color));
        } else {
          ((SidebarItemBaseView) itemView).applyItemStyle();
        }

        toolListView.addView(newsViewDivide, params);
    }

}
