/*
 * Resolves data-binding objects for six bound layouts. A static table maps each layout resource ID
 * to a local case number. getDataBinder checks that the inflated root's tag names that layout and
 * builds the matching binding class. getLayoutId maps a tag string back to the resource ID,
 * bindable-name lookup knows only id 0, and collectDependencies adds the base-adapters mapper.
 */
package com.example.search;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding2.HotWordBindingImpl;
import app.databinding2.RecentAppsBindingImpl;
import app.databinding2.SearchFragmentBindingImpl;
import app.databinding2.TaboolaNewsBindingImpl;
import app.databinding2.ToolbarRecyclerBindingImpl;
import app.databinding2.TopSitesBindingImpl;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a layout resource ID to local case number 1 to 6; SparseIntArray.get returns 0 for an
     * unknown ID, which getDataBinder treats as not handled.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(6);

    static {
        layoutIdMap.put(R.layout.card_manager, 1);

        layoutIdMap.put(R.layout.hot_word, 2);

        layoutIdMap.put(R.layout.recent_apps, 3);

        layoutIdMap.put(R.layout.search, 4);

        layoutIdMap.put(R.layout.taboola_news_layout, 5);

        layoutIdMap.put(R.layout.top_sites, 6);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A zero lookup skips every tag check and falls through to return null.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            // The root's tag must equal the "layout/<name>_0" string checked in its case; a
            // missing tag throws RuntimeException and a different tag throws
            // IllegalArgumentException.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    // card_manager is bound with ToolbarRecyclerBindingImpl, the binding
                    // CardManager uses; the other cases pair names the same way, except search,
                    // which uses SearchFragmentBindingImpl.
                    if ("layout/card_manager_0".equals(tag)) {
                        return new ToolbarRecyclerBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for card_manager is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/hot_word_0".equals(tag)) {
                        return new HotWordBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for hot_word is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/recent_apps_0".equals(tag)) {
                        return new RecentAppsBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for recent_apps is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/search_0".equals(tag)) {
                        return new SearchFragmentBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for search is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/taboola_news_layout_0".equals(tag)) {
                        return new TaboolaNewsBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for taboola_news_layout is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/top_sites_0".equals(tag)) {
                        return new TopSitesBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for top_sites is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root overload: null or empty input gives null, and for a known layout it only
        // requires a tag on the first view; every path returns null.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Reverse of the tag check: a tag such as "layout/top_sites_0" yields R.layout.top_sites,
        // and a null or unknown tag gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 maps to "_all"; SparseArray.get returns null for any other id.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The base adapters bind no layout of this app, so there is no dependency to add.
        return result;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Keys are the same tag strings getDataBinder compares against, so both tables must change
         * together when a layout is added.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

        static {
            sKeys.put("layout/card_manager_0", R.layout.card_manager);
            sKeys.put("layout/hot_word_0", R.layout.hot_word);
            sKeys.put("layout/recent_apps_0", R.layout.recent_apps);
            sKeys.put("layout/search_0", R.layout.search);
            sKeys.put("layout/taboola_news_layout_0", R.layout.taboola_news_layout);
            sKeys.put("layout/top_sites_0", R.layout.top_sites);
        }
    }
}
