/*
 * Forwards a tap on a top-site row to the adapter's OnSiteClickListener, passing the holder's
 * position as read at click time.
 */
package search.tips;

import android.view.View;

final class TopSiteClickListener implements View.OnClickListener {

    final TopSitesAdapter adapter;
    final TopSitesAdapter.SiteViewHolder holder;

    TopSiteClickListener(TopSitesAdapter a, TopSitesAdapter.SiteViewHolder h) {
        adapter = a;
        holder = h;
    }

    @Override
    public final void onClick(View view) {
        int position = holder.getPosition();
        // The listener may have been cleared since the row was bound.
        if (adapter.listener != null) {
            adapter.listener.onSiteClick(position);
        }
    }
}
