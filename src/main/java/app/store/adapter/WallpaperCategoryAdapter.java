/*
 * Feeds a grid of fixed wallpaper categories: each position pairs a bundled icon drawable, loaded
 * through Glide, with the name at the same index of a string-array resource. getCount follows the
 * icon array, so the name array must hold at least as many entries; the row height is computed
 * once from the screen width and column count.
 */
package app.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovan.oreo.R;

import display.ScreenMetrics;

public final class WallpaperCategoryAdapter extends BaseAdapter {
    private Context context;
    protected LayoutInflater inflater;
    /**
     * Category icons in display order; position i must line up with categoryNames[i].
     */
    public int[] categoryIcons = new int[] {
            R.drawable.wallpaper_categories_scenery,
            R.drawable.wallpaper_categories_animal,
            R.drawable.wallpaper_categories_plants,
            R.drawable.wallpaper_categories_people,
            R.drawable.wallpaper_categories_still_life,
            R.drawable.wallpaper_categories_sports,
            R.drawable.wallpaper_categories_city,
            R.drawable.wallpaper_categories_galaxies,
            R.drawable.wallpaper_categories_food,
            R.drawable.wallpaper_categories_dreamworld,
            R.drawable.wallpaper_categories_cartoon,
            R.drawable.wallpaper_categories_love,
            R.drawable.wallpaper_categories_arts,
            R.drawable.wallpaper_categories_simplicity,
            R.drawable.wallpaper_categories_car,
            R.drawable.wallpaper_categories_technology,
            R.drawable.wallpaper_categories_festival,
            R.drawable.wallpaper_categories_solid_color,
            R.drawable.wallpaper_categories_others,
    };
    /**
     * The constructor replaces this array with the string-array resource, whose length then
     * decides which positions have a name.
     */
    public String[] categoryNames = new String[19];
    private int itemHeight;

    public WallpaperCategoryAdapter(Activity activity) {
        this.context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int column = this.context.getResources().getInteger(R.integer.theme_gire_wallpaper_column);
        // Takes column + 1 gaps of 5 density-scaled pixels from the screen width, divides by the
        // column count, then adds 3 percent. With a 1080 px screen, density 3 and 3 columns: (1080
        // - 60) / 3 = 340, times 1.03 = 350.2, stored as 350.
        itemHeight = (int) ((int) ((ScreenMetrics.screenWidth - (column + 1)
                * 5 * ScreenMetrics.density) / column) * 1.03f);
        categoryNames = activity.getResources().getStringArray(R.array.wallpaper_categories_name);
    }

    @Override
    public final int getCount() {
        if (categoryIcons != null) {
            return categoryIcons.length;
        }
        return 0;
    }

    @Override
    public final Object getItem(int i) {
        // Returns the drawable resource id, boxed as an Integer, not a name.
        return categoryIcons[i];
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(final int i, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallpaper_category_view_item, parent, false);
            // The height is applied only to newly inflated rows; recycled rows keep it from their
            // first inflation.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = itemHeight;
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.wallpaper_category_pic);
        TextView textView = (TextView) convertView.findViewById(R.id.wallpaper_category_name);
        Glide.with(context)
                .load(categoryIcons[i])
                .into(imageView);
        textView.setText(categoryNames[i]);
        // The tag is the category name, so code reading the tag gets a String.
        convertView.setTag(categoryNames[i]);
        return convertView;
    }
}
