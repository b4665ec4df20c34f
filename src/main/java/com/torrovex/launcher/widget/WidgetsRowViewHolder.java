/*
 * Holds one widget row's cell container and section title, both looked up once at construction so
 * that binding needs no repeated view searches.
 */
package com.torrovex.launcher.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.BubbleTextView;

/**
 * The {@link RecyclerView.ViewHolder} for the widget tabs in the Widget adapter.
 */
public final class WidgetsRowViewHolder extends RecyclerView.ViewHolder {
    public final ViewGroup cellContainer;
    public final BubbleTextView title;

    public WidgetsRowViewHolder(ViewGroup layout) {
        super(layout);
        // Either field is null if the passed layout has no view with the matching id.
        cellContainer = layout.findViewById(R.id.widgets_cell_list);
        title = layout.findViewById(R.id.section);
    }
}
