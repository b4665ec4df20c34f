/*
 * Forwards a click on a hot-word row to the adapter's item listener, passing the row's current
 * position.
 */
package search.tips;

import android.view.View;

final class HotWordClickListener implements View.OnClickListener {

    final HotWordAdapter adapter;
    final HotWordAdapter.HotWordViewHolder hotWordViewHolder;

    HotWordClickListener(HotWordAdapter adapter, HotWordAdapter.HotWordViewHolder hotWordViewHolder) {
        this.adapter = adapter;
        this.hotWordViewHolder = hotWordViewHolder;
    }

    @Override
    public void onClick(View v) {
        // Position is read when the click happens, not when the row was bound.
        int position = hotWordViewHolder.getPosition();
        // The listener may have been cleared since the row was bound.
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position);
        }
    }
}
