/*
 * Shows a list of sites, each with a title and an icon that Glide loads with circle cropping and a
 * placeholder. The click listener is set on its own and checked on every bind and again on every
 * click. setSites only swaps the list reference, so callers must refresh the view themselves.
 */
package search.tips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.oreo.R;

import java.util.List;

import model.SiteInfo;

public final class TopSitesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SiteInfo> sites;
    OnSiteClickListener listener;

    public TopSitesAdapter(Context context, List<SiteInfo> sites) {
        this.context = context;
        this.sites = sites;
    }

    public final void setSites(List<SiteInfo> s) {
        sites = s;
    }

    public final void setOnSiteClickListener(OnSiteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        SiteViewHolder h2 = (SiteViewHolder) h;
        String title = sites.get(p).getTitle();
        // This one exact title is fully upper-cased; any other title gets only its first letter
        // capitalized, so "news" becomes "News".
        if (title.equals("cnn")) {
            title = title.toUpperCase();
        } else {
            try {
                title = title.substring(0, 1).toUpperCase() + title.substring(1);
            } catch (Exception ex) {
                // an empty title is shown unchanged
            }
        }
        h2.title.setText(title);
        // The placeholder drawable shows until the icon loads, and circleCrop makes the image
        // round.
        Glide.with(context).load(sites.get(p).getIcon()).placeholder(R.drawable.top_sites_bg).circleCrop().into(h2.icon);
        // Rows bound while no listener is set get no click handler; setting a listener later only
        // affects rows bound afterward.
        if (listener != null) {
            h2.itemView.setOnClickListener(new TopSiteClickListener(this, h2));
        }
    }

    @Override
    public final int getItemCount() {
        return sites.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int vt) {
        return new SiteViewHolder(LayoutInflater.from(context).inflate(R.layout.top_sites_item, v, false));
    }

    /**
     * Receives the adapter position of the tapped row, not the site object.
     */
    public interface OnSiteClickListener {
        void onSiteClick(int position);
    }

    final class SiteViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;

        public SiteViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.top_sites_icon);
            title = (TextView) v.findViewById(R.id.top_sites_title);
        }
    }
}
