/*
 * Adapts a list of theme entries into rows that each show a preview image, a name, a new or hot
 * badge and an applied mark. For each row getView tries four preview sources in order. The first
 * is a drawable found by loadPreviewBitmap, either bundled in this app for known package names or
 * looked up inside the theme package. Then come a decoded local preview file, a remote preview URL
 * loaded through Glide, and the installed package's application icon on a colored card. Decoded
 * previews live in bitmapsByPackage, which loadPreviewBitmap and loadCachedBitmap share, so
 * whichever fills a package's slot first is what later binds show; icons and card colors are
 * cached per package too.
 */
package app.store.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.ThemeTabActivity;

import app.preview.ThemePreviewDrawable;
import model.ThemeInfo;
import app.prefs.CommonUtils;
import app.wallpaper.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThemeListAdapter extends BaseAdapter {
    /**
     * Drawable names tried in this order inside a theme package that names no preview through its
     * string resource; the first one that resolves wins.
     */
    public static final String[] PREVIEW_NAMES = new String[] {
        "theme_preview1",
        "theme_preview",
        "preview",
        "preview1",
        "themepreview"
    };
    /**
     * Card background colors for rows that fall back to an app icon; getView picks one by position
     * modulo 3 and then keeps it per package.
     */
    private final Integer[] CARD_COLORS = new Integer[] {
            0xFF74CDFF,
            0xFFEAF48D,
            0xFFFEC44B,
            0xFFEAA3FF
    };
    protected LayoutInflater inflater;
    /**
     * Decoded preview per package name, held in a one-element array so a slot can exist before its
     * bitmap is decoded; a null element means the decode is tried again on the next bind.
     */
    protected HashMap<String, Bitmap[]> bitmapsByPackage;
    /**
     * Card color already given to each package, so a package keeps its color when its row moves to
     * another position.
     */
    public HashMap<String, Integer> colorByPackage;
    private Context context;
    private Resources resources;
    private PackageManager packageManager;
    private final ThemePreviewDrawable placeholder;
    private final List<ThemeInfo> items;
    /**
     * Application icons by package name; only non-null icons are stored, so a package whose icon
     * fails to load is looked up again on every bind.
     */
    private HashMap<String, Bitmap> iconCache;

    /**
     * Resolves and decodes a theme's preview, returning null when nothing decodes. Exact package
     * names and name suffixes below map to drawables bundled in this app; any other package is
     * opened with createPackageContext and searched for its own preview drawable. The result goes
     * into the same slot loadCachedBitmap fills, so a file-based preview decoded there first is
     * returned here too.
     */
    protected final Bitmap loadPreviewBitmap(final String packageName) {
        Bitmap[] bmp = bitmapsByPackage.get(packageName);
        Context themeContext = context;
        if (bmp == null) {
            // Without an item list nothing is cached or decoded.
            if (items == null) {
                return null;
            }
            try {
                themeContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is not installed falls back to this app's own context, so the
                // lookups below then search this app's resources.
                themeContext = context;
            }
            if (themeContext == null) {
                return null;
            }
            // The slot is registered before decoding, so a failed decode leaves an empty slot
            // rather than no entry.
            bmp = new Bitmap[1];
            bitmapsByPackage.put(packageName, bmp);
        }
        if (bmp[0] == null) {
            // themeContext still equals this app's context when the slot already existed or the
            // package was not found, so creating the package context is tried here.
            if (themeContext == context) {
                try {
                    themeContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    themeContext = context;
                }
            }
            int previewResId = 0;
            Resources rs;
            // Bundled previews are looked up in this app's resources; rs is swapped for the
            // theme's resources only in the final branch, so the id is always decoded against the
            // Resources it came from.
            rs = context.getResources();
            // Exact names are tested before the suffixes, so an exact entry wins even when it also
            // ends in one of the listed suffixes.
            if (packageName.equals("com.oro.launcher.Native")) {
                previewResId = rs.getIdentifier("theme_preview_native", "drawable",  context.getPackageName());
            }
            else if (packageName.equals("com.oro.launcher.o")) {
                previewResId = rs.getIdentifier("theme_preview_android_o", "drawable",  context.getPackageName());
            }
            else if (packageName.equals("com.oro.launcher.o.round")) {
                previewResId = rs.getIdentifier("theme_preview_android_o_round", "drawable",  context.getPackageName());
            }
            else if (packageName.equals("com.oro.launcher.o.teardrop")) {
                previewResId = rs.getIdentifier("theme_preview_android_o_teardrop", "drawable",  context.getPackageName());
            }
            else if (packageName.equals("com.oro.launcher.o.square")) {
                previewResId = rs.getIdentifier("theme_preview_android_square", "drawable",  context.getPackageName());
            }
            else if (packageName.equals("com.oro.launcher.o.ios")) {
                previewResId = rs.getIdentifier("theme_preview_android_ios", "drawable",  context.getPackageName());
            }
            else if (packageName.equals("com.oro.launcher.o.s8")) {
                previewResId = rs.getIdentifier("theme_preview_android_s8", "drawable",  context.getPackageName());
            }
            else if (packageName.equals("com.oro.launcher.o.s8_no_unity")) {
                previewResId = rs.getIdentifier("theme_preview_android_s8_no_unity", "drawable",  context.getPackageName());
            }
            else if (packageName.equals("native")) {
                previewResId = rs.getIdentifier("theme_preview_native", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".androidL")) {
                previewResId = rs.getIdentifier("theme_preview_android_n", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".androidO")) {
                previewResId = rs.getIdentifier("theme_preview_up", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".androidO_native")) {
                previewResId = rs.getIdentifier("theme_preview_circle", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".androidO_round")) {
                previewResId = rs.getIdentifier("theme_preview_up_round_icon", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".teardrop")) {
                previewResId = rs.getIdentifier("theme_preview_teardrop", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".square")) {
                previewResId = rs.getIdentifier("theme_preview_square", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".colortheme")) {
                previewResId = rs.getIdentifier("theme_preview_color", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".s8")) {
                previewResId = rs.getIdentifier("theme_preview_s8", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".unity")) {
                previewResId = rs.getIdentifier("theme_preview_s8_unity", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".ios")) {
                previewResId = rs.getIdentifier("theme_preview_ios", "drawable",  context.getPackageName());
            }
            else if (packageName.endsWith(".androidP")) {
                previewResId = rs.getIdentifier("theme_preview_p", "drawable",  context.getPackageName());
            }
            else {
                // A theme package may name its preview drawable in a string resource; otherwise known names are tried
                rs = themeContext.getResources();
                // The string's value is taken as a drawable name in the same theme package; a
                // value naming no drawable leaves previewResId at 0 and the fixed names are tried
                // next.
                int strId = rs.getIdentifier("theme_preview1", "string",  themeContext.getPackageName());
                if (strId > 0) {
                    String resName = rs.getString(strId);
                    strId = rs.getIdentifier(resName, "drawable",  themeContext.getPackageName());
                    if (strId > 0) {
                        previewResId = strId;
                    }
                }
                if (previewResId == 0) {
                    for (String nm : PREVIEW_NAMES) {
                        strId = rs.getIdentifier(nm, "drawable",  themeContext.getPackageName());
                        if (strId > 0) {
                            previewResId = strId;
                            break;
                        }
                    }
                }
            }
            // previewResId is still 0 here when no source matched; the 360 and 640 bounds are the
            // same ones loadCachedBitmap passes for files.
            bmp[0] = BitmapLoader.decodeResource(rs, previewResId, 360, 640);
        }
        return bmp[0];
    }

    public ThemeListAdapter(Context context, ArrayList<ThemeInfo> items) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.placeholder = new ThemePreviewDrawable(context);
        if (ThemeTabActivity.isTablet) {
            // resources is filled only on tablets, and getView reads it only on tablets, so the
            // two checks must stay paired.
            this.resources = this.context.getResources();
        }
        bitmapsByPackage = new HashMap<String, Bitmap[]>();
        iconCache = new HashMap<String, Bitmap>();
        colorByPackage = new HashMap<String, Integer>();
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Row ids are positions, so they change when the list is reordered.
        return i;
    }

    /**
     * Decodes a downloaded preview file into the package's shared slot, creating the slot if
     * loadPreviewBitmap has not. A file that fails to decode is deleted, so the next bind no
     * longer finds it and moves on to the URL or icon sources.
     */
    private Bitmap loadCachedBitmap(int idx, String path) {
        final String packageName = items.get(idx).packageName;
        Bitmap[] bmp = bitmapsByPackage.get(packageName);
        if (bmp == null) {
            bmp = new Bitmap[1];
            bitmapsByPackage.put(packageName, bmp);
        }

        if (bmp[0] == null) {
            bmp[0] = BitmapLoader.decodeFile(360, 640, path);
            if (bmp[0] == null) {
                try {
                    File f = new File(path);
                    f.delete();
                } catch (Exception e) {
                }
            }
        }
        return bmp[0];
    }

    /**
     * Shows the file preview for a row, or the shared placeholder when decoding yields nothing or
     * runs out of memory; when no bitmap comes back, CommonUtils.deleteFile is also called on the
     * path.
     */
    private void bindPreview(ImageView tv,  ThemeInfo ti, int idx) {
        final ThemePreviewDrawable placeholder = this.placeholder;
        try {
            Bitmap bmp = loadCachedBitmap(idx, ti.previewPath);
            if (bmp == null) {
                tv.setImageDrawable(placeholder);
                CommonUtils.deleteFile(ti.previewPath);
            } else {
                BitmapDrawable previewD  = new BitmapDrawable(bmp);
                tv.setImageDrawable(previewD);
            }
        } catch (OutOfMemoryError oom) {
            // A collection is requested and the row keeps the placeholder until it is bound again.
            System.gc();
            tv.setImageDrawable(placeholder);
        }
    }

    /**
     * Clears the context and inflater, lets every item release its own data and empties the list,
     * so getCount then returns 0; the list is the one passed to the constructor, held without a
     * copy, so the caller sees it emptied too.
     */
    public final void release() {
        context = null;
        inflater = null;
        for (ThemeInfo ti : items) {
            ti.release();
        }
        items.clear();
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView == null) {
            // Only freshly inflated rows get the tablet size; recycled rows already carry it.
            view = inflater.inflate(R.layout.theme_list_item, viewGroup, false);
            if (ThemeTabActivity.isTablet) {
                FrameLayout v = (FrameLayout) view.findViewById(R.id.image_zone);
                ViewGroup.LayoutParams ll = v.getLayoutParams();
                ll.width =  (int)resources.getDimensionPixelSize(R.dimen.theme_list_img_widget_small);
                ll.height =  (int)resources.getDimensionPixelSize(R.dimen.theme_list_img_height_small);
                v.setLayoutParams(ll);
            }
        } else {
            view = convertView;
        }

        ThemeInfo ti = items.get(i);

        TextView title = (TextView) view.findViewById(R.id.theme_name);
        ImageView preview = (ImageView) view.findViewById(R.id.image_view);
        ImageView apply = (ImageView) view.findViewById(R.id.apply_icon);

        final ThemePreviewDrawable placeholder = this.placeholder;
        boolean loadedPreview = false;
        try {
            // A remote load still pending from the row's earlier item would land over this one.
            Glide.with(context).clear(preview);
            // A non-null result may come from a bundled drawable, the theme package, or a file
            // decoded earlier by bindPreview into the same slot.
            final Bitmap bmp = loadPreviewBitmap(ti.packageName);
            if (bmp != null) {
                preview.setScaleType(ImageView.ScaleType.FIT_XY);
                preview.setImageBitmap(bmp);
                loadedPreview = true;
            } else if (CommonUtils.fileExists(ti.previewPath)
                    && !ti.hasZip) {
                preview.setScaleType(ImageView.ScaleType.FIT_XY);
                // The background is cleared because a recycled row may still carry the colored
                // card from the icon case.
                preview.setBackgroundDrawable(null);
                bindPreview(preview, ti, i);
                loadedPreview = true;
            } else if (ti.previewUrl != null) {
                preview.setScaleType(ImageView.ScaleType.FIT_XY);
                preview.setBackgroundDrawable(null);
                // Glide shows the placeholder until the download finishes; the clear call above
                // cancels this load if the view is rebound first.
                Glide.with(context)
                        .load(ti.previewUrl)
                        .placeholder(placeholder)
                        .priority(Priority.HIGH)
                        .into(preview);
                loadedPreview = true;
            } else {
                // Last resort: the installed package's icon, taken from iconCache or loaded
                // through PackageManager.
                Bitmap bm = iconCache.get(ti.packageName);
                if (bm == null) {
                    if (packageManager != null) {
                        try {
                            // A package that is not installed throws NameNotFoundException, and a
                            // drawable with no intrinsic size makes createBitmap throw; the empty
                            // catch absorbs both, leaving bm null and the placeholder in place.
                            ApplicationInfo ai = packageManager.getPackageInfo(ti.packageName, 0).applicationInfo;
                            if (ai != null) {
                                Drawable dr = ai.loadIcon(packageManager);
                                if (dr != null) {
                                    // A BitmapDrawable is used directly; any other type is
                                    // drawn into a new bitmap at its intrinsic size.
                                    if (dr instanceof BitmapDrawable) {
                                        bm = ((BitmapDrawable) dr).getBitmap();
                                    } else {
                                        bm = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bm);
                                        dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                        dr.draw(canvas);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                if (bm != null) {
                    // Worked example: a package with no stored color first bound at row 4 gets
                    // CARD_COLORS[4 % 3], index 1, and keeps it even when it later appears at row
                    // 0.
                    Integer color = colorByPackage.get(ti.packageName);
                    if (color == null) {
                        color = CARD_COLORS[i % 3];
                        colorByPackage.put(ti.packageName, color);
                    }
                    // creating the background drawable
                    final Drawable colorDrawable = this.context.getResources().getDrawable(R.drawable.rect_color_bg).mutate();
                    preview.setBackgroundDrawable(colorDrawable);
                    // getBackground returns the drawable just set, which must be a
                    // GradientDrawable for this cast; its color is set after it is attached.
                    GradientDrawable rectColor = (GradientDrawable) preview.getBackground();
                    rectColor.setColor(color);

                    preview.setImageBitmap(bm);
                    // CENTER draws the icon at its own size in the middle of the colored card
                    // instead of stretching it as previews are.
                    preview.setScaleType(ImageView.ScaleType.CENTER);
                    loadedPreview = true;
                    iconCache.put(ti.packageName, bm);
                }
            }
        } catch (OutOfMemoryError oom) {
            // Out-of-memory and other failures are both absorbed; loadedPreview stays false, so
            // the placeholder below covers them.
            System.gc();
        } catch (Exception oom) {
        }
        if (!loadedPreview) {
            preview.setImageDrawable(placeholder);
        }
        title.setText(ti.name);
        // Badge value 1 shows only the new icon, 2 only the hot icon, and any other value hides
        // both.
        int badge = ti.newHotTag;
        View newView = view.findViewById(R.id.new_icon);
        View hotView = view.findViewById(R.id.hot_icon);
        if (badge == 1) {
            newView.setVisibility(View.VISIBLE);
            hotView.setVisibility(View.GONE);
        } else {
            newView.setVisibility(View.GONE);
            if (badge == 2) {
                hotView.setVisibility(View.VISIBLE);
            } else {
                hotView.setVisibility(View.GONE);
            }
        }
        // The row's tag is its package name, not the ThemeInfo.
        view.setTag(ti.packageName);
        boolean isApply = ti.applied;
        if (isApply) {
            apply.setVisibility(View.VISIBLE);
            apply.setImageResource(R.drawable.theme_apply_icon);
        } else {
            apply.setVisibility(View.GONE);
        }
        return view;
    }
}
