/*
 * A container that sets up a Taboola news feed unit and refreshes it once it has gone stale. The
 * constructor initialises the Taboola SDK. bindViews must run before refreshIfStale, because
 * refreshIfStale reads the stored binding without a null check. AdStateListener later switches the
 * layout to the loaded or failed state. lastRefreshTime links the two methods: bindViews stamps it
 * after starting a fetch, and refreshIfStale compares against it.
 */
package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taboola.android.TBLClassicPage;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.TBLPublisherInfo;
import com.taboola.android.Taboola;

import app.databinding2.TaboolaNewsBinding;

public class TaboolaNewsView extends FrameLayout {

    /**
     * -1 means no fetch has been stamped yet; refreshIfStale treats that as stale and also starts
     * a fetch.
     */
    long lastRefreshTime = -1;

    public TaboolaNewsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaboolaNewsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Taboola.init(new TBLPublisherInfo("YOUR_PUBLISHER_NAME"));

    }

    private TaboolaNewsBinding views;

    public void bindViews(TaboolaNewsBinding views) {
        try {
            this.views = views;
            classicPage = Taboola.getClassicPage("public-web-url-which-reflects-the-current-content", "homepage");
            View taboolaContainer = views.taboolaNewsView;
            TBLClassicUnit taboolaView = views.taboolaView;
            ViewGroup.LayoutParams layoutParams = taboolaContainer.getLayoutParams();
            // Only the params object changes here. The container picks up the new height when
            // AdStateListener passes the object to setLayoutParams.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            classicPage.addUnitToPage(views.taboolaView, "Below Homepage Thumbnails App", "alternating-thumbnails-a", 2,
                    new AdStateListener(views, layoutParams));
            // The unit stays hidden, with the progress bar showing, until the listener reports
            // success or failure.
            taboolaView.setVisibility(INVISIBLE);
            views.progressBar.setVisibility(View.VISIBLE);
            views.loadingNewsFail.setVisibility(INVISIBLE);
            taboolaView.fetchContent();
            taboolaView.setHapticFeedbackEnabled(false);
            lastRefreshTime = System.currentTimeMillis();
        } catch (Throwable e) {
            Log.e("TaboolaNewsView", "Failed to set up news feed", e);
            if (views != null) {
                views.progressBar.setVisibility(View.GONE);
                views.loadingNewsFail.setVisibility(VISIBLE);
            }
        }
    }

    private TBLClassicPage classicPage;

    /**
     * Scrolls the unit back to the top on every call, stale or not, and needs the binding stored
     * by bindViews.
     */
    public void refreshIfStale() {
        /**
         * 1 if preload/revisit duration is > 10min
         */
        views.taboolaView.scrollTo(0, 0);
        long now = System.currentTimeMillis();
        // Stale means more than 600000 ms since the last stamp. With lastRefreshTime at -1 the
        // difference is now + 1, so the first call after a failed setup refreshes.
        if ((now - lastRefreshTime) > 1000 * 60 * 10) {
            views.taboolaView.refresh();
            views.taboolaScrollView.setVisibility(View.VISIBLE);
            if (lastRefreshTime == -1L) {
                views.taboolaView.fetchContent();
                views.progressBar.setVisibility(View.VISIBLE);
            }
            views.loadingNewsFail.setVisibility(INVISIBLE);
            lastRefreshTime = now;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

}
