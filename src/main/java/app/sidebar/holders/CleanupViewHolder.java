/*
 * Holds the sidebar cleanup card. It looks up the cleanup tool view and its container, fixes the
 * container's margins and adds a full-width bottom divider whose look depends on the theme style.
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
import com.welrovan.sidebar.view.CleanupToolView;
import com.welrovan.sidebar.view.SidebarItemBaseView;
import utils.DisplayUtils;
import utils.ThemeColorUtils;

public final class CleanupViewHolder extends RecyclerView.ViewHolder {
    private View contentView;
    private CleanupToolView cleanupView;
    private RelativeLayout cleanContainer;
    Context context;

    public CleanupViewHolder(Context context, View itemView) {
        super(itemView);
        contentView = itemView;
        cleanContainer = (RelativeLayout) itemView.findViewById(R.id.memory_clean_view);
        cleanupView = (CleanupToolView) itemView.findViewById(R.id.clean_tool_view);
        this.context = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // The container's existing layout params must be margin params. It gets 10 dp side
        // margins, and its top and bottom margins are set to zero.
        RelativeLayout.MarginLayoutParams lp = (RelativeLayout.MarginLayoutParams) cleanContainer.getLayoutParams();
        lp.leftMargin = DisplayUtils.dpToPx(10.0F, displayMetrics);
        lp.rightMargin = DisplayUtils.dpToPx(10.0F, displayMetrics);
        lp.bottomMargin = DisplayUtils.dpToPx(0.0F, displayMetrics);
        lp.topMargin = DisplayUtils.dpToPx(0.0F, displayMetrics);

        // The divider's height comes from a dimension resource; it spans the full width and is
        // pinned to the container's bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        final View newsViewDivide = new View(context);

        // Theme style 1 colours the divider: the resource colour unchanged on a white theme,
        // otherwise blended with the theme colour. Other styles leave the divider uncoloured and
        // style the item instead, which requires itemView to be a SidebarItemBaseView.
        if (ThemeColorUtils.getThemeStyle(context) == 1) {
            int bgColor = DisplayUtils.getThemeColor(context);
            int color = context.getResources().getColor(R.color.news_item_divide_blur);
            newsViewDivide.setBackgroundColor(bgColor == Color.WHITE ? color : DisplayUtils.blendColor(bgColor, color));
        } else {
            ((SidebarItemBaseView) itemView).applyItemStyle();
        }

        // The divider is added in both theme branches.
        cleanContainer.addView(newsViewDivide, params);

    }

    /**
     * Returns null when the inflated layout has no clean_tool_view.
     */
    public final CleanupToolView getCleanupView() {
        return cleanupView == null ? null : cleanupView;
    }
}
