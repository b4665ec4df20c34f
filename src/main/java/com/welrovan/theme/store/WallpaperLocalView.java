/*
 * Shows a grid whose first cell opens an image picker and whose other cells show wallpapers listed
 * by AppInitializer, loaded through Glide. Taps on stored cells and images returned from the
 * picker both go to WallpaperSetActivity under request code 1, and onActivityResult passes the
 * picker results on. The shared wallpaperPaths list is reloaded after a delete or when the
 * "action_theme_install_update" broadcast arrives, and the adapter is then notified. onCreate
 * needs the layout inflated by a constructor, and it starts a background WallpaperLocalRefresher.
 * The static helpers gather installed launcher-theme packages into themes and copy each theme's
 * wallpaper drawable into a cache file.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import display.ScreenMetrics;
import model.ThemeInfo;
import app.wallpaper.AppInitializer;
import app.media.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.welrovan.oreo.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalView extends TabView {
    /**
     * Set by casting the constructor's context, so a context that is not an Activity throws
     * ClassCastException.
     */
    Activity activity;
    private GridView gridView;
    WallpaperAdapter adapter;
    private ColorDrawable placeholder;


    /**
     * Cell position p above 0 shows index p - 1. The list is replaced as a whole by onCreate, the
     * install receiver and DeleteConfirmListener, and each of them notifies the adapter
     * afterwards.
     */
    List<String> wallpaperPaths;
    /**
     * Holds ThemeInfo entries. queryThemes fills it, clearing it rather than replacing it on each
     * run, and cacheWallpapers reads it.
     */
    private ArrayList themes;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The first cell opens the image picker, the others show a stored wallpaper
            if (id == 0) {
                pickImage(WallpaperLocalView.this);
            } else {
                Intent intent = new Intent(getContext(), WallpaperSetActivity.class);
                // Position 3, for example, opens wallpaperPaths.get(2), because position 0 is the
                // picker cell.
                File file = new File(wallpaperPaths.get(position - 1));
                intent.setData(Uri.fromFile(file));
                // The picker also uses request code 1, so onActivityResult handles every result
                // that carries this code in the same way.
                activity.startActivityForResult(intent, 1);
            }
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    /**
     * Fires only once: after its first reload it unregisters itself and clears the field.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList paths = AppInitializer.getWallpaperPaths();
            wallpaperPaths = paths;
            adapter.notifyDataSetChanged();
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    };

    @Override
    protected final void onDestroy() {
        // The receiver may already have removed itself. The null check avoids unregistering it
        // twice, which Android rejects with IllegalArgumentException.
        if (installReceiver != null) {
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        // Only OK results for code 1 are handled. A single pick arrives in getData, while a
        // multi-pick, allowed by EXTRA_ALLOW_MULTIPLE, may arrive only in the ClipData.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getData() != null) {
                        intent = new Intent(activity, WallpaperSetActivity.class);
                        intent.setData(data.getData());
                        activity.startActivityForResult(intent, 1);
                    } else {
                        if (data.getData() == null) {
                            if (data.getClipData() != null) {
                                // Takes the uri of the first item in the clip data
                                Uri clipUri = data.getClipData().getItemAt(0).getUri();
                                intent = new Intent(activity, WallpaperSetActivity.class);
                                intent.setData(clipUri);
                                activity.startActivityForResult(intent, 1);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        // Broadcasts registered without a handler are delivered on the main thread, so by the time
        // one arrives this method has already set adapter.
        activity.registerReceiver(installReceiver, new IntentFilter("action_theme_install_update"));
        // Runs on its own thread, at the same time as the setup below.
        new Thread(new WallpaperLocalRefresher(this)).start();
        wallpaperPaths = AppInitializer.getWallpaperPaths();
        // This one drawable is shared by every cell as its Glide placeholder until the image
        // loads.
        placeholder = new ColorDrawable(Color.parseColor("#55666666"));
        gridView = (GridView) findViewById(R.id.photo_grid);
        adapter = new WallpaperAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
    }

    public WallpaperLocalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        LayoutInflater.from(activity).inflate(R.layout.mine_wallpaper_view, this, true);
    }

    public WallpaperLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        LayoutInflater.from(activity).inflate(R.layout.mine_wallpaper_view, this, true);
    }

    final class WallpaperAdapter extends BaseAdapter {
        int itemHeight;
        int itemWidth;

        WallpaperAdapter() {
            int column = getContext().getResources().getInteger(R.integer.theme_gire_wallpaper_column);
            // The width is the screen width minus (column + 1) gaps of 10 dp, split among the
            // columns. For example, 1080 px wide, density 3 and 3 columns gives (1080 - 4*10*3) /
            // 3 = 320, and the height below is then 256.
            itemWidth = (int) ((ScreenMetrics.screenWidth - ((column + 1) * 10 * ScreenMetrics.density)) / column);
            itemHeight = (int) (itemWidth * 0.8f);
        }

        /**
         * Returns false for position 0, and for a view that has no wallpaperitem ImageView, such
         * as a recycled picker cell. On success it starts a Glide load cropped to the cell size
         * and tags the view with the file name minus ".png".
         */
        private boolean bindView(int position, View view) {
            if (position != 0) {
                ImageView imageView = (ImageView) view.findViewById(R.id.wallpaperitem);
                if (imageView != null) {
                    RequestBuilder<?> req = Glide.with(activity)
                            .load(Uri.fromFile(new File(wallpaperPaths.get(position - 1))))
                            .override(itemWidth, itemHeight).centerCrop();
                    req.placeholder(placeholder).into(imageView);
                    view.setTag(new File(wallpaperPaths.get(position - 1)).getName()
                            .replace(".png", ""));
                    return true;
                }
            }
            return false;
        }

        @Override
        public final int getCount() {
            // The extra 1 is the picker cell, so an empty list still shows one cell.
            return wallpaperPaths.size() + 1;
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            // Ids equal positions, and both click listeners rely on this to treat id 0 as the
            // picker.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // BaseAdapter reports a single view type by default, so a recycled view may be of
            // either kind. Its root id decides whether it can be reused or a view of the right
            // layout must be inflated.
            if (convertView == null) {
                if (position != 0) {
                    view = LayoutInflater.from(activity)
                            .inflate(R.layout.mine_wallpaper_view_item, parent, false);
                } else {
                    view = LayoutInflater.from(activity)
                            .inflate(R.layout.mine_wallpaper_view_item_position0, parent, false);
                }
                // Fixing the height keeps each cell at the 0.8 ratio computed in the constructor.
                view.getLayoutParams().height = itemHeight;
            } else if (position != 0) {
                if (convertView.getId() != R.id.local_wallpaper_item) {
                    view = LayoutInflater.from(activity)
                            .inflate(R.layout.mine_wallpaper_view_item, parent, false);
                    view.getLayoutParams().height = itemHeight;
                } else {
                    view = convertView;
                }
            } else if (convertView.getId() != R.id.local_wallpaper_choose_item) {
                view = LayoutInflater.from(activity)
                        .inflate(R.layout.mine_wallpaper_view_item_position0, parent, false);
                view.getLayoutParams().height = itemHeight;
            } else {
                view = convertView;
            }
            // For a stored cell whose view could not be bound, a fresh item view is inflated and
            // bound again. For position 0, false is the normal result and the view is returned as
            // it is.
            if (!bindView(position, view)) {
                if (position != 0) {
                    view = LayoutInflater.from(activity).inflate(R.layout.mine_wallpaper_view_item, parent, false);
                    view.getLayoutParams().height = this.itemHeight;
                    bindView(position, view);
                }
            }
            return view;
        }
    }

    /**
     * Runs five intent queries in a fixed order. addThemes keeps only the first match per package,
     * so a package found by several queries keeps the label from the earliest query. Any Exception
     * or OutOfMemoryError is swallowed, leaving whatever entries had been added before it.
     */
    static void queryThemes(WallpaperLocalView context) {
        if (context.themes != null) {
            context.themes.clear();
        } else {
            context.themes = new ArrayList();
        }
        try {
            PackageManager pm = context.activity.getPackageManager();
            // The same PackageManager is passed on so addThemes can load each activity's label.
            context.addThemes(pm, pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0));
            context.addThemes(pm, pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
            context.addThemes(pm, pm.queryIntentActivities(new Intent("com.oplus.launcher.themes"), 0));
            Intent fedeIntent = new Intent("android.intent.action.MAIN");
            fedeIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            context.addThemes(pm, pm.queryIntentActivities(fedeIntent, 0));
            Intent adwThemeIntent = new Intent("android.intent.action.MAIN");
            adwThemeIntent.addCategory("com.anddoes.launcher.THEME");
            context.addThemes(pm, pm.queryIntentActivities(adwThemeIntent, 0));
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        }
    }

    private void addThemes(PackageManager packageManager, List<ResolveInfo> list) {
        ResolveInfo info;
        boolean found;
        Iterator iterator;
        // Each entry is checked by a linear scan of themes, so the cost grows with the number of
        // results times the list size.
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            String packageName = info.activityInfo.packageName;
            iterator = themes.iterator();
            found = false;
            // Skips packages that are already in the list
            while (iterator.hasNext()) {
                if (TextUtils.equals(((ThemeInfo) iterator.next()).packageName, packageName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.name = info.activityInfo.loadLabel(packageManager).toString();
                themeInfo.packageName = info.activityInfo.packageName;
                // The cache file is named after the label: a theme labelled "Blue" maps to
                // rootPath + "Cache/Blue.jpg".
                themeInfo.wallpaperPath = AppInitializer.rootPath + "Cache/" + themeInfo.name + ".jpg";
                themes.add(themeInfo);
            }
        }
    }

    // Copies the wallpaper drawable named by each theme's "theme_wallpaper" string into its cache file
    static void cacheWallpapers(WallpaperLocalView context) {
        // themes starts out null, so queryThemes must have run before this.
        Iterator iterator = context.themes.iterator();
        while (iterator.hasNext()) {
            ThemeInfo themeInfo = (ThemeInfo) iterator.next();
            InputStream inputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // The flag allows resources from another package to be loaded.
                Resources resources = context.activity.createPackageContext(themeInfo.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                // The string resource holds a drawable name, which is then looked up in the same
                // package. A lookup result of 0 means the resource is absent, and that theme is
                // skipped.
                int identifier = resources.getIdentifier("theme_wallpaper", "string", themeInfo.packageName);
                if (identifier <= 0) {
                    // continue still runs the finally block, which is given whichever streams are
                    // still null.
                    continue;
                }
                String string = resources.getString(identifier);
                int drawableId = resources.getIdentifier(string, "drawable", themeInfo.packageName);
                if (drawableId <= 0) {
                    continue;
                }
                inputStream = resources.openRawResource(drawableId);
                fileOutputStream = new FileOutputStream(new File(themeInfo.wallpaperPath));
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // Both loops copy one byte per call. The first runs while at least 1024 bytes are
                // reported available, and the second reads until read returns -1, so the whole
                // resource ends up copied.
                while (inputStream.available() >= 1024) {
                    bufferedOutputStream.write(inputStream.read());
                }
                while (true) {
                    int read = inputStream.read();
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(read);
                }
            } catch (Exception e) {
                // A failure for one theme is printed and does not stop the others.
                e.printStackTrace();
            } finally {
                // The streams are closed in finally so that each theme's file handles are released
                // even after an error.
                MediaUtils.INSTANCE.closeQuietly(inputStream);
                MediaUtils.INSTANCE.closeQuietly(bufferedOutputStream);
                MediaUtils.INSTANCE.closeQuietly(fileOutputStream);
            }
        }
    }

    /**
     * Starts a picker for one or more images whose result comes back to onActivityResult under
     * code 1. If exactly one activity resolves the intent, the intent is pinned to it; otherwise
     * it is wrapped in a chooser with an empty title.
     */
    static void pickImage(WallpaperLocalView context) {
        Intent picker;
        ComponentName componentName;
        // Every brand except the one named here uses ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE,
        // and that brand uses ACTION_GET_CONTENT instead.
        if (!TextUtils.equals("Xiaomi", Build.BRAND)) {
            picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            picker.addCategory(Intent.CATEGORY_OPENABLE);
            picker.setType("image/*");
            picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            componentName = picker.resolveActivity(context.activity.getPackageManager());
            if (componentName == null) {
                picker = Intent.createChooser(picker, "");
            } else {
                picker.setComponent(componentName);
            }
        } else {
            picker = new Intent(Intent.ACTION_GET_CONTENT);
            picker.setType("image/*");
            picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            componentName = picker.resolveActivity(context.activity.getPackageManager());
            if (componentName == null) {
                picker = Intent.createChooser(picker, "");
            } else {
                picker.setComponent(componentName);
            }
        }
        context.activity.startActivityForResult(picker, 1);
    }
}
