/*
 * Binds wallpaper tiles in a RecyclerView grid of square cells. For each position it shows, in
 * order, a bitmap cached under the item's URL, the downloaded file decoded by loadThumbnail, an
 * image loaded from the URL through Glide, or the shared placeholder. A file is deleted first if
 * it is too small, so that tile falls through to the URL. Each bind also sizes the cell and
 * attaches a WallpaperItemClickListener, which takes context from this adapter to start the next
 * screen.
 */
package app.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.oreo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import display.ScreenMetrics;
import app.preview.ThemePreviewDrawable;
import model.WallpaperData;
import app.wallpaper.DimenUtils;

public final class WallpaperRecyclerAdapter extends RecyclerView.Adapter {
    List<WallpaperData> items;
    /**
     * Read by WallpaperItemClickListener, which casts it to Activity.
     */
    Context context;
    LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;
    private final ThemePreviewDrawable placeholder;
    /**
     * Decoded local files keyed by URL, at most 12 entries since android.util.LruCache counts each
     * entry as 1 by default; items without a URL are never cached.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Decodes the tile's local file at full size, caches it under the item's URL and shows it, or
     * shows the placeholder. A file that will not decode is deleted, so the next bind of that tile
     * goes to the URL path.
     */
    private void loadThumbnail(final ImageView tv, WallpaperData wallpaperData, int idx) {
        final ThemePreviewDrawable placeholder = this.placeholder;
        try {
            final String localPath = wallpaperData.localPath;
            final String key = items.get(idx).url;
            Bitmap thumb = null;
            if (key != null) {
                thumb = bitmapCache.get(key);
            }
            if (thumb == null) {
                thumb = BitmapFactory.decodeFile(localPath);
                if (thumb == null) {
                    try {
                        File f = new File(localPath);
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (key != null) {
                        bitmapCache.put(key, thumb);
                    }
                }
            }

            if (thumb == null) {
                tv.setImageDrawable(placeholder);
            } else {
                tv.setImageBitmap(thumb);
            }
        } catch (OutOfMemoryError oom) {
            System.gc();
            tv.setImageDrawable(placeholder);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;
        WallpaperData wallpaperData = items.get(position);
        final ImageView tv = viewHolder.imageView;
        final ThemePreviewDrawable placeholder = this.placeholder;
        try {
            // Cancels any Glide load still pending for the recycled view, so it cannot overwrite
            // the image set below.
            Glide.with(context).clear(tv);
            String key = wallpaperData.url;
            Bitmap bmp = null;
            if (key != null) {
                bmp = bitmapCache.get(key);
            }
            if (bmp == null) {
                String path = wallpaperData.localPath;
                // A null localPath makes this constructor throw NullPointerException, which the
                // catch below turns into the placeholder.
                File f = new File(path);
                // files of 1 KB or less are treated as broken downloads
                if (f.exists() && ((int) f.length() / 1024) <= 1) {
                    f.delete();
                }
                if (f.exists()) {
                    loadThumbnail(tv, wallpaperData, position);
                } else if (!TextUtils.isEmpty(wallpaperData.url)) {
                    Glide.with(context)
                            .load(wallpaperData.url)
                            .placeholder(placeholder)
                            .into(tv);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    tv.setImageDrawable(placeholder);
                }
            } else {
                tv.setImageBitmap(bmp);
            }
        } catch (OutOfMemoryError oom) {
            System.gc();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            tv.setImageDrawable(placeholder);
        } catch (Exception e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            tv.setImageDrawable(placeholder);
        }

        View convertView = viewHolder.itemView;
        // The size is applied on every bind, so recycled holders always get the computed square.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        // A new listener per bind captures this position's WallpaperData, so a recycled view opens
        // the item it now shows.
        convertView.setOnClickListener(new WallpaperItemClickListener(this, wallpaperData));
    }

    public WallpaperRecyclerAdapter(Activity context,
            ArrayList<WallpaperData> items) {
        this.context = context;
        this.items = items;
        this.placeholder = new ThemePreviewDrawable(context);
        final int column = 3;
        // If dpToPx returns 36 on a 1080 px screen: (1080 - 36 * 3) / 2 = 486, and the height
        // equals the width.
        itemWidth = (ScreenMetrics.screenWidth - DimenUtils.dpToPx(context, 12f) * column) / 2;
        itemHeight = (int) (itemWidth * 1f);
        this.inflater = LayoutInflater.from(context);
        bitmapCache = new LruCache<>(12);
    }

    @Override
    public final int getItemCount() {
        // items must be non-null; it is the list given to the constructor, held without a copy.
        return this.items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = this.inflater.inflate(R.layout.wallpaper_latest_view_item, parent, false);
        return new WallpaperViewHolder(root);
    }

    /**
     * Looks up the wallpaper image view once per holder so that binds reuse it.
     */
    static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.wallpaperitem);
            ImageView adImageView = itemView.findViewById(R.id.prime_icon);
        }
    }
}
