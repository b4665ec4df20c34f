/*
 * Supplies the theme store's category grid, one cell for each bundled category icon with a
 * localized name beside it. The constructor loads the icon and name arrays and works out a cell
 * height from the screen width and the column count. getView sizes and binds cells by position and
 * tags each cell with its category name.
 */
package app.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;

import display.ScreenMetrics;

public final class CategoryAdapter extends BaseAdapter {
    private Context context;
    protected LayoutInflater inflater;
    public String[] names;
    public int[] icons;
    private int itemHeight;

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View itemView;
        if (view == null) {
            itemView = inflater.inflate(R.layout.theme_category_view_item, viewGroup, false);
            // Height is set only on fresh inflation, because a recycled view already carries it
            // from when it was first created.
            itemView.getLayoutParams().height = itemHeight;
        } else {
            itemView = view;
        }
        ((ImageView) itemView.findViewById(R.id.theme_category_pic)).setImageResource(icons[position]);
        ((TextView) itemView.findViewById(R.id.theme_category_name)).setText(names[position]);
        // The name is the tag, so a click handler can read which category was tapped without going
        // back to the adapter.
        itemView.setTag(names[position]);
        return itemView;
    }

    public CategoryAdapter(Context context) {
        this.icons = new int[] {
                R.drawable.theme_categories_cool, R.drawable.theme_categories_cartoon, R.drawable.theme_categories_simple, R.drawable.theme_categories_fresh_and_natural, R.drawable.theme_categories_realism, R.drawable.theme_categories_more
        };
        this.names = new String[6];
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        int columns = this.context.getResources().getInteger(R.integer.theme_grid_columns_latest);
        // Width is the screen width minus 14 dp gutters on each side of every column, split over
        // the columns, and height is 1.45 times that. With 1080 px, density 3 and 3 columns this
        // gives (1080 - 4*14*3)/3 = 304, then 304*1.45 = 440.8, stored as 440.
        this.itemHeight = (int) ((int) ((ScreenMetrics.screenWidth - (columns + 1) * 14 * ScreenMetrics.density) / columns) * 1.45F);
        // This array needs at least as many entries as icons, since getCount follows icons and
        // getView indexes both arrays by position.
        this.names = context.getResources().getStringArray(R.array.theme_categories_name);
    }

    @Override
    public final int getCount() {
        if (this.icons != null) {
            return this.icons.length;
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.icons[position];
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }
}
