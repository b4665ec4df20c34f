/*
 * Builds the app drawer as a floating view on the launcher's drag layer. show copies the given
 * apps into mApps, passes them through Launcher.hideAndPfolderAppIfNeeds, styles the view from the
 * drawer settings, registers with the favourites store and then calls bindApps. bindApps rebuilds
 * the grid (or the paged grids) and the top row from mApps and mMode. It runs on show, on each
 * menu choice and, posted to the view, on each store change. mMenu and mFavorites are set only in
 * show, so handleClose needs show to have run first.
 */
package com.torrovex.launcher.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.util.WordLocaleUtils;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.favorite.FavoriteStore;
import app.favorite.KindComparator;
import app.prefs.CommonUtils;

/**
 * The app drawer: every app not hidden, in the columns and rows of the drawer settings, with the recent or
 * most-used apps (FavoriteStore) in a row above. The menu spinner sorts the grid by name or install time, or
 * shows the most-used or recently used apps.
 */
public class AllAppsContainerView extends AbstractFloatingView
        implements SimpleSpinner.OnDropDownListener, FavoriteStore.ChangeListener {
    /**
     * Each id is one more than the title's position in all_apps_menu_titles, as updateMenu builds
     * the items, so the order of that array decides which title picks which mode.
     */
    public static final int MENU_SORT_NAME = 1;
    public static final int MENU_SORT_INSTALL = 2;
    public static final int MENU_MOST_USED = 3;
    public static final int MENU_RECENT = 4;

    /**
     * Filled by show and never reordered: bindApps sorts a copy, and appsFor matches store records
     * against this list.
     */
    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    /**
     * Starts on name sort; only onDropDownItemClick changes it.
     */
    private int mMode = MENU_SORT_NAME;
    private FavoriteStore mFavorites;
    private SimpleSpinner mMenu;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the apps (hidden ones left out) over the home screen. */
    public void show(List<AppInfo> apps) {
        Launcher launcher = Launcher.getLauncher(getContext());
        mApps.addAll(apps);
        Launcher.hideAndPfolderAppIfNeeds(launcher, mApps);
        // Any value other than exactly "Light" gives the dark scheme. 0xE6000000 is black at alpha
        // 230 of 255, and 0xF2FFFFFF is white at alpha 242.
        boolean dark = !"Light".equals(SettingData.getDrawerBgColorStyle(launcher));
        setBackgroundColor(dark ? 0xE6000000 : 0xF2FFFFFF);
        ((TextView) findViewById(R.id.all_apps_title)).setTextColor(dark ? Color.WHITE : Color.BLACK);
        GridView grid = findViewById(R.id.all_apps_grid);
        // withSections pads rows to the column count that bindApps reads from the same setting, so
        // letters start their own row only while the two agree.
        grid.setNumColumns(CommonUtils.getDrawerGridColumn(launcher));
        mMenu = findViewById(R.id.all_apps_menu);
        mMenu.setOnDropDownListener(this);
        updateMenu();
        // Registered before bindApps, which reads mFavorites for the most-used, recent and top-row
        // lists.
        mFavorites = FavoriteStore.getInstance(launcher);
        mFavorites.addListener(this);
        launcher.getDragLayer().addView(this);
        mIsOpen = true;
        Launcher.mState = Launcher.STATE_APPS;
        // Runs last because it needs mFavorites, mMenu and the styled views set above.
        bindApps();
    }

    private void updateMenu() {
        String[] titles = getResources().getStringArray(R.array.all_apps_menu_titles);
        ArrayList<SimpleDropDownAdapter.DropDownItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // The check drawable goes only on the item whose id equals mMode, and the others get
            // 0.
            items.add(new SimpleDropDownAdapter.DropDownItem(i + 1, i + 1 == mMode ? R.drawable.all_apps_menu_check : 0, titles[i]));
        }
        mMenu.checkItems(items);
        mMenu.setSpinnerAdapter(new SimpleDropDownAdapter(Launcher.getLauncher(getContext()), items));
    }

    /** The apps in the order of the chosen menu item, and the recent (or most-used) row. */
    private void bindApps() {
        // A copy, so sorting leaves mApps in the order show received.
        ArrayList<AppInfo> shown = new ArrayList<>(mApps);
        if (mMode == MENU_SORT_INSTALL) {
            Collections.sort(shown, new KindComparator(1));
        } else if (mMode == MENU_MOST_USED) {
            // The most-used and recent modes drop the sort and show only apps that have a store
            // record, in the store's order.
            shown = appsFor(mFavorites.getInstalled());
        } else if (mMode == MENU_RECENT) {
            shown = appsFor(mFavorites.getInstalledByRecent());
        } else {
            Collections.sort(shown, LauncherModel.getAppNameComparator());
        }
        final GridView grid = findViewById(R.id.all_apps_grid);
        final int rows = CommonUtils.getDrawerGridRow(getContext());
        int columns = CommonUtils.getDrawerGridColumn(getContext());
        // the drawer style of the drawer settings: one vertical grid, pages side by side, or a grid with a row per letter
        String style = CommonUtils.getString(getContext(), R.string.default_drawer_style_orientation, "ui_drawer_style");
        ViewGroup pages = findViewById(R.id.all_apps_pages);
        pages.removeAllViews();
        if ("horizontal".equals(style)) {
            // Each page takes rows × columns apps. For example, with 5 rows and 4 columns, 45 apps
            // start pages at 0, 20 and 40, which hold 20, 20 and 5 apps.
            for (int i = 0; i < shown.size(); i += rows * columns) {
                GridView page = new GridView(getContext());
                page.setNumColumns(columns);
                page.setAdapter(newAdapter(new ArrayList<Object>(shown.subList(i, Math.min(shown.size(), i + rows * columns))), rows));
                pages.addView(page);
            }
        } else {
            // Letter sections are used only in name order, because withSections groups only
            // neighbouring apps with the same first letter.
            grid.setAdapter(newAdapter("vertical_section".equals(style) && mMode == MENU_SORT_NAME
                    ? withSections(shown, columns) : new ArrayList<Object>(shown), rows));
        }
        // Exactly one of the single grid and the page strip is visible, matching the branch taken
        // above.
        grid.setVisibility("horizontal".equals(style) ? GONE : VISIBLE);
        pages.setVisibility("horizontal".equals(style) ? VISIBLE : GONE);
        LinearLayout recent = findViewById(R.id.all_apps_recent);
        recent.removeAllViews();
        // The top row shows the other store list: in recent mode the grid already holds the recent
        // apps, so the row uses getInstalled, and in every other mode it uses the recent order.
        ArrayList<AppInfo> top = appsFor(mMode == MENU_RECENT ? mFavorites.getInstalled() : mFavorites.getInstalledByRecent());
        // At most one row of icons, and zero width with weight 1 splits the row's width equally
        // among them.
        for (int i = 0; i < top.size() && i < columns; i++) {
            BubbleTextView icon = (BubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.all_apps_icon, recent, false);
            icon.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bindIcon(icon, top.get(i));
            recent.addView(icon);
        }
    }

    /** The cells of a grid: an app's icon, a section's letter, or an empty cell (null) that ends a row. */
    private ArrayAdapter<Object> newAdapter(ArrayList<Object> items, final int rows) {
        // Resource 0 is never inflated, because getView never calls super.
        return new ArrayAdapter<Object>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Object item = getItem(position);
                // Strings are section letters and nulls are padding. Both become plain text views,
                // with null shown as empty text.
                if (!(item instanceof AppInfo)) {
                    TextView letter = new TextView(getContext());
                    letter.setText(item == null ? "" : (String) item);
                    letter.setTextColor(((TextView) findViewById(R.id.all_apps_title)).getCurrentTextColor());
                    return letter;
                }
                BubbleTextView icon = (BubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.all_apps_icon, parent, false);
                icon.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        parent.getHeight() > 0 ? parent.getHeight() / rows : ViewGroup.LayoutParams.WRAP_CONTENT));
                bindIcon(icon, (AppInfo) item);
                return icon;
            }
        };
    }

    /** The apps with a row above each first letter's apps: the letter, then empty cells to the end of the row. */
    private static ArrayList<Object> withSections(List<AppInfo> apps, int columns) {
        ArrayList<Object> items = new ArrayList<>();
        String section = null;
        for (AppInfo app : apps) {
            // Upper-casing keeps apps whose first letters differ only in case in one section.
            String letter = WordLocaleUtils.getIntance().getFirstLetter(String.valueOf(app.title)).toUpperCase();
            if (!letter.equals(section)) {
                section = letter;
                while (items.size() % columns != 0) {
                    items.add(null);
                }
                items.add(letter);
                while (items.size() % columns != 0) {
                    items.add(null);
                }
            }
            items.add(app);
        }
        return items;
    }

    private void bindIcon(BubbleTextView icon, AppInfo app) {
        Launcher launcher = Launcher.getLauncher(getContext());
        icon.applyFromApplicationInfo(app);
        // Taps go to the launcher as the click listener.
        icon.setOnClickListener(launcher);
    }

    /** The drawer's apps for the store's records, in their order; records of apps not shown are skipped. */
    private ArrayList<AppInfo> appsFor(List<?> ranks) {
        ArrayList<AppInfo> result = new ArrayList<>();
        for (Object rank : ranks) {
            ComponentName component = ((FavoriteStore.ItemRank) rank).component;
            for (AppInfo app : mApps) {
                if (app.componentName.equals(component)) {
                    result.add(app);
                }
            }
        }
        return result;
    }

    public void onDropDownItemClick(SimpleDropDownAdapter.DropDownItem item) {
        // The item id is the 1-based mode, and the menu is rebuilt so the check moves to it.
        mMode = item.id;
        updateMenu();
        bindApps();
    }

    @Override
    public void onAppInstallChange() {
        // Posted, so the rebuild runs later through the view's message queue and not inside the
        // store's callback.
        post(this::bindApps);
    }

    @Override
    public void onRecentChange() {
        post(this::bindApps);
    }

    @Override
    protected void handleClose(boolean animate) {
        mIsOpen = false;
        Launcher.mState = Launcher.STATE_WORKSPACE;
        mMenu.closeDropDownList();
        // Once removed, store changes post no more rebuilds to the closed view.
        mFavorites.removeListener(this);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
