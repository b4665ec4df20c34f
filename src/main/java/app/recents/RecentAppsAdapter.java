/*
 * Shows a numbered list of UsageRecord entries in a RecyclerView, one row per record with the
 * app's icon, label, use count and use time in minutes. The PackageManager is taken from the
 * parent's context when a holder is created and reused when rows are bound. Binding therefore
 * relies on onCreateViewHolder having run first, which RecyclerView does for every new holder.
 */
package app.recents;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import app.usage.RecentUsageTracker;
import app.usage.UsageRecord;

import java.util.ArrayList;

public final class RecentAppsAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference from the constructor, and getItemCount reads its size on every call, so
     * the caller's list is the live data.
     */
    private ArrayList<UsageRecord> items;
    private PackageManager packageManager;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        AppViewHolder appViewHolder = (AppViewHolder)viewHolder;
        // Positions are shown 1-based, so position 0 displays "1".
        appViewHolder.indexText.setText("" + (n + 1));
        try {
            appViewHolder.iconView.setImageDrawable(this.packageManager.getApplicationIcon(this.items.get((int)n).getPackageName()));
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            appViewHolder.iconView.setImageDrawable(this.packageManager.getDefaultActivityIcon());
        }
        try {
            // The label comes from the ApplicationInfo looked up for the same package name used
            // for the icon.
            ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(this.items.get((int)n).getPackageName().toString(), 128);
            appViewHolder.nameText.setText((CharSequence)this.packageManager.getApplicationLabel(applicationInfo).toString());
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            appViewHolder.nameText.setText((CharSequence)this.items.get((int)n).getPackageName().toString());
        }
        appViewHolder.countText.setText((CharSequence)(" " + this.items.get((int)n).getUseCount()));
        // Use time is divided by 60000 with integer division, so 150000 is shown as " 2 min", with
        // the leading space.
        appViewHolder.timeText.setText((CharSequence)(" " + this.items.get((int)n).getUseTime() / 60000L + " min"));
    }

    public RecentAppsAdapter(Context context, ArrayList<UsageRecord> arrayList) {
        this.items = arrayList;
        RecentUsageTracker.init(context);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        // Refreshed on every holder creation; all rows share this one field.
        this.packageManager = viewGroup.getContext().getPackageManager();
        return new AppViewHolder(LayoutInflater.from((Context)viewGroup.getContext()).inflate(R.layout.used_time_item_layout, viewGroup, false));
    }

    /**
     * Caches the five row views, looked up once per inflated row rather than on every bind.
     */
    public final class AppViewHolder
    extends RecyclerView.ViewHolder {
        public TextView countText;
        public TextView indexText;
        public ImageView iconView;
        public TextView nameText;
        public TextView timeText;

        public AppViewHolder(View view) {
            super(view);
            this.indexText = (TextView)view.findViewById(R.id.index);
            this.iconView = (ImageView)view.findViewById(R.id.app_icon);
            this.nameText = (TextView)view.findViewById(R.id.app_name);
            this.countText = (TextView)view.findViewById(R.id.use_count);
            this.timeText = (TextView)view.findViewById(R.id.use_time);
        }
    }

}
