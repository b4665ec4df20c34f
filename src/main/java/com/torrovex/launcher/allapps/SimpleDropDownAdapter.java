/*
 * Adapts a list of DropDownItem entries into rows of a drop-down list. Each row is inflated from
 * drop_down_list_item and shows the item's title and, when it has one, an icon tinted with the
 * accent color. A null list acts as empty for the count.
 */
package com.torrovex.launcher.allapps;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;

import java.util.ArrayList;

public final class SimpleDropDownAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list as passed in, so later changes to that list show up in the rows;
     * null makes getCount return zero.
     */
    private ArrayList<DropDownItem> mMenus;

    public static final class DropDownItem {
        public int id;
        public String title;
        public int iconId;

        public DropDownItem(int id, int icon, String title) {
            this.id = id;
            this.title = title;
            this.iconId = icon;
        }
    }

    public SimpleDropDownAdapter(Launcher launcher, ArrayList list) {
        mInflater = LayoutInflater.from(launcher);
        mMenus = list;
    }

    @Override
    public final int getCount() {
        if (mMenus != null) {
            return mMenus.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        if (mMenus != null) {
            return mMenus.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        if (mMenus != null) {
            // The row id is the item's own id field, not its position, so a click handler
            // receiving the id gets the menu id directly.
            return mMenus.get(position).id;
        }
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        boolean newView = (view == null);
        // if it's not recycled, initialize some attributes
        if (newView) {
            view = (ViewGroup) mInflater.inflate(R.layout.drop_down_list_item, parent, false);
        }
        DropDownItem item = (DropDownItem) getItem(position);
        // The title view is looked up by androidx.loader's title id, so the row layout must use
        // that id for its TextView.
        TextView title = view.findViewById(androidx.loader.R.id.title);
        title.setText(item.title);

        ImageView check = view.findViewById(R.id.iv_sign);
        // An iconId of 0 means no icon; GONE rather than INVISIBLE lets the title take the freed
        // space.
        if (item.iconId != 0) {
            check.setImageResource(item.iconId);
            check.setColorFilter(check.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
        }
        return view;
    }
}
