/*
 * Data-binding mapper that resolves the one layout this module owns,
 * sidebar_storage_memory_layout, to its generated binding. A layout id is first mapped to a local
 * index, and the root view's tag must then match that layout's generated tag. getLayoutId does the
 * reverse lookup from tag to resource id, convertBrIdToString turns binding ids into names, and
 * collectDependencies hands the framework the mappers of the libraries and modules it should also
 * search.
 */
package com.welrovan.sidebar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovan.oreo.R;

import databinding.SidebarStorageMemoryLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Resource id to local index; any id not listed reads back as 0, which means this mapper does
   * not handle it.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.sidebar_storage_memory_layout, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Only layouts whose root view carries a tag can be bound.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match the generated name exactly; any other tag throws
          // IllegalArgumentException.
          if ("layout/sidebar_storage_memory_layout_0".equals(tag)) {
            return new SidebarStorageMemoryLayoutBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for sidebar_storage_memory_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * No multi-root layouts are registered, so after the tag check this always returns null; a null
   * or empty array returns null at once.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, meaning no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base adapters bind no layout of this app; the app-pickers mapper is added by name by the
    // app's merged mapper (androidx.databinding.DataBinderMapperImpl).
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.example.search.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      // Reverse of layoutIds: the generated tag leads back to the layout resource id.
      sKeys.put("layout/sidebar_storage_memory_layout_0", R.layout.sidebar_storage_memory_layout);
    }
  }
}
