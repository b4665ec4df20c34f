/*
 * RecyclerView adapter that shows apps as icon and label rows. Each row launches its app through
 * RecentAppClickListener on click. When long press is enabled, RecentAppLongClickListener calls
 * showQuickActions, which builds a QuickActionPopup wired to a QuickActionListener. The
 * longClickEnabled flag also decides whether the first popup action is positioning (103) or
 * send-to-desktop (100).
 */
package search.tips;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

import app.model.AppInfo2;

import app.popup.QuickActionPopup;

public final class AppListAdapter extends RecyclerView.Adapter {

    /**
     * Caller's list, stored directly; long-click and popup code look items up in it by position.
     */
    List<AppInfo2> items;
    Context context;
    Vibrator vibrator;
    /**
     * Turns on long press for every row and swaps the first popup action to positioning.
     */
    private boolean longClickEnabled = false;
    private QuickActionPopup quickActionPopup;
    /**
     * One Rect reused for each popup anchor, so it is overwritten on every long press.
     */
    private final Rect visibleRect = new Rect();

    public AppListAdapter(Context context, ArrayList items, boolean longClickEnabled) {
        this.context = context;
        this.items = items;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        this.longClickEnabled = longClickEnabled;
    }

    /**
     * Static helper called by RecentAppLongClickListener with the adapter passed in; it reads the
     * item at the given position when the menu opens.
     */
    static void showQuickActions(final AppListAdapter adapter, Context context, View view, int position) {
        final AppInfo2 item2 = adapter.items.get(position);
        final Rect rect = adapter.visibleRect;
        // Fills the rect with the row's on-screen bounds so the popup can be placed next to it.
        view.getGlobalVisibleRect(rect);
        // Replaces any earlier popup reference.
        adapter.quickActionPopup = new QuickActionPopup(context, rect, view, new QuickActionListener(adapter, item2, context));
        // Both first-slot IDs use the same icon and label.
        adapter.quickActionPopup.addAction(adapter.longClickEnabled ? 103 : 100, R.drawable.quick_action_pop_sendtodesktop, R.string.quick_action_add_to_desktop);
        adapter.quickActionPopup.addAction(101, R.drawable.quick_action_pop_info, R.string.quick_action_info);
        adapter.quickActionPopup.addAction(102, R.drawable.quick_action_uninstall, R.string.quick_action_uninstall);
        adapter.quickActionPopup.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentAppViewHolder viewHolder = (RecentAppViewHolder) holder;
        AppInfo2 item = items.get(position);
        viewHolder.icon.setImageDrawable(item.icon);
        viewHolder.title.setText(item.label);
        viewHolder.itemView.setOnClickListener(new RecentAppClickListener(this, item));
        // Long press is enabled either by a package name containing "model" or by the flag;
        // otherwise no long-click listener is set here.
        if (context.getPackageName().contains("model") || longClickEnabled) {
            viewHolder.itemView.setOnLongClickListener(new RecentAppLongClickListener(this, position, viewHolder));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentAppViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.recent_apps_item, parent, false));
    }

    /**
     * Holds the icon and label views, looked up once per inflated row.
     */
    final class RecentAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        public RecentAppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recent_app_icon);
            title = (TextView) itemView.findViewById(R.id.recent_app_title);
        }
    }
}
