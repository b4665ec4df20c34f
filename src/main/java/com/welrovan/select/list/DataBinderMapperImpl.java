/*
 * Maps data-binding layout ids and view tags to binding objects for one list item layout, and
 * hands the base adapters library mapper back as a dependency. layoutIds turns the layout resource
 * id into the local index 1, which the single-view getDataBinder checks against the view's tag
 * string before building an AppListItemBinding. getLayoutId runs the other way, from tag to
 * resource id. The array overload of getDataBinder only checks the tag and returns null or throws.
 */
package com.welrovan.select.list;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.welrovan.oreo.R;

import databinding.AppListItemBinding;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * SparseIntArray.get yields 0 for absent keys, so any layout other than the list item maps to 0
   * and both getDataBinder overloads return null.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.lib_applist_item_layout, 1);
  }

  @Override
  public final ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, final android.view.View[] views, final int layoutId) {
    // Guards the views[0] read below; a null or empty array gives null.
    if(views == null || views.length == 0) {
      return null;
    }
    int _localizedLayoutId = layoutIds.get(layoutId);
    if(_localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override

  public final ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // A known layout whose tag is not exactly this string throws instead of returning null,
          // so the layout and its tag must stay in step.
          if ("layout/lib_applist_item_layout_0".equals(tag)) {
            return new AppListItemBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for lib_applist_item_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override

  public final int getLayoutId(String tag) {
    // Null and unknown tags both give 0, matching the 0 that layoutIds uses for "not ours".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override

  public final String convertBrIdToString(int localizedId) {
    // SparseArray.get returns null for ids not stored; only id 0 is known here.
    String localizedName = InnerBrLookup.sKeys.get(localizedId);
    return localizedName;
  }

  @Override
  public final java.util.List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static final class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/lib_applist_item_layout_0", com.welrovan.oreo.R.layout.lib_applist_item_layout);
    }
  }
}
