/*
 * Feeds a grid of theme cards, each showing a preview image, a name and a like counter. Card size
 * comes from the screen width and the column count, is doubled on tablets, and keeps a 1.78
 * height-to-width ratio. A placeholder is shown first. For themes not marked downloaded, a
 * built-in or in-package preview is decoded. A disk file, a remote URL or a drawable for a fixed
 * set of package names can then replace it, and errors restore the placeholder. Decoded bitmaps
 * sit in an LRU cache of one-slot arrays keyed by package name, with disk previews keyed under a
 * "file:" prefix. Like counts and liked flags are read and written through IconThemeLoader, both
 * on bind and on tap.
 */
package app.theme.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.bumptech.glide.Priority;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.ThemeDownloadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.prefs.CommonUtils;
import app.preview.ThemePreviewDrawable;
import model.ThemeInfo;
import display.ScreenMetrics;
import app.icon.theme.IconThemeLoader;
import app.wallpaper.BitmapLoader;
import app.wallpaper.DimenUtils;

public final class ThemeGridAdapter extends BaseAdapter {
    /**
     * These names are tried in this order inside a theme package whose "theme_preview1" string is
     * missing or names no drawable.
     */
    public static final String[] PREVIEW_DRAWABLE_NAMES = {
            "theme_preview1", "theme_preview", "preview",
            "preview1", "themepreview"
    };
    protected LayoutInflater inflater;
    private Activity activity;
    /**
     * One placeholder instance is shared by every card and every load request.
     */
    private final ThemePreviewDrawable placeholder;
    private List<ThemeInfo> themes;
    private int itemWidth;
    private int itemHeight;
    /**
     * The like fields hold only the values from the most recent bind or tap, and they are
     * overwritten for each card.
     */
    private int likeNum;
    private Boolean isLiked;
    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so at most 10 one-slot arrays
     * stay cached. The slot lets a bitmap be stored after its entry is inserted.
     */
    private LruCache<String, Bitmap[]> bitmapCache;

    public ThemeGridAdapter(Context context, ArrayList<ThemeInfo> themes) {
        this.activity = ((Activity) context);
        this.placeholder = new ThemePreviewDrawable(context);
        this.bitmapCache = new LruCache(10);
        this.themes = themes;
        int columns = this.activity.getResources().getInteger(R.integer.theme_grid_columns_online);
        // Subtracts a 14 dp gap on both sides of every column, then splits the rest. With width
        // 1080, density 3 and 2 columns: (1080 - 3*14*3)/2 = 477, and the height is 477*1.78,
        // truncated to 849.
        this.itemWidth = ((int) ((ScreenMetrics.screenWidth - (columns + 1) * 14 * ScreenMetrics.density) / columns));
        if (this.activity.getResources().getBoolean(R.bool.is_tablet))
            this.itemWidth *= 2;
        this.itemHeight = ((int) (this.itemWidth * 1.78F));
        // The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
    }

    /**
     * Returns the cached preview for a package, or decodes one at card size. It returns null only
     * for a null package. A package that can't be found falls back to the activity's own context.
     */
    private Bitmap getPreviewBitmap(String packageName) {
        Context themeContext = null;
        Bitmap[] bitmaps = null;
        if (packageName != null)
            bitmaps = (Bitmap[]) this.bitmapCache.get(packageName);
        // Any miss or empty slot reaches this block, which rebuilds the context and puts a fresh
        // empty array in the cache. That guarantees a context exists for the decode below.
        if ((bitmaps == null) || (bitmaps[0] == null)) {
            if (packageName == null)
                return null;
            try {
                themeContext = this.activity.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                themeContext = this.activity;
            }
            if (themeContext == null)
                return null;
            // The array is cached before decoding. A decode that yields null leaves the slot
            // empty, and the next call tries again.
            bitmaps = new Bitmap[1];
            if (packageName != null)
                bitmapCache.put(packageName, bitmaps);
        }
        if (bitmaps[0] == null) {
            Resources resources = themeContext.getResources();
            int i = 0;
            // The fixed built-in package names map to drawables looked up in this app's own
            // package, through the theme context's resources.
            if (packageName.equals("com.oro.launcher.Native")) {
                i = resources.getIdentifier("theme_preview_native", "drawable", this.activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o")) {
                i = resources.getIdentifier("theme_preview_android_o", "drawable", this.activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.round")) {
                i = resources.getIdentifier("theme_preview_android_o_round", "drawable", this.activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.teardrop")) {
                i = resources.getIdentifier("theme_preview_android_o_teardrop", "drawable", this.activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.square")) {
                i = resources.getIdentifier("theme_preview_android_square", "drawable", this.activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.ios")) {
                i = resources.getIdentifier("theme_preview_android_ios", "drawable", this.activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8")) {
                i = resources.getIdentifier("theme_preview_android_s8", "drawable", this.activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8_no_unity")) {
                i = resources.getIdentifier("theme_preview_android_s8_no_unity", "drawable", this.activity.getPackageName());
            } else {
                // Other theme packages: preview named by their "theme_preview1" string, else a common drawable name
                Resources themeResources = themeContext.getResources();
                int nameId = themeResources.getIdentifier("theme_preview1", "string", themeContext.getPackageName());
                // getIdentifier returns 0 when nothing matches, so i stays 0 unless the named
                // drawable exists.
                if (nameId > 0)
                    i = themeResources.getIdentifier(themeResources.getString(nameId), "drawable", themeContext.getPackageName());
                // The loop stops at the first fallback name that resolves. If none of the five
                // does, i is still 0 when decoding starts.
                if (i == 0)
                    for (int index = 0; index < 5; index++) {
                        i = themeResources.getIdentifier(ThemeGridAdapter.PREVIEW_DRAWABLE_NAMES[index], "drawable", themeContext.getPackageName());
                        if (i > 0)
                            break;
                    }
            }
            int width = this.itemWidth;
            int height = this.itemHeight;
            // The decode always uses the theme context's resources, which are the activity's own
            // when the package wasn't found.
            Bitmap bitmap = BitmapLoader.decodeResource(resources, i, width, height);
            bitmaps[0] = bitmap;
        }
        return bitmaps[0];
    }

    public final int getCount() {
        // With no list, the grid is empty rather than failing.
        if (this.themes != null)
            return this.themes.size();
        return 0;
    }

    public final Object getItem(int position) {
        return (ThemeInfo) this.themes.get(position);
    }

    public final long getItemId(int position) {
        // The position doubles as the stable id, because the adapter has no other key.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled convertView still holds the previous card's image, listeners and text, so
        // each is set again below.
        if (itemView == null)
            itemView = this.inflater.inflate(R.layout.theme_latest_view_item, parent, false);
        LinearLayout descriptionContainer = itemView.findViewById(R.id.description_container);
        TextView nameText = itemView.findViewById(R.id.theme_name);
        final ImageView likeImage = itemView.findViewById(R.id.theme_like_icon);
        final TextView likeText = itemView.findViewById(R.id.theme_like_num);
        LinearLayout likeLayout = itemView.findViewById(R.id.theme_like);
        ImageView previewImage = itemView.findViewById(R.id.image_view);
        // The preview is forced to the computed card size whatever the layout declares.
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        previewImage.setLayoutParams(layoutParams);

        final ThemeInfo theme = (ThemeInfo) this.themes.get(position);
        // A tap on a theme marked downloaded opens ThemeDownloadActivity with the theme as the
        // "theme_data" extra. Otherwise it hands the package name to DimenUtils.openThemeDetail.
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ThemeInfo clickedTheme = theme;
                boolean isDownloaded = theme.downloaded;
                if (isDownloaded) {
                    Intent intent = new Intent(activity, ThemeDownloadActivity.class);
                    intent.putExtra("theme_data", clickedTheme);
                    activity.startActivity(intent);
                } else {
                    DimenUtils.openThemeDetail(activity, clickedTheme.packageName);
                }
            }
        });

        ThemePreviewDrawable placeholder = this.placeholder;
        try {
            // Clears any Glide request still tied to this recycled view, so a late load for an
            // earlier row can't replace this row's image.
            com.bumptech.glide.Glide.with(this.activity).clear(previewImage);
            previewImage.setImageDrawable(placeholder);
            // Only themes not marked downloaded get the built-in or in-package preview here, and a
            // later branch may replace it.
            if ((!theme.downloaded)) {
                Bitmap bitmap = getPreviewBitmap(theme.packageName);
                if (bitmap != null) {
                    previewImage.setImageBitmap(bitmap);
                }
            }
            // A preview file on disk wins over the remote URL, which in turn wins over the
            // built-in drawables; unmatched packages with no URL keep the image set above.
            if ((CommonUtils.fileExists(theme.previewPath)) && (!theme.downloaded)) {
                bindThemeImage(previewImage, theme, position);
            } else {
                if (theme.previewUrl != null) {
                    com.bumptech.glide.Glide.with(this.activity).load(theme.previewUrl).placeholder(placeholder).priority(Priority.HIGH).into(previewImage);
                } else
                    switch (theme.packageName) {
                        case "com.oro.launcher.Native":
                            int nativePreviewId = activity.getResources().getIdentifier("theme_preview_native", "drawable", activity.getPackageName());
                            com.bumptech.glide.Glide.with(activity).load(nativePreviewId).placeholder(placeholder).into(previewImage);
                            break;
                        case "com.oro.launcher.o":
                            int oPreviewId = activity.getResources().getIdentifier("theme_preview_android_o", "drawable", activity.getPackageName());
                            com.bumptech.glide.Glide.with(activity).load(oPreviewId).placeholder(placeholder).into(previewImage);
                            break;
                        case "com.oro.launcher.o.round":
                            int roundPreviewId = activity.getResources().getIdentifier("theme_preview_android_o_round", "drawable", activity.getPackageName());
                            com.bumptech.glide.Glide.with(activity).load(roundPreviewId).placeholder(placeholder).into(previewImage);
                            break;
                        case "com.oro.launcher.o.teardrop":
                            int teardropPreviewId = activity.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", activity.getPackageName());
                            com.bumptech.glide.Glide.with(activity).load(teardropPreviewId).placeholder(placeholder).into(previewImage);
                            break;
                        case "com.oro.launcher.o.square":
                            int squarePreviewId = activity.getResources().getIdentifier("theme_preview_android_square", "drawable", activity.getPackageName());
                            com.bumptech.glide.Glide.with(activity).load(squarePreviewId).placeholder(placeholder).into(previewImage);
                            break;
                        case "com.oro.launcher.o.ios":
                            int iosPreviewId = activity.getResources().getIdentifier("theme_preview_android_ios", "drawable", activity.getPackageName());
                            com.bumptech.glide.Glide.with(activity).load(iosPreviewId).placeholder(placeholder).into(previewImage);
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            int s8NoUnityPreviewId = activity.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", activity.getPackageName());
                            com.bumptech.glide.Glide.with(activity).load(s8NoUnityPreviewId).placeholder(placeholder).into(previewImage);
                            break;
                        case "com.oro.launcher.o.s8":
                            int s8PreviewId = activity.getResources().getIdentifier("theme_preview_android_s8", "drawable", activity.getPackageName());
                            com.bumptech.glide.Glide.with(activity).load(s8PreviewId).placeholder(placeholder).into(previewImage);
                            break;
                    }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            previewImage.setImageDrawable(placeholder);
        } catch (Exception e) {
            previewImage.setImageDrawable(placeholder);
        }

        nameText.setText(theme.name);
        // The stored count is read with the theme's own count as the second argument, and the
        // liked flag is keyed by theme name.
        int j = IconThemeLoader.getThemeLikeNum(this.activity, theme.likeNum, theme.name);
        this.likeNum = j;
        Boolean liked = IconThemeLoader.getThemeIsLike(this.activity, theme.name);
        this.isLiked = liked;
        // The stored count is kept only if it equals the theme's count or is one higher. With
        // theme.likeNum 20, a stored 21 is kept, while a stored 23 or 19 is reset to 20 and saved.
        if ((this.likeNum - theme.likeNum > 1) || (this.likeNum - theme.likeNum < 0)) {
            this.likeNum = theme.likeNum;
            IconThemeLoader.setThemeLikeNum(this.activity, this.likeNum, theme.name);
        }
        likeText.setText("" + this.likeNum);
        // The stored liked flag is copied onto the theme object, so other code reading it sees the
        // same state as the icon.
        theme.liked = this.isLiked;
        likeImage.setImageResource(this.isLiked.booleanValue() ? R.drawable.ic_love_selected : R.drawable.ic_love);
        // Each tap toggles the like state for this card's theme and plays the icon animation
        // either way.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TextView textView = likeText;
                ImageView imageView = likeImage;
                // The count and flag are re-read at tap time because the shared fields may hold
                // another card's values by now.
                int i = IconThemeLoader.getThemeLikeNum(activity, theme.likeNum, theme.name);
                likeNum = i;
                Boolean liked = IconThemeLoader.getThemeIsLike(activity, theme.name);
                isLiked = liked;
                if (!isLiked.booleanValue()) {
                    // When not yet liked, the count goes up by one. From a stored 20, the text
                    // shows 21 and both the stored count and theme.likeNum become 21, and the
                    // liked flag is saved as true.
                    IconThemeLoader.setLikeNumAdd(theme);
                    textView.setText("" + (likeNum + 1));
                    IconThemeLoader.setThemeLikeNum(activity, likeNum + 1, theme.name);
                    int j = likeNum + 1;
                    theme.likeNum = j;
                    imageView.setImageResource(R.drawable.ic_love_selected);
                    IconThemeLoader.setThemeIsLike(activity, theme.name, true);
                    theme.liked = true;
                } else {
                    // When already liked, the same steps run downward. A stored 21 becomes 20
                    // everywhere, and the flag is saved as false.
                    IconThemeLoader.setLikeNumMin(theme);
                    textView.setText("" + (likeNum - 1));
                    IconThemeLoader.setThemeLikeNum(activity, likeNum - 1, theme.name);
                    int m = likeNum - 1;
                    theme.likeNum = m;
                    imageView.setImageResource(R.drawable.ic_love);
                    IconThemeLoader.setThemeIsLike(activity, theme.name, false);
                    theme.liked = false;
                }
                ImageView likeIcon = imageView;
                Animation likeAnimation = AnimationUtils.loadAnimation(activity, R.anim.like_icon_anim);
                likeIcon.startAnimation(likeAnimation);
            }
        });
        // The item view carries its theme as its tag.
        itemView.setTag(theme);
        return itemView;
    }

    /**
     * Decodes the preview file at the card size and caches it under "file:" and the theme's
     * package; a null package still decodes but nothing is cached.
     */
    private Bitmap loadThemeBitmap(int position, String path) {
        // The position indexes the same list as getView, so it must still be valid for that list.
        ThemeInfo themeInfo = (ThemeInfo) this.themes.get(position);
        String packageName = themeInfo.packageName;
        Bitmap bitmap = null;
        Bitmap[] cachedBitmaps = null;
        // Disk previews use a separate "file:" key, so they never share a slot with the resource
        // preview of the same package.
        if (packageName != null)
            cachedBitmaps = (Bitmap[]) this.bitmapCache.get("file:" + packageName);
        // A fresh slot is cached before decoding, so later calls for this package reuse it.
        if (cachedBitmaps == null) {
            Bitmap[] newBitmaps = (Bitmap[]) new Bitmap[1];
            cachedBitmaps = newBitmaps;
            if (packageName != null) this.bitmapCache.put("file:" + packageName, newBitmaps);
        }
        if (cachedBitmaps[0] == null) {
            // The file is decoded at card size, as resource previews are.
            bitmap = BitmapLoader.decodeFile(this.itemWidth, this.itemHeight, path);
            cachedBitmaps[0] = bitmap;
            // A file that fails to decode is deleted, and the slot stays null, so no result is
            // cached for that package.
            if (cachedBitmaps[0] == null) {
                try {
                    new File(path).delete();
                } catch (Exception e) {
                }
            }
        }
        return cachedBitmaps[0];
    }

    /**
     * Shows the disk preview, or the placeholder when decoding returns null or runs out of memory.
     * A null result also passes the file to CommonUtils.deleteFile.
     */
    private void bindThemeImage(final ImageView imageView, ThemeInfo themeInfo, final int position) {
        ThemePreviewDrawable placeholder = this.placeholder;
         try {
            Bitmap bitmap = loadThemeBitmap(position, themeInfo.previewPath);
            if (bitmap == null) {
                imageView.setImageDrawable(placeholder);
                CommonUtils.deleteFile(themeInfo.previewPath);
            } else {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                imageView.setImageDrawable(bitmapDrawable);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(placeholder);
        }
    }
}
