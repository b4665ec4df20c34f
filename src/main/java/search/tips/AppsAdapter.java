/*
 * Lists apps in a RecyclerView, each row an icon button with a label. A tap on an icon goes
 * through AppClickListener. A long press, attached only in some cases, goes through
 * AppLongClickListener to showQuickActions, which builds a QuickActionPopup whose choices are
 * handled by QuickActionCallback. items, context and vibrator are package-visible so these helpers
 * can read them directly.
 */
package search.tips;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.SearchActivity;
import com.welrovan.oreo.R;

import java.util.ArrayList;

import app.model.AppInfo2;
import app.popup.QuickActionPopup;

public final class AppsAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<AppInfo2> items;
    Vibrator vibrator;

    /**
     * Reused on every popup call to receive the row's on-screen rectangle.
     */
    private final Rect visibleRect = new Rect();
    private QuickActionPopup popup;
    /**
     * Swaps the first popup action from send-to-desktop (100) to positioning (103), and also turns
     * on long press in onBindViewHolder.
     */
    private boolean positionMode = false;

    public AppsAdapter(ArrayList<AppInfo2> apps, SearchActivity ctx, boolean isPositionMode) {
        items = apps;
        context = ctx;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        positionMode = isPositionMode;
    }

    static void showQuickActions(AppsAdapter adapter, Context context, View view, int itemPosition) {
        // Each call replaces the adapter's previous popup reference with a new popup anchored to
        // the row's visible global rectangle.
        final AppInfo2 item = adapter.items.get(itemPosition);

        Rect bounds = adapter.visibleRect;
        view.getGlobalVisibleRect(bounds);
        adapter.popup = new QuickActionPopup(context, bounds, view, new QuickActionCallback(adapter, item, context));

        if (adapter.positionMode) adapter.popup.addAction(103, R.drawable.quick_action_pop_positioning, R.string.quick_action_positioning);
         else adapter.popup.addAction(100, R.drawable.quick_action_pop_sendtodesktop, R.string.quick_action_send);

        // Info (101) and uninstall (102) are always added after the mode-dependent first action;
        // QuickActionCallback only handles 100 and 103.
        adapter.popup.addAction(101, R.drawable.quick_action_pop_info, R.string.quick_action_info);
        adapter.popup.addAction(102, R.drawable.quick_action_uninstall, R.string.quick_action_uninstall);
        adapter.popup.show();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        AppViewHolder h2 = (AppViewHolder) h;
        h2.icon.setImageDrawable(items.get(p).icon);
        h2.title.setText(items.get(p).label);
        // A new tap listener is made on each bind; it reads the holder's position at click time,
        // while the long-press listener keeps the bind-time p.
        h2.icon.setOnClickListener(new AppClickListener(this, h2));
        // The long-press listener is attached only when the package name contains "model" or
        // positionMode is set; otherwise none is set here.
        if (context.getPackageName().contains("model") || positionMode)
            h2.icon.setOnLongClickListener(new AppLongClickListener(this, h2, p));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup g, int v) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.search_tips_apps_item, g, false));
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder {

        ImageButton icon;
        TextView title;

        public AppViewHolder(View v) {
            super(v);
            icon = (ImageButton) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
        }
    }
}
