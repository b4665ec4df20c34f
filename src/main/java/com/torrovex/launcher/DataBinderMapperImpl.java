/*
 * Maps the layout resource ids of nine layouts to their binding classes, for the androidx data
 * binding runtime. A layout id is first turned into a local number from 1 to 9 through a sparse
 * table. The root view's tag is then checked against the expected "layout/<name>_0" string before
 * the matching binding is built. getLayoutId goes the other way, from tag string to resource id,
 * and convertBrIdToString gives names for binding-variable ids. collectDependencies lists the
 * mappers of other modules so the runtime can consult them for layouts this one does not know.
 */
package com.torrovex.launcher;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovan.oreo.R;
import com.torrovex.launcher.databinding.ActivityPrimeS20BindingImpl;
import com.torrovex.launcher.databinding.ActivityPrimeS20ItemBindingImpl;
import com.torrovex.launcher.databinding.FlipWidgetConfigItemBindingImpl;
import com.torrovex.launcher.databinding.FlipWidgetConfigLayoutBindingImpl;
import com.torrovex.launcher.databinding.FlipWidgetItemEditLayoutBindingImpl;
import com.torrovex.launcher.databinding.ThemeSelectItemLayoutBindingImpl;
import com.torrovex.launcher.databinding.ThemeSelectLayoutBindingImpl;
import com.torrovex.launcher.databinding.WallpaperSelectItemLayoutBindingImpl;
import com.torrovex.launcher.databinding.WallpaperSelectLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are local case numbers 1 to 9. SparseIntArray.get returns 0
   * for a missing key, so 0 is never used as a value and means "not ours".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prime_s20, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prime_s20_item, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flip_widget_config_item, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flip_widget_config_layout, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flip_widget_item_edit_layout, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.theme_select_item_layout, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.theme_select_layout, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallpaper_select_item_layout, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallpaper_select_layout, 9);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.theme_select_layout yields 7 and reaches case 7, while a layout id
    // from another module yields 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view with no tag cannot be matched to a layout variant, so this fails with an
      // exception instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the literal, so a tag of any type is accepted here, and anything
          // other than this exact string is reported by the exception below.
          if ("layout/activity_prime_s20_0".equals(tag)) {
            return new ActivityPrimeS20BindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_prime_s20 is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_prime_s20_item_0".equals(tag)) {
            return new ActivityPrimeS20ItemBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_prime_s20_item is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/flip_widget_config_item_0".equals(tag)) {
            return new FlipWidgetConfigItemBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for flip_widget_config_item is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/flip_widget_config_layout_0".equals(tag)) {
            return new FlipWidgetConfigLayoutBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for flip_widget_config_layout is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/flip_widget_item_edit_layout_0".equals(tag)) {
            return new FlipWidgetItemEditLayoutBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for flip_widget_item_edit_layout is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/theme_select_item_layout_0".equals(tag)) {
            return new ThemeSelectItemLayoutBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for theme_select_item_layout is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/theme_select_layout_0".equals(tag)) {
            return new ThemeSelectLayoutBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for theme_select_layout is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/wallpaper_select_item_layout_0".equals(tag)) {
            return new WallpaperSelectItemLayoutBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for wallpaper_select_item_layout is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/wallpaper_select_layout_0".equals(tag)) {
            return new WallpaperSelectLayoutBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for wallpaper_select_layout is invalid. Received: " + tag);
        }
      }
    }
    // A null result tells the caller that this mapper does not own the layout, leaving it to other
    // mappers.
    return null;
  }

  /**
   * Variant for a layout whose root inflates to several views, given as an array.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup or tag read happens.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and a missing tag throws just as in the single-view
      // method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so a known layout id with a tagged first view still reaches
      // return null; none of the nine layouts is bound through this method.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/theme_select_layout_0" maps back to R.layout.theme_select_layout; an
    // unknown tag gives 0, the same as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1; id 0 is the "_all" entry.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine mappers added below, and the list keeps them in the order they
    // are added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.da.config.DataBinderMapperImpl());
    result.add(new com.example.search.DataBinderMapperImpl());
    result.add(new com.extra.iconshape.DataBinderMapperImpl());
    result.add(new com.welrovan.editlib.DataBinderMapperImpl());
    result.add(new com.welrovan.select.DataBinderMapperImpl());
    result.add(new com.welrovan.select.list.DataBinderMapperImpl());
    result.add(new com.welrovan.sidebar.DataBinderMapperImpl());
    result.add(new com.midelor.material.color.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: by Java class-initialisation rules its table is built only the first time
   * sKeys is touched.
   */
  private static final class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "icon_shape");
    }
  }

  /**
   * Keys are the same tag strings checked in getDataBinder, so both this table and the switch must
   * change together when a layout is added or renamed.
   */
  private static final class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_prime_s20_0", com.welrovan.oreo.R.layout.activity_prime_s20);
      sKeys.put("layout/activity_prime_s20_item_0", com.welrovan.oreo.R.layout.activity_prime_s20_item);
      sKeys.put("layout/flip_widget_config_item_0", com.welrovan.oreo.R.layout.flip_widget_config_item);
      sKeys.put("layout/flip_widget_config_layout_0", com.welrovan.oreo.R.layout.flip_widget_config_layout);
      sKeys.put("layout/flip_widget_item_edit_layout_0", com.welrovan.oreo.R.layout.flip_widget_item_edit_layout);
      sKeys.put("layout/theme_select_item_layout_0", com.welrovan.oreo.R.layout.theme_select_item_layout);
      sKeys.put("layout/theme_select_layout_0", com.welrovan.oreo.R.layout.theme_select_layout);
      sKeys.put("layout/wallpaper_select_item_layout_0", com.welrovan.oreo.R.layout.wallpaper_select_item_layout);
      sKeys.put("layout/wallpaper_select_layout_0", com.welrovan.oreo.R.layout.wallpaper_select_layout);
    }
  }
}
