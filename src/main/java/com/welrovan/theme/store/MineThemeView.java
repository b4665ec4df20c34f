/*
 * Shows a grid of the themes the user already has: built-in themes first, then downloaded themes
 * whose unpacked folders exist on the device. onCreate binds the adapter to mThemeDataList and
 * registers a receiver. On first show, onStart fills the built-in entries at once and then runs
 * loadThemes on a background task, which reads a JSON config and posts the rebuilt list back to
 * the UI thread. mThemeDataList is shared by the adapter, the loader and uninstallTheme, while
 * mApplyMap and mApplyThemePkg track which entry is applied. uninstallTheme first switches away
 * from a theme that is in use, then removes the package or its files and reloads through update.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import app.store.adapter.MineThemeAdapter;
import app.store.adapter.ThemeComparator;
import app.prefs.CommonUtils;
import app.wallpaper.DimenUtils;
import app.wallpaper.ToastUtils;
import app.icon.theme.IconThemeLoader;
import app.launcher.support.TaskExecutor;
import app.launcher.support.UrlFetcher;
import model.ThemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineThemeView extends TabView {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Bound to the adapter in onCreate; the adapter reads mThemeDataList, so every change to that
     * list needs a notifyDataSetChanged to show here.
     */
    public GridView mThemeGridvView;
    Context mContext;
    /**
     * Package of the applied theme. setApply writes it, checkIsApply compares against it, and
     * uninstallTheme replaces it when the applied theme is removed.
     */
    String mApplyThemePkg;
    /**
     * While true, needApplyWallpaper applies nothing and returns false.
     */
    boolean wallpaperLock = false;

    MineThemeAdapter mMineThemeAdapter;

    /**
     * Built-in entries, created once on the first onStart; each rebuild of mThemeDataList puts
     * them before the downloaded themes.
     */
    private final ArrayList mInternalThemes = new ArrayList();

    /**
     * Backing list handed to the adapter in onCreate; the background loader's result is swapped in
     * under a lock on this list.
     */
    public final ArrayList mThemeDataList = new ArrayList();

    /**
     * Maps a package name to its position in the list, but only for built-in themes, since only
     * initInternalTheme puts entries here.
     */
    public final HashMap<String, Integer> mApplyMap = new HashMap<>();

    /**
     * One receiver instance, registered for two actions in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Created when uninstallTheme switches to a fallback theme; applyFinished dismisses it, and it
     * being non-null is also what triggers the "applied" toast.
     */
    private ProgressDialog mApplyThemeProgressDialog;

    /**
     * Makes the work in onStart run only once, on the first show.
     */
    private boolean isFirstShow = true;

    public MineThemeView(Context context, AttributeSet attributeSet) {
        // Passes 0 as the default style attribute to the three-argument constructor.
        this(context, attributeSet, 0);
    }

    public MineThemeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        // attachToRoot is true, so the layout's children become children of this view and onCreate
        // can find the grid by id.
        LayoutInflater.from(context).inflate(R.layout.mine_theme_view, this, true);
    }

    @Override
    protected final void onCreate() {
        this.mThemeGridvView = findViewById(R.id.grid_view);
        // The adapter keeps the list reference itself, so later clear and addAll calls on
        // mThemeDataList change what it shows.
        this.mMineThemeAdapter = new MineThemeAdapter(this.mContext, this.mThemeDataList);
        this.mThemeGridvView.setAdapter(this.mMineThemeAdapter);

        this.mBroadcastReceiver = new MineThemeReceiver(this);
        // Exceptions are only printed, so a failed registration does not stop the view from being
        // created; onDestroy catches the matching unregister failure.
        try {
            this.mContext.registerReceiver(this.mBroadcastReceiver, new IntentFilter("uninstall_theme"));
            // This is the same action uninstallTheme broadcasts, scoped to this app's package
            // name.
            this.mContext.registerReceiver(this.mBroadcastReceiver, new IntentFilter(this.mContext.getPackageName() + ".ACTION_APPLY_THEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onStart() {
        if (this.isFirstShow) {
            // The map is cleared before initInternalTheme refills it, so the stored indexes match
            // the new entries.
            this.mApplyMap.clear();
            this.mInternalThemes.addAll(initInternalTheme());
            // Built-in themes appear at once, before any disk or config work.
            this.mThemeDataList.addAll(this.mInternalThemes);
            this.mMineThemeAdapter.notifyDataSetChanged();

            // Downloaded themes are read off the UI thread; loadThemes posts its result back
            // through the view.
            TaskExecutor.execute(() -> loadThemes(this));
            this.isFirstShow = false;
        }
    }

    @Override
    protected final void onStop() {

    }

    @Override
    protected final void onResume() {

    }

    @Override
    protected final void onDestroy() {
        // Setting this after teardown stops a later onStart from filling the list again.
        this.isFirstShow = false;
        // The adapter is released first, then the shared list and the index map are emptied.
        this.mMineThemeAdapter.release();
        this.mThemeDataList.clear();
        this.mApplyMap.clear();
        try {
            this.mContext.unregisterReceiver(this.mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean checkIsApply(String pkg) {
        // TextUtils.equals also returns true when both values are null.
        return TextUtils.equals(pkg, this.mApplyThemePkg);
    }

    /**
     * Opens the theme package's resources with flag 2 (Context.CONTEXT_IGNORE_SECURITY) and looks
     * up a string resource "theme_wallpaper" naming a drawable in that package. It applies that
     * drawable only if both ids exist and wallpaperLock is off, and returns true only then. Any
     * exception, such as a package that is not installed, is printed and gives false.
     */
    protected final boolean needApplyWallpaper(String pkg) {
        try {
            Resources resources = this.mContext.createPackageContext(pkg, 2).getResources();
            int nameId = resources.getIdentifier("theme_wallpaper", "string", pkg);
            // getIdentifier returns 0 when the resource is missing, hence the > 0 checks here and
            // below.
            if (nameId > 0) {
                String wallpaperName = resources.getString(nameId);
                int wallpaperId = resources.getIdentifier(wallpaperName, "drawable", pkg);
                if (wallpaperId > 0 && !this.wallpaperLock) {
                    DimenUtils.applyWallpaper(this.mContext, resources, wallpaperId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the built-in entries: two chosen by the host app's package name, then the native
     * theme in every case. Each entry's index and its mApplyMap value are the list size before it
     * is added, so they come out as 0, 1 and 2. The applied flags come from checkIsApply, so they
     * reflect mApplyThemePkg at the time of the call.
     */
    public ArrayList<ThemeInfo> initInternalTheme() {
        ThemeInfo themeInfo;
        ArrayList<ThemeInfo> themes = new ArrayList();
        // Only these two host package names get the pair of entries below; every other host gets
        // the pair in the else branch.
        if (TextUtils.equals("com.welrovan.s20.galaxys.launcher", this.mContext.getPackageName()) ||
                TextUtils.equals("launcher.launcher.note", this.mContext.getPackageName())) {

            themeInfo = new ThemeInfo();
            themeInfo.name = this.mContext.getString(R.string.android_o_s8_unity_theme);
            themeInfo.packageName = "com.oro.launcher.o.s8";
            themeInfo.applied = checkIsApply("com.oro.launcher.o.s8");
            themeInfo.hasZip = true;
            // Read before themes.add, so the index equals the position this entry will take.
            themeInfo.index = themes.size();
            this.mApplyMap.put(themeInfo.packageName, themes.size());
            themeInfo.order = 0;
            themes.add(themeInfo);

            themeInfo = new ThemeInfo();
            themeInfo.name = this.mContext.getString(R.string.android_o_s8_theme);
            themeInfo.packageName = "com.oro.launcher.o.s8_no_unity";
            themeInfo.applied = checkIsApply("com.oro.launcher.o.s8_no_unity");
            themeInfo.hasZip = true;
            themeInfo.index = themes.size();
            this.mApplyMap.put(themeInfo.packageName, themes.size());
            themeInfo.order = 0;
            themes.add(themeInfo);
        } else {
            themeInfo = new ThemeInfo();
            themeInfo.name = this.mContext.getString(R.string.android_o_theme);
            themeInfo.packageName = "com.oro.launcher.o";
            themeInfo.applied = checkIsApply("com.oro.launcher.o");
            themeInfo.hasZip = true;
            themeInfo.index = themes.size();
            this.mApplyMap.put(themeInfo.packageName, themes.size());
            themeInfo.order = 0;
            themes.add(themeInfo);

            themeInfo = new ThemeInfo();
            themeInfo.name = this.mContext.getString(R.string.android_o_round_theme);
            themeInfo.packageName = "com.oro.launcher.o.round";
            themeInfo.applied = checkIsApply("com.oro.launcher.o.round");
            themeInfo.hasZip = true;
            themeInfo.index = themes.size();
            this.mApplyMap.put(themeInfo.packageName, themes.size());
            themeInfo.order = 0;
            themes.add(themeInfo);
        }
        // Added after either pair, so the native theme always sits at index 2.
        themeInfo = new ThemeInfo();
        themeInfo.name = this.mContext.getString(R.string.native_theme);
        themeInfo.packageName = "com.oro.launcher.Native";
        themeInfo.applied = checkIsApply("com.oro.launcher.Native");
        themeInfo.hasZip = true;
        themeInfo.index = themes.size();
        this.mApplyMap.put(themeInfo.packageName, themes.size());
        themeInfo.order = 0;
        themes.add(themeInfo);
        return themes;
    }

    /**
     * Reads two arrays, "layer_themes" then "themes", whose records share one shape. Each record
     * becomes a ThemeInfo, which is kept only if its folder exists under CommonUtils.savePath or
     * under a hidden folder on external storage. The kept themes are sorted together and posted to
     * the UI thread. If the config cannot be parsed, nothing is posted, and the list stays as the
     * caller left it with only the built-in entries.
     */
    public static void loadThemes(MineThemeView mineThemeView) {
        ArrayList themes = new ArrayList();
        JSONObject config = null;
        try {
            // Any parse failure, including a null config string, is swallowed and leaves config
            // null.
            config = new JSONObject(ThemeConfigService.getConfigJson());
        } catch (Exception e) {
        }
        if (config != null) {
            try {
                ThemeInfo themeInfo;
                // optJSONArray returns null for a missing key, which the null check here handles.
                JSONArray themeArray = config.optJSONArray("layer_themes");
                if (themeArray != null) {
                    if (themeArray.length() > 0) {
                        int i = 0;
                        int themeIndex;
                        while (true) {
                            themeIndex = i;
                            if (themeIndex >= themeArray.length()) {
                                break;
                            }
                            JSONObject themeJson = themeArray.optJSONObject(themeIndex);
                            themeInfo = new ThemeInfo();
                            themeInfo.name = themeJson.optString("theme_name");
                            // First location tried; if the folder is not found there, it is
                            // replaced by the external storage path below.
                            themeInfo.dirPath = CommonUtils.savePath;
                            themeInfo.themeId = themeJson.optInt("theme_id");
                            themeInfo.likeNum = themeJson.optInt("theme_like");
                            themeInfo.previews.clear();
                            JSONArray previewArray = themeJson.optJSONArray("theme_preview");
                            if (previewArray != null) {
                                i = 0;
                                while (i < previewArray.length()) {
                                    // Each preview URL is passed through encodeUrl before it is
                                    // stored; the first one becomes previewUrl.
                                    String url = IconThemeLoader.encodeUrl(previewArray.getString(i));
                                    themeInfo.previews.add(url);
                                    i++;
                                }
                            }
                            if (themeInfo.previews != null && themeInfo.previews.size() > 0) {
                                themeInfo.previewUrl = themeInfo.previews.get(0);
                            }
                            // The first category, if there is one, becomes the single category
                            // value.
                            themeInfo.categories.clear();
                            JSONArray categoryArray = themeJson.optJSONArray("category_name");
                            if (categoryArray != null) {
                                i = 0;
                                while (i < categoryArray.length()) {
                                    themeInfo.categories.add(categoryArray.optString(i));
                                    i++;
                                }
                            }
                            if (themeInfo.categories != null && themeInfo.categories.size() > 0) {
                                themeInfo.category = themeInfo.categories.get(0);
                            }
                            themeInfo.zipUrl = IconThemeLoader.encodeUrl(themeJson.optString("zip_url"));
                            themeInfo.hasZip = true;
                            // For a theme named "Blue", the package is the prefix plus "Blue" and
                            // the folder looked up is dirPath + "Blue".
                            themeInfo.packageName = "com.welrovan.theme." + themeInfo.name;
                            themeInfo.applied = mineThemeView.checkIsApply(themeInfo.packageName);
                            // strip the "com.welrovan.theme." prefix to get the theme folder name
                            String folderName = themeInfo.packageName.substring(19);
                            File folder = new File(themeInfo.dirPath + folderName);
                            if (folder.exists()) {
                                // The folder's modification time is recorded on the entry before
                                // it is kept.
                                themeInfo.lastModified = folder.lastModified();
                                themes.add(themeInfo);
                            } else {
                                try {
                                    // Second location: a hidden folder at the root of external
                                    // storage. A theme found in neither place is dropped, so only
                                    // themes present on the device are listed.
                                    themeInfo.dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ThemePlay/";
                                    folder = new File(themeInfo.dirPath + folderName);
                                    if (folder.exists()) {
                                        themeInfo.lastModified = folder.lastModified();
                                        themes.add(themeInfo);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // i is reused by the inner loops, so the outer position is kept in
                            // themeIndex and advanced from it.
                            i = themeIndex + 1;
                        }
                    }
                }
                // Regular themes are parsed like the layer themes above and added to the same
                // list.
                themeArray = config.optJSONArray("themes");
                for (int index = 0; index < themeArray.length(); index++) {
                    JSONObject themeJson = themeArray.optJSONObject(index);
                    themeInfo = new ThemeInfo();
                    themeInfo.name = themeJson.optString("theme_name");
                    themeInfo.dirPath = CommonUtils.savePath;
                    themeInfo.themeId = themeJson.optInt("theme_id");
                    themeInfo.likeNum = themeJson.optInt("theme_like");
                    themeInfo.previews.clear();
                    JSONArray previewArray = themeJson.optJSONArray("theme_preview");
                    if (previewArray != null) {
                        for (int i = 0; i < previewArray.length(); i++) {
                            String url = IconThemeLoader.encodeUrl(previewArray.getString(i));
                            themeInfo.previews.add(url);
                        }
                    }
                    if (themeInfo.previews != null && themeInfo.previews.size() > 0) {
                        themeInfo.previewUrl = themeInfo.previews.get(0);
                    }
                    themeInfo.categories.clear();
                    JSONArray categoryArray = themeJson.optJSONArray("category_name");
                    if (categoryArray != null) {
                        int i = 0;
                        while (i < categoryArray.length()) {
                            themeInfo.categories.add(categoryArray.optString(i));
                            i++;
                        }
                    }
                    // Does the same job as the size check in the loop above: take the first
                    // category if there is one.
                    if (UrlFetcher.isNotEmpty(themeInfo.categories)) {
                        themeInfo.category = themeInfo.categories.get(0);
                    }
                    themeInfo.zipUrl = IconThemeLoader.encodeUrl(themeJson.optString("zip_url"));
                    themeInfo.hasZip = true;
                    themeInfo.packageName = "com.welrovan.theme." + themeInfo.name;
                    themeInfo.applied = mineThemeView.checkIsApply(themeInfo.packageName);
                    // Same prefix strip as for layer themes: the 19 characters of
                    // "com.welrovan.theme." are removed.
                    String folderName = themeInfo.packageName.substring(19);
                    File folder = new File(themeInfo.dirPath + folderName);
                    if (folder.exists()) {
                        themeInfo.lastModified = folder.lastModified();
                        themes.add(themeInfo);
                    } else {
                        try {
                            themeInfo.dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ThemePlay/";
                            folder = new File(themeInfo.dirPath + folderName);
                            if (folder.exists()) {
                                themeInfo.lastModified = folder.lastModified();
                                themes.add(themeInfo);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Layer and regular themes are sorted as one list; any exception while parsing or
                // sorting is printed, and the themes collected up to that point are still kept.
                Collections.sort(themes, new ThemeComparator(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When no downloaded theme is found, nothing is posted and the list keeps only its
        // built-in entries.
        if (UrlFetcher.isNotEmpty(themes)) {
            mineThemeView.post(() -> {
                synchronized (mineThemeView.mThemeDataList) {
                    // The list is rebuilt as internal themes followed by downloaded ones, and the
                    // rebuild and refresh are posted to the UI thread because this runs from a
                    // background task.
                    mineThemeView.mThemeDataList.clear();
                    mineThemeView.mThemeDataList.addAll(mineThemeView.mInternalThemes);
                    mineThemeView.mThemeDataList.addAll(themes);
                    notifyAdapter(mineThemeView);
                }
            });
        }
    }

    /**
     * Removes the theme pkg, whose entry is at position in mThemeDataList, with themeFileName
     * naming its folder. If pkg is the applied theme and the list has at least two entries, it
     * first applies entry 1 when that entry is not already applied. Then it either uninstalls an
     * installed package or deletes the theme's folder and zip for a downloaded, non-built-in
     * theme.
     */
    static void uninstallTheme(MineThemeView mineThemeView, String pkg, int position, String themeFileName) {
        boolean isApplied = TextUtils.equals(mineThemeView.mApplyThemePkg, pkg);
        ArrayList themeDataList = mineThemeView.mThemeDataList;
        // the theme being removed is in use, so switch to the second entry of the list first
        if (isApplied && themeDataList.size() - 1 >= 1) {
            ThemeInfo fallbackTheme = (ThemeInfo) themeDataList.get(1);
            if (!fallbackTheme.applied) {
                mineThemeView.mApplyThemeProgressDialog = new ProgressDialog(mineThemeView.mContext);
                mineThemeView.mApplyThemeProgressDialog.setMessage(mineThemeView.mContext.getString(R.string.applying_theme));
                mineThemeView.mApplyThemeProgressDialog.show();
                if (fallbackTheme.hasZip) {
                    // mApplyMap holds only built-in packages, so for a downloaded applied theme
                    // the lookup is null and entry 1 is cleared instead.
                    Integer appliedIndex = mineThemeView.mApplyMap.get(mineThemeView.mApplyThemePkg);
                    ((ThemeInfo) themeDataList.get(appliedIndex == null ? 1 : appliedIndex.intValue())).applied = false;
                    mineThemeView.mApplyThemePkg = fallbackTheme.packageName;
                    fallbackTheme.applied = true;
                    // Uses the action the receiver registered in onCreate, and setPackage keeps
                    // the broadcast inside this app.
                    Intent intent = new Intent(mineThemeView.mContext.getPackageName() + ".ACTION_APPLY_THEME");
                    intent.putExtra("EXTRA_THEME_FILE_NAME", fallbackTheme.name);
                    intent.putExtra("EXTRA_THEME_PKG", fallbackTheme.packageName);
                    intent.putExtra("EXTRA_THEME_NAME", fallbackTheme.name);
                    intent.setPackage(mineThemeView.mContext.getPackageName());
                    mineThemeView.mContext.sendBroadcast(intent);
                    // Spaces are removed to form the wallpaper folder: "Blue Sky" gives savePath +
                    // "BlueSky/wallpaper.jpg".
                    String themeDir = fallbackTheme.name.replace(" ", "").trim();
                    String wallpaperPath = CommonUtils.savePath + themeDir + "/wallpaper.jpg";
                    if (CommonUtils.fileExists(wallpaperPath)) {
                        // Sets the wallpaper on a pool thread; the same path under external
                        // storage is tried only when this file is missing.
                        new WallpaperApplyTask(mineThemeView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{wallpaperPath});
                    } else {
                        try {
                            String externalWallpaperPath = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/" + themeDir
                                    + "/wallpaper.jpg";
                            if (CommonUtils.fileExists(externalWallpaperPath)) {
                                new WallpaperApplyTask(mineThemeView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{externalWallpaperPath});
                            } else {
                                // Without a wallpaper file, the dialog is closed and the adapter
                                // refreshed right away.
                                mineThemeView.applyFinished();
                            }
                        } catch (Exception e) {
                            mineThemeView.applyFinished();
                        }
                    }
                } else {
                    // A fallback theme without a zip is applied by ApplyThemeRunnable after a 100
                    // ms delay.
                    mineThemeView.postDelayed(new ApplyThemeRunnable(mineThemeView), 100L);
                }
            }
        }
        boolean isInstalled = false;
        try {
            // getPackageInfo throws when the package is not installed, so isInstalled is set only
            // for an installed package; flag 1 is PackageManager.GET_ACTIVITIES.
            mineThemeView.mContext.getPackageManager().getPackageInfo(pkg, 1);
            isInstalled = true;
        } catch (Exception e) {
        }
        if (isInstalled) {
            // An installed theme package goes through app uninstall instead of file deletion.
            DimenUtils.uninstallApp(mineThemeView.mContext, pkg);
        } else {
            // The built-in check uses the entry at position, not the pkg argument.
            String themePkg = ((ThemeInfo) themeDataList.get(position)).packageName;
            // built-in themes have no files to delete
            if (!TextUtils.equals("com.oro.launcher.Native", themePkg) && !TextUtils.equals("com.oro.launcher.o", themePkg)
                    && !TextUtils.equals("com.oro.launcher.o.round", themePkg)
                    && !TextUtils.equals("com.oro.launcher.o.teardrop", themePkg)
                    && !TextUtils.equals("com.oro.launcher.o.s8", themePkg)
                    && !TextUtils.equals("com.oro.launcher.o.s8_no_unity", themePkg)
                    && !TextUtils.equals("com.oro.launcher.o.ios", themePkg)
                    && !TextUtils.equals("com.oro.launcher.o.square", themePkg)
                    && !TextUtils.equals("com.oro.launcher.color_theme", themePkg) && themePkg.length() > 19) {
                // The folder and zip paths are built from the entry's own dirPath, which is either
                // savePath or the external fallback chosen in loadThemes.
                File themeFile = new File(((ThemeInfo) themeDataList.get(position)).dirPath + themeFileName);
                // Spaces in the zip name become "%20": "Blue Sky" gives dirPath +
                // "Blue%20Sky.zip".
                File zipFile = new File(((ThemeInfo) themeDataList.get(position)).dirPath + themeFileName.replace(" ", "%20") + ".zip");
                // Nothing is deleted or broadcast when the folder is already gone.
                if (themeFile.exists()) {
                    CommonUtils.deleteDirectory(themeFile.getPath());
                    CommonUtils.deleteFile(zipFile.getPath());
                    // Reloads from disk; with its folder deleted, the removed theme is not found
                    // again and drops out of the list.
                    mineThemeView.update();
                    Intent intent = new Intent();
                    intent.setAction("com.welrovan.themeaction_uninstalled_theme");
                    intent.setPackage(mineThemeView.mContext.getPackageName());
                    mineThemeView.mContext.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Called when applying a theme ends. It closes the progress dialog and shows the toast only if
     * uninstallTheme created a dialog, then refreshes the grid.
     */
    final void applyFinished() {
        if (this.mApplyThemeProgressDialog != null) {
            this.mApplyThemeProgressDialog.dismiss();
            ToastUtils.makeText(this.mContext, 0, "Theme applied, go back to desktop to use").show();
        }
        if (this.mMineThemeAdapter != null) {
            this.mMineThemeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setApply(String packageName) {
        // A null package falls back to this app's own package name.
        this.mApplyThemePkg = packageName;
        if (this.mApplyThemePkg == null) {
            this.mApplyThemePkg = this.mContext.getPackageName();
        }
    }

    /**
     * Static helper called from the posted rebuild in loadThemes; it does nothing before onCreate
     * has created the adapter.
     */
    public static void notifyAdapter(MineThemeView mineThemeView) {
        if (mineThemeView.mMineThemeAdapter != null) {
            mineThemeView.mMineThemeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void update() {
        // The list is reset to the built-in entries at once, then loadThemes adds downloaded
        // themes back in the background, if it finds any.
        this.mThemeDataList.clear();
        this.mThemeDataList.addAll(this.mInternalThemes);
        if (this.mMineThemeAdapter != null) {
            this.mMineThemeAdapter.notifyDataSetChanged();
        }
        TaskExecutor.execute(() -> loadThemes(this));
    }
}
