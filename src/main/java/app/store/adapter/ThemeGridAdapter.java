/*
 * Backs a grid of theme cells, each showing a preview image, the theme name, an optional prime
 * badge and a like counter that can be toggled. getView reuses or inflates a row and sizes its
 * image from the screen width. It shows the shared placeholder first. For themes not yet
 * downloaded it tries a preview taken from the installed theme package, then a cached preview
 * file. Otherwise Glide loads a URL or a bundled drawable. Like state is read from and written to
 * IconThemeLoader under the theme name. release() clears the shared list and cache, so the adapter
 * cannot bind rows after it.
 */
package app.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import app.icon.theme.IconThemeLoader;
import app.preview.ThemePreviewDrawable;
import app.prefs.CommonUtils;
import app.wallpaper.BitmapLoader;
import app.wallpaper.DimenUtils;
import display.ScreenMetrics;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.ThemeDownloadActivity;
import model.ThemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter showing theme previews with their like counts.
 */
public final class ThemeGridAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    private Context context;
    private List<ThemeInfo> themes;
    private int itemWidth;
    private int itemHeight;
    /**
     * Scratch values overwritten by every getView call and every like click, so they hold the last
     * touched row's data, not per-row state.
     */
    private int likeCount;
    private boolean isLiked;
    /**
     * One instance serves every row as the Glide placeholder and as the image shown after a failed
     * decode.
     */
    private final ThemePreviewDrawable placeholder;
    // Drawable names tried in a theme package when it names no preview itself
    public static final String[] previewNames = new String[]{
            "theme_preview1", "theme_preview", "preview", "preview1", "themepreview",
    };
    /**
     * Maps a key to a one-element holder array; the holder is cached before decoding so a later
     * decode fills the same slot in place.
     */
    private LruCache<String, Bitmap[]> bitmapCache;


    /**
     * The list is kept by reference, not copied, so release() later clears the caller's list too.
     */
    public ThemeGridAdapter(Context context, ArrayList themes) {
        this.context = context;
        placeholder = new ThemePreviewDrawable(context);
        // The cache holds at most 20 entries, counted as holders rather than bytes, and file
        // previews use keys separate from package previews.
        bitmapCache = new LruCache<>(20);
        this.themes = themes;
        final int column = context.getResources().getInteger(R.integer.theme_grid_columns_online);
        // Leaves a 14dp gutter before each column and after the last; e.g. 3 columns, screenWidth
        // 1080, density 3 gives (1080 - 4*14*3)/3 = 304 px wide, and height 304*1.78 truncates to
        // 541.
        itemWidth = (int) ((ScreenMetrics.screenWidth - (column + 1) * 14 * ScreenMetrics.density) / column);
        itemHeight = (int) (itemWidth * 1.78F);
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // themes is null after release(), so the grid then sees no items.
        if (themes != null) {
            return themes.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row keeps its old listeners and image until they are replaced below.
        if (convertView == null) {
            view = inflater.inflate(
                    R.layout.theme_latest_view_item, parent, false);
        }

        final ThemeInfo info = (ThemeInfo) themes.get(position);

        TextView tv_name = (TextView) view.findViewById(R.id.theme_name);
        final ImageView image_preview = (ImageView) view.findViewById(R.id.image_view);

        ImageView primeIcon = view.findViewById(R.id.prime_icon);
        // The row layout may lack the prime badge, hence the null check.
        if (primeIcon != null) {
            if (info.isPrime) {
                primeIcon.setVisibility(View.VISIBLE);
            } else {
                primeIcon.setVisibility(View.GONE);
            }
        }

        // Reapplied on every bind so recycled and fresh rows get the same computed size.
        ViewGroup.LayoutParams params = image_preview.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        image_preview.setLayoutParams(params);

        image_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Downloaded themes open ThemeDownloadActivity with the ThemeInfo as the
                // "theme_data" extra, which requires ThemeInfo to be Parcelable or Serializable;
                // others open the detail screen by package name.
                if (info.downloaded) {
                    Intent i = new Intent(context, ThemeDownloadActivity.class);
                    i.putExtra("theme_data", info);
                    context.startActivity(i);
                } else {
                    DimenUtils.openThemeDetail(context, info.packageName);
                }
            }
        });

        final ImageView theme_like_icon = (ImageView) view.findViewById(R.id.theme_like_icon);
        final TextView theme_like_num = (TextView) view.findViewById(R.id.theme_like_num);
        LinearLayout theme_like = (LinearLayout) view.findViewById(R.id.theme_like);

        final ThemePreviewDrawable drawable = placeholder;

        try {
            // Cancels any Glide request still aimed at a recycled view, so an earlier row's image
            // cannot land on this row.
            Glide.with(context).clear(image_preview);
            image_preview.setImageDrawable(drawable);
            // Each later step may replace the image: the placeholder first, then the package
            // preview, then the file preview or the Glide result.
            if (!info.downloaded) {
                Bitmap themeImage = loadPackagePreview(info.packageName);
                if (themeImage != null) {
                    image_preview.setImageBitmap(themeImage);
                }
            }

            // Downloaded themes always take the Glide branch, even when a preview file exists.
            if (CommonUtils.fileExists(info.previewPath)
                    && !info.downloaded) {
                bindImage(image_preview, info, position);
            } else {
                RequestBuilder<Drawable> requestBuilder = null;
                if (info.previewUrl != null) {
                    requestBuilder = Glide.with(context).load(info.previewUrl).placeholder(drawable).priority(Priority.HIGH);
                    requestBuilder.into(image_preview);
                } else {
                    int resId = 0;
                    // A null package name makes this String switch throw NullPointerException,
                    // which the Exception handler below turns into the placeholder.
                    switch (info.packageName) {
                        case "com.oro.launcher.Native":
                            resId = context.getResources().getIdentifier(
                                    "theme_preview_native", "drawable", context.getPackageName());
                            requestBuilder = Glide.with(context).load(resId);
                            break;
                        case "com.oro.launcher.o":
                            resId = context.getResources().getIdentifier(
                                    "theme_preview_android_o", "drawable", context.getPackageName());
                            requestBuilder = Glide.with(context).load(resId);
                            break;
                        case "com.oro.launcher.o.round":
                            resId = context.getResources().getIdentifier(
                                    "theme_preview_android_o_round", "drawable", context.getPackageName());
                            requestBuilder = Glide.with(context).load(resId);
                            break;
                        case "com.oro.launcher.o.teardrop":
                            resId = context.getResources().getIdentifier(
                                    "theme_preview_android_o_teardrop", "drawable", context.getPackageName());
                            requestBuilder = Glide.with(context).load(resId);
                            break;
                        case "com.oro.launcher.o.square":
                            resId = context.getResources().getIdentifier(
                                    "theme_preview_android_square", "drawable", context.getPackageName());
                            requestBuilder = Glide.with(context).load(resId);
                            break;
                        case "com.oro.launcher.o.s8":
                            resId = context.getResources().getIdentifier(
                                    "theme_preview_android_s8", "drawable", context.getPackageName());
                            requestBuilder = Glide.with(context).load(resId);
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            resId = context.getResources().getIdentifier(
                                    "theme_preview_android_s8_no_unity", "drawable", context.getPackageName());
                            requestBuilder = Glide.with(context).load(resId);
                            break;
                        case "com.oro.launcher.o.ios":
                            resId = context.getResources().getIdentifier(
                                    "theme_preview_android_ios", "drawable", context.getPackageName());
                            requestBuilder = Glide.with(context).load(resId);
                            break;
                        default:
                            break;
                    }
                    // Package names outside this list, with no URL, get no Glide load, and the row
                    // keeps the image set above.
                    if (requestBuilder != null) {
                        requestBuilder.placeholder(drawable).into(image_preview);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // After an out-of-memory error the row falls back to the placeholder instead of
            // crashing the list.
            System.gc();
            image_preview.setImageDrawable(drawable);
            e.printStackTrace();
        } catch (Exception e) {
            image_preview.setImageDrawable(drawable);
            e.printStackTrace();
        }

        tv_name.setText(info.name);

        // info.likeNum is passed along with the theme name when reading the stored count.
        likeCount = IconThemeLoader.getThemeLikeNum(context, info.likeNum, info.name);
        isLiked = IconThemeLoader.getThemeIsLike(context, info.name);

        // A stored count outside [likeNum, likeNum + 1] is reset to the theme's count
        if (likeCount - info.likeNum > 1 || likeCount - info.likeNum < 0) {
            // E.g. likeNum 10 with a stored 12 (difference 2) resets and saves 10, while a stored
            // 11 is kept as the theme's own like.
            likeCount = info.likeNum;
            IconThemeLoader.setThemeLikeNum(context, likeCount, info.name);
        }

        theme_like_num.setText("" + likeCount);
        // Copies the stored liked flag onto the model, which is also the row's tag.
        info.liked = isLiked;

        if (isLiked) {
            theme_like_icon.setImageResource(R.drawable.ic_love_selected);
        } else {
            theme_like_icon.setImageResource(R.drawable.ic_love);
        }

        // The handler re-reads the stored count and flag instead of using the fields, since the
        // fields hold whichever row was bound last.
        theme_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                likeCount = IconThemeLoader.getThemeLikeNum(context, info.likeNum, info.name);
                isLiked = IconThemeLoader.getThemeIsLike(context, info.name);

                // Liking adds one and unliking subtracts one, both in storage and on info.likeNum;
                // e.g. 10 unliked goes to 11 liked, and a second tap returns to 10, so the check
                // above never resets it.
                if (!isLiked) {
                    IconThemeLoader.setLikeNumAdd(info);
                    theme_like_num.setText("" + (likeCount + 1));
                    IconThemeLoader.setThemeLikeNum(context, likeCount + 1, info.name);
                    info.likeNum = likeCount + 1;

                    theme_like_icon.setImageResource(R.drawable.ic_love_selected);
                    IconThemeLoader.setThemeIsLike(context, info.name, true);

                    info.liked = true;
                } else {
                    IconThemeLoader.setLikeNumMin(info);
                    theme_like_num.setText("" + (likeCount - 1));
                    IconThemeLoader.setThemeLikeNum(context, likeCount - 1, info.name);
                    info.likeNum = likeCount - 1;
                    theme_like_icon.setImageResource(R.drawable.ic_love);
                    IconThemeLoader.setThemeIsLike(context, info.name, false);
                    info.liked = false;
                }
                // The icon animates on both like and unlike.
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.like_icon_anim);
                theme_like_icon.startAnimation(anim);
            }
        });

        // The tag lets a caller holding the row view get its ThemeInfo.
        view.setTag(info);
        return view;
    }

    /**
     * Shows the decoded preview file or, when decoding yields nothing, the placeholder, and then
     * removes the file through CommonUtils.
     */
    private void bindImage(ImageView appImage, ThemeInfo info, final int position) {
        final ThemePreviewDrawable drawable = placeholder;
        try {
            Bitmap themeImage = loadFileBitmap(position, info.previewPath);
            if (themeImage == null) {
                appImage.setImageDrawable(drawable);
                CommonUtils.deleteFile(info.previewPath);
            } else {
                appImage.setImageDrawable(new BitmapDrawable(themeImage));
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            appImage.setImageDrawable(drawable);
            e.printStackTrace();
        }
    }

    /**
     * position must be a valid index into themes, because the cache key comes from that theme's
     * package name.
     */
    private Bitmap loadFileBitmap(int position, String path) {
        String pkg = themes.get(position).packageName;
        Bitmap[] bitmapHolder = null;
        // Only the package name makes up the key, so once a bitmap is decoded it is reused
        // whatever path is passed later; with a null package name nothing is cached and every call
        // decodes again.
        if (pkg != null) {
            bitmapHolder = bitmapCache.get("file:" + pkg);
        }
        if (bitmapHolder == null) {
            bitmapHolder = new Bitmap[1];
            if (pkg != null)
                bitmapCache.put("file:" + pkg, bitmapHolder);
        }
        // A holder left empty by a failed decode is tried again on the next call, after the
        // unreadable file has been deleted.
        if (bitmapHolder[0] == null) {
            bitmapHolder[0] = BitmapLoader.decodeFile(itemWidth, itemHeight, path);
            if (bitmapHolder[0] == null) {
                try {
                    new File(path).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapHolder[0];
    }

    /**
     * Returns null for a null package name; otherwise caches the decoded preview under the bare
     * package name, apart from the "file:" keys.
     */
    private Bitmap loadPackagePreview(String packageName) {
        Bitmap[] bitmapHolder = null;
        if (packageName != null) {
            bitmapHolder = bitmapCache.get(packageName);
        }
        Context appContext = null;
        // A fresh holder replaces an empty one, so whenever the decode below runs, appContext has
        // just been set.
        if (bitmapHolder == null || bitmapHolder[0] == null) {
            if (packageName == null) {
                return null;
            }
            try {
                // CONTEXT_IGNORE_SECURITY lets the other package's resources be read; if the
                // package is not installed, this app's own context is used instead.
                appContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                appContext = context;
                e.printStackTrace();
            }

            if (appContext == null) {
                return null;
            }
            bitmapHolder = new Bitmap[1];
            if (packageName != null)
                bitmapCache.put(packageName, bitmapHolder);
        }
        if (bitmapHolder[0] == null) {
            Resources res;
            res = appContext.getResources();
            int resID;
            int drawableID = 0;
            // For the built-in launcher package names, the drawable name is resolved with this
            // app's package name against the resources of appContext.
            switch (packageName) {
                case "com.oro.launcher.Native":
                    resID = res.getIdentifier(
                            "theme_preview_native", "drawable", context.getPackageName());
                    break;
                case "com.oro.launcher.o":
                    resID = res.getIdentifier(
                            "theme_preview_android_o", "drawable", context.getPackageName());
                    break;
                case "com.oro.launcher.o.round":
                    resID = res.getIdentifier(
                            "theme_preview_android_o_round", "drawable", context.getPackageName());
                    break;
                case "com.oro.launcher.o.teardrop":
                    resID = res.getIdentifier(
                            "theme_preview_android_o_teardrop", "drawable", context.getPackageName());
                    break;
                case "com.oro.launcher.o.square":
                    resID = res.getIdentifier(
                            "theme_preview_android_square", "drawable", context.getPackageName());
                    break;
                case "com.oro.launcher.o.ios":
                    resID = res.getIdentifier(
                            "theme_preview_android_ios", "drawable", context.getPackageName());
                    break;
                case "com.oro.launcher.o.s8":
                    resID = res.getIdentifier(
                            "theme_preview_android_s8", "drawable", context.getPackageName());
                    break;
                case "com.oro.launcher.o.s8_no_unity":
                    resID = res.getIdentifier(
                            "theme_preview_android_s8_no_unity", "drawable", context.getPackageName());
                    break;
                default:
                    res = appContext.getResources();

                    // The theme may name its preview drawable in a string resource
                    int resID_s = res.getIdentifier("theme_preview1", "string", appContext.getPackageName());
                    if (resID_s > 0) {
                        String preview = res.getString(resID_s);
                        drawableID = res.getIdentifier(preview, "drawable", appContext.getPackageName());
                    }

                    if (drawableID == 0) {
                        // Names are tried in array order and the first one found wins; if none
                        // exists, resID stays 0.
                        for (String name : previewNames) {
                            drawableID = res.getIdentifier(name, "drawable", appContext.getPackageName());
                            if (drawableID > 0) {
                                break;
                            }
                        }
                    }
                    resID = drawableID;
                    break;
            }
            // The decode is sized to the grid cell computed in the constructor.
            bitmapHolder[0] = BitmapLoader.decodeResource(res, resID, itemWidth, itemHeight);
        }
        return bitmapHolder[0];
    }

    /**
     * Call only when the grid is done with the adapter: it drops the context and inflater,
     * releases and clears every ThemeInfo in the shared list, and empties the bitmap cache, so
     * later getView calls cannot work.
     */
    public void release() {
        context = null;
        inflater = null;
        for (ThemeInfo info : themes) {
            info.release();
        }
        themes.clear();
        themes = null;

        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }
}
