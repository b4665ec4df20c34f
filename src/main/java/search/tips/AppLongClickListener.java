/*
 * On a long press, vibrates for 50 ms and opens the adapter's quick-action popup anchored on the
 * row, using the position captured at bind time. Returning true marks the long press as handled.
 */
package search.tips;

import android.view.View;

final class AppLongClickListener implements View.OnLongClickListener {

	final AppsAdapter adapter;
	final AppsAdapter.AppViewHolder holder;
	final int position;

	AppLongClickListener(AppsAdapter a, AppsAdapter.AppViewHolder h, int p) {
		adapter = a;
		holder = h;
		position = p;
	}

	@Override
	public final boolean onLongClick(View v) {
		adapter.vibrator.vibrate(50L);
		AppsAdapter.showQuickActions(adapter, adapter.context, holder.itemView, position);
		return true;
	}
}
