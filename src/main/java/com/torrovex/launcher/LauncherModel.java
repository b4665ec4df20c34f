/*
 * Builds the home screen's data from the activities the package manager lists and from the
 * launcher's own preferences file. startLoader rebuilds the app list with titles and icons, sorts
 * it, and compares it with the previous list before replacing it. It then hands the list to the
 * registered Callbacks, with an app-lock entry added at the end. getWorkspaceItems turns a loaded
 * list into folders and loose shortcuts. The place, widget and folder-style methods read and write
 * keys in the FOLDER_PREFS file. Every package event from the provider triggers a full reload.
 */
package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.favorite.FavoriteStore;
import com.torrovex.launcher.applock.AppLockActivity;
import com.torrovex.launcher.graphics.LauncherIcons;
import com.torrovex.launcher.model.WidgetsModel;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.widget.custom.FlipWidget;
import launcher.ActivityComponentEntry;
import launcher.LauncherProvider;
import launcher.PackageManagerProvider;
import launcher.UserKey;
import com.torrovex.launcher.widget.custom.ParallaxWallpaperDisplayWidget;
import com.torrovex.launcher.widget.custom.ParallaxWeatherWidget;
import com.torrovex.launcher.widget.custom.SamsungClockWidget;
import com.torrovex.launcher.widget.custom.SearchWidget;
import com.torrovex.launcher.widget.custom.WeatherWidget;
import com.welrovan.oreo.R;

/**
 * The apps of the home screen: loaded from the launchable activities that the package manager lists
 * (launcher.PackageManagerProvider), and loaded again whenever its package receiver reports a change.
 */
public class LauncherModel implements LauncherProvider.PackageChangeCallback {
    /**
     * Receives each finished load; only one is held, and initialize replaces it.
     */
    public interface Callbacks {
        void bindAllApplications(ArrayList<AppInfo> apps);
    }

    /**
     * One preferences file holds removed components, folder names and styles, item places, placed
     * widgets and the custom widget id counter.
     */
    static final String FOLDER_PREFS = "launcher_workspace";
    private static final String KEY_REMOVED = "removed_items";
    private static final String KEY_WIDGETS = "widgets";
    private static final String KEY_NEXT_CUSTOM_WIDGET_ID = "next_custom_widget_id";
    private static final String KEY_PLACE = "place_";
    /** The widgets the home screen draws itself, as the widgets view lists them. */
    public static final CustomAppWidget[] CUSTOM_WIDGETS = {new SearchWidget(), new WeatherWidget(),
            new ParallaxWeatherWidget(), new ParallaxWallpaperDisplayWidget(), new SamsungClockWidget()};
    /**
     * Folder ids are this base plus the folder's position among the layout's folder tags, so 1000,
     * 1001 and so on.
     */
    static final long FOLDER_ID_BASE = 1000;

    /**
     * Holds the list from the previous load, which startLoader compares with the new list before
     * replacing it.
     */
    public final AllAppsList mBgAllAppsList = new AllAppsList();
    public final WidgetsModel mBgWidgetsModel = new WidgetsModel();
    public final ArrayList<FolderInfo> mBgFolders = new ArrayList<>();
    private final Context mContext;
    private final IconCache mIconCache;
    private final PackageManagerProvider mProvider;
    /**
     * Held weakly, so a home screen that has gone away is not kept alive; loading still runs
     * without it but binds nothing.
     */
    private WeakReference<Callbacks> mCallbacks;

    LauncherModel(Context context, IconCache iconCache) {
        mContext = context;
        mIconCache = iconCache;
        // The model registers itself here, so package events reach the on-package methods from
        // construction on.
        mProvider = new PackageManagerProvider(context);
        mProvider.addCallback(this);
    }

    /**
     * Must run before startLoader can bind anything; until then a load only updates
     * mBgAllAppsList.
     */
    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
    }

    /** Loads the apps again, icons included, and hands them to the home screen. */
    public void startLoader() {
        // Cleared first so that every title and icon below is fetched again rather than reused
        // from a previous load.
        mIconCache.clear();
        ArrayList<AppInfo> apps = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        // The provider's list is untyped, so each entry is cast to ActivityComponentEntry.
        for (Object entry : (List<?>) mProvider.queryActivities(UserKey.myUser())) {
            AppInfo app = new AppInfo();
            app.componentName = ((ActivityComponentEntry) entry).getComponentName();
            app.intent = AppInfo.makeLaunchIntent(app.componentName);
            mIconCache.getTitleAndIcon(app);
            try {
                app.firstInstallTime = pm.getPackageInfo(app.componentName.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be looked up by now gets 0 as its install time, and the
                // app is still listed.
                app.firstInstallTime = 0;
            }
            apps.add(app);
        }
        // Apps are sorted before the two comparison steps and before the list is stored, so both
        // the stored list and the bound list are in title order.
        Collections.sort(apps, getAppNameComparator());
        // Both comparison steps must run before the clear below, because they read the previous
        // list from mBgAllAppsList.data.
        keepNewAppsOffHome(apps);
        forgetRemovedPackages(apps);
        mBgAllAppsList.data.clear();
        mBgAllAppsList.data.addAll(apps);
        Callbacks callbacks = mCallbacks == null ? null : mCallbacks.get();
        if (callbacks != null) {
            // the app lock (UnlockPatternActivity's package com.torrovex.launcher.applock) shows last among the apps
            AppInfo appLock = new AppInfo();
            // The app-lock entry is built only for binding and goes into a copy, so mBgAllAppsList
            // never contains it.
            appLock.componentName = new ComponentName("com.torrovex.launcher.applock", AppLockActivity.class.getName());
            appLock.intent = AppInfo.makeLaunchIntent(appLock.componentName);
            appLock.title = mContext.getString(R.string.app_lock_title);
            appLock.iconBitmap = mIconCache.styleIcon(appLock.componentName, LauncherIcons.createBadgedIconBitmap(mContext.getDrawable(R.drawable.app_lock),
                    android.os.Process.myUserHandle(), mContext));
            ArrayList<AppInfo> shown = new ArrayList<>(apps);
            shown.add(appLock);
            callbacks.bindAllApplications(shown);
        }
    }

    /** With "add icon to home" off (desktop settings), the apps installed since the last load stay off the home pages. */
    private void keepNewAppsOffHome(List<AppInfo> apps) {
        // On the first load there is no previous list, so nothing counts as new; the preference
        // defaults to true, which adds new apps to home.
        if (mBgAllAppsList.data.isEmpty() || LauncherPrefs.getBooleanCustomDefault(mContext, "pref_add_icon_to_home", true)) {
            return;
        }
        Set<ComponentName> known = new HashSet<>();
        for (AppInfo app : mBgAllAppsList.data) {
            known.add(app.componentName);
        }
        for (AppInfo app : apps) {
            if (!known.contains(app.componentName)) {
                // deleteItem only adds the component to the removed set in preferences; the app
                // stays in the list.
                deleteItem(app);
            }
        }
    }

    /** The launch records (FavoriteStore) of the packages that were listed and are gone now go with them. */
    private void forgetRemovedPackages(List<AppInfo> apps) {
        // Packages are compared, not components, so a package that loses only one of several
        // activities is not treated as gone.
        Set<String> listed = new HashSet<>();
        for (AppInfo app : apps) {
            listed.add(app.componentName.getPackageName());
        }
        ArrayList<String> gone = new ArrayList<>();
        for (AppInfo app : mBgAllAppsList.data) {
            String pkg = app.componentName.getPackageName();
            // The gone list is de-duplicated. For example, a removed package with two activities
            // in the previous list is passed to FavoriteStore once.
            if (!listed.contains(pkg) && !gone.contains(pkg)) {
                gone.add(pkg);
            }
        }
        if (!gone.isEmpty()) {
            FavoriteStore.removePackages(FavoriteStore.getInstance(mContext), gone);
        }
    }

    /**
     * What the home screen shows: the folders of the default workspace that hold two or more installed apps
     * (with the name and tile style given them since), then the apps in no folder. Apps taken off the home
     * screen and hidden apps are left out.
     */
    public ArrayList<ItemInfo> getWorkspaceItems(List<AppInfo> allApps) {
        // Works on a copy, so whatever hideAndPfolderAppIfNeeds does to the list leaves the
        // caller's list untouched.
        ArrayList<AppInfo> apps = new ArrayList<>(allApps);
        Launcher.hideAndPfolderAppIfNeeds(mContext, apps);
        SharedPreferences prefs = mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE);
        Set<String> removed = prefs.getStringSet(KEY_REMOVED, Collections.<String>emptySet());
        HashMap<String, AppInfo> byPackage = new HashMap<>();
        for (AppInfo app : apps) {
            // Only the first non-removed activity of each package is indexed, in list order;
            // folder favorites are matched by package name through this map.
            if (!byPackage.containsKey(app.componentName.getPackageName())
                    && !removed.contains(app.componentName.flattenToString())) {
                byPackage.put(app.componentName.getPackageName(), app);
            }
        }
        // Fills mBgFolders, so the returned list starts with the folders in layout order.
        loadFolders(byPackage, prefs);
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>(mBgFolders);
        HashSet<ComponentName> inFolders = new HashSet<>();
        for (FolderInfo folder : mBgFolders) {
            for (ShortcutInfo item : folder.contents) {
                inFolders.add(item.getTargetComponent());
            }
        }
        for (AppInfo app : apps) {
            // Matching is by component, so an app whose package is in a folder but through a
            // different activity still shows as a loose shortcut.
            if (!inFolders.contains(app.componentName) && !removed.contains(app.componentName.flattenToString())) {
                items.add(new ShortcutInfo(app));
            }
        }
        return items;
    }

    private void loadFolders(HashMap<String, AppInfo> byPackage, SharedPreferences prefs) {
        mBgFolders.clear();
        // A layout id of 0 means no default layout, and the home screen then has no folders.
        int layoutId = LauncherAppState.getIDP(mContext).defaultLayoutId;
        if (layoutId == 0) {
            return;
        }
        // Clamped to at least 1 so the division and remainder below cannot fail when no column
        // count is set.
        int columns = Math.max(1, LauncherAppState.getIDP(mContext).numFolderColumns);
        try (XmlResourceParser parser = mContext.getResources().getXml(layoutId)) {
            FolderInfo folder = null;
            int folderCount = 0;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "folder".equals(parser.getName())) {
                    folder = new FolderInfo();
                    // The counter also counts folders that are dropped later, so ids depend only
                    // on XML position. For example, the third folder is 1002 even if the first is
                    // dropped.
                    folder.id = FOLDER_ID_BASE + folderCount++;
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    // A name saved by updateFolder wins; otherwise the title attribute is used,
                    // read as a string resource if it is one and as literal text if not.
                    folder.title = prefs.getString("title_" + folder.id,
                            titleRes != 0 ? mContext.getString(titleRes) : parser.getAttributeValue(null, "title"));
                    folder.expandFolder = prefs.getBoolean("expand_" + folder.id, false);
                    folder.expandStyle = prefs.getInt("style_" + folder.id, 0);
                    mBgFolders.add(folder);
                } else if (type == XmlPullParser.START_TAG && "favorite".equals(parser.getName()) && folder != null) {
                    AppInfo app = byPackage.get(parser.getAttributeValue(null, "packageName"));
                    if (app != null) {
                        ShortcutInfo item = new ShortcutInfo(app);
                        item.container = folder.id;
                        // Contents are laid out row by row. With 4 columns, the fifth item (size
                        // 4) goes to cellX 0, cellY 1.
                        item.cellX = folder.contents.size() % columns;
                        item.cellY = folder.contents.size() / columns;
                        folder.contents.add(item);
                    }
                } else if (type == XmlPullParser.END_TAG && "folder".equals(parser.getName()) && folder != null) {
                    // A folder that matched fewer than two installed apps is dropped, and its apps
                    // then appear as loose shortcuts.
                    if (folder.contents.size() < 2) {
                        mBgFolders.remove(folder);
                    }
                    folder = null;
                }
            }
        } catch (Exception e) {
            // Any parse or resource error is rethrown unchecked; the try-with-resources block has
            // already closed the parser.
            throw new RuntimeException(e);
        }
        for (int i = 0; i < mBgFolders.size(); i++) {
            // A collapsed folder is 1×1. An expanded folder with style 0 is 2×2, and one with any
            // other style is 3×1.
            mBgFolders.get(i).spanX = mBgFolders.get(i).expandFolder ? (mBgFolders.get(i).expandStyle == 0 ? 2 : 3) : 1;
            mBgFolders.get(i).spanY = mBgFolders.get(i).expandFolder && mBgFolders.get(i).expandStyle == 0 ? 2 : 1;
        }
    }

    /**
     * A linear search over the folders of the last load; it returns null when the id is not among
     * them.
     */
    public FolderInfo findFolder(long id) {
        for (FolderInfo folder : mBgFolders) {
            if (folder.id == id) {
                return folder;
            }
        }
        return null;
    }

    /** Keeps the folder's name and tile style. */
    public void updateFolder(FolderInfo folder) {
        // The keys match those loadFolders reads, so the name and style return on the next load;
        // commit writes synchronously.
        mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE).edit()
                .putString("title_" + folder.id, String.valueOf(folder.title))
                .putBoolean("expand_" + folder.id, folder.expandFolder)
                .putInt("style_" + folder.id, folder.expandStyle)
                .commit();
    }

    /** Keeps the item's app off the home screen (it stays installed); a widget is forgotten. */
    public void deleteItem(ItemInfo item) {
        // Widgets are removed from the widget list and never enter the removed-components set.
        if (item instanceof LauncherAppWidgetInfo) {
            deleteWidget((LauncherAppWidgetInfo) item);
            return;
        }
        ComponentName cn = item.getTargetComponent();
        if (cn == null) {
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE);
        // The stored set is copied before it is changed, because Android forbids modifying the set
        // that getStringSet returns.
        HashSet<String> removed = new HashSet<>(prefs.getStringSet(KEY_REMOVED, Collections.<String>emptySet()));
        removed.add(cn.flattenToString());
        prefs.edit().putStringSet(KEY_REMOVED, removed).commit();
    }

    /** Where the item is kept: under its app's component, or its folder's or widget's id. */
    private static String placeKey(ItemInfo item) {
        // Examples: "place_widget_-1", "place_folder_1000", or "place_" followed by the flattened
        // component of an app shortcut.
        return KEY_PLACE + (item instanceof LauncherAppWidgetInfo ? "widget_" + ((LauncherAppWidgetInfo) item).appWidgetId
                : item instanceof FolderInfo ? "folder_" + item.id : item.getTargetComponent().flattenToString());
    }

    /** Gives the items the places kept for them ("container;screen;cellX;cellY"); returns whether any had one. */
    public boolean loadItemPlaces(List<ItemInfo> items) {
        SharedPreferences prefs = mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE);
        boolean found = false;
        for (ItemInfo item : items) {
            String[] place = prefs.getString(placeKey(item), "").split(";");
            // An item with no stored place reads "", which splits to one element, so it keeps the
            // position it already had.
            if (place.length == 4) {
                item.container = Long.parseLong(place[0]);
                item.screenId = Long.parseLong(place[1]);
                item.cellX = Integer.parseInt(place[2]);
                item.cellY = Integer.parseInt(place[3]);
                found = true;
            }
        }
        return found;
    }

    /** Keeps the items' places for the next load. */
    public void saveItemPlaces(List<ItemInfo> items) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE).edit();
        for (ItemInfo item : items) {
            // For example, container 1000, screen 0 and cell (1, 2) are stored as "1000;0;1;2".
            editor.putString(placeKey(item), item.container + ";" + item.screenId + ";" + item.cellX + ";" + item.cellY);
        }
        editor.commit();
    }

    /** The placed widgets, in the order they were added; each line of the setting is "provider;id;spanX;spanY". */
    public ArrayList<ItemInfo> getWidgetItems() {
        ArrayList<ItemInfo> widgets = new ArrayList<>();
        String saved = mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE).getString(KEY_WIDGETS, "");
        // An empty setting yields a single empty line, which fails the length check, so the result
        // is an empty list. The trailing newline adds no empty element, because split drops
        // trailing empty strings.
        for (String line : saved.split("\n")) {
            String[] parts = line.split(";");
            if (parts.length == 4) {
                LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(ComponentName.unflattenFromString(parts[0]),
                        Integer.parseInt(parts[1]));
                // Only the spans are stored; minSpanX and minSpanY come back as their default of
                // 1.
                info.spanX = Integer.parseInt(parts[2]);
                info.spanY = Integer.parseInt(parts[3]);
                widgets.add(info);
            }
        }
        return widgets;
    }

    /** Keeps the widget on the home screen. */
    public void addWidget(LauncherAppWidgetInfo info) {
        SharedPreferences prefs = mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_WIDGETS, "");
        // Each widget is appended as one newline-terminated line, so the saved order is the order
        // of adding.
        prefs.edit().putString(KEY_WIDGETS, saved + info.providerName.flattenToString() + ";" + info.appWidgetId
                + ";" + info.spanX + ";" + info.spanY + "\n").commit();
    }

    private void deleteWidget(LauncherAppWidgetInfo info) {
        SharedPreferences prefs = mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE);
        StringBuilder kept = new StringBuilder();
        for (String line : prefs.getString(KEY_WIDGETS, "").split("\n")) {
            String[] parts = line.split(";");
            // The saved text is rebuilt without the line whose id field matches the widget's id
            // exactly; lines without four fields are also left out.
            if (parts.length == 4 && !parts[1].equals(String.valueOf(info.appWidgetId))) {
                kept.append(line).append('\n');
            }
        }
        prefs.edit().putString(KEY_WIDGETS, kept.toString()).commit();
    }

    /** A custom widget's id: negative, so that it never meets a system widget id. */
    public int nextCustomWidgetId() {
        SharedPreferences prefs = mContext.getSharedPreferences(FOLDER_PREFS, Context.MODE_PRIVATE);
        // The first id handed out is -1, then -2 and so on; the next value is stored before the id
        // is returned.
        int id = prefs.getInt(KEY_NEXT_CUSTOM_WIDGET_ID, -1);
        prefs.edit().putInt(KEY_NEXT_CUSTOM_WIDGET_ID, id - 1).commit();
        return id;
    }

    /** The custom widget of that provider name (a flip widget of the medium size), or null for a system widget. */
    public static CustomAppWidget getCustomWidget(Context context, ComponentName provider) {
        // A flip widget is created fresh on each call. Every other custom widget is the one shared
        // instance from CUSTOM_WIDGETS.
        if (FlipWidget.class.getName().equals(provider.getClassName())) {
            return new FlipWidget(context, FlipWidget.SIZE_MEDIUM);
        }
        for (CustomAppWidget widget : CUSTOM_WIDGETS) {
            if (widget.getClass().getName().equals(provider.getClassName())) {
                return widget;
            }
        }
        return null;
    }

    public static Comparator<AppInfo> getAppNameComparator() {
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // A null title compares as the text "null". Equal titles are ordered by component,
                // so two distinct apps never compare as equal.
                int result = collator.compare(String.valueOf(a.title), String.valueOf(b.title));
                return result != 0 ? result : a.componentName.compareTo(b.componentName);
            }
        };
    }

    /**
     * This and the other package events each rebuild the whole app list through startLoader.
     */
    @Override
    public void onPackageAdded() {
        startLoader();
    }

    @Override
    public void onPackageChanged() {
        startLoader();
    }

    @Override
    public void onPackageRemoved() {
        startLoader();
    }

    @Override
    public void onPackagesAvailable() {
        startLoader();
    }

    @Override
    public void onPackagesUnavailable() {
        startLoader();
    }
}
