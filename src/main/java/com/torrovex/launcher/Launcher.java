package com.torrovex.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ironsource.mediationsdk.IronSource;
import com.torrovex.launcher.allapps.AllAppsContainerView;
import com.torrovex.launcher.allapps.SimpleDropDownAdapter;
import com.torrovex.launcher.applock.AppLockActivity;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.flip.FlipWidgetView;
import com.torrovex.launcher.widget.custom.FlipWidget;
import com.torrovex.launcher.folder.FolderIcon;
import com.torrovex.launcher.notification.NotificationListener;
import com.torrovex.launcher.popup.PopupContainerWithArrow;
import com.torrovex.launcher.gesture.GestureActionUtil;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.util.PackageUserKey;
import com.torrovex.launcher.slidingmenu.SlidingMenu;
import com.torrovex.launcher.view.OptionsPopupView;
import com.torrovex.launcher.view.TeachingView;
import com.torrovex.launcher.welcomeguide.LauncherLoadingTermsView;
import com.torrovex.launcher.widget.WidgetsBottomSheet;
import com.torrovex.launcher.setting.QuickAction;
import com.torrovex.launcher.widget.custom.BasicWidget;
import com.torrovex.launcher.widget.custom.ParallaxWeatherView;
import com.torrovex.launcher.widget.custom.SamsungClockView;
import com.torrovex.launcher.locker.UnlockPatternActivity;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;

import app.ads.AdManager;
import app.favorite.FavoriteStore;
import app.recommend.AdConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home screen: the app pages with their page indicator, and the dock. */
public class Launcher extends FragmentActivity implements ActivityContext, LauncherModel.Callbacks, View.OnClickListener,
        View.OnLongClickListener {
    static final String ACTION_EXIT_LAUNCHER = "com.torrovex.launcher.broadcast.action_exit_launcher";
    public static final int STATE_WORKSPACE = 1;
    public static final int STATE_APPS = 2;
    /** What the home screen shows: the pages, or the drawer (STATE_APPS). */
    public static int mState = STATE_WORKSPACE;
    /** Whether the first-run tutorial (mTeachView) is running. */
    public static boolean isShowTeachingView;
    static final String PREF_TEACHING_SHOWN = "pref_teaching_view_shown";
    /** Where a themed widget keeps its theme (FlipWidgetConfigBottomSheet writes the same file and key). */
    static final String WIDGET_CFG_PREFS = "widget_cfg_pref_name";
    static final String PREF_WIDGET_TYPE = "pref_widget_type";

    public View mTeachView;
    private final SlidingMenu mSlidingMenu = new SlidingMenu();

    public View mLauncherView;
    public Workspace mWorkspace;
    private Hotseat mHotseat;
    private DragLayer mDragLayer;
    private View mDropTargetBar;
    private ViewGroup mOverviewPanel;
    private DeviceProfile mDeviceProfile;
    private LauncherModel mModel;
    private LauncherAppWidgetHost mAppWidgetHost;
    static final int REQUEST_BIND_APPWIDGET = 11;
    /** The system widget waiting for the user's leave to bind it (REQUEST_BIND_APPWIDGET). */
    private AppWidgetProviderInfo mPendingAddWidget;
    private int mPendingAddWidgetId;
    private ArrayList<AppInfo> mApps = new ArrayList<>();
    private final ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<>();

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /** With the app lock time "screen turns off", locked apps ask again once the screen went off. */
    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LauncherPrefs.putBoolean(context, "pref_app_lock_time_turns_off_is_need_lock", true);
        }
    };

    /** The notification counts changed: the icons draw their badges again. */
    private final BroadcastReceiver mBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateIcons(mLauncherView);
        }
    };

    /** Notification access was just granted (badge screens): the system binds the listener again. */
    private final BroadcastReceiver mRegisterListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.service.notification.NotificationListenerService.requestRebind(
                    new ComponentName(context, NotificationListener.class));
        }
    };

    /** The desktop settings turned the darker overlay off or gave it another opacity (DesktopPreFragment). */
    private final BroadcastReceiver mDarkerOverlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyDarkerOverlay();
        }
    };

    /** Set when a setting changes while another screen, such as the settings, covers the home screen. */
    private boolean mSettingsChanged;
    private final SharedPreferences.OnSharedPreferenceChangeListener mSettingsListener = (prefs, key) -> mSettingsChanged = true;

    /** A theme or icon pack was applied (app.theme.ThemeApplyReceiver): the icons are made again in its style. */
    private final BroadcastReceiver mThemeAppliedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mModel.startLoader();
        }
    };

    private static void invalidateIcons(View v) {
        if (v instanceof BubbleTextView) {
            v.invalidate();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                invalidateIcons(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter exitFilter = new IntentFilter(ACTION_EXIT_LAUNCHER);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mExitReceiver, exitFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mExitReceiver, exitFilter);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        IntentFilter badgeFilter = new IntentFilter(NotificationListener.ACTION_BADGES_CHANGED);
        IntentFilter registerFilter = new IntentFilter("com.welrovan.oreo.action_register_notification_listener");
        IntentFilter overlayFilter = new IntentFilter("action_change_desktop_darker_overlay_opacity");
        IntentFilter themeFilter = new IntentFilter(getPackageName() + "_THEME_APPLY_FINISH_ACTION");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBadgeReceiver, badgeFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mRegisterListenerReceiver, registerFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mDarkerOverlayReceiver, overlayFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mThemeAppliedReceiver, themeFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBadgeReceiver, badgeFilter);
            registerReceiver(mRegisterListenerReceiver, registerFilter);
            registerReceiver(mDarkerOverlayReceiver, overlayFilter);
            registerReceiver(mThemeAppliedReceiver, themeFilter);
        }
        Utilities.checkPackageAndExit(this);

        LauncherAppState app = LauncherAppState.getInstance(this);
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        mModel = app.getModel();
        mAppWidgetHost = new LauncherAppWidgetHost(this);

        mLauncherView = LayoutInflater.from(this).inflate(R.layout.launcher, null);
        mDragLayer = (DragLayer) mLauncherView;
        mWorkspace = mLauncherView.findViewById(R.id.workspace);
        mHotseat = mLauncherView.findViewById(R.id.hotseat);
        mDropTargetBar = mLauncherView.findViewById(R.id.drop_target_bar);
        mOverviewPanel = mLauncherView.findViewById(R.id.overview_panel);
        mWorkspace.initParentViews(mLauncherView);
        mHotseat.getLayout().setGridSize(app.getInvariantDeviceProfile().numHotseatIcons, 1);
        setContentView(mLauncherView);
        // First start: the terms overlay covers the home screen until the user goes on to the wizard.
        if (SettingData.getIsFirstRunWelcome(this)) {
            LauncherLoadingTermsView terms = (LauncherLoadingTermsView) LayoutInflater.from(this)
                    .inflate(R.layout.launcher_loading_terms_view, null);
            terms.setLauncher(this);
            terms.setBrother(mDragLayer);
            addContentView(terms, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mDeviceProfile.layout(this, false);
        applyDesktopSettings();

        Workspace.loadGestureFlags(this);
        mModel.initialize(this);
        mModel.startLoader();
        showTeachingViewOnFirstStart();
        // the ad network starts with the app; its interstitials are asked for where they show
        AdManager.getInstance().init(this, AdConstants.AD_KEY, IronSource.AD_UNIT.INTERSTITIAL);
    }

    /** The tutorial shows on the first start only. */
    private void showTeachingViewOnFirstStart() {
        if (LauncherPrefs.getBooleanCustomDefault(this, PREF_TEACHING_SHOWN, false)) {
            return;
        }
        LauncherPrefs.putBoolean(this, PREF_TEACHING_SHOWN, true);
        TeachingView teachingView = (TeachingView) getLayoutInflater().inflate(R.layout.teaching_view, mDragLayer, false);
        mTeachView = teachingView;
        isShowTeachingView = true;
        mDragLayer.addView(teachingView);
        teachingView.init();
        teachingView.initOnClickListener();
    }

    /** Back from the first-run wizard (request 28 of the terms overlay): the home screen shows again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 28) {
            mDragLayer.setVisibility(View.VISIBLE);
        } else if (requestCode == 1101 && resultCode == RESULT_OK) {
            startActivitySafely(new Intent(this, HideAppsShowActivity.class));
        } else if (requestCode == REQUEST_BIND_APPWIDGET && mPendingAddWidget != null) {
            if (resultCode == RESULT_OK) {
                placeAppWidget(mPendingAddWidgetId, mPendingAddWidget);
            } else {
                mAppWidgetHost.deleteAppWidgetId(mPendingAddWidgetId);
            }
            mPendingAddWidget = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAppWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAppWidgetHost.stopListening();
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    /** Puts the custom widget on the first page with room for it, and keeps it there. */
    public void addCustomWidget(CustomAppWidget widget) {
        // a flip widget's id keys its stored widgets, read only for ids above 0: it takes a host id
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(new ComponentName(this, widget.getClass()),
                widget instanceof FlipWidget ? mAppWidgetHost.allocateAppWidgetId() : mModel.nextCustomWidgetId());
        info.spanX = widget.getSpanX();
        info.spanY = widget.getSpanY();
        info.minSpanX = widget.getMinSpanX();
        info.minSpanY = widget.getMinSpanY();
        placeWidget(info);
    }

    /** Binds a system widget (asking the user when the system wants it), then puts it on a page. */
    public void addAppWidget(AppWidgetProviderInfo provider) {
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, provider.provider)) {
            placeAppWidget(appWidgetId, provider);
        } else {
            mPendingAddWidget = provider;
            mPendingAddWidgetId = appWidgetId;
            Intent bind = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider.provider);
            startActivityForResult(bind, REQUEST_BIND_APPWIDGET);
        }
    }

    /** A system widget takes as many cells of a page's width as its smallest size needs, at least one. */
    private void placeAppWidget(int appWidgetId, AppWidgetProviderInfo provider) {
        InvariantDeviceProfile grid = LauncherAppState.getIDP(this);
        int cellSize = Math.max(1, mDeviceProfile.widthPx / grid.numColumns);
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(provider.provider, appWidgetId);
        info.spanX = Math.max(1, Math.min(grid.numColumns, (provider.minWidth + cellSize - 1) / cellSize));
        info.spanY = Math.max(1, Math.min(grid.numRows, (provider.minHeight + cellSize - 1) / cellSize));
        placeWidget(info);
    }

    private void placeWidget(LauncherAppWidgetInfo info) {
        mModel.addWidget(info);
        AbstractFloatingView.closeAllOpenViews(this, false);
        rebindWorkspace();
    }

    /** The view of a placed widget: the custom widget's layout, or the system widget's hosted view (null if gone). */
    public View createWidgetView(LauncherAppWidgetInfo info, ViewGroup parent) {
        CustomAppWidget custom = LauncherModel.getCustomWidget(this, info.providerName);
        View view;
        if (custom != null) {
            view = getLayoutInflater().inflate(custom.getWidgetLayout(), parent, false);
            if (view instanceof BasicWidget) {
                ((BasicWidget) view).widgetId = info.appWidgetId;
                ((BasicWidget) view).updateType(getSharedPreferences(WIDGET_CFG_PREFS, MODE_PRIVATE)
                        .getString(PREF_WIDGET_TYPE + info.appWidgetId, null));
            }
        } else {
            AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(info.appWidgetId);
            if (provider == null) {
                return null;
            }
            view = mAppWidgetHost.createView(this, info.appWidgetId, provider);
        }
        view.setTag(info);
        if (custom instanceof FlipWidget) {
            FlipWidgetView flip = new FlipWidgetView(this, info.appWidgetId);
            flip.setTag(info);
            ((ViewGroup) view).addView(flip);
        }
        return view;
    }

    /** The desktop and theme settings that act on the home window: notification bar, rotation and darker overlay. */
    private void applyDesktopSettings() {
        boolean hideBar = LauncherPrefs.getBooleanCustomDefault(this, "pref_desktop_hide_notification_bar", false);
        boolean transparentBar = LauncherPrefs.getBooleanCustomDefault(this, "pref_desktop_transparent_notification_bar", true);
        if (hideBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setStatusBarColor(transparentBar ? Color.TRANSPARENT : 0x33000000);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // dark icons are offered for a bar that shows and is not transparent (DesktopPreFragment)
        if (!hideBar && !transparentBar && LauncherPrefs.getBooleanCustomDefault(this, "pref_desktop_dark_icons", false)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        setRequestedOrientation(LauncherPrefs.getBooleanCustomDefault(this, "pref_allowRotation",
                Utilities.getAllowRotationDefaultValue(this)) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        applyDarkerOverlay();
    }

    /** Darkens the home screen behind its icons by the opacity of the desktop settings, while the overlay is on. */
    private void applyDarkerOverlay() {
        int opacity = LauncherPrefs.getBooleanCustomDefault(this, "pref_desktop_darker_overlay_enable", false)
                ? LauncherPrefs.getIntCustomDefault(this, 20, "pref_desktop_darker_overlay") : 0;
        mWorkspace.setBackgroundColor(Color.argb(opacity * 255 / 100, 0, 0, 0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mSettingsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mSettingsListener);
        if (mSettingsChanged) {
            // the grid, icons and labels are read again, and the pages and the window follow them
            mSettingsChanged = false;
            LauncherAppState app = LauncherAppState.getInstance(this);
            app.reloadProfile();
            mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
            mHotseat.getLayout().setGridSize(app.getInvariantDeviceProfile().numHotseatIcons, 1);
            mDeviceProfile.layout(this, false);
            applyDesktopSettings();
            mModel.startLoader();
        }
        ArrayList<Runnable> callbacks = new ArrayList<>(mOnResumeCallbacks);
        mOnResumeCallbacks.clear();
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    /** Runs once, the next time the home screen comes back. */
    public void addOnResumeCallback(Runnable callback) {
        mOnResumeCallbacks.add(callback);
    }

    @Override
    public void onBackPressed() {
        AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(this);
        if (topView != null) {
            topView.close(true);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mExitReceiver);
        unregisterReceiver(mScreenOffReceiver);
        unregisterReceiver(mBadgeReceiver);
        unregisterReceiver(mRegisterListenerReceiver);
        unregisterReceiver(mDarkerOverlayReceiver);
        unregisterReceiver(mThemeAppliedReceiver);
        super.onDestroy();
    }

    /**
     * Each item takes the place kept for it where that place is free. On the first load the dock takes the first
     * apps that are in no folder, one per slot; the pages take the other items in the first cells free, and every
     * place is kept. Apps taken off the home screen show in neither.
     */
    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        mApps = apps;
        AbstractFloatingView.closeAllOpenViews(this, false);
        ArrayList<ItemInfo> items = mModel.getWidgetItems();
        items.addAll(mModel.getWorkspaceItems(apps));
        boolean firstLoad = !mModel.loadItemPlaces(items);
        // the items with a kept place take it before the others look for a free cell
        Collections.sort(items, (a, b) -> Boolean.compare(a.container == -1, b.container == -1));
        CellLayout dock = mHotseat.getLayout();
        dock.removeAllItems();
        LayoutInflater inflater = LayoutInflater.from(this);
        java.util.Map<Integer, android.graphics.drawable.Drawable> dockIcons = ((LauncherApplication) getApplication()).getDockIcons();
        dockIcons.clear();
        ArrayList<ItemInfo> pageItems = new ArrayList<>();
        for (ItemInfo info : items) {
            int[] cell = info.container == ItemInfo.CONTAINER_HOTSEAT ? new int[]{info.cellX, 0}
                    : firstLoad && info instanceof ShortcutInfo ? dock.findVacantCell(1, 1) : null;
            if (cell == null || !dock.isRegionVacant(cell[0], 0, 1, 1)) {
                pageItems.add(info);
                continue;
            }
            info.container = ItemInfo.CONTAINER_HOTSEAT;
            info.cellX = cell[0];
            info.cellY = 0;
            BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.launcher_hotseat_icon, dock, false);
            icon.applyFromShortcutInfo((ShortcutInfo) info, false);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(this);
            dock.addViewToCell(icon, cell[0], 0);
            dockIcons.put(cell[0], icon.getIcon());
        }
        mWorkspace.bindItems(pageItems, this);
        mModel.saveItemPlaces(items);
    }

    /** Lays the home screen out again from the apps last loaded (after a folder is expanded or collapsed). */
    public void rebindWorkspace() {
        bindAllApplications(mApps);
    }

    /** Takes the item off its page, the dock or its folder, and keeps it off. */
    public void removeItem(View v, ItemInfo item) {
        FolderInfo folder = mModel.findFolder(item.container);
        mModel.deleteItem(item);
        // a system widget's id goes back to the host (custom widgets have negative ids)
        if (item instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) item).appWidgetId > 0) {
            mAppWidgetHost.deleteAppWidgetId(((LauncherAppWidgetInfo) item).appWidgetId);
        }
        if (folder != null) {
            folder.contents.remove(item);
            View folderIcon = mWorkspace.getViewForTag(folder);
            if (folderIcon instanceof FolderIcon) {
                ((FolderIcon) folderIcon).getFolder().close(false);
            }
            rebindWorkspace();
        } else if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /** The widgets the package offers, or null when it offers none. */
    public List<AppWidgetProviderInfo> getWidgetsForPackageUser(PackageUserKey key) {
        ArrayList<AppWidgetProviderInfo> widgets = new ArrayList<>();
        for (AppWidgetProviderInfo widget : AppWidgetManager.getInstance(this).getInstalledProviders()) {
            if (widget.provider != null && TextUtils.equals(key.mPackageName, widget.provider.getPackageName())) {
                widgets.add(widget);
            }
        }
        return widgets.isEmpty() ? null : widgets;
    }

    /** Long-pressing an item shows its popup; long-pressing an empty part of a page shows the home options. */
    @Override
    public boolean onLongClick(View v) {
        if (v instanceof CellLayout) {
            OptionsPopupView.showDefaultOptions(this, mDragLayer.getLastTouchX(), mDragLayer.getLastTouchY());
            return true;
        }
        if (v instanceof SamsungClockView || v instanceof ParallaxWeatherView) {
            showWidgetTypePopup((BasicWidget) v);
            return true;
        }
        if (!(v.getTag() instanceof ItemInfo)) {
            return false;
        }
        ItemInfo info = (ItemInfo) v.getTag();
        // an icon of a page or the dock is dragged when the touch moves on
        if (!(info instanceof LauncherAppWidgetInfo)
                && (info.container == ItemInfo.CONTAINER_DESKTOP || info.container == ItemInfo.CONTAINER_HOTSEAT)) {
            mDragLayer.prepareDrag(v);
        }
        return PopupContainerWithArrow.showForIcon(v) != null;
    }

    /** The theme popup of a clock or parallax weather widget: the theme picked is kept for that widget and shown; Remove takes the widget off. */
    private void showWidgetTypePopup(final BasicWidget widget) {
        int[] pos = new int[2];
        widget.getLocationOnScreen(pos);
        Rect anchor = new Rect(pos[0], pos[1], pos[0] + widget.getWidth(), pos[1] + widget.getHeight());
        final QuickAction[] popup = new QuickAction[1];
        popup[0] = new QuickAction(this, widget, anchor, mDragLayer, new QuickAction.onActionListener() {
            @Override
            public void onActionClick(int actionId) {
                DeleteDropTarget.removeWorkspaceOrFolderItem(Launcher.this, (ItemInfo) widget.getTag(), widget);
            }

            @Override
            public void onTypeClick(String type) {
                getSharedPreferences(WIDGET_CFG_PREFS, MODE_PRIVATE).edit()
                        .putString(PREF_WIDGET_TYPE + widget.widgetId, type).commit();
                widget.updateType(type);
                popup[0].dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
        popup[0].addItem(R.string.option_star_remove, R.drawable.options_popup_remove, R.string.option_star_remove);
        popup[0].addColorSelect(widget);
        popup[0].show();
    }

    /** Shows the widgets of every installed app over the home screen. */
    public void showWidgetsView(boolean animated, boolean resetPageToZero) {
        AbstractFloatingView.closeAllOpenViews(this, false);
        WidgetsBottomSheet sheet = (WidgetsBottomSheet) getLayoutInflater().inflate(R.layout.widgets_bottom_sheet, mDragLayer, false);
        sheet.populateAndShowAll();
    }

    /** Opens the app drawer over the home screen. */
    public void showAppsView(boolean animated, boolean updatePredictedApps) {
        AbstractFloatingView.closeAllOpenViews(this, false);
        AllAppsContainerView apps = (AllAppsContainerView) getLayoutInflater().inflate(R.layout.all_apps, mDragLayer, false);
        apps.show(mApps);
    }

    /** Shows the overview panel under the pages. */
    public void showOverviewMode() {
        mOverviewPanel.setVisibility(View.VISIBLE);
    }

    /** Back to the pages: the overview panel and the floating views close, then onComplete runs. */
    public void showWorkspace(Runnable onComplete, boolean animated) {
        mOverviewPanel.setVisibility(View.GONE);
        AbstractFloatingView.closeAllOpenViews(this, animated);
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /** The dock bounces up once, a hint that a swipe up opens the drawer. */
    public void showDiscoveryBounce() {
        float height = -mHotseat.getHeight() / 4f;
        mHotseat.animate().translationY(height).setDuration(200)
                .withEndAction(() -> mHotseat.animate().translationY(0).setDuration(200).start()).start();
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /** Starts the app of the tapped icon. */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (v instanceof FolderIcon) {
            AbstractFloatingView.closeAllOpenViews(this, false);
            ((FolderIcon) v).getFolder().animateOpen();
            return;
        }
        if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null) {
            ComponentName component = ((ItemInfo) tag).getIntent().getComponent();
            if (UnlockPatternActivity.isAppLocked(this, component)) {
                UnlockPatternActivity.startUnlockActivity(this, null, component.flattenToString(), 1103);
                return;
            }
            if (TextUtils.equals(component.getPackageName(), "com.torrovex.launcher.applock")) {
                startActivitySafely(new Intent(this, AppLockActivity.class));
                return;
            }
            try {
                startActivity(((ItemInfo) tag).getIntent(), getActivityLaunchOptions(v));
                FavoriteStore.recordLaunch(FavoriteStore.getInstance(this), component);
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(this, R.string.launcher_activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The app's window grows out of the tapped view. */
    public Bundle getActivityLaunchOptions(View v) {
        return ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight()).toBundle();
    }

    public void onClickWallpaperPicker(View v) {
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null), getActivityLaunchOptions(v));
    }

    @Override
    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public View getDropTargetBar() {
        return mDropTargetBar;
    }

    public ViewGroup getOverviewPanel() {
        return mOverviewPanel;
    }

    /** Takes the apps whose packages are hidden (pref_hide_apps) out of the list. */
    public static void hideAndPfolderAppIfNeeds(Context context, ArrayList<AppInfo> apps) {
        List<String> hidden = java.util.Arrays.asList(SettingData.getHideAppsPkg(context).split(";"));
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (hidden.contains(apps.get(i).componentName.getPackageName())) {
                apps.remove(i);
            }
        }
    }

    /**
     * Runs the action saved for a home gesture (the gesture settings and AppChooserActivity): 1 hidden apps (after
     * the pattern when they are locked), 2 notification shade, 3 system settings, 5 app drawer, 6 first page, 7 the
     * saved app, 8 the saved shortcut, 9 edit mode (the home options), 10 recent apps (the drawer's recently used
     * apps), 11 web search, 12 voice search, 13 gesture settings; 0 is none.
     */
    public void runGestureAction(String key, int action) {
        switch (action) {
            case 1:
                if (LauncherPrefs.getBooleanCustomDefault(this, "pref_common_lock_hidden_app", false)
                        && !TextUtils.isEmpty(LauncherPrefs.getStringCustomDefault(this, "pref_common_change_unlock_pattern", ""))) {
                    UnlockPatternActivity.startUnlockActivity(this, null, null, 1101);
                } else {
                    startActivitySafely(new Intent(this, HideAppsShowActivity.class));
                }
                break;
            case 2:
                try {
                    Object statusBar = getSystemService("statusbar");
                    statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
                } catch (Exception e) {
                    // the shade can't be opened from here
                }
                break;
            case 3:
                startActivitySafely(new Intent(android.provider.Settings.ACTION_SETTINGS));
                break;
            case 5:
                showAppsView(true, false);
                break;
            case 6:
                mWorkspace.setCurrentPage(0);
                break;
            case 7: {
                String[] app = GestureActionUtil.initStringData(SettingData.getGestureAppsPkg(this, key + "_string"));
                if (app != null) {
                    startActivitySafely(AppInfo.makeLaunchIntent(new ComponentName(app[0], app[1])));
                }
                break;
            }
            case 8:
                try {
                    startActivitySafely(Intent.parseUri(LauncherPrefs.getStringCustomDefault(this, key + "_shortcut_intent", ""), 0));
                } catch (java.net.URISyntaxException e) {
                    Toast.makeText(this, R.string.launcher_activity_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                OptionsPopupView.showDefaultOptions(this, mDragLayer.getWidth() / 2f, mDragLayer.getHeight() / 2f);
                break;
            case 10:
                showAppsView(true, false);
                ((AllAppsContainerView) AbstractFloatingView.getTopOpenView(this)).onDropDownItemClick(
                        new SimpleDropDownAdapter.DropDownItem(AllAppsContainerView.MENU_RECENT, 0, null));
                break;
            case 11:
                startActivitySafely(new Intent(Intent.ACTION_WEB_SEARCH));
                break;
            case 12:
                startActivitySafely(new Intent(Intent.ACTION_VOICE_COMMAND));
                break;
            case 13:
                startActivitySafely(new Intent(this, SettingsActivity.class).putExtra("fragment_title", "gueture"));
                break;
            default:
                break;
        }
    }

    /** The search bar's search: the home screen's own search screen. */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        startActivitySafely(new Intent(this, com.example.search.SearchActivity.class));
    }

    /** The search bar's microphone: the system's voice command. */
    public void startVoice() {
        startActivitySafely(new Intent(Intent.ACTION_VOICE_COMMAND));
    }

    private void startActivitySafely(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.launcher_activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** The view's bounds on the screen. */
    public static Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    public static Launcher getLauncher(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Launcher)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    /** A copy of the app under another package name closes instead of running. */
    static void checkPkg(Activity activity) {
        if (!TextUtils.equals(activity.getPackageName(), R.class.getPackage().getName())) {
            activity.finish();
        }
    }
}
