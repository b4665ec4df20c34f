/*
 * On a long press, vibrates and opens the quick-action popup for the app at a fixed position.
 * Items without a component, and the two listed launcher packages, get no menu.
 */
package search.tips;

import android.view.View;

import app.model.AppInfo2;

final class RecentAppLongClickListener implements View.OnLongClickListener {

    final AppListAdapter adapter;
    /**
     * Position captured at bind time, not read from the holder when the press happens.
     */
    final int position;
    final AppListAdapter.RecentAppViewHolder viewHolder;

    RecentAppLongClickListener(AppListAdapter adapter, int position, AppListAdapter.RecentAppViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        AppInfo2 info = adapter.items.get(position);
        if (info != null && info.intent != null && info.intent.getComponent() != null
                && !info.intent.getComponent().getPackageName().equals("com.welrovan.os.launcher")
                && !info.intent.getComponent().getPackageName().equals("com.welrovan.os14.launcher")) {
            adapter.vibrator.vibrate(50);
            AppListAdapter.showQuickActions(adapter, adapter.context, viewHolder.itemView, position);
        }
        // Always returns true, so the long press is consumed even when no popup is shown.
        return true;
    }
}
