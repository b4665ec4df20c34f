/*
 * Maps the single layout activity_adaptiveicon to its generated binding class and converts between
 * that layout's tag and id; any other layout id gives null.
 */
package com.extra.iconshape;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovan.oreo.R;

import app.iconshape.databinding.ActivityAdaptiveiconBindingImpl;

/** Data-binding mapper of the icon-shape screen: its one layout, activity_adaptiveicon. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId != R.layout.activity_adaptiveicon) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The root view's tag must name the layout's first variant; any other non-null tag is
        // rejected with an exception.
        if ("layout/activity_adaptiveicon_0".equals(tag)) {
            return new ActivityAdaptiveiconBindingImpl(view, component);
        }
        throw new IllegalArgumentException("The tag for activity_adaptiveicon is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for every layout, since no layout here is bound from several root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_adaptiveicon_0".equals(tag) ? R.layout.activity_adaptiveicon : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Binding variable ids: 0 is the wildcard "_all" and 1 is icon_shape, the variable that
        // IconShapeSettingActivity sets with setVariable(1, this).
        return id == 0 ? "_all" : id == 1 ? "icon_shape" : null;
    }
}
