/*
 * Adapter for a grid of theme cards: one card per ThemeInfo, plus one extra card at the end that
 * switches to the full theme tab. Cards take their size from the screen width and column count. A
 * preview comes from an installed package's resources, a preview file on disk, a remote URL, or a
 * built-in drawable. Bitmaps are cached per package name in a small LruCache that the package
 * loader and the file loader share. Like counts and liked flags are read from and written back to
 * per-title storage through IconThemeLoader. After release(), getView must not be called again.
 */
package com.welrovan.theme.store;

import android.app.Activity;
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

import app.icon.theme.IconThemeLoader;
import app.prefs.CommonUtils;
import app.preview.ThemePreviewDrawable;
import app.wallpaper.BitmapLoader;
import app.wallpaper.DimenUtils;
import display.ScreenMetrics;
import model.ThemeInfo;

import com.welrovan.oreo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LatestThemeAdapter extends BaseAdapter {

    /**
     * Set in the constructor and set to null by release().
     */
    protected LayoutInflater inflater;
    private List<ThemeInfo> themes;
    private Activity activity;
    /**
     * A single drawable shared by every card as the fallback when a preview fails, and as the
     * placeholder for Glide loads.
     */
    private final ThemePreviewDrawable placeholder;
    /**
     * Read from resources, and the trailing card's layout logic only handles values of 2 and 3.
     */
    private int columns;
    private int itemWidth;
    private int itemHeight;
    /**
     * Adapter-wide scratch values overwritten by every getView call and every like click, so they
     * hold the last card touched, not per-theme state.
     */
    private Boolean liked;
    private int likeNum;
    /**
     * Values are one-element arrays, so an entry can be put in the cache first and its slot filled
     * in later.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    /**
     * Chooses LOW instead of HIGH priority for URL preview loads; it is set only by
     * enableLowPriority and never reset.
     */
    private boolean lowPriority = false;

    /**
     * Drawable names tried in order when a theme package does not name its preview through a
     * theme_preview1 string.
     */
    public static final String[] PREVIEW_NAMES = {
            "theme_preview1", "theme_preview", "preview", "preview1", "themepreview"
    };

    public LatestThemeAdapter(Activity activity, ArrayList<ThemeInfo> themes) {
        this.activity = activity;
        placeholder = new ThemePreviewDrawable(this.activity);
        // LruCache's default sizeOf counts each entry as 1, so this keeps at most 10 packages'
        // bitmap arrays.
        this.bitmapCache = new LruCache<String, Bitmap[]>(10);
        this.themes = themes;
        columns = this.activity.getResources().getInteger(R.integer.theme_grid_columns_online);
        // Subtracts columns+1 gutters of 14 dp, then splits what is left: width 1080, density 3
        // and 3 columns give (1080 - 4*14*3) / 3 = 304 px, and the height is 1.78*304 = 541 px.
        int size = (int) ((ScreenMetrics.screenWidth - (columns + 1) * 14 * ScreenMetrics.density) / columns);
        itemWidth = size;
        itemHeight = (int) (1.78f * itemWidth);
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns a preview for an installed theme package, decoded and scaled to the card size, and
     * reuses the cached bitmap on later calls. If the package cannot be resolved, the activity's
     * own context is used, so the built-in names resolve against the app's resources. Returns null
     * only when themes is null.
     */
    private Bitmap getPreviewBitmap(String themePkgName) {
        Bitmap[] bmps = null;
        Context themeContext = null;
        if (themePkgName != null) {
            bmps = this.bitmapCache.get(themePkgName);
        }
        // A missing entry, or an entry whose slot is still empty, is replaced by a new array that
        // is put into the cache before decoding.
        if (bmps == null || bmps[0] == null) {
            if (themePkgName == null) {
                return null;
            }
            try {
                // CONTEXT_IGNORE_SECURITY lets this app read another package's resources.
                themeContext = this.activity.createPackageContext(themePkgName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                themeContext = this.activity;
            }
            if (themeContext == null) {
                return null;
            }
            bmps = new Bitmap[1];
            if (themePkgName != null) {
                this.bitmapCache.put(themePkgName, bmps);
            }
        }
        if (bmps[0] == null) {
            // Load resources from theme package or default package
            Resources resPkg = themeContext.getResources();
            String previewNamePkg = themeContext.getPackageName();
            int resId = 0;
            // For each built-in name, the drawable is looked up by a fixed name inside this app's
            // package, while resPkg is still themeContext's resources.
            if (themePkgName.equals("com.oro.launcher.Native")) {
                previewNamePkg = activity.getPackageName();
                resId = resPkg.getIdentifier("theme_preview_native", "drawable", previewNamePkg);
            } else if (themePkgName.equals("com.oro.launcher.o")) {
                previewNamePkg = activity.getPackageName();
                resId = resPkg.getIdentifier("theme_preview_android_o", "drawable", previewNamePkg);
            } else if (themePkgName.equals("com.oro.launcher.o.round")) {
                previewNamePkg = activity.getPackageName();
                resId = resPkg.getIdentifier("theme_preview_android_o_round", "drawable", previewNamePkg);
            } else if (themePkgName.equals("com.oro.launcher.o.teardrop")) {
                previewNamePkg = activity.getPackageName();
                resId = resPkg.getIdentifier("theme_preview_android_o_teardrop", "drawable", previewNamePkg);
            } else if (themePkgName.equals("com.oro.launcher.o.square")) {
                previewNamePkg = activity.getPackageName();
                resId = resPkg.getIdentifier("theme_preview_android_square", "drawable", previewNamePkg);
            } else if (themePkgName.equals("com.oro.launcher.o.ios")) {
                previewNamePkg = activity.getPackageName();
                resId = resPkg.getIdentifier("theme_preview_android_ios", "drawable", previewNamePkg);
            } else if (themePkgName.equals("com.oro.launcher.o.s8")) {
                previewNamePkg = activity.getPackageName();
                resId = resPkg.getIdentifier("theme_preview_android_s8", "drawable", previewNamePkg);
            } else if (themePkgName.equals("com.oro.launcher.o.s8_no_unity")) {
                previewNamePkg = activity.getPackageName();
                resId = resPkg.getIdentifier("theme_preview_android_s8_no_unity", "drawable", previewNamePkg);
            } else {
                // Other packages can name their preview through a theme_preview1 string resource,
                // and that string's value is then looked up as a drawable name.
                resId = resPkg.getIdentifier("theme_preview1", "string", previewNamePkg);
                if (resId > 0)
                    resId = resPkg.getIdentifier(resPkg.getString(resId), "drawable", previewNamePkg);
                else
                    resId = 0;
                // When the string route gives 0, each PREVIEW_NAMES entry is tried in order and
                // the first positive id is used; if none match, resId stays 0.
                if (resId == 0) {
                    for (int i = 0; i < PREVIEW_NAMES.length; i++) {
                        resId = resPkg.getIdentifier(PREVIEW_NAMES[i], "drawable", previewNamePkg);
                        // Stop at the first match
                        if (resId > 0)
                            break;
                    }
                }
            }
            // The result is stored in the cached array, so this method returns it later for the
            // same package.
            bmps[0] = BitmapLoader.decodeResource(
                    resPkg, resId, itemWidth, itemHeight);
        }
        return bmps[0];
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(final int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            view = inflater.inflate(R.layout.theme_latest_view_item, parent, false);
        }

        final LinearLayout descriptionContainer = view.findViewById(R.id.description_container);
        TextView textView = view.findViewById(R.id.theme_name);
        final ImageView theme_like_icon = view.findViewById(R.id.theme_like_icon);
        final TextView theme_like_num = view.findViewById(R.id.theme_like_num);
        LinearLayout theme_like = view.findViewById(R.id.theme_like);
        ImageView image = view.findViewById(R.id.image_view);
        ImageView prime_icon = view.findViewById(R.id.prime_icon);

        // Every card's image is forced to itemWidth x itemHeight, so rows line up whatever size
        // the preview bitmap is.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        image.setLayoutParams(params);

        // This is the extra card added by getCount. If it starts a row (position % columns == 0),
        // its description is GONE. Otherwise it is INVISIBLE and keeps the same height as its row
        // neighbours. For example, 5 themes in 2 columns put it at position 5, so 5 % 2 = 1 gives
        // INVISIBLE.
        if (position == themes.size()) {
            if (columns == 2) {
                switch (position % 2) {
                    case 0:
                        descriptionContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                        descriptionContainer.setVisibility(View.INVISIBLE);
                        break;
                }

            } else if (columns == 3) {
                switch (position % 3) {
                    case 0:
                        descriptionContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        descriptionContainer.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            if (prime_icon != null) {
                prime_icon.setVisibility(View.GONE);
            }
            com.bumptech.glide.Glide.with(activity)
                    .load(R.drawable.theme_latest_more_themes)
                    .into(image);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing unless the adapter belongs to a ThemeTabActivity.
                    if (activity instanceof ThemeTabActivity) {
                        ((ThemeTabActivity) activity).selectTab(1);
                    }
                }
            });
        } else if (position < themes.size()) {
            // A recycled view may have been the extra card, so the description is made visible
            // again and the click listener below replaces the one it had.
            descriptionContainer.setVisibility(View.VISIBLE);
            final ThemeInfo theme = themes.get(position);
            // The layout may not contain prime_icon, so it is only toggled when it exists.
            if (prime_icon != null) {
                if (theme.isPrime) {
                    prime_icon.setVisibility(View.VISIBLE);
                } else {
                    prime_icon.setVisibility(View.GONE);
                }
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloaded themes open ThemeDownloadActivity with the ThemeInfo passed as
                    // "theme_data"; the others open the detail page by package name.
                    if (theme.downloaded) {
                        Intent intent = new Intent(activity, ThemeDownloadActivity.class);
                        intent.putExtra("theme_data", theme);
                        activity.startActivity(intent);
                    } else {
                        DimenUtils.openThemeDetail(activity, theme.packageName);
                    }
                }
            });

            Drawable placeholderDrawable = placeholder;
            try {
                // A theme that is not downloaded first gets its installed-package preview
                // synchronously, and a file or URL load below may then replace it.
                com.bumptech.glide.Glide.with(activity).clear(image);
                image.setImageDrawable(placeholderDrawable);
                if (!theme.downloaded) {
                    Bitmap bitmap = getPreviewBitmap(theme.packageName);
                    if (bitmap != null)
                        image.setImageBitmap(bitmap);
                }
                // A preview file is used only for themes that are not downloaded. Otherwise the
                // order is a remote previewUrl, then a built-in drawable by package name.
                if (CommonUtils.fileExists(theme.previewPath) && !theme.downloaded) {
                    loadFilePreview(image, theme, position);
                } else {
                    if (theme.previewUrl != null) {
                        com.bumptech.glide.Glide.with(activity)
                                .load(theme.previewUrl)
                                .placeholder(placeholderDrawable)
                                .priority(lowPriority ? com.bumptech.glide.Priority.LOW : com.bumptech.glide.Priority.HIGH)
                                .into(image);
                    } else {
                        // Without a URL, only the listed built-in package names get a preview, and
                        // any other name leaves the image as the steps above set it.
                        switch (theme.packageName) {
                            case "com.oro.launcher.Native": {
                                int resId = activity.getResources().getIdentifier(
                                        "theme_preview_native", "drawable", activity.getPackageName());
                                com.bumptech.glide.Glide.with(activity)
                                        .load(resId)
                                        .placeholder(placeholderDrawable)
                                        .into(image);
                            }
                            break;
                            case "com.oro.launcher.o": {
                                int resId = activity.getResources().getIdentifier(
                                        "theme_preview_android_o", "drawable", activity.getPackageName());
                                com.bumptech.glide.Glide.with(activity)
                                        .load(resId)
                                        .placeholder(placeholderDrawable)
                                        .into(image);
                            }
                            break;
                            case "com.oro.launcher.o.round": {
                                int resId = activity.getResources().getIdentifier(
                                        "theme_preview_android_o_round", "drawable", activity.getPackageName());
                                com.bumptech.glide.Glide.with(activity)
                                        .load(resId)
                                        .placeholder(placeholderDrawable).
                                        into(image);
                            }
                            break;
                            case "com.oro.launcher.o.teardrop": {
                                int resId = activity.getResources().getIdentifier(
                                        "theme_preview_android_o_teardrop", "drawable", activity.getPackageName());
                                com.bumptech.glide.Glide.with(activity)
                                        .load(resId)
                                        .placeholder(placeholderDrawable)
                                        .into(image);
                            }
                            break;
                            case "com.oro.launcher.o.square": {
                                int resId = activity.getResources().getIdentifier(
                                        "theme_preview_android_square", "drawable", activity.getPackageName());
                                com.bumptech.glide.Glide.with(activity)
                                        .load(resId)
                                        .placeholder(placeholderDrawable)
                                        .into(image);
                            }
                            break;
                            case "com.oro.launcher.o.ios": {
                                int resId = activity.getResources().getIdentifier(
                                        "theme_preview_android_ios", "drawable", activity.getPackageName());
                                com.bumptech.glide.Glide.with(activity)
                                        .load(resId)
                                        .placeholder(placeholderDrawable)
                                        .into(image);
                            }
                            break;
                            case "com.oro.launcher.o.s8": {
                                int resId = activity.getResources().getIdentifier(
                                        "theme_preview_android_s8", "drawable", activity.getPackageName());
                                com.bumptech.glide.Glide.with(activity)
                                        .load(resId)
                                        .placeholder(placeholderDrawable)
                                        .into(image);
                            }
                            break;
                            case "com.oro.launcher.o.s8_no_unity": {
                                int resId = activity.getResources().getIdentifier(
                                        "theme_preview_android_s8_no_unity", "drawable", activity.getPackageName());
                                com.bumptech.glide.Glide.with(activity)
                                        .load(resId)
                                        .placeholder(placeholderDrawable)
                                        .into(image);
                            }
                            break;
                        }
                    }
                }

            } catch (OutOfMemoryError om) {
                // On OutOfMemoryError a GC is requested and the placeholder is shown. Any other
                // Exception also shows the placeholder, and in both cases the title and likes
                // below are still filled in.
                System.gc();
                image.setImageDrawable(placeholderDrawable);
            } catch (Exception e) {
                image.setImageDrawable(placeholderDrawable);
            }

            textView.setText(theme.name);

            // The stored count is read with theme.likeNum as its default, and the liked flag is
            // keyed by theme title.
            likeNum = IconThemeLoader.getThemeLikeNum(activity, theme.likeNum, theme.name);
            liked = IconThemeLoader.getThemeIsLike(activity, theme.name);


            // Fall back to the theme's count when the stored one is out of range
            if (likeNum - theme.likeNum > 1 || likeNum - theme.likeNum < 0) {
                // With likeCount 20, a stored value of 20 or 21 is kept, while 19 or 23 is reset
                // to 20 and written back.
                likeNum = theme.likeNum;
                IconThemeLoader.setThemeLikeNum(activity, theme.likeNum, theme.name);
            }

            theme_like_num.setText(likeNum + "");

            // Copies the stored liked state into the ThemeInfo so the object matches what the card
            // shows.
            theme.liked = liked;

            theme_like_icon.setImageResource(liked ? R.drawable.ic_love_selected : R.drawable.ic_love);
            theme_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read again on every click, because the shared likeNum and liked fields may
                    // have been overwritten by other cards' getView calls.
                    likeNum = IconThemeLoader.getThemeLikeNum(activity, theme.likeNum, theme.name);
                    liked = IconThemeLoader.getThemeIsLike(activity, theme.name);
                    //客户端点赞
                    if (!liked) {
                        // A like raises the stored count by one and writes it to the label, the
                        // store and the ThemeInfo, then stores the liked flag: stored 20 becomes
                        // 21.
                        IconThemeLoader.setLikeNumAdd(theme);
                        theme_like_num.setText((likeNum + 1) + "");
                        IconThemeLoader.setThemeLikeNum(activity, likeNum + 1, theme.name);
                        theme.likeNum = likeNum + 1;
                        theme_like_icon.setImageResource(R.drawable.ic_love_selected);
                        IconThemeLoader.setThemeIsLike(activity, theme.name, true);
                        theme.liked = true;
                    } else {
                        // Mirrors the like branch: stored 21 becomes 20 and the flag is stored as
                        // false.
                        IconThemeLoader.setLikeNumMin(theme);
                        theme_like_num.setText((likeNum - 1) + "");
                        IconThemeLoader.setThemeLikeNum(activity, likeNum - 1, theme.name);
                        theme.likeNum = likeNum - 1;
                        theme_like_icon.setImageResource(R.drawable.ic_love);
                        IconThemeLoader.setThemeIsLike(activity, theme.name, false);
                        theme.liked = false;
                    }

                    // The icon animation plays on both like and unlike.
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.like_icon_anim);
                    theme_like_icon.startAnimation(anim);
                }
            });
            // Only real theme cards get a tag here; the extra card's branch sets none.
            view.setTag(theme);
        }
        return view;
    }

    /**
     * Uses bitmapCache under a "file:" key, apart from getPreviewBitmap's package key. Unlike that
     * method, an existing array with an empty slot is reused. A null package name is never
     * cached, so its file is decoded again on every call.
     */
    private Bitmap loadFileBitmap(int position, String path) {
        Bitmap[] bms;
        String themePkgName = themes.get(position).packageName;
        if (themePkgName != null) {
            bms = bitmapCache.get("file:" + themePkgName);
        } else {
            bms = null;
        }
        if (bms == null) {
            bms = new Bitmap[1];
            if (themePkgName != null) {
                bitmapCache.put("file:" + themePkgName, bms);
            }
        }
        if (bms[0] == null) {
            bms[0] = BitmapLoader.decodeFile(itemWidth, itemHeight, path);
            // A file that fails to decode is deleted, so the fileExists check in getView no longer
            // sends this theme down the file route; errors from the delete are ignored.
            if (bms[0] == null) {
                try {
                    File file = new File(path);
                    file.delete();
                } catch (Exception e) {
                }
            }
        }
        return bms[0];
    }

    /**
     * Shows the preview file's bitmap, or the placeholder if decoding fails. In that case
     * CommonUtils.deleteFile is also called for the path, and an OutOfMemoryError requests a GC
     * and falls back to the placeholder.
     */
    private void loadFilePreview(final ImageView image, ThemeInfo theme,
                                 int position) {
        Drawable placeholderDrawable = placeholder;
        try {
            Bitmap bitmap = loadFileBitmap(position, theme.previewPath);
            if (bitmap == null) {
                image.setImageDrawable(placeholderDrawable);
                CommonUtils.deleteFile(theme.previewPath);
            } else {
                image.setImageDrawable(new BitmapDrawable(bitmap));
            }
        } catch (OutOfMemoryError om) {
            System.gc();
            image.setImageDrawable(placeholderDrawable);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Adds one for the trailing extra card; a null list gives 0, with no extra card.
        return themes != null ? themes.size() + 1 : 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Valid only below themes.size(); the extra card's position is out of range for the list.
        return themes.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * After this call getView and getPreviewBitmap cannot be used, because both depend on activity
     * and inflater.
     */
    public void release() {
        activity = null;
        inflater = null;
    }

    /**
     * Affects only URL loads started by getView calls made after this one.
     */
    public void enableLowPriority() {
        this.lowPriority = true;
    }

}
