/*
 * Hosts the sidebar. The constructor inflates the shell with its loading placeholder, pads it
 * below the status bar and registers a receiver for sidebar update actions. The first
 * refreshContents call schedules removeLoadingView 300 ms later, which runs rebuildItems and drops
 * the placeholder. rebuildItems reloads favorites from the "sidebar_pref" preferences, migrates
 * legacy tool slots, clears the list and re-adds the cards enabled by preference flags. Card
 * holders are created once and cached in fields, so later rebuilds reattach the same views and
 * refreshContents updates whichever ones exist.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.SidebarItemBaseView;
import com.welrovan.sidebar.view.StorageMemoryView;
import com.taboola.android.TBLPublisherInfo;
import com.taboola.android.Taboola;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.launcher.support.UrlFetcher;

public class SidebarContainerView extends LinearLayout {

    private View rootView;
    public LinearLayout listLayout;
    private LayoutInflater inflater;
    private View loadingView;
    private boolean delayedPostDone;
    public app.sidebar.holders.ToolListViewHolder toolboxHolder;
    public app.sidebar.holders.FavoritesViewHolder favoritesHolder;
    /**
     * Filled once, with one BubbleTextView per built-in tool, when the toolbox card is first
     * built; the same list is then handed to the tools adapter.
     */
    private final ArrayList toolViews;
    adapters.ToolsAdapter toolsAdapter;
    public app.sidebar.holders.CleanupViewHolder memoryCleanHolder;
    public StorageManageViewHolder storageHolder;
    public BatteryManageViewHolder batteryHolder;
    public app.sidebar.holders.NewsViewHolder newsHolder;
    public StorageMemoryView storageMemoryView;
    /**
     * Parallel to toolLabels: index i pairs an icon with a label, so both arrays must keep the
     * same length and order.
     */
    private final int[] toolIcons;
    private final int[] toolLabels;
    /**
     * Components shown on the favorites card; rebuildItems clears and refills it while
     * synchronized on the list itself.
     */
    public final ArrayList<ComponentName> favorites;
    private BroadcastReceiver updateReceiver;
    private SharedPreferences prefs;

    public SidebarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.toolViews = new ArrayList();
        this.toolIcons = new int[]{R.drawable.sidebar_tools_music, R.drawable.sidebar_tools_camera, R.drawable.sidebar_tools_calculator, R.drawable.sidebar_tools_ring, R.drawable.sidebar_tools_eye_protection, R.drawable.sidebar_tools_torch, R.drawable.sidebar_tools_battery};
        this.toolLabels = new int[]{R.string.tool_music, R.string.tool_camera, R.string.tool_calc, R.string.tool_alarm, R.string.tool_eye_protect, R.string.tool_torch, R.string.tool_battery};
        this.favorites = new ArrayList<>();
        this.delayedPostDone = false;
        this.inflater = LayoutInflater.from(context);
        // Inflated into this view; getContentView still hands it out.
        this.rootView = this.inflater.inflate(R.layout.sidebar_activity, this, false);
        // Width and height of -1 are MATCH_PARENT, so the inflated layout fills this view.
        addView(this.rootView, new LinearLayout.LayoutParams(-1, -1));
        this.listLayout = (LinearLayout) this.rootView.findViewById(R.id.sider_list);
        this.loadingView = this.rootView.findViewById(R.id.sidebar_loading);
        // Same preference file that rebuildItems and saveFavorites read and write; the show flags
        // for each card are read through this cached handle.
        this.prefs = context.getSharedPreferences("sidebar_pref", 0);
        // Theme style 1 gets only top padding equal to the status bar height; other styles also
        // pad left and right with the container padding dimension.
        if (1 == utils.ThemeColorUtils.getThemeStyle(context)) {
            this.rootView.setPadding(0, utils.DisplayUtils.getStatusBarHeight(context), 0, 0);
        } else {
            int padding = getResources().getDimensionPixelSize(R.dimen.sidebar_container_padding);
            this.rootView.setPadding(padding, utils.DisplayUtils.getStatusBarHeight(context), padding, 0);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_tools_view_eye_protection");
        filter.addAction("action_update_sidebar");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        this.updateReceiver = new SidebarReceiver(this);
        // API 33 added the export flag for run-time receivers; NOT_EXPORTED limits delivery to
        // broadcasts from this app, such as the one the config screen sends on leaving.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(updateReceiver, filter);
        }

    }

    /**
     * Runs the first full rebuild, then detaches the loading placeholder from its parent; clearing
     * the field makes any later call skip the removal while still rebuilding.
     */
    public static void removeLoadingView(SidebarContainerView SidebarContainerView) {
        SidebarContainerView.rebuildItems();
        if (SidebarContainerView.loadingView != null) {
            ((ViewGroup) SidebarContainerView.loadingView.getParent()).removeView(SidebarContainerView.loadingView);
            SidebarContainerView.loadingView = null;
        }
    }

    final void rebuildItems() {
        Context context = getContext();
        LayoutInflater.from(context);
        // The clear and refill of favorites from the stored string happen together under the
        // list's lock.
        synchronized (this.favorites) {
            this.favorites.clear();
            ArrayList<ComponentName> toAdd;
            toAdd = new ArrayList<>();
            SharedPreferences prefInner = context.getSharedPreferences("sidebar_pref", 0);
            String favString = prefInner.getString("sidebar_favorites", "");
            if (!TextUtils.isEmpty(favString)) {
                // Entries are separated by ";;" with a trailing separator, as saveFavorites writes
                // them; split drops the trailing empty piece, so "a/.A;;b/.B;;" yields two
                // entries, and any piece unflattenFromString returns null for is skipped.
                for (String comp : favString.split(";;")) {
                    if (comp != null) {
                        ComponentName cn = ComponentName.unflattenFromString(comp);
                        if (cn != null) {
                            toAdd.add(cn);
                        }
                    }
                }
            }
            this.favorites.addAll(toAdd);
        }
        LinearLayout mainList = this.listLayout;
        mainList.removeAllViews();

        Context sidebarContext = getContext();
        ArrayList arrayList = new ArrayList<>();
        SharedPreferences pref = sidebarContext.getSharedPreferences("sidebar_pref", 0);
        // Up to five legacy entries are read from keys saved_tool_0 through saved_tool_4; missing
        // or empty slots are ignored.
        for (int i = 0; i < 5; i++) {
            String tmp = pref.getString("saved_tool_" + i, null);
            if (!TextUtils.isEmpty(tmp)) {
                arrayList.add(tmp);
            }
        }

        if (UrlFetcher.isNotEmpty(arrayList)) {
            // Move tools saved under the old per-slot keys into the favorites list
            try {
                // Each launcher activity whose label equals a stored legacy entry is appended to
                // favorites, so two activities sharing one label are both added.
                PackageManager manager = getContext().getPackageManager();
                Intent mainIntent = new Intent("android.intent.action.MAIN");
                mainIntent.addCategory("android.intent.category.LAUNCHER");
                List processedApps = manager.queryIntentActivities(mainIntent, 1);
                String packageLabel;
                for (Iterator iterator = processedApps.iterator(); iterator.hasNext(); ) {
                    ResolveInfo info = (ResolveInfo) iterator.next();
                    packageLabel = String.valueOf(info.loadLabel(manager));
                    if (arrayList.contains(packageLabel)
                            && info.activityInfo != null) {
                        this.favorites.add(
                                new ComponentName(
                                        info.activityInfo.packageName,
                                        info.activityInfo.name));
                    }
                }
                SharedPreferences.Editor editor = context.getSharedPreferences("sidebar_pref", 0)
                        .edit();
                for (int i = 0; i < 5; i++) {
                    editor.remove("saved_tool_" + i);
                }
                // saveFavorites commits through its own editor first, and only then does this
                // editor's commit delete the legacy keys; if saving throws, the keys stay and the
                // migration runs again on the next rebuild.
                saveFavorites(context, this.favorites);
                editor.commit();
            } catch (Exception e) {
                // A failure here is only logged; the rebuild continues with the favorites gathered
                // so far.
                e.printStackTrace();
            }
        }

        // Theme style 1 shows toolbox, favorites, memory, storage and battery cards, each behind a
        // preference flag that defaults to true; other styles show favorites followed by a date
        // and weather card.
        if (utils.ThemeColorUtils.getThemeStyle(context) == 1) {
            if (prefs.getBoolean("showToolbox", true)) {
                if (this.toolboxHolder == null) {
                    // The tool views are built only together with the holder, so later rebuilds
                    // add no duplicates to toolViews.
                    for (int i = 0; i < this.toolLabels.length;
                         i++) {
                        BubbleTextView view = new BubbleTextView(context);

                        view.setText(this.toolLabels[i]);
                        view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(this.toolIcons[i]),
                                null, null);
                        view.setGravity(android.view.Gravity.CENTER);
                        view.mContext = context;

                        this.toolViews.add(view);
                    }

                    this.toolsAdapter = new adapters.ToolsAdapter(context, this.toolViews);
                    // Each card is inflated into a fresh SidebarItemBaseView frame; inflating with
                    // attachToRoot true returns that frame, which becomes the holder's item view.
                    SidebarItemBaseView baseLayout = (SidebarItemBaseView) this.inflater.inflate(R.layout.sidebar_item_base_layout, this, false);
                    this.toolboxHolder =
                            new app.sidebar.holders.ToolListViewHolder(
                                    context,
                                    this.inflater.inflate(R.layout.tool_list, baseLayout, true));
                    // Five columns; the seven built-in tools take two rows.
                    this.toolboxHolder.toolsRecycler.setLayoutManager(new GridLayoutManager(context, 5));
                    this.toolboxHolder.toolsRecycler.setAdapter(this.toolsAdapter);
                }
                // listLayout was cleared above, which detached the cached item view, so it can be
                // added again without a parent conflict.
                mainList.addView(this.toolboxHolder.itemView);
            }
            addFavoritesView(context, mainList);


            if (prefs.getBoolean("showMemoryClean", true)) {
                if (this.memoryCleanHolder == null) {
                    SidebarItemBaseView cardLayout = (SidebarItemBaseView) inflater.inflate(R.layout.sidebar_item_base_layout, this, false);
                    this.memoryCleanHolder = new app.sidebar.holders.CleanupViewHolder(context, inflater.inflate(R.layout.memory_clean_viewholder, cardLayout, true));
                    // The cleanup view starts its work only when the card is first built; later
                    // updates go through refreshContents.
                    this.memoryCleanHolder.getCleanupView().startCleanup();
                }
                mainList.addView(this.memoryCleanHolder.itemView);
            }
            if (prefs.getBoolean("showStorageManage", true)) {
                View itemView;
                // For this package name the storage card is a StorageMemoryView created anew on
                // every rebuild, unlike the cached holder used in the other branch.
                if ("com.welrovan.android13".equals(context.getPackageName())) {
                    this.storageMemoryView = new StorageMemoryView(context, null);
                    this.storageMemoryView.refreshDataStorage();
                    itemView = this.storageMemoryView;
                } else {
                    if (this.storageHolder == null) {
                        SidebarItemBaseView cardLayout = (SidebarItemBaseView) inflater.inflate(R.layout.sidebar_item_base_layout, this, false);
                        this.storageHolder = new StorageManageViewHolder(context, inflater.inflate(R.layout.storage_manage_view, cardLayout, true));
                        this.storageHolder.itemView.setVisibility(View.VISIBLE);
                        this.storageHolder.getStorageView().updateView();
                        // Click listeners are attached only when a holder is created, so they
                        // carry over when the holder is reused.
                        this.storageHolder.getRootView().setOnClickListener(new StorageClickListener(context));
                    }
                    itemView = this.storageHolder.itemView;
                }
                mainList.addView(itemView);
            }
            if (prefs.getBoolean("showBatteryManage", true)) {
                if (this.batteryHolder == null) {
                    SidebarItemBaseView cardLayout = (SidebarItemBaseView) inflater.inflate(R.layout.sidebar_item_base_layout, this, false);
                    this.batteryHolder = new BatteryManageViewHolder(context, inflater.inflate(R.layout.battery_manage_view, cardLayout, true));
                    this.batteryHolder.itemView.setVisibility(View.VISIBLE);
                    this.batteryHolder.getBatteryView().refreshStatus();
                    this.batteryHolder.getRootView().setOnClickListener(new PowerUsageClickListener(this));
                }
                mainList.addView(this.batteryHolder.itemView);
            }
        } else {
            addFavoritesView(context, mainList);
            View dateTimeView = inflater.inflate(R.layout.sidebar_calendar_weather, this, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.side_item_margin);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.side_item_margin);
            mainList.addView(dateTimeView, params);
        }
        // The news card comes last after either theme's cards and only while load_news is true;
        // the library is initialised once, together with the holder.
        if (prefs.getBoolean("load_news", true)) {
            if (this.newsHolder == null) {
                Taboola.init(new TBLPublisherInfo("YOUR_TABOOLA_PUBLISHER_NAME"));
                View taboolaView = inflater.inflate(R.layout.sidebar_taboola_item, mainList, false);
                this.newsHolder = new app.sidebar.holders.NewsViewHolder(context, taboolaView);
            }
            mainList.addView(this.newsHolder.itemView);
        }
    }

    public final void refreshContents() {
        // Only the first call schedules the rebuild; the flag keeps later calls from posting
        // another removal.
        if (!this.delayedPostDone) {
            // Posted on the root view, so the first rebuild runs on the UI thread 300 ms later
            // instead of inside this call.
            this.rootView.postDelayed(() -> removeLoadingView(this), 300L);
            this.delayedPostDone = true;
        }
        // Each card is refreshed only if its holder and view exist, so cards that are turned off
        // or not built yet are skipped.
        if (this.listLayout != null) {
            if (this.memoryCleanHolder != null && this.memoryCleanHolder.getCleanupView() != null) {
                this.memoryCleanHolder.getCleanupView().refreshCleanup();
            }
            if (this.batteryHolder != null && this.batteryHolder.getBatteryView() != null) {
                this.batteryHolder.getBatteryView().refreshStatusLarge();
            }
            if (this.storageHolder != null && this.storageHolder.getStorageView() != null) {
                this.storageHolder.getStorageView().updateViewIfChanged();
            }
            if (this.storageMemoryView != null) {
                this.storageMemoryView.refreshDataStorage();
            }
            if (this.newsHolder != null) {
                this.newsHolder.refresh();
            }
        }
    }

    /**
     * Shared by both theme layouts. The holder copies the favorites list, so it is handed the
     * reloaded list on every rebuild.
     */
    private void addFavoritesView(Context context, LinearLayout container) {
        if (prefs.getBoolean("showFavorites", true)) {
            if (this.favoritesHolder == null) {
                SidebarItemBaseView baseLayout = (SidebarItemBaseView) inflater.inflate(R.layout.sidebar_item_base_layout, this, false);
                app.sidebar.holders.FavoritesViewHolder favoritesViewHolder = new app.sidebar.holders.FavoritesViewHolder(context, inflater.inflate(R.layout.tool_list, baseLayout, true));
                this.favoritesHolder = favoritesViewHolder;
            }
            this.favoritesHolder.bindItems(this.favorites);
            container.addView(this.favoritesHolder.itemView);
        }
    }

    /**
     * Writes each component in flattened form followed by ";;", so two favorites give
     * "a/.A;;b/.B;;" and an empty list stores "", which rebuildItems reads as no favorites; commit
     * writes synchronously.
     */
    public static void saveFavorites(Context context, ArrayList<ComponentName> favs) {
        SharedPreferences pref = context.getSharedPreferences("sidebar_pref", 0);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < favs.size(); i++) {
            builder.append(favs.get(i).flattenToString());
            builder.append(";;");
        }
        pref.edit().putString("sidebar_favorites", new String(builder)).commit();
    }

    public final View getContentView() {
        return this.rootView;
    }

    public SidebarContainerView() {
        super((Context) null); // this hidden constructor should never be used
        throw null;
    }

    /**
     * Releases the receiver registered in the constructor through the given activity; nothing
     * happens if no receiver was created.
     */
    public final void unregisterUpdateReceiver(FragmentActivity fragmentActivity) {
        if (this.updateReceiver != null) {
            fragmentActivity.unregisterReceiver(this.updateReceiver);
        }
    }
}
