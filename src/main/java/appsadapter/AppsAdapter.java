/*
 * Binds each AppInfo2 of the list to a row with an icon, a label and a check mark, and a tap on
 * the row flips that app's checked flag in place. The constructor keeps a reference to the list
 * rather than a copy, so the flags that taps change are the ones the activity reads back. The
 * optional SelectCallback is asked before a check is added and is told after each change, so the
 * title can be refreshed.
 */
package appsadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.select.activities.SelectAppsActivity;

import appdata.AppInfo2;

import java.util.ArrayList;

/**
 * The app picker's grid as a RecyclerView list (SelectAppsActivity's list mode): a tap toggles
 * the app's check, refused once the callback says the limit is reached.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.Holder> {
    private final SelectAppsActivity activity;
    private final ArrayList<AppInfo2> apps;
    /**
     * Optional and may stay null; then taps toggle with no limit check and no title update.
     */
    private SelectAppsActivity.SelectCallback callback;

    public AppsAdapter(SelectAppsActivity activity, RecyclerView recyclerView, ArrayList<AppInfo2> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    public void setSelectCallback(SelectAppsActivity.SelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.app_select_apps_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppInfo2 app = apps.get(position);
        holder.icon.setImageBitmap(app.icon);
        holder.label.setText(app.label);
        holder.check.setImageResource(app.checked ? R.drawable.app_check : R.drawable.app_uncheck);
        holder.itemView.setOnClickListener(v -> {
            // Only adding a check is limited; unchecking is always allowed, so a full selection
            // can still shrink.
            if (!app.checked && callback != null && callback.isLimitReached()) {
                Toast.makeText(activity, "Over max limit", Toast.LENGTH_SHORT).show();
                return;
            }
            app.checked = !app.checked;
            // The mark is set directly on this holder and no notify call follows, so the row is
            // not bound again.
            holder.check.setImageResource(app.checked ? R.drawable.app_check : R.drawable.app_uncheck);
            if (callback != null) {
                callback.updateTitle();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return apps == null ? 0 : apps.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView check;
        final ImageView icon;
        final TextView label;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.app_select_item_check);
            icon = view.findViewById(R.id.app_select_item_iv);
            label = view.findViewById(R.id.app_select_item_tv);
        }
    }
}
