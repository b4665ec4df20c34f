/*
 * Data binding mapper for two layout resource ids. getDataBinder translates the layout id through
 * layoutIds to a local code, checks that the view's tag names the matching layout and builds the
 * binding. getLayoutId does the reverse lookup from a tag string, and convertBrIdToString resolves
 * binding-variable ids. collectDependencies adds the base adapters mapper as a further mapper to
 * consult.
 */
package com.da.config;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.MediumTemplateBinding;
import app.databinding.NativeAdLayoutBinding;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout resource ids to local codes 1 and 2. SparseIntArray returns 0 for an unknown id,
     * which both getDataBinder methods treat as not handled here and answer with null.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(2);

    public DataBinderMapperImpl() {
    }

    static {
        layoutIds.put(R.layout.gnt_ad_native_layout, 1);
        layoutIds.put(R.layout.gnt_medium_template_view, 2);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A view without a tag cannot be matched to a layout variant, so this throws instead
            // of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch (localizedLayoutId) {
                    case 1:
                        // Only the _0 variant is accepted; a tag such as
                        // layout/gnt_ad_native_layout_1 reaches the IllegalArgumentException
                        // below.
                        if ("layout/gnt_ad_native_layout_0".equals(tag)) {
                            return new MediumTemplateBinding(component, new View[]{view});
                        }

                        throw new IllegalArgumentException("The tag for gnt_ad_native_layout is invalid. Received: " + tag);
                    case 2:
                        if ("layout/gnt_medium_template_view_0".equals(tag)) {
                            return new NativeAdLayoutBinding(component, new View[]{view});
                        }

                        throw new IllegalArgumentException("The tag for gnt_medium_template_view is invalid. Received: " + tag);
                }
            }
        }

        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array yields null. Otherwise the first view's tag alone decides the
        // binding, and the whole array is passed to the binding constructor.
        if (views != null && views.length != 0) {
            int localizedLayoutId = layoutIds.get(layoutId);
            if (localizedLayoutId > 0) {
                Object tag = views[0].getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else {
                    switch (localizedLayoutId) {
                        case 1:
                            if ("layout/gnt_ad_native_layout_0".equals(tag)) {
                                return new MediumTemplateBinding(component, views);
                            }

                            throw new IllegalArgumentException("The tag for gnt_ad_native_layout is invalid. Received: " + tag);
                        case 2:
                            if ("layout/gnt_medium_template_view_0".equals(tag)) {
                                return new NativeAdLayoutBinding(component, views);
                            }

                            throw new IllegalArgumentException("The tag for gnt_medium_template_view is invalid. Received: " + tag);
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag and a tag not in layoutIdsByTag both give 0, meaning no known layout.
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = (Integer) DataBinderMapperImpl.LayoutIdMap.layoutIdsByTag.get(tag);
            return tmpVal == null ? 0 : tmpVal;
        }
    }

    @Override
    public final String convertBrIdToString(int id) {
        // Only id 0 is registered, as _all; any other id returns null from SparseArray.get.
        String tmpVal = (String) DataBinderMapperImpl.BrIdMap.brIds.get(id);
        return tmpVal;
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList(1);
        // Adds the base adapters library mapper as a dependency of this one.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Reverse of layoutIds keyed by tag string. It is held in a nested class, so the map is built
     * only when getLayoutId first touches it.
     */
    private static final class LayoutIdMap {
        static final HashMap<String, Integer> layoutIdsByTag;

        static {
            layoutIdsByTag = new HashMap(2);
            layoutIdsByTag.put("layout/gnt_ad_native_layout_0", R.layout.gnt_ad_native_layout);
            layoutIdsByTag.put("layout/gnt_medium_template_view_0", R.layout.gnt_medium_template_view);
        }

        private LayoutIdMap() {
        }
    }

    /**
     * Binding-variable id to name table; id 0 is the catch-all _all entry.
     */
    private static final class BrIdMap {
        static final SparseArray<String> brIds;

        static {
            brIds = new SparseArray(1);
            brIds.put(0, "_all");
        }

        private BrIdMap() {
        }
    }
}
