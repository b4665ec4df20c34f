/*
 * Fills the grid of themes the user already has, with one cell per ThemeInfo. getView picks a
 * picture in a fixed order: a preview drawable found inside the theme package, then the app icon
 * on a cached random colour, then a placeholder. A preview file on disk, a bundled built-in
 * preview or a Glide download from previewUrl may then replace it. Decoded previews, icons and
 * colours are cached per package name across calls. Tapping a cell opens ThemeApplyActivity.
 * getView records which theme is applied, and replaceTheme later uses that record to clear it.
 */
package app.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.ThemeApplyActivity;

import app.prefs.CommonUtils;
import app.preview.ThemePreviewDrawable;
import model.ThemeInfo;
import display.ScreenMetrics;
import app.wallpaper.BitmapLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MineThemeAdapter extends BaseAdapter {
    /**
     * Background colours for icon cells; one is chosen at random per package and then kept in
     * colorCache.
     */
    private final Integer[] bgColors = new Integer[] {-9122305, -1379187, -80821, -1399809};
    /**
     * Stays -1 until getView binds a theme whose applied flag is set.
     */
    private int selectedPosition = -1;
    private Context context;
    private List<ThemeInfo> themes;

    protected LayoutInflater inflater;
    /**
     * Keyed by package name and shared by loadPreview and decodePreview. Each value is a one-slot
     * array, so a package that was tried but failed keeps a null slot.
     */
    private HashMap<String, Bitmap[]> previewCache;
    private ThemePreviewDrawable placeholder;
    /**
     * Icons already pulled from the package manager, so each package's icon is loaded or drawn
     * only once.
     */
    private HashMap<String, Bitmap> iconCache;
    /**
     * Keeps the randomly chosen colour stable for each package across rebinds, and passes it on to
     * the apply screen.
     */
    private HashMap<String, Integer> colorCache;
    private int itemWidth, itemHeight;
    private PackageManager packageManager;
    private ThemeInfo selectedTheme;
    /**
     * Drawable names tried in this order when the theme package has no string resource naming its
     * preview.
     */
    public static final String[] previewNames = new String[] {"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};

    /**
     * Returns the preview bitmap a theme package bundles, or null. A lookup is tried only on the
     * first call for a package; later calls return whatever the slot holds.
     */
    private Bitmap loadPreview(String packageName) {
        Bitmap[] bitmapArr = (Bitmap[]) this.previewCache.get(packageName);
        Context themeContext;
        if (bitmapArr == null) {
            if (themes == null) {
                return null;
            }
            try {
                // If the package is missing, this falls back to the adapter's own context, so the
                // lookup then searches this app's resources.
                themeContext = this.context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException unused) {
                themeContext = this.context;
            }
            if (themeContext == null) {
                return null;
            }
            bitmapArr = new Bitmap[1];
            // The slot is cached before decoding, so even a failed decode is remembered.
            this.previewCache.put(packageName, bitmapArr);
        } else {
            // A cache hit leaves no context, which skips the decode below and returns the slot as
            // it stands, even when it is null.
            themeContext = null;
        }
        if (bitmapArr[0] == null && themeContext != null) {
            Resources resources = themeContext.getResources();
            Resources resources2 = themeContext.getResources();
            // First choice: a string resource whose value is the name of the preview drawable.
            int identifier = resources2.getIdentifier(previewNames[0], "string", themeContext.getPackageName());
            if (identifier > 0) {
                identifier = resources2.getIdentifier(resources2.getString(identifier), "drawable", themeContext.getPackageName());
            } else {
                identifier = 0;
            }
            // Fallback: the first of the five fixed drawable names that exists in the package
            // wins.
            if (identifier == 0) {
                for (int i = 0; i < 5; i++) {
                    identifier = resources2.getIdentifier(previewNames[i], "drawable", themeContext.getPackageName());
                    if (identifier > 0) {
                        break;
                    }
                }
            }
            // Decoded to the cell size, so the cached bitmap matches itemWidth by itemHeight.
            bitmapArr[0] = BitmapLoader.decodeResource(resources, identifier, itemWidth, itemHeight);
        }
        return bitmapArr[0];
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        View itemView;
        if (view == null) {
            itemView = inflater.inflate(R.layout.mine_theme_view_item, viewGroup, false);
        } else {
            itemView = view;
        }
        ThemeInfo themeInfo = themes.get(position);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.mine_theme_pic);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        imageView.setLayoutParams(layoutParams);
        TextView textView = (TextView) itemView.findViewById(R.id.mine_theme_name);
        RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ic_mine_apply);
        ViewGroup.LayoutParams layoutParams2 = relativeLayout.getLayoutParams();
        layoutParams2.width = itemWidth;
        layoutParams2.height = itemHeight;
        relativeLayout.setLayoutParams(layoutParams2);
        // Placeholder shown whenever no other image can be produced, including after any error
        // below.
        ThemePreviewDrawable themePreviewDrawable = placeholder;
        try {
            imageView.setBackgroundDrawable(null);
            // Themes with a zip are pictured only by the steps after this block.
            if (!themeInfo.hasZip) {
                Bitmap loadPreview = loadPreview(themeInfo.packageName);
                Bitmap bitmap;
                if (loadPreview != null) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(loadPreview);
                } else {
                    bitmap = iconCache.get(themeInfo.packageName);
                    // Queries the package manager only when no icon is cached yet. Any failure,
                    // such as an icon with no intrinsic size, is swallowed and leaves bitmap null.
                    if (!(bitmap != null || packageManager == null)) {
                        try {
                            PackageItemInfo applicationInfo = packageManager.getPackageInfo(themeInfo.packageName, 0).applicationInfo;
                            if (applicationInfo != null) {
                                Drawable loadIcon = applicationInfo.loadIcon(packageManager);
                                if (loadIcon instanceof BitmapDrawable) {
                                    bitmap = ((BitmapDrawable) loadIcon).getBitmap();
                                } else if (loadIcon != null) {
                                    // Icons that are not bitmaps, such as adaptive icons, are
                                    // drawn into a bitmap of their intrinsic size.
                                    bitmap = Bitmap.createBitmap(loadIcon.getIntrinsicWidth(), loadIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    loadIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                    loadIcon.draw(canvas);
                                }
                            }
                        } catch (Exception unused) {
                        }
                    }
                    if (bitmap != null) {
                        Integer num;
                        Integer num2 = (Integer) colorCache.get(themeInfo.packageName);
                        if (num2 == null) {
                            // Math.random() * 4 lies in [0, 4), so the index is 0 to 3 and matches
                            // the four colours.
                            num = bgColors[(int) (Math.random() * 4.0d)];
                            colorCache.put(themeInfo.packageName, num);
                        } else {
                            num = num2;
                        }
                        // A fresh drawable is loaded for each bind, so changing its colour below
                        // affects only this cell.
                        imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_color_bg));
                        ((GradientDrawable) imageView.getBackground()).setColor(num.intValue());
                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        iconCache.put(themeInfo.packageName, bitmap);
                    } else {
                        imageView.setImageDrawable(themePreviewDrawable);
                    }
                }
            }
            // A preview file on disk overrides whatever the block above set, for themes without a
            // zip.
            if (CommonUtils.fileExists(themeInfo.previewPath) && !themeInfo.hasZip) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                bindPreview(imageView, themeInfo, position);
            } else if (themeInfo.previewUrl == null) {
                // Built-in themes use previews bundled with the launcher
                switch (themeInfo.packageName) {
                    case "com.oro.launcher.Native":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_native", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.o":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_o", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.o.ios":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_ios", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.o.round":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_o_round", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.o.teardrop":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.o.square":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_square", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.o.s8":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_s8", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.o.s8_no_unity":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.o.emui":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_emui", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.wallpaper_adapter_native":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_wp_native", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.wallpaper_adapter_samsung":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_wp_samsung", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.wallpaper_adapter_ios":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_wp_ios", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                    case "com.oro.launcher.wallpaper_adapter_circle":
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(context.getResources().getIdentifier("theme_preview_android_wp_circle", "drawable", context.getPackageName())).placeholder(themePreviewDrawable).into(imageView);
                        break;
                }
            } else {
                // A remote preview is fetched at high priority, with the placeholder shown until
                // it arrives.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context).load(themeInfo.previewUrl).placeholder(themePreviewDrawable).priority(Priority.HIGH).into(imageView);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(themePreviewDrawable);
        } catch (Exception e2) {
            imageView.setImageDrawable(themePreviewDrawable);
        }
        View.OnClickListener anonymousClass1 = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(context, ThemeApplyActivity.class);
                intent.putExtra("theme_data", themeInfo);
                intent.putExtra("position", position);
                intent.putExtra("extra_color_wallpaper", TextUtils.equals(themeInfo.packageName, "com.welrovan.theme.wallpaper_adapter"));
                // Holds the colour chosen for the icon background, or null if this package never
                // went down the icon path.
                intent.putExtra("theme_icon_bg_color", (Serializable) colorCache.get(themeInfo.packageName));
                context.startActivity(intent);
            }
        };
        imageView.setOnClickListener(anonymousClass1);
        textView.setText(themeInfo.name);
        itemView.setTag(themeInfo.packageName);
        // The apply overlay is shown only on the applied theme. Recording it here lets
        // replaceTheme clear it later.
        if (themeInfo.applied) {
            relativeLayout.setVisibility(View.VISIBLE);
            selectedPosition = position;
            selectedTheme = themeInfo;
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
        return itemView;
    }

    public MineThemeAdapter(Context context, ArrayList<ThemeInfo> themes) {
        this.context = context;
        this.previewCache = new HashMap();
        this.placeholder = new ThemePreviewDrawable(context);
        this.iconCache = new HashMap();
        this.colorCache = new HashMap();
        this.packageManager = context.getPackageManager();
        this.themes = themes;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        Resources resources = this.context.getResources();
        int columns = resources.getInteger(R.integer.theme_grid_columns_latest);
        // Same gutter formula as the category grid, but with a taller 1.78 ratio. With 1080 px,
        // density 3 and 3 columns the width is 304 and the height is (int)(304*1.78) = 541.
        int width = (int) ((ScreenMetrics.screenWidth - (columns + 1) * 14 * ScreenMetrics.density) / columns);
        this.itemWidth = width;
        this.itemHeight = (int) (width * 1.78F);
    }

    /**
     * Decodes a preview file at cell size into the shared cache slot for the theme at position.
     * The slot is filled only when empty, so once a decode succeeds it never runs again.
     */
    private Bitmap decodePreview(int position, String path) {
        String packageName = themes.get(position).packageName;
        Bitmap[] bitmapArr = (Bitmap[]) previewCache.get(packageName);
        if (bitmapArr == null) {
            bitmapArr = new Bitmap[1];
            previewCache.put(packageName, bitmapArr);
        }
        if (bitmapArr[0] == null) {
            bitmapArr[0] = BitmapLoader.decodeFile(itemWidth, itemHeight, path);
            // A file that cannot be decoded is deleted, so later binds stop finding it on disk.
            if (bitmapArr[0] == null) {
                try {
                    new File(path).delete();
                } catch (Exception unused) {
                }
            }
        }
        return bitmapArr[0];
    }

    /**
     * Puts the decoded preview file into imageView, or the placeholder if decoding fails or runs
     * out of memory.
     */
    private void bindPreview(ImageView imageView, ThemeInfo themeInfo, int position) {
        try {
            Bitmap decodePreview = decodePreview(position, themeInfo.previewPath);
            if (decodePreview == null) {
                imageView.setImageDrawable(placeholder);
                // Deletes the unreadable preview file, so later binds no longer try to decode it.
                CommonUtils.deleteFile(themeInfo.previewPath);
                return;
            }
            imageView.setImageDrawable(new BitmapDrawable(decodePreview));
        } catch (OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(placeholder);
        }
    }

    /**
     * Drops the context and inflater and releases every theme. The list emptied here is the one
     * given to the constructor, so the caller's list is emptied too. Afterwards getCount returns
     * 0.
     */
    public final void release() {
        this.context = null;
        this.inflater = null;
        for (ThemeInfo a : themes) {
            a.release();
        }
        themes.clear();
        themes = null;
    }

    public final int getCount() {
        if (themes != null) {
            return themes.size();
        }
        return 0;
    }

    public final Object getItem(int position) {
        return themes.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * Does nothing when position is the applied theme's own position. Otherwise it swaps in the
     * new theme if position is in range, clears the applied flag on the recorded theme and redraws
     * the grid.
     */
    public final void replaceTheme(int position, ThemeInfo themeInfo) {
        if (position != selectedPosition) {
            if (themeInfo != null && position < themes.size()) {
                themes.set(position, themeInfo);
            }
            // selectedTheme is set together with selectedPosition in getView, so it is non-null
            // whenever this check passes.
            if (selectedPosition != -1) {
                selectedTheme.applied = false;
            }
            notifyDataSetChanged();
        }
    }
}
