/*
 * Adapts a list of wallpapers into fixed-height grid cells whose images Glide loads from each
 * item's URL, with a default image shown until then. The list passed to the constructor is held
 * without copying; release blanks each item's fields, empties that list and drops it, after which
 * getCount reports 0.
 */
package app.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.welrovan.oreo.R;

import java.util.List;

import display.ScreenMetrics;
import model.WallpaperData;

public final class WallpaperLatestAdapter extends BaseAdapter {
    private Context context;
    protected LayoutInflater inflater;
    private List<WallpaperData> items;
    private LruCache<String, Bitmap> bitmapCache;
    private int itemHeight;

    /**
     * Items are reset field by field, so any other holder of the same WallpaperData objects sees
     * them blanked too.
     */
    public final void release() {
        inflater = null;
        for (WallpaperData item : items) {
            item.name = null;
            item.url = null;
            item.localPath = null;
            item.category = null;
            item.resolution = null;
            item.downloadable = true;
            item.description = null;
            item.downloadCount = 0;
            item.tags = null;
            item.prime = false;
        }
        items.clear();
        items = null;
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    public WallpaperLatestAdapter(Context activity, List<WallpaperData> wallpaperDataList) {
        this.context = activity;
        // The capacity of 22 counts entries, since androidx LruCache sizes each entry as 1 unless
        // sizeOf is overridden.
        bitmapCache = new LruCache<>(22);
        items = wallpaperDataList;
        int column = this.context.getResources().getInteger(R.integer.theme_gire_wallpaper_column);
        // Integer division runs before the float multiply: a 1080 px screen with 3 columns gives
        // (1080 - 6) / 3 = 358.
        itemHeight = (int) ((ScreenMetrics.screenWidth - 3 * 2) / column * 1f);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(final int i, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallpaper_latest_view_item, parent, false);
        }

        // The height is reset on every bind, recycled cells included.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.height = itemHeight;
        WallpaperData wallpaperData = items.get(i);
        ImageView imageView = convertView.findViewById(R.id.wallpaperitem);
        // Glide bound to the view replaces any earlier request for it, so a recycled cell does not
        // end up with the previous item's image.
        Glide.with(imageView)
                .load(wallpaperData.url)
                .placeholder(R.drawable.ic_wallpaper_default_images)
                .into(imageView);
        // The tag holds the WallpaperData itself, not its position.
        convertView.setTag(wallpaperData);
        return convertView;
    }
}
