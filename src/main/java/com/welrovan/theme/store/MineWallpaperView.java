/*
 * Shows the user's saved wallpapers as a grid whose first tile opens an image picker and whose
 * other tiles apply the wallpaper behind them. onCreate reads the wallpaper paths and turns each
 * path into a WallpaperItem by matching keywords in it. It then binds a grid adapter that loads
 * thumbnails with Glide, and the click listener routes each item by type to a crop or set screen
 * for still images or to a live wallpaper setup. Picked images return through onActivityResult
 * under request code 1 and are forwarded the same way. A receiver reloads the list once on a theme
 * install update, and static helpers collect launcher theme packages and copy their wallpaper
 * resources into the app cache.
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

import app.wallpaper.AppInitializer;
import app.wallpaper.ToastUtils;

import app.media.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.livewallpaper.bezierclock.BezierWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoPreviewActivity;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoWallpaperService;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ01WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ03WallpaperServices;

import display.ScreenMetrics;
import model.ThemeInfo;
import videowallpaper.VideoWallpaperUtils;
import livewallpaper.WallpaperItem2;
import livewallpaper.WallpaperUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MineWallpaperView extends TabView {
    WallpaperGridAdapter adapter;
    Activity activity;

    private GridView photoGrid;
    /**
     * Parallel to paths: entry i describes paths.get(i), which grid position i + 1 shows. Both
     * lists must be rebuilt together.
     */
    ArrayList<WallpaperItem> items;
    /**
     * Built once in onCreate and shared by every thumbnail request, so Glide has something to draw
     * while an image loads.
     */
    private ColorDrawable placeholder;

    /**
     * Reloads paths and items in the same order the adapter and click listener read them, then
     * unregisters itself and clears the field. Clearing it keeps onDestroy from unregistering a
     * second time, so only the first broadcast is handled.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            paths = AppInitializer.getWallpaperPaths();
            items = createItems(paths);
            adapter.notifyDataSetChanged();
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    };

    /**
     * Grid id equals position because of getItemId, so id 0 is the picker tile and every other
     * position maps to items at position - 1.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent,
                                      View view, int position, long id) {
            boolean bool;
            if (id == 0L) {
                bool = true;
            } else {
                bool = false;
            }
            if (bool) {
                openPicker(MineWallpaperView.this);
            } else {
                int index = position - 1;
                WallpaperItem item = items.get(index);
                if (item.type.equals("normal")) {
                    Intent intent = new Intent();
                    if (WallpaperTabActivity.useCropper == true) {
                        intent.setClass(getContext(),
                                WallpaperCropperActivity.class);
                    } else {
                        intent.setClass(getContext(), WallpaperSetActivity.class);
                    }

                    // Derives the full-size image from its thumbnail path. For example
                    // "/w/thumb/a.png" becomes "/w/a.jpg". If that file is missing it tries
                    // "/w/a.jpeg" and then "/w/a.png", and the last candidate is used even if it
                    // does not exist.
                    String imagePath = item.path.replace("thumb/", "");
                    imagePath = imagePath.replace(".png", ".jpg");
                    if (!new File(imagePath).exists()) {
                        imagePath = imagePath.replace(".jpg", ".jpeg");
                        if (!new File(imagePath).exists()) {
                            imagePath = imagePath.replace(".jpeg", ".png");
                        }
                    }
                    intent.setData(Uri.fromFile(new File(imagePath)));
                    activity.startActivityForResult(intent, 1);
                } else if (item.type.equals("type_water_ripple_wallpaper")) {
                    WallpaperItem2 info = new WallpaperItem2(item.type, item.name);
                    String backgroundPath = info.getBackgroundPath();
                    String maskPath = info.getMaskPath();

                    // Both the background and the mask must exist under the storage root before
                    // the ripple wallpaper is applied; otherwise the tap does nothing.
                    if ((
                            new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists()) && (new File(KKStoreTabHostActivity.sdCardPath + File.separator + maskPath).exists())) {
                        WallpaperUtils.setWaterRippleWallpaper(activity, backgroundPath, maskPath);
                    }
                } else if (item.type.equals("type_video_wallpaper")) {
                    String videoName = item.name;
                    // hasVideoFile also stores the resolved file in videoPath, which the next
                    // branch passes on, so this check must run first.
                    if (MineWallpaperView.hasVideoFile(MineWallpaperView.this, videoName).booleanValue()) {
                        // When the video service is not yet the live wallpaper, the path and name
                        // are saved and the service is installed. Otherwise the preview screen is
                        // opened for this item.
                        if (!livewallpaper.WallpaperUtils.isWallpaperServiceActive(activity, VideoWallpaperService.class.getName())) {
                            VideoWallpaperUtils.setVideoPath(activity, videoPath);
                            VideoWallpaperUtils.setVideoName(activity, videoName);
                            MineWallpaperView.this.videoService.setToWallpaper(MineWallpaperView.this.activity);
                        } else {
                            VideoPreviewActivity.start(MineWallpaperView.this.activity, index, null, null, videoName);
                        }
                    }

                } else if (item.type.equals("gradient")) {
                    WallpaperUtils.openLiveWallpaperPicker(activity, GradientWallpaperService.class);
                } else if (item.type.equals("bezier_clock")) {
                    WallpaperItem2 info = new WallpaperItem2(item.type, item.name);
                    String backgroundPath = info.getBackgroundPath();
                    // Unlike the particle and wave types below, this path is checked as given,
                    // without the storage root prefix.
                    if (!new File(backgroundPath).exists()) {
                        return;
                    }

                    WallpaperUtils.setBezierClockPath(activity, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(activity, BezierWallpaperService.class);
                } else if (item.type.equals("hypnotic_clock")) {
                    WallpaperItem2 info = new WallpaperItem2(item.type, item.name);
                    String backgroundPath = info.getBackgroundPath();
                    if (!new File(backgroundPath).exists()) {
                        return;
                    }

                    WallpaperUtils.setHypnoticClockPath(activity, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(activity, Clock2WallpaperService.class);
                } else if (item.type.equals("particle")) {
                    WallpaperItem2 info = new WallpaperItem2(item.type, item.name);
                    String backgroundPath = info.getBackgroundPath();
                    if (!new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists()) {
                        return;
                    }

                    WallpaperUtils.setParticlePath(activity, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(activity, ParticleWallpaperServices.class);
                } else if (item.type.equals("xperiaz01")) {
                    WallpaperItem2 info = new WallpaperItem2(item.type, item.name);
                    String backgroundPath = info.getBackgroundPath();
                    if (!new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists()) {
                        return;
                    }

                    WallpaperUtils.setXperiaZ01Path(activity, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(activity, XperiaZ01WallpaperServices.class);
                } else if (item.type.equals("xperiaz02")) {
                    WallpaperItem2 info = new WallpaperItem2(item.type, item.name);
                    String backgroundPath = info.getBackgroundPath();
                    if (!new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists()) {
                        return;
                    }

                    WallpaperUtils.setXperiaZ02Path(activity, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(activity, XperiaZ02WallpaperServices.class);
                } else if (item.type.equals("xperiaz03")) {
                    WallpaperItem2 info = new WallpaperItem2(item.type, item.name);
                    String backgroundPath = info.getBackgroundPath();
                    if (!new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath).exists()) {
                        return;
                    }

                    WallpaperUtils.setXperiaZ03Path(activity, backgroundPath);
                    WallpaperUtils.openLiveWallpaperPicker(activity, XperiaZ03WallpaperServices.class);
                } else if (item.type.equals("space")) {
                    WallpaperItem2 info = new WallpaperItem2(item.type, item.name);
                    // Presence of the zip is the gate, but the service is given the resource
                    // directory path instead.
                    String zipPath = info.getZipPath();
                    if (!new File(zipPath).exists()) {
                        return;
                    }

                    String resDirPath = info.getResDirPath();
                    WallpaperUtils.setSpacePath(activity, resDirPath);
                    WallpaperUtils.openLiveWallpaperPicker(activity, SpaceWallpaperServices.class);
                }
            }
        }
    };
    /**
     * Long presses are handled by a separate listener that receives this view.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new WallpaperLongClickListener(this);
    /**
     * Absolute thumbnail paths. The adapter reserves position 0 for the picker, so the grid has
     * paths.size() + 1 cells.
     */
    List<String> paths;
    private VideoWallpaperService videoService;
    /**
     * Only valid after hasVideoFile has run for the tapped item.
     */
    private String videoPath;

    /**
     * Each constructor casts the context to Activity, so the view must be inflated with an
     * Activity context or it throws ClassCastException.
     */
    public MineWallpaperView(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }

    public MineWallpaperView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        activity = (Activity) context;
        initView();
    }

    public MineWallpaperView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        activity = (Activity) context;
        initView();
    }

    /**
     * Builds an image-pick intent with multiple selection allowed. If a single default handler
     * resolves, it is targeted directly; otherwise a chooser with an empty title is shown. Any
     * failure to start shows a toast instead of crashing.
     */
    static void openPicker(MineWallpaperView view) {
        Intent intent;
        // One device brand uses GET_CONTENT; all others use OPEN_DOCUMENT restricted to openable
        // content.
        if (!TextUtils.equals("Xiaomi", Build.BRAND)) {
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT");
        }
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        try {
            ComponentName component = intent.resolveActivity(view.activity.getPackageManager());
            if (component != null) {
                intent.setComponent(component);
            } else {
                intent = Intent.createChooser(intent, "");
            }

            view.activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            ToastUtils.makeText(view.getContext(), 0, "No app found").show();
        }

    }

    /**
     * Maps each path to an item, keeping list order so index i matches paths.get(i). The first
     * keyword found in the path decides the type, and the name is the file name minus ".png" minus
     * the type keyword. For example ".../bezier_clockblue.png" gives type "bezier_clock" and name
     * "blue". Paths with no keyword become "normal" with a null name.
     */
    static ArrayList<WallpaperItem> createItems(List<String> pathList) {
        ArrayList<WallpaperItem> result = new ArrayList<>();
        for (String path : pathList) {
            WallpaperItem item = new WallpaperItem();
            item.path = path;
            String wallpaperName = new File(path).getName().replace(".png", "");
            String wallpaperType;
            if (path.contains("type_water_ripple_wallpaper")) {
                wallpaperType = "type_water_ripple_wallpaper";
            } else if (path.contains("type_video_wallpaper")) {
                wallpaperType = "type_video_wallpaper";
            } else if (path.contains("gradient")) {
                wallpaperType = "gradient";
            } else if (path.contains("bezier_clock")) {
                wallpaperType = "bezier_clock";
            } else if (path.contains("hypnotic_clock")) {
                wallpaperType = "hypnotic_clock";
            } else if (path.contains("space")) {
                wallpaperType = "space";//空间
            } else if (path.contains("particle")) {
                wallpaperType = "particle";
            } else if (path.contains("xperiaz01")) {
                wallpaperType = "xperiaz01";//索尼style
            } else if (path.contains("xperiaz02")) {
                wallpaperType = "xperiaz02";//索尼style
            } else if (path.contains("xperiaz03")) {
                wallpaperType = "xperiaz03";//索尼style
            } else {
                wallpaperType = null;
            }
            if (wallpaperType == null) {
                item.type = "normal";
            } else {
                item.type = wallpaperType;
                item.name = wallpaperName.replace(wallpaperType, "");
            }
            result.add(item);
        }
        return result;
    }

    /**
     * The layout is attached here, but the grid is looked up only in onCreate.
     */
    private void initView() {
        this.videoService = new VideoWallpaperService();
        LayoutInflater.from(this.activity).inflate(R.layout.mine_wallpaper_view, this, true);
    }

    /**
     * Filled by loadThemes and read by copyThemeWallpapers, which needs it to be non-null.
     */
    private ArrayList<ThemeInfo> themeList;

    /**
     * Looks for "<name>.mp4" under VideoWallpaper in the app's external files directory and
     * records that path in the view as a side effect.
     */
    static Boolean hasVideoFile(MineWallpaperView view, String videoName) {
        view.videoPath = view.activity.getExternalFilesDir(null) + "/" + ("VideoWallpaper/" + videoName + ".mp4");

        if (new File(view.videoPath).exists()) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * Reuses or creates the list, then adds apps that answer five launcher theme actions or
     * categories, with duplicates removed by addThemeApps. Any exception or OutOfMemoryError stops
     * the scan silently and keeps whatever was already added.
     */
    static void loadThemes(MineWallpaperView view) {

        if (view.themeList != null) {
            view.themeList.clear();
        } else {
            view.themeList = new ArrayList<>();
        }
        try {
            PackageManager packageManager = view.activity.getPackageManager();
            view.addThemeApps(packageManager, packageManager.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0));
            view.addThemeApps(packageManager, packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
            view.addThemeApps(packageManager, packageManager.queryIntentActivities(new Intent("com.oplus.launcher.themes"), 0));
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("com.fede.launcher.THEME_ICONPACK");
            view.addThemeApps(packageManager, packageManager.queryIntentActivities(intent, 0));
            intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("com.anddoes.launcher.THEME");
            view.addThemeApps(packageManager, packageManager.queryIntentActivities(intent, 0));
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Each theme's cache file is written only if its path stays inside the cache directory and the
     * package names a drawable through its "theme_wallpaper" string. A failure is printed and the
     * loop moves on to the next theme.
     */
    static void copyThemeWallpapers(MineWallpaperView mineWallpaperView) {

        for (ThemeInfo themeInfo : mineWallpaperView.themeList) {

            InputStream inputStream = null;
            BufferedOutputStream bufferedStream = null;
            FileOutputStream outputStream = null;

            try {
                File target = new File(themeInfo.wallpaperPath);
                // The target comes from an app label, so a label containing path segments could
                // resolve outside the cache; such entries are skipped.
                if (!isInCacheDir(target)) {
                    continue;
                }
                // The theme package's resources are loaded without running its code.
                Resources resources = mineWallpaperView.activity.createPackageContext(themeInfo.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                // getIdentifier returns 0 when the resource is missing, so a package without this
                // string is skipped.
                int curId = resources.getIdentifier("theme_wallpaper", "string", themeInfo.packageName);
                if (curId <= 0) {
                    continue;
                }
                String wallpaperName = resources.getString(curId);
                curId = resources.getIdentifier(wallpaperName, "drawable", themeInfo.packageName);
                if (curId <= 0) {
                    continue;
                }

                inputStream = resources.openRawResource(curId);
                outputStream = new FileOutputStream(target);
                bufferedStream = new BufferedOutputStream(outputStream);
                // copies the theme's wallpaper resource byte by byte into its cache file
                while (inputStream.available() >= 1024) {
                    bufferedStream.write(inputStream.read());
                }
                // Drains the bytes the first loop left until read returns -1, so the full resource
                // is copied.
                int read;
                while ((read = inputStream.read()) != -1) {
                    bufferedStream.write(read);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed on every path, including skipped or failed themes where
                // some are still null.
                MediaUtils.INSTANCE.closeQuietly(inputStream);
                MediaUtils.INSTANCE.closeQuietly(bufferedStream);
                MediaUtils.INSTANCE.closeQuietly(outputStream);
            }

        }

    }

    /**
     * Compares canonical paths so that ".." segments and symlinks are resolved first. The trailing
     * separator stops a sibling such as "Cache2" from matching the prefix "Cache". IOException
     * propagates to the caller's catch.
     */
    private static boolean isInCacheDir(File file) throws IOException {
        String cacheDir = new File(AppInitializer.rootPath + "Cache/").getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(cacheDir + File.separator);
    }

    /**
     * Adds a ThemeInfo for each resolved activity whose package is not yet in themeList. Checking
     * against the growing list also drops duplicates within a single query result.
     */
    private void addThemeApps(PackageManager packageManager, List<ResolveInfo> resolveInfos) {

        int i = 0;
        while (i < resolveInfos.size()) {
            ResolveInfo info = resolveInfos.get(i);
            String mThemePackage = info.activityInfo.packageName;
            Iterator<ThemeInfo> iterator = themeList.iterator();
            int j = 0;
            // Scans themeList for the same package name; j becomes 1 on a match and stays 0 if the
            // iterator runs out.
            while (true) {
                if (iterator.hasNext()) {
                    if (!TextUtils.equals(iterator.next().packageName, mThemePackage)) {
                        continue;
                    }
                    j = 1;
                }
                break;
            }
            if (j == 0) {
                ThemeInfo mThemeInfo = new ThemeInfo();
                mThemeInfo.name = info.activityInfo.loadLabel(packageManager).toString();
                mThemeInfo.packageName = info.activityInfo.packageName;
                // The cache file is named after the app label, for example
                // "<rootPath>Cache/<label>.jpg".
                mThemeInfo.wallpaperPath = AppInitializer.rootPath +
                        "Cache/" + mThemeInfo.name + ".jpg";
                themeList.add(mThemeInfo);
            }
            i += 1;

        }
    }

    @Override
    public final void onCreate() {
        // The receiver is registered before loading so an update during setup is not missed. The
        // loader runs on its own thread while the grid is built here.
        activity.registerReceiver(this.installReceiver, new IntentFilter("action_theme_install_update"));

        new Thread(new MineWallpaperLoader(this)).start();
        // paths must be set before setAdapter, because getCount and bindItem read it.
        this.paths = AppInitializer.getWallpaperPaths();
        this.items = createItems(this.paths);

        this.placeholder = new ColorDrawable(Color.parseColor("#55666666"));

        this.photoGrid = (GridView) findViewById(R.id.photo_grid);
        this.adapter = new WallpaperGridAdapter();
        this.photoGrid.setAdapter(this.adapter);
        this.photoGrid.setOnItemClickListener(this.itemClickListener);
        this.photoGrid.setOnItemLongClickListener(this.itemLongClickListener);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Cancelled results and other request codes are ignored.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // A single pick arrives as getData; a multiple pick arrives as ClipData and only
                // its first entry is forwarded. Either way it goes to the cropper or the set
                // screen, depending on the same flag the click listener uses.
                if (data.getData() != null) {
                    Intent wallpaperIntent = new Intent();
                    if (WallpaperTabActivity.useCropper == true) {
                        wallpaperIntent.setClass(this.activity, WallpaperCropperActivity.class);
                    } else {
                        wallpaperIntent.setClass(this.activity, WallpaperSetActivity.class);
                    }
                    wallpaperIntent.setData(data.getData());
                    this.activity.startActivityForResult(wallpaperIntent, 1);
                } else if ((data.getData() == null) && (data.getClipData() != null)) {
                    // takes the URI of the first selected item
                    String uriString = data.getClipData().getItemAt(0).getUri().toString();
                    Intent wallpaperIntent = new Intent();
                    if (WallpaperTabActivity.useCropper == true) {
                        wallpaperIntent.setClass(this.activity, WallpaperCropperActivity.class);
                    } else {
                        wallpaperIntent.setClass(this.activity, WallpaperSetActivity.class);
                    }
                    wallpaperIntent.setData(Uri.parse(uriString));
                    this.activity.startActivityForResult(wallpaperIntent, 1);
                }
            }
        }
    }

    @Override
    protected final void onDestroy() {
        // Null when the receiver has already unregistered itself after a broadcast.
        if (this.installReceiver != null) {
            this.activity.unregisterReceiver(this.installReceiver);
            this.installReceiver = null;
        }
    }

    /**
     * Plain holder filled by createItems; name stays null for "normal" items.
     */
    public static final class WallpaperItem {
        public String type;
        public String path;
        public String name;
    }

    /**
     * Serves one picker tile at position 0, followed by one thumbnail per path.
     */
    final class WallpaperGridAdapter extends BaseAdapter {
        int itemHeight;
        int itemWidth;

        /**
         * Cells are square. For example, a screen width of 1080 with 3 columns gives (1080 - 6) /
         * 3 = 358 for both width and height.
         */
        WallpaperGridAdapter() {
            int i = MineWallpaperView.this.getContext().getResources().getInteger(R.integer.theme_gire_wallpaper_column);
            this.itemWidth = ((ScreenMetrics.screenWidth - 6) / i);
            float f = this.itemWidth;
            this.itemHeight = ((int) (f * 1.0F));
        }

        /**
         * Returns false for the picker tile or when the view has no thumbnail ImageView, which
         * tells getView the recycled view was the wrong kind. The tag is the file name without
         * ".png".
         */
        private boolean bindItem(int position, View itemView) {
            if (position != 0) {
                ImageView imageView = (ImageView) itemView.findViewById(R.id.wallpaperitem);
                if (imageView != null) {
                    RequestBuilder<?> req = Glide.with(MineWallpaperView.this.activity)
                            .load(Uri.fromFile(new File(MineWallpaperView.this.paths.get(position - 1))))
                            .override(this.itemWidth, this.itemHeight).centerCrop();
                    req.placeholder(MineWallpaperView.this.placeholder).into(imageView);
                    File f = new File(MineWallpaperView.this.paths.get(position - 1));
                    itemView.setTag(f.getName().replace(".png", ""));
                    return true;
                }
            }
            return false;
        }

        @Override
        public final int getCount() {
            return MineWallpaperView.this.paths.size() + 1;
        }

        @Override
        public final Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public final long getItemId(int position) {
            // The click listener relies on this id equalling the position to detect the picker
            // tile.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            // A recycled view is reused only if its root id matches the layout this position
            // needs; otherwise a fresh one is inflated. Every inflated view gets the square cell
            // height.
            if (convertView == null) {
                inflater = LayoutInflater.from(MineWallpaperView.this.activity);
                if (position != 0) {
                    convertView = inflater.inflate(R.layout.mine_wallpaper_view_item, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.mine_wallpaper_view_item_position0, parent, false);
                }

                convertView.getLayoutParams().height = this.itemHeight;
            } else if (position == 0) {
                if (convertView.getId() != R.id.local_wallpaper_choose_item) {
                    inflater = LayoutInflater.from(MineWallpaperView.this.activity);
                    convertView = inflater.inflate(R.layout.mine_wallpaper_view_item_position0, parent, false);
                    convertView.getLayoutParams().height = this.itemHeight;
                }
            } else if (convertView.getId() != R.id.local_wallpaper_item) {
                inflater = LayoutInflater.from(MineWallpaperView.this.activity);
                convertView = inflater.inflate(R.layout.mine_wallpaper_view_item, parent, false);
                convertView.getLayoutParams().height = this.itemHeight;
            }

            // Fallback for a thumbnail position whose view still could not bind: inflate a fresh
            // item layout and bind it again.
            if (!bindItem(position, convertView) && position != 0) {
                convertView = LayoutInflater.from(MineWallpaperView.this.activity).inflate(R.layout.mine_wallpaper_view_item, parent, false);
                convertView.getLayoutParams().height = this.itemHeight;
                bindItem(position, convertView);
            }
            return convertView;

        }
    }
}
