/*
 * Shows the launcher's apps in a grid, either as fixed pages of four columns or as a four-column
 * RecyclerView, lets the user check them, and returns the checked component names to the caller.
 * onCreate reads the extras and builds or reuses the static allApps list copied from
 * AppInfo2.cache. It then drops filtered packages, applies the caller's selection and sorts. When
 * nothing is cached, LoadAppsTask queries the installed apps in the background and calls
 * refreshList afterwards. refreshList builds the scrubber's letter sections and lays out the
 * pages, filling the first at once and the rest later through fillPages.
 */
package com.welrovan.select.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.welrovan.oreo.R;
import com.welrovan.select.view.BaseRecyclerViewScrubber;
import com.welrovan.select.view.PageLayout;
import com.welrovan.select.view.PagedView;
import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.compat.LauncherAppsCompat;

import app.launcher.support.SystemUiUtils;
import appsadapter.AppsAdapter;
import appdata.AppInfo2;
import pinyin.PinyinHelper;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectAppsActivity extends AppCompatActivity {

    /**
     * Filled only by LoadAppsTask with a fresh query result, which is then sorted and copied into
     * the cache and allApps.
     */
    private ArrayList<AppInfo2> appList;
    /**
     * Static, so it outlives the activity, and a later launch reuses it when it holds at least as
     * many apps as the cache. The checked flags on its AppInfo2 objects are the selection state
     * that every listener and the OK button read.
     */
    @Nullable
    static ArrayList<AppInfo2> allApps;
    /* `selectedComponents` is in order to find out which icon need to be marked as selected. */
    ArrayList<ComponentName> selectedComponents;
    /**
     * Set once the list is shown. Until then OK does nothing, so no result is built from a list
     * that has not finished loading.
     */
    private boolean dataReady;

    private View progressView;
    private TextView titleView;

    RecyclerView appRecyclerView;

    View confirmContainer;
    AppsAdapter adapter;
    BaseRecyclerViewScrubber scrubber;

    private String title = "";
    /**
     * Read from the extra_dark_mode extra. It selects the dark theme and the dark button
     * backgrounds.
     */
    public boolean darkMode = false;

    /**
     * Created in onCreate only when a title is given, so every user of it must allow for null.
     */
    SelectCallback callback = null;

    /**
     * Upper bound on checked apps, enforced by AppItemClickListener and reported by
     * isLimitReached. The default means no limit unless extra_max_count is supplied.
     */
    int maxCount = Integer.MAX_VALUE;

    /**
     * Opens the picker for a result. It passes a title, the preselected components, and a filter
     * string of package names, each ended by ';', whose apps are left out.
     */
    public static void start(Launcher launcher, String title,
                             ArrayList<ComponentName> selectApps, String filterPkgs) {
        final Intent intent = new Intent(launcher, SelectAppsActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_filter_pkgs", filterPkgs);
        intent.putExtra("extra_selected", selectApps);
        launcher.startActivityForResult(intent, 18);
    }

    /**
     * Clears the static allApps before launching, so onCreate takes a fresh copy of the cache
     * instead of a list filtered or reordered by an earlier launch. No package filter is passed.
     */
    public static void startFromHideApps(final HideAppsShowActivity activity, String title,
                                         final ArrayList<ComponentName> selectApps) {
        final Intent intent = new Intent(activity, SelectAppsActivity.class);
        allApps = null;
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_filter_pkgs", (String)null);
        intent.putExtra("extra_selected", selectApps);
        activity.startActivityForResult(intent, 33);
    }

    @Override
    protected final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use VectorDrawable fully across the app
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Intent intent = getIntent();
        darkMode = intent.getBooleanExtra("extra_dark_mode", false);
        // The theme must be set before setContentView so that the inflated views pick it up.
        if(darkMode){
            setTheme(R.style.App_Select_Style_Dark);
        }
        setContentView(R.layout.activity_select_apps_layout);

        title = intent.getStringExtra("extra_title");
        maxCount = intent.getIntExtra("extra_max_count", maxCount);
        titleView = findViewById(R.id.app_select_title);
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            // The callback uses title and titleView, so it exists only when the title is shown.
            callback = new SelectCallback() {
                @Override
                public void updateTitle() {
                    if(allApps == null) {
                        return;
                    }
                    if(!TextUtils.isEmpty(title)) {
                        int count = 0;
                        if (allApps != null) {
                            for (int i = 0; i < allApps.size(); i++) {
                                if (allApps.get(i).checked) {
                                    count++;
                                }
                            }
                        }
                        // For example, the title "Apps" with 3 of 40 apps checked shows "Apps
                        // (3/40)".
                        titleView.setText(title + " (" + count + "/" + allApps.size() + ")");
                    }
                }

                @Override
                public boolean isLimitReached() {
                    int count = 0;
                    if(allApps != null) {
                        for (int i = 0; i < allApps.size(); i++) {
                            if (allApps.get(i).checked) {
                                count++;
                            }
                        }
                    }
                    // With the default maxCount of Integer.MAX_VALUE, this stays false for any
                    // real count.
                    return count >= maxCount;
                }
            };
        }

        progressView = findViewById(R.id.progress);
        appRecyclerView = findViewById(R.id.select_app_rv);
        pagedView = findViewById(R.id.select_app_pv);
        okButton = findViewById(R.id.app_select_ok);
        cancelButton = findViewById(R.id.app_select_cancel);
        confirmContainer = findViewById(R.id.app_select_confirm_container);

        scrubber = findViewById(R.id.base_scrubber);
        TextView scrubberIndicatorView = findViewById(R.id.scrubberIndicator);
        final Resources r = getResources();
        final Resources.Theme t = getTheme();
        scrubberIndicatorView.setBackgroundDrawable(
                VectorDrawableCompat.create(r, R.drawable.app_select_letter_indicator, t));
        scrubber.setIndicatorView(scrubberIndicatorView);

        selectedComponents = intent.getExtras().getParcelableArrayList("extra_selected");
        // A missing or null extra_selected falls back to an empty list, so the contains() calls
        // below need no null check.
        if(selectedComponents == null) {
            selectedComponents = new ArrayList<>();
        }
        appList = new ArrayList<>();
        // The stored list is reused unless it is missing or has fewer entries than AppInfo2.cache.
        // Copying under the cache's lock keeps LoadAppsTask from adding to it during the clone.
        // ArrayList.clone is shallow, so the AppInfo2 objects and their checked flags are shared
        // with the cache.
        if(allApps == null || allApps.size() < AppInfo2.cache.size()){
            synchronized (AppInfo2.cache) {
                allApps = (ArrayList<AppInfo2>) AppInfo2.cache.clone();
            }
        }

        final String pkgs = intent.getStringExtra("extra_filter_pkgs");
        // pkgs holds package names each ended by ';', e.g. "com.a;com.b;". An app is removed when
        // pkgs contains its package plus ';'. Removals are gathered first because removing inside
        // the for-each loop would throw ConcurrentModificationException.
        if(!TextUtils.isEmpty(pkgs)) {
            ArrayList<AppInfo2> objectsToRemove = new ArrayList<>();
            for (AppInfo2 app : allApps) {
                final Intent intent1 = app.intent;
                if (intent1 != null) {
                    ComponentName componentName = intent1.getComponent();
                    final String pkg = componentName.getPackageName();
                    if (pkgs.contains(pkg + ";")) {
                        objectsToRemove.add(app);
                    }
                }
            }
            allApps.removeAll(objectsToRemove);
        }

        // The adapter is built over allApps in both modes. In paged mode it is not attached to a
        // RecyclerView, but it still gets the callback and notifyDataSetChanged.
        adapter = new AppsAdapter(this, appRecyclerView, allApps);
        if(usePagedView) {
            appRecyclerView.setVisibility(View.GONE);
            pagedView.setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Portrait screens taller than 1920 px get six rows per page instead of five, which
            // means 24 apps per page instead of 20.
            if (displayMetrics.heightPixels > 1920 && displayMetrics.heightPixels > displayMetrics.widthPixels) {
                rowMultiplier = 6;
            }
        } else {
            appRecyclerView.setVisibility(View.VISIBLE);
            pagedView.setVisibility(View.GONE);

            appRecyclerView.setAdapter(adapter);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
            appRecyclerView.setLayoutManager(layoutManager);
        }
        adapter.setSelectCallback(callback);
        // An empty list means no cached apps were available, so they load in the background and
        // refreshList runs from onPostExecute. Otherwise the stored list is marked and shown at
        // once.
        if(allApps.size() == 0){
            // Load apps
            new LoadAppsTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            // Because allApps is static, flags left over from an earlier launch are overwritten
            // here from the caller's selection.
            for(int i = 0; i < allApps.size(); i++){
                AppInfo2 app = allApps.get(i);
                if(selectedComponents.contains(app.componentName)){
                    app.checked = true;
                } else {
                    app.checked = false;
                }
            }
            // Sorting after marking moves the checked apps to the front, so the "#" section that
            // refreshList builds for them starts at index 0.
            Collections.sort(allApps, new AppNameComparator());
            progressView.setVisibility(View.GONE);
            dataReady = true;
            refreshList();
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(!dataReady) return;
                Intent intent = new Intent();
                ArrayList<ComponentName> keys = new ArrayList<>();
                // The keys follow the current allApps order, not the order of the caller's list.
                for(int i = 0; i < allApps.size(); i++) {
                    if(allApps.get(i).checked) {
                        keys.add(allApps.get(i).componentName);
                    }
                }
                intent.putExtra("extra_selected", keys);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if(darkMode){
            cancelButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_select_btn_dark));
            okButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_select_btn_dark));
        }
    }

    /**
     * Rebuilds the scrubber sections from allApps and notifies the adapter. In paged mode it also
     * recreates every page. It is called from onCreate when data is cached, and otherwise from
     * LoadAppsTask.onPostExecute.
     */
    public final void refreshList(){
        final ArrayList<String> keyList = new ArrayList<>();
        final HashMap<String, Integer> positionMap = new HashMap<>();
        if(allApps == null) {
            return;
        }
        // Each new section maps to the index of its first app, so the scrubber can jump there. For
        // example, if indexes 0 and 1 are checked and indexes 2 and 3 both give section A, the map
        // holds "#"→0 and "A"→2.
        for(int i = 0; i < allApps.size(); i++){
            if(allApps.get(i).checked){
                if(!keyList.contains("#")){
                    keyList.add("#");
                    positionMap.put("#", i);
                }
            } else {//把所有未选择项索引按字母分组。
                String section = PinyinHelper.getInstance().toPinyin(allApps.get(i).label).toUpperCase();
                // A section is the label's first letter, as the scrubber indexes single letters.
                section = section.isEmpty() ? section : section.substring(0, 1);
                // Labels that do not start with a letter go under "#"; an empty one keeps its own section
                boolean ownSection = TextUtils.isEmpty(section)
                        || (section.charAt(0) >= 'A' && section.charAt(0) <= 'Z')
                        || (section.charAt(0) >= 'a' && section.charAt(0) <= 'z');
                if(ownSection) {
                    if(!keyList.contains(section)){
                        keyList.add(section);
                        positionMap.put(section, i);
                    }
                } else if(!keyList.contains("#")){
                    keyList.add("#");
                    positionMap.put("#", i);
                }
            }
        }

        // The section titles keep first-seen order, which follows the sorted list.
        sectionTitles = keyList.toArray(new String[0]);
        if(usePagedView) {
            // In paged mode the scrubber is given the paged view and the page capacity, four
            // columns times rowMultiplier rows, which is 20 at five rows.
            scrubber.attachPagedView(pagedView, 4 * rowMultiplier);
        } else {
            scrubber.attachRecyclerView(appRecyclerView);
        }
        scrubber.setSections(sectionTitles, positionMap);

        adapter.notifyDataSetChanged();
        dataReady = true;
        if(usePagedView) {
            // All pages are rebuilt on each call, so earlier item views and their listeners are
            // dropped.
            pagedView.removeAllViews();
            // This is a ceiling division. For example, 47 apps at 20 per page give 47/20 = 2, and
            // the remainder 7 adds a page, making 3.
            int pageSize = allApps.size() / (rowMultiplier * 4);
            if(allApps.size() % (4 * rowMultiplier) > 0 ){
                pageSize += 1;
            }
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The grid width uses the shorter screen side minus 16 dp on each side, so it does not
            // change with orientation.
            int gridLayoutWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
                    - 2 * SystemUiUtils.dipToPx(16f, displayMetrics);
            int padding = gridLayoutWidth / 27;
            pagedView.setPadding(padding, 0, padding, 0);
            // For example, a grid width of 972 px gives padding 972/27 = 36 and cellSize (972 −
            // 72)/4 = 225.
            int cellSize = (gridLayoutWidth - 2 * padding) / 4;
            // This uses integer truncation and division. cellSize 225 with five rows gives
            // (int)1237.5 = 1237, then 1237/5 = 247.
            int cellSpacing = (int) (cellSize * 1.1f * rowMultiplier) / rowMultiplier;
            for (int i = 0; i < pageSize; i++) {
                PageLayout pageLayout = new PageLayout(this);
                pageLayout.setGrid(rowMultiplier, cellSize, cellSpacing);
                pagedView.addView(pageLayout);
            }
            // The first page is filled right away, the others after a delay
            DisplayMetrics firstPageMetrics = getResources().getDisplayMetrics();
            // First-page items are sized to a quarter of the shorter screen side, not to cellSize.
            // fillPages uses the same measure for the later pages.
            int itemSize = Math.min(firstPageMetrics.widthPixels, firstPageMetrics.heightPixels) / 4;
            ViewGroup firstPage = (PageLayout) pagedView.getChildAt(0);
            if(firstPage != null) {
                // Only the first 4*rowMultiplier apps go here. The loop also stops at the end of
                // the list when there are fewer apps than a page holds.
                for (int columnIndex = 0, appIndex = 0; columnIndex < 4 * rowMultiplier && appIndex < allApps.size();
                     appIndex += 1, columnIndex += 1) {
                    AppInfo2 app = allApps.get(appIndex);
                    View appItem = LayoutInflater.from(this).inflate(R.layout.app_select_apps_item, firstPage, false);
                    final ImageView checkIcon = appItem.findViewById(R.id.app_select_item_check);
                    ImageView iconImageView = appItem.findViewById(R.id.app_select_item_iv);
                    TextView labelTextView = appItem.findViewById(R.id.app_select_item_tv);

                    PageLayout.LayoutParams layoutParams =
                            new PageLayout.LayoutParams(columnIndex % 4, columnIndex / 4);
                    layoutParams.height = itemSize;
                    layoutParams.width = itemSize;
                    appItem.measure(View.MeasureSpec.makeMeasureSpec(itemSize,
                            View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(itemSize,
                            View.MeasureSpec.EXACTLY));
                    appItem.setTag(app);

                    checkIcon.setImageResource(app.checked ? R.drawable.app_check : R.drawable.app_uncheck);
                    iconImageView.setImageBitmap(app.icon);
                    labelTextView.setText(app.label);

                    // First-page items use AppItemClickListener, which checks maxCount before
                    // checking an app.
                    appItem.setOnClickListener(new AppItemClickListener(this, app, checkIcon));
                    firstPage.addView(appItem, layoutParams);
                }
            }
            // With a single page nothing is posted. Otherwise fillPages runs 500 ms later on the
            // UI thread.
            if(pagedView.getChildCount() > 1) {
                pagedView.postDelayed(new RefreshPagesRunnable(this), 500);
            }
            // The grid values are applied again after this post runs, once the pages are attached,
            // and a new layout is requested.
            pagedView.post(new PageLayoutRunnable(this, pageSize, cellSize, cellSpacing));
            View parent = (View)pagedView.getParent();
            pagedView.attachParent(parent);
        }

        if(!TextUtils.isEmpty(title)) {
            // This count comes from the current check marks; the callback also updates it after
            // each toggle.
            callback.updateTitle();
        }
        progressView.setVisibility(View.GONE);
        confirmContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills page 1 onward, starting at app index 4*rowMultiplier because refreshList already
     * filled page 0. appIndex is not reset for each page, so with 20 slots page 1 gets apps 20–39
     * and page 2 starts at app 40. The isFinishing check covers the delayed post arriving after
     * the activity has closed.
     */
    static void fillPages(final SelectAppsActivity activity) {
        if(activity.isFinishing()) return;
        int appIndex = 4 * activity.rowMultiplier;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int gridLayoutWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int cellSize = gridLayoutWidth / 4;
        for(int i = 1; i < activity.pagedView.getChildCount(); i++) {
            ViewGroup pageLayout = (PageLayout)activity.pagedView.getChildAt(i);
            if(pageLayout != null) {
                for (int columnIndex = 0; columnIndex < 4 * activity.rowMultiplier && appIndex < allApps.size();
                     appIndex += 1, columnIndex += 1) {
                    AppInfo2 app = allApps.get(appIndex);
                    View appItem = LayoutInflater.from(activity).inflate(R.layout.app_select_apps_item, pageLayout, false);
                    final ImageView checkIcon = appItem.findViewById(R.id.app_select_item_check);
                    ImageView iconImageView = appItem.findViewById(R.id.app_select_item_iv);
                    TextView labelTextView = appItem.findViewById(R.id.app_select_item_tv);

                    PageLayout.LayoutParams layoutParams =
                            new PageLayout.LayoutParams(columnIndex % 4, columnIndex / 4);
                    layoutParams.height = cellSize;
                    layoutParams.width = cellSize;
                    appItem.measure(View.MeasureSpec.makeMeasureSpec(cellSize,
                            View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(cellSize,
                            View.MeasureSpec.EXACTLY));
                    appItem.setTag(app);

                    checkIcon.setImageResource(app.checked ? R.drawable.app_check : R.drawable.app_uncheck);
                    iconImageView.setImageBitmap(app.icon);
                    labelTextView.setText(app.label);

                    // Items on later pages use AppCheckClickListener, which toggles the flag and
                    // refreshes the title count.
                    appItem.setOnClickListener(new AppCheckClickListener(activity, app, checkIcon));
                    pageLayout.addView(appItem, layoutParams);
                }
            }
        }
    }

    /**
     * Implemented in onCreate and handed to the listeners and the adapter. updateTitle rewrites
     * the count in the title, and isLimitReached compares the checked count with maxCount.
     */
    public interface SelectCallback {
        void updateTitle();
        boolean isLimitReached();
    }

    /**
     * Runs on the serial executor. It holds the activity through a WeakReference and stops early
     * once that reference is empty.
     */
    public static final class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        WeakReference<SelectAppsActivity> activityRef;

        public LoadAppsTask(SelectAppsActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            final SelectAppsActivity activity = activityRef.get();
            // Loading happens only while the shared list is empty. A task that finds it already
            // filled only leads to refreshList.
            if(allApps == null || allApps.size() <= 0) {
                if (activity != null) {
                    activity.appList.clear();
                } else {
                    return null;
                }
                // On Android 5 and later, activities are listed through LauncherApps for the
                // current user, keeping each user handle. The older branch queries MAIN/LAUNCHER
                // activities from PackageManager and passes a null user.
                if (SystemUiUtils.isAndroid5OrLater) {
                    final LauncherApps launcherApps =
                            (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    final UserHandle currentUser = android.os.Process.myUserHandle();
                    final List<LauncherActivityInfo> activityList
                            = LauncherAppsCompat.getActivityList(launcherApps, currentUser);

                    final DisplayMetrics metrics
                            = activity.getResources().getDisplayMetrics();
                    for (int i = 0; i < activityList.size(); ++i) {
                        final LauncherActivityInfo info = activityList.get(i);
                        final AppInfo2 app = new AppInfo2(info.getLabel().toString(),
                                SystemUiUtils.renderDrawableToBitmap(activity, info.getIcon(metrics.densityDpi)),
                                info.getUser(),
                                new Intent().setComponent(info.getComponentName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                info.getComponentName());
                        // Here resolveInfo is looked up from the launch intent, while the older
                        // branch takes it straight from the query result.
                        app.resolveInfo = activity.getPackageManager().resolveActivity(app.intent, 0);
                        if(activity.selectedComponents.contains(info.getComponentName())){
                            app.checked = true;
                        }
                        if(activity.appList == null) {
                            return null;
                        }
                        activity.appList.add(app);
                    }
                } else {
                    final PackageManager packageManager = activity.getPackageManager();
                    final Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    final List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, 0);
                    for (int i = 0; i < activityList.size(); ++i) {
                        final ResolveInfo info = activityList.get(i);

                        // Entries without activityInfo cannot give a component name, so they are
                        // skipped.
                        if (info.activityInfo == null) {
                            continue;
                        }

                        ComponentName componentName = new ComponentName(info.activityInfo.packageName,
                                info.activityInfo.name);

                        AppInfo2 app = new AppInfo2(info.loadLabel(packageManager).toString(),
                                SystemUiUtils.renderDrawableToBitmap(activity, info.loadIcon(packageManager)),
                                null,
                                new Intent().setComponent(componentName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), componentName);
                        app.resolveInfo = info;
                        if(activity.selectedComponents.contains(componentName)){
                            app.checked = true;
                        }
                        activity.appList.add(app);
                    }
                }
                Collections.sort(activity.appList, new AppNameComparator());
                // This lock matches the one around the clone in onCreate. The cache is filled only
                // while it is empty, so an earlier load is kept. allApps receives the apps not
                // matched by extra_filter_pkgs, using the same package-plus-';' test as onCreate,
                // and apps without an intent or component are always kept.
                synchronized (AppInfo2.cache) {
                    if (AppInfo2.cache.size() == 0) {
                        AppInfo2.cache.addAll(new ArrayList<>(activity.appList));
                    }
                    if(allApps != null && allApps.size() == 0) {
                        final String pkgs = activity.getIntent().getStringExtra("extra_filter_pkgs");
                        for (AppInfo2 app : activity.appList) {
                            if (TextUtils.isEmpty(pkgs) || app.intent == null
                                    || app.intent.getComponent() == null
                                    || !pkgs.contains(app.intent.getComponent().getPackageName() + ";")) {
                                allApps.add(app);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SelectAppsActivity activity = activityRef.get();
            if(activity != null && activity.adapter != null) {
                activity.refreshList();
            }
        }
    }

    /**
     * Puts checked apps first, then apps with a null componentName before the others, then orders
     * by label with Collator, breaking ties by component name.
     */
    public static final class AppNameComparator implements Comparator<AppInfo2> {
        @Override
        public final int compare(final AppInfo2 a, final AppInfo2 b) {
            if(a.checked != b.checked) {
                return a.checked ? -1 : 1;
            }
            if(a.componentName == null) {
                return b.componentName == null ? 0 : -1;
            } else if(b.componentName != null) {
                String a_pinyin = a.label;
                a_pinyin = (a_pinyin == null ? "" : a_pinyin.trim());
                // A label whose first character is an ASCII letter is compared as it is. Any other
                // non-empty label is compared by its PinyinHelper conversion, and a null or blank
                // label is compared as the empty string.
                a_pinyin = (a_pinyin.length() == 0) ? "" : a_pinyin.substring(0, 1).matches("[a-zA-Z]+") ? a_pinyin : PinyinHelper.getInstance().toPinyin(a_pinyin);
                String b_pinyin = b.label;
                b_pinyin = (b_pinyin == null ? "" : b_pinyin.trim());
                b_pinyin = (b_pinyin.length() == 0) ? "" : b_pinyin.substring(0, 1).matches("[a-zA-Z]+") ? b_pinyin : PinyinHelper.getInstance().toPinyin(b_pinyin);
                final int result = Collator.getInstance().compare(a_pinyin, b_pinyin);
                if(result == 0) {
                    // Equal labels fall back to component order, so apps that share a label still
                    // get a fixed order.
                    return a.componentName.compareTo(b.componentName);
                }
                return result;
            }
            // Reached when a has a component and b does not, so b sorts first, matching the
            // null-first rule above.
            return 1;
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rows per page. Each page has four columns and so holds 4*rowMultiplier apps. onCreate may
     * raise it to 6.
     */
    int rowMultiplier = 5;
    /**
     * Chooses the fixed-page grid. When false, onCreate uses a four-column RecyclerView and
     * refreshList attaches the scrubber to it.
     */
    public boolean usePagedView = true;
    PagedView pagedView;
    TextView okButton;
    TextView cancelButton;
    /**
     * Section labels in first-seen order, passed to the scrubber with their start indexes.
     */
    String[] sectionTitles;
}
