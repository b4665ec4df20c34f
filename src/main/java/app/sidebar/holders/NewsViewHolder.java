/*
 * Hosts a Taboola classic feed unit in the sidebar and tracks when it last loaded. The constructor
 * registers the unit on a page with a listener that switches between progress, feed and failure
 * views, then starts the first fetch. refresh and loadIfNeeded use lastRefreshTime to decide
 * whether to reload, and the failure callback resets it so that a later call retries.
 */
package app.sidebar.holders;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.CustomNestedScrollView;
import com.taboola.android.TBLClassicPage;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.Taboola;
import com.taboola.android.listeners.TBLClassicListener;

public final class NewsViewHolder extends RecyclerView.ViewHolder {
    private View newsContainer;
    ProgressBar progressBar;
    private View failView;
    TBLClassicUnit taboolaUnit;
    CustomNestedScrollView scrollView;
    /**
     * Holds the time of the last load start in milliseconds since the epoch. It is -1 when no load
     * has started or the last one failed.
     */
    long lastRefreshTime;
    TBLClassicPage classicPage;

    public NewsViewHolder(final Context context, View itemView) {
        super(itemView);
        this.lastRefreshTime = -1L;
        this.newsContainer = itemView.findViewById(R.id.news_container);
        // Without the news container the holder stays inert: taboolaUnit remains null, so refresh
        // and loadIfNeeded do nothing.
        if (this.newsContainer == null) {
            return;
        }
        this.scrollView = (CustomNestedScrollView) itemView.findViewById(R.id.taboola_scrollview);
        this.scrollView.setChild(this.newsContainer);
        this.taboolaUnit = (TBLClassicUnit) itemView.findViewById(R.id.taboola_view);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        this.failView = itemView.findViewById(R.id.loading_news_fail);

        // Any setup failure is swallowed. If it happens before the timestamp is written,
        // lastRefreshTime stays -1 and a later loadIfNeeded tries to fetch.
        try {
            classicPage = Taboola.getClassicPage("public-web-url-which-reflects-the-current-content", "homepage");
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            classicPage.addUnitToPage(this.taboolaUnit, "Below Homepage Thumbnails App", "alternating-thumbnails-a", 2, new TBLClassicListener() {
                @Override
                public final void onAdReceiveFail(String error) {
                    super.onAdReceiveFail(error);
                    // Visibility 8 is GONE, 0 is VISIBLE and 4 is INVISIBLE. Resetting the time to
                    // -1 makes the next refresh or loadIfNeeded fetch again.
                    NewsViewHolder.this.lastRefreshTime = -1L;
                    NewsViewHolder.this.progressBar.setVisibility(8);
                    NewsViewHolder.this.scrollView.setVisibility(8);
                    NewsViewHolder.this.failView.setVisibility(0);
                    NewsViewHolder.this.taboolaUnit.setVisibility(4);
                }

                @Override
                public final void onAdReceiveSuccess() {
                    super.onAdReceiveSuccess();
                    NewsViewHolder.this.progressBar.setVisibility(8);
                    NewsViewHolder.this.failView.setVisibility(8);
                    NewsViewHolder.this.scrollView.setVisibility(0);
                    NewsViewHolder.this.taboolaUnit.setVisibility(0);
                }

                @Override
                public final boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
                    return super.onItemClick(placementName, itemId, clickUrl, isOrganic, customData);
                }

                @Override
                public final void onTaboolaWidgetOnTop() {
                    super.onTaboolaWidgetOnTop();
                }

                @Override
                public final void onUpdateContentCompleted() {
                    super.onUpdateContentCompleted();
                }

                @Override
                public final void onResize(int height) {
                    super.onResize(height);
                }

                @Override
                public final void onEvent(int actionType, String data) {
                    super.onEvent(actionType, data);
                }
            });

            // The unit stays invisible while the spinner shows, until the success callback reveals
            // it.
            this.taboolaUnit.setVisibility(4);
            this.progressBar.setVisibility(0);
            this.failView.setVisibility(4);
            this.taboolaUnit.fetchContent();
            this.taboolaUnit.setHapticFeedbackEnabled(false);
            this.lastRefreshTime = System.currentTimeMillis();
        } catch (Exception ignore) {
        }

    }

    /**
     * Always scrolls back to the top, but reloads only when more than 600000 ms (ten minutes) have
     * passed since the last load. A failed or never-started load has time -1, so the gap always
     * exceeds the limit, and then fetchContent also runs and the spinner shows. Example: if the
     * last load was five minutes ago, only the scroll happens.
     */
    public final void refresh() {
        if (this.taboolaUnit != null) {
            this.taboolaUnit.scrollTo(0, 0);
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastRefreshTime > 600000L) {
                this.taboolaUnit.refresh();
                this.scrollView.setVisibility(View.VISIBLE);

                if (this.lastRefreshTime == -1L) {
                    this.taboolaUnit.fetchContent();
                    this.progressBar.setVisibility(View.VISIBLE);
                }

                this.failView.setVisibility(View.INVISIBLE);
                this.lastRefreshTime = currentTime;
            }
        }
    }

    /**
     * Starts a load only when none is on record, meaning the time is -1. Once a load has started,
     * repeated calls do nothing.
     */
    public final void loadIfNeeded() {
        if (this.taboolaUnit != null) {
            if (this.lastRefreshTime == -1L) {
                this.taboolaUnit.fetchContent();
                this.scrollView.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
                this.failView.setVisibility(View.INVISIBLE);
                this.lastRefreshTime = System.currentTimeMillis();
            }
        }
    }
}
