/*
 * Lists the launcher's apps with their install date and storage size, lets the user tick rows and
 * send each ticked package to the system uninstall screen, and re-sorts the list by name, size or
 * install date from the toolbar menu. onCreate builds the views, then initData fills
 * mAppsListItem, mAppsMapItem and packages, and starts a background thread that reads
 * StorageStatsManager for every entry in packages. That thread writes the byte counts into every
 * row of the package and asks myHandler to refresh the list once the counter reaches the package
 * total. A separate HandlerThread loads icons and labels for rows found by the launcher-activity
 * query. A package-removed receiver drops uninstalled packages from both collections.
 */
package com.welrovan.sidebar;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import com.torrovex.launcher.LauncherApplication;
import app.model.AppInfo2;
import utils.DisplayUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@Deprecated
public class CleanerActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it; the stats loop steps it once per package and wraps it
     * to 0, so with 3 packages it goes 1, 2, 3, then 0.
     */
    static int index = 0;
    public static final int INSTALL = 1;
    public static final String ACTION_UNINSTALL = "android.intent.action.PACKAGE_REMOVED";
    /**
     * Maps a package name to every row of that package, so one storage query can update all of
     * them; rows whose intent has no component keep a null package name and share the null key.
     */
    HashMap<String, ArrayList<AppStorageInfo>> mAppsMapItem = new HashMap<>();
    /**
     * Backing list the adapter reads on every call; sorts change its order in place, and setData
     * swaps it for another list.
     */
    ArrayList<AppStorageInfo> mAppsListItem = new ArrayList<>();
    public AppListAdapter mInstallAdapter;
    private ListView mListView;
    private Button mUninstallButton;
    private Toolbar mToolBar;
    private Thread start;
    private PackageManager pm;
    /**
     * Guards the increment and check of count done by the stats thread.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Number of packages whose storage stats have been written; reaching packages.size() sends the
     * single refresh message.
     */
    private int count = 0;
    private UninstallReceiver mUninstallReceiver;
    /**
     * Created on the main thread, so runnables posted from the load thread run there.
     */
    private Handler mHandler = new Handler();
    private HandlerThread mLoadDataThread;
    private Handler mLoadDataHandler;
    /**
     * The message content is ignored; any message it receives just redraws the list on the main
     * thread.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mInstallAdapter.notifyDataSetChanged();
            return true;
        }
    });

    /**
     * One ApplicationInfo for each row whose lookup succeeded, in row order, so a package with
     * several rows appears several times; StorageLoader walks this list.
     */
    List<ApplicationInfo> packages = null;

    /**
     * Rebuilds the rows from scratch, taking them from the application's own app list when the
     * Application is an LauncherApplication and from a launcher-activity query otherwise, and then
     * sorts them by name.
     */
    public void getAllApps() {
        if (mAppsListItem.size() > 0) {
            mAppsListItem.clear();
        }

        if (packages == null) {
            packages = new ArrayList<ApplicationInfo>();
        } else {
            packages.clear();
        }

        if (getApplication() instanceof LauncherApplication) {


            LauncherApplication mApplication = (LauncherApplication) getApplication();
            ArrayList<AppInfo2> allApps = mApplication.getAllApps();

            // A null or empty app list leaves no rows.
            if (allApps != null && !allApps.isEmpty()) {
                PackageManager pm = getPackageManager();
                for (AppInfo2 appInfo : allApps) {
                    AppStorageInfo info = new AppStorageInfo();
                    // The package name is taken only when the intent names a component; otherwise
                    // it stays null.
                    if (appInfo.intent != null && appInfo.intent.getComponent() != null && appInfo.intent.getComponent().getPackageName() != null) {
                        info.packageName = appInfo.intent.getComponent().getPackageName();
                    }
                    info.label = appInfo.label;
                    info.icon = appInfo.icon;

                    // The row is added before the lookups, so it stays listed even if they throw,
                    // but then it has no install date and no entry in packages, so its sizes are
                    // never filled in.
                    mAppsListItem.add(info);

                    if (mAppsMapItem.containsKey(info.packageName)) {
                        ArrayList<AppStorageInfo> itemList = mAppsMapItem.get(info.packageName);
                        itemList.add(info);
                    } else {
                        ArrayList<AppStorageInfo> itemList = new ArrayList<>();
                        itemList.add(info);
                        mAppsMapItem.put(info.packageName, itemList);
                    }

                    // A package that can no longer be found is only logged.
                    try {
                        PackageInfo packageInfo = null;
                        ApplicationInfo app = getPackageManager().getApplicationInfo(info.packageName, 0);

                        packageInfo = pm.getPackageInfo(info.packageName, 0);
                        long firstInstall = packageInfo.firstInstallTime;

                        info.installDate = new Date(firstInstall);
                        int flags = app.flags;
                        packages.add(app);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {


            // Fallback when the Application is not an LauncherApplication: rows come from every
            // activity that answers MAIN with the LAUNCHER category.
            final PackageManager packageManager = getPackageManager();
            //查询所有已经安装的应用程序
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // One ResolveInfo per launcher activity, so a package with two launcher activities
            // gives two rows that share a map entry.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

            for (ResolveInfo info : list) {
                try {

                    AppStorageInfo appInfo = new AppStorageInfo();
                    PackageInfo packageInfo = null;
                    // Here the lookups run first, so a missing package skips the row entirely.
                    ApplicationInfo app = getPackageManager().getApplicationInfo(info.activityInfo.packageName, 0);

                    packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName, 0);

                    appInfo.packageName = info.activityInfo.packageName;

                    appInfo.resolveInfo = info;
                    appInfo.label = info.loadLabel(getPackageManager()).toString();

                    long firstInstall = packageInfo.firstInstallTime;
                    appInfo.installDate = new Date(firstInstall);
                    int flags = app.flags;

                    mAppsListItem.add(appInfo);

                    if (mAppsMapItem.containsKey(appInfo.packageName)) {
                        ArrayList<AppStorageInfo> itemList = mAppsMapItem.get(appInfo.packageName);
                        itemList.add(appInfo);
                    } else {
                        ArrayList<AppStorageInfo> itemList = new ArrayList<>();
                        itemList.add(appInfo);
                        mAppsMapItem.put(appInfo.packageName, itemList);
                    }

                    packages.add(app);

                    // The icon is not loaded here; the row goes to the load thread, which fills in
                    // the icon and label and refreshes, so rows first appear without an icon.
                    Message msg = mLoadDataHandler.obtainMessage();
                    msg.obj = appInfo;
                    mLoadDataHandler.sendMessage(msg);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Initial order is by label; later sorts come from the toolbar menu.
        sortByName(mAppsListItem);
    }

    /**
     * Runs StorageLoader on its own thread; it reads packages, so getAllApps must have filled that
     * list first.
     */
    private void LoadData() {
        StorageLoader loader = new StorageLoader();
        start = new Thread(loader, "search_thread");
        start.start();
    }


    /**
     * 开启线程来获取apk的大小
     */
    private final class StorageLoader implements Runnable {

        StorageLoader() {
        }

        @Override
        public void run() {
            getAllAppsNoSystem(packages);
        }
    }

    /**
     * On API 26 and later, queries storage stats for each ApplicationInfo by the uuid of the
     * volume that holds it and by its uid, and copies the data, cache and app byte counts into the
     * rows. On older versions the loop does nothing, so sizes stay 0 and no refresh is sent.
     */
    public void getAllAppsNoSystem(List<ApplicationInfo> packages) {
        Method method = getMethod("getPackageSizeInfo");
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = packages.get(i);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageStats storageStats;
                StorageStatsManager storageStatsManager = (StorageStatsManager) getSystemService(STORAGE_STATS_SERVICE);
                try {
                    // Looked up again to get storageUuid, which names the storage volume the app
                    // lives on.
                    ApplicationInfo info = getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
                    storageStats = storageStatsManager.queryStatsForUid(info.storageUuid, packageInfo.uid);

                    ArrayList<AppStorageInfo> appList;
                    synchronized (mAppsMapItem) {
                        appList = mAppsMapItem.get(packageInfo.packageName);
                    }

                    // Stats are per uid, so every row of the package gets the same numbers.
                    for (AppStorageInfo appInfo : appList) {
                        appInfo.dataBytes = storageStats.getDataBytes();
                        appInfo.cacheBytes = storageStats.getCacheBytes();
                        appInfo.appBytes = storageStats.getAppBytes();
                    }

                    if (index >= packages.size()) {
                        index = 0;
                    } else {
                        index = index + 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counted under the lock, failed queries too, so the refresh is sent once every
                // package has been tried.
                lock.lock();
                try {
                    count++;
                    if (count >= packages.size()) {

                        Message msg = myHandler.obtainMessage();
                        msg.what = 1;
                        myHandler.sendMessage(msg);

                        index = 0;
                    }
                } catch (Exception e) {
                }
                lock.unlock();
            }
        }
    }

    /**
     * Scans the public methods of pm's runtime class and returns the first one with that name, or
     * null; pm must already be set.
     */
    private Method getMethod(String methodName) {

        Method[] methods = pm.getClass().getMethods();

        for (Method method : methods) {
            if (method.getName().equals(methodName))
                return method;
        }
        return null;
    }

    /**
     * Order matters: pm is set before LoadData, the load thread exists before getAllApps sends it
     * messages, and the adapter is attached before the stats thread can ask for a refresh.
     */
    private void initData() {
        pm = getPackageManager();
        initLoadDataThread();
        getAllApps();
        mInstallAdapter = new AppListAdapter();
        mListView.setAdapter(mInstallAdapter);
        LoadData();
    }

    /**
     * The uninstall button opens one system uninstall screen per ticked row; rows leave the list
     * only when the removal broadcast arrives.
     */
    private void initListener() {
        mUninstallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isSelected = false;
                Iterator<AppStorageInfo> iterator = mAppsListItem.iterator();
                while (iterator.hasNext()) {
                    AppStorageInfo appInfo = iterator.next();
                    if (appInfo.isChecked()) {

                        uninstallAPK(appInfo.packageName);
                        isSelected = true;
                    }
                }

                if (!isSelected) {
                    Toast.makeText(CleanerActivity.this, R.string.please_select_unstall, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // PACKAGE_REMOVED broadcasts carry a package: data URI, so the filter needs that scheme to
        // match them; the null check keeps the receiver from being registered twice.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        if (mUninstallReceiver == null) {
            mUninstallReceiver = new UninstallReceiver();
            registerReceiver(mUninstallReceiver, intentFilter);
        }


        // Each item sorts the shared list in place and then redraws it; the item with the
        // data-size id sorts by install date, newest first.
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_sort_by_app_name) {

                    sortByName(mAppsListItem);

                } else if (item.getItemId() == R.id.action_sort_by_app_size) {

                    sortByCodeSize(mAppsListItem);

                } else if (item.getItemId() == R.id.action_sort_by_app_data_size) {

                    sortByInstallDate(mAppsListItem);
                }

                mInstallAdapter.notifyDataSetChanged();

                return true;
            }
        });
    }

    /**
     * Background looper for icon and label loading. Each message carries one row from the
     * launcher-activity query, whose resolveInfo is set, and every finished row posts a redraw to
     * the main thread.
     */
    private void initLoadDataThread() {
        mLoadDataThread = new HandlerThread("LoadDataThread");
        mLoadDataThread.start();

        mLoadDataHandler = new Handler(mLoadDataThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final AppStorageInfo appInfo = (AppStorageInfo) msg.obj;
                appInfo.icon = appInfo.resolveInfo.loadIcon(getPackageManager());
                appInfo.label = appInfo.resolveInfo.loadLabel(getPackageManager()).toString();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mInstallAdapter != null) {
                            mInstallAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
    }

    /**
     * The layout must provide the list, the uninstall button and the toolbar; the toolbar then
     * becomes the action bar, showing no title and an up arrow.
     */
    private void initView() {
        setContentView(R.layout.installed);

        mListView = (ListView) this.findViewById(android.R.id.list);
        mUninstallButton = (Button) findViewById(R.id.uninstall);
        mToolBar = (Toolbar) this.findViewById(R.id.installer_toolbar);
        mToolBar.setOverflowIcon(getResources().getDrawable(R.drawable.sort_menu));

        DisplayUtils.applyStatusBarColor(this, Color.parseColor("#00a8ff"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setNavigationBarColor(Color.BLACK);
        }

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Views come first because initData attaches the adapter to mListView, and data comes before
     * listeners because the menu listener uses the adapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    public void sortByName(ArrayList<AppStorageInfo> list) {
        Collections.sort(list, new NameComparator());
    }

    /**
     * Largest app size first, see SizeComparator.
     */
    public void sortByCodeSize(ArrayList<AppStorageInfo> list) {
        Collections.sort(list, new SizeComparator());
    }

    /**
     * Newest install first, see InstallDateComparator.
     */
    public void sortByInstallDate(ArrayList<AppStorageInfo> list) {
        Collections.sort(list, new InstallDateComparator());
    }

    /**
     * Only opens the system confirmation screen; the removal itself is reported later through
     * UninstallReceiver.
     */
    public void uninstallAPK(String packageName) {
        //通过程序的包名创建URI
        Uri packageURI = Uri.parse("package:" + packageName);
        //创建Intent意图
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        //执行卸载程序
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pack_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Replaces the backing list and redraws it, creating and attaching the adapter if there is
     * none yet.
     */
    public void setData(ArrayList<AppStorageInfo> appsListItem, boolean isRefresh) {
        mAppsListItem = appsListItem;
        if (mInstallAdapter != null) {
            mInstallAdapter.notifyDataSetChanged();
        } else {

            mInstallAdapter = new AppListAdapter();
            mListView.setAdapter(mInstallAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Exceptions from unregistering are ignored, and the reference is cleared only after a
        // successful unregister.
        if (mUninstallReceiver != null) {
            try {
                unregisterReceiver(mUninstallReceiver);
                mUninstallReceiver = null;
            } catch (final Exception e) {
            }
        }

        if (mLoadDataThread != null) {
            try {
                mLoadDataThread.quit();
            } catch (final Exception e) {
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports pause and resume to the analytics agent, paired with onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Removes the uninstalled package from the rows and the map and redraws the list.
     */
    private final class UninstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            String uninstallPkg = intent.getDataString();
            // the data string carries a "package:" prefix
            String appPackage = uninstallPkg.substring("package".length() + 1, uninstallPkg.length());
            Iterator<AppStorageInfo> iterator = mAppsListItem.iterator();
            while (iterator.hasNext()) {
                AppStorageInfo appInfo = iterator.next();
                if (appPackage.equals(appInfo.packageName)) {
                    // Removes through the iterator, so the scan can go on after the list has
                    // been changed.
                    iterator.remove();
                    synchronized (mAppsMapItem) {
                        mAppsMapItem.remove(appInfo.packageName);
                    }
                    mInstallAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Every call reads mAppsListItem, so sorts, setData and removals show after
     * notifyDataSetChanged; getItem returns the position itself, not the row.
     */
    final class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAppsListItem.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses recycled rows through the ViewHolder kept in the view's tag and rebinds every
         * field, since a recycled row may have shown another app.
         */
        @Override
        public View getView(int position, View cachedView, ViewGroup arg2) {
            ViewHolder localViewHolder;
            if (cachedView == null) {

                cachedView = LayoutInflater.from(CleanerActivity.this.getBaseContext()).inflate(R.layout.temp_list_uninstall_item, null);
                localViewHolder = new ViewHolder();
                localViewHolder.rowView = cachedView;
                localViewHolder.nameView = (TextView) cachedView.findViewById(R.id.app_name);
                localViewHolder.sizeView = (TextView) cachedView.findViewById(R.id.app_size);
                localViewHolder.iconView = (ImageView) cachedView.findViewById(R.id.app_icon);
                localViewHolder.checkBox = (CheckBox) cachedView.findViewById(R.id.item_check);
                localViewHolder.infoButton = (ImageView) cachedView.findViewById(R.id.app_info);
                cachedView.setTag(localViewHolder);
            } else {
                localViewHolder = (ViewHolder) cachedView.getTag();
            }

            final AppStorageInfo storage = mAppsListItem.get(position);

            localViewHolder.nameView.setText(storage.label);
            // appBytes stays 0 until the stats thread fills it in; any result containing kB is
            // shown with KB.
            String sizeToDisplay = Formatter.formatFileSize(CleanerActivity.this, storage.appBytes);
            if (sizeToDisplay.contains("kB")) {
                sizeToDisplay = sizeToDisplay.replace("kB", "KB");
            }

            localViewHolder.sizeView.setText(sizeToDisplay);
            localViewHolder.iconView.setImageDrawable(storage.icon);

            localViewHolder.checkBox.setChecked(storage.isChecked());

            // Bound again on every call because the row may now show another package; on
            // ACTION_DOWN it opens the app's system details screen through a chooser and consumes
            // the touch.
            localViewHolder.infoButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            Intent detailsIntent = new Intent();
                            detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            detailsIntent.setData(Uri.fromParts("package", storage.packageName, null));

                            Intent chooseIntent = Intent.createChooser(detailsIntent, "");
                            startActivity(chooseIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return false;
                }
            });


            // Tapping the row toggles the model's checked flag and redraws the list, so the
            // checkbox always mirrors the model rather than its own state.
            localViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    storage.setChecked(!storage.isChecked());
                    AppListAdapter.this.notifyDataSetChanged();
                }
            });

            return cachedView;
        }

        final class ViewHolder {
            View rowView;
            TextView nameView;
            TextView sizeView;
            ImageView iconView;
            CheckBox checkBox;
            ImageView infoButton;
        }
    }
}
