/*
 * Binds a list of strings to single-text rows. Each row shows one string and carries it as its
 * tag, so a click handler on a list dialog can read the chosen value straight from the row.
 */
package app.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

public final class StringListAdapter extends BaseAdapter {
    public StringListAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // The row is inflated without a parent, so any size set on the layout's root is not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, null);
        }
        final String item = items.get(position);
        ((TextView) convertView.findViewById(androidx.loader.R.id.text)).setText(item);
        // Tagging with the string lets a click handler read the chosen value without asking the
        // adapter.
        convertView.setTag(item);
        return convertView;
    }

    private Context context;
    private List<String> items;
}
