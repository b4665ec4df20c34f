/*
 * Shows the two wallpaper sources, an online featured source and a my-photos gallery source, as
 * side-by-side items, and lets the user pick one, refresh it, turn automatic changing on or off
 * and copy the current artwork to the lock screen. Source rows come from the Room database through
 * LiveData observers registered in onAttach; loadSources filters and sorts them into sourceViews,
 * addSourceViews inflates one item per entry, and selectSource scrolls to and highlights the
 * selection. The shared preference "pref_change_wallpaper_form" decides which item is active, and
 * the code treats index 0 as the online source and index 1 as the photos source. Permission
 * request codes 1 to 4 are resumed in onRequestPermissionsResult, and the two broadcast receivers
 * are registered in onAttach and unregistered in onDetach.
 */
package com.welrovan.auto.wallpaper.sources;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.welrovan.auto.wallpaper.ViewAnimationEndAction;
import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.event.WallpaperSetSucEvent;
import com.welrovan.auto.wallpaper.featuredart.FeaturedArtSource;
import com.welrovan.auto.wallpaper.gallery.GalleryArtSource;
import com.welrovan.auto.wallpaper.gallery.GalleryDatabase;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.room.SourceDao;
import com.welrovan.auto.wallpaper.settings.Prefs;
import com.welrovan.auto.wallpaper.util.ObservableHorizontalScrollView;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import app.wallpaper.WallpaperHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.launcher.support.PermissionUtil;

/**
 * Listens to its own lockscreen checkboxes through onCheckedChanged and to the refresh and store
 * buttons through onClick.
 */
public class ChooseSourceFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Activity activity;
    private SharedPreferences prefs;
    ImageView refreshButton;
    ProgressBar refreshProgress;
    /**
     * Index of the item to scroll to. A value of -1, set by updateStatusText for an unknown form
     * preference, means no scroll.
     */
    private int scrollPosition;
    private int shortAnimTime;
    private ObservableHorizontalScrollView sourceScroller;
    private ViewGroup sourceContainer;
    private ObjectAnimator scrollAnimator;
    /**
     * Pixel sizes read once in onCreate. updatePadding and the scroll offsets use itemWidth to
     * convert an item index into a horizontal scroll position.
     */
    private int itemEstimatedHeight;
    private int itemWidth;
    private int itemImageSize;
    /**
     * Cached copy of "pref_change_wallpaper_form". Each method re-reads it from prefs before use,
     * so it is never relied on across calls.
     */
    private String formPref;
    /**
     * Component last passed to selectSource. selectSource compares against it to tell a repeat
     * selection from a real change, and loadSources resets it to null so the next selection always
     * counts as a change.
     */
    private ComponentName selectedSource;
    /**
     * Source whose setup is in progress. It survives recreation through onSaveInstanceState and
     * onCreate, and it is cleared when the result for request code 1 arrives.
     */
    private ComponentName initialSetupSource;
    private LiveData<Source> sourceLiveData;
    /**
     * These flags make onAttach register each receiver only once and let onDetach unregister only
     * what was registered.
     */
    private boolean infoReceiverRegistered;
    private boolean wallpaperReceiverRegistered;
    /**
     * Set when a source with a config activity is clicked. localRefreshReceiver consumes it, so
     * its tip shows at most once per such click.
     */
    private boolean awaitingLocalSource;

    /**
     * Rebuilt by loadSources and kept in sorted order. Index 0 is used as the online source and
     * index 1 as the photos source throughout the class.
     */
    ArrayList<SourceView> sourceViews = new ArrayList<>();
    public static final int DEFAULT_VALUE = 0;
    private CheckBox bottomCheckBox;
    /**
     * Pending callbacks and messages are cleared in onDestroy. SetWallpaperTask posts message 1001
     * to it when setting the wallpaper throws.
     */
    private Handler handler = new Handler();
    /**
     * Shared background for whichever item is active. Because it is a single Drawable instance,
     * setSourceActive's tint applies to every view that currently uses it.
     */
    private BitmapDrawable circleDrawable;
    private RectF circleRect = new RectF();
    private Paint circlePaint = new Paint();
    private Paint clearPaint = new Paint();
    /**
     * Static, so it outlives this fragment instance. onRefreshClicked sets it to the online source
     * before a refresh, and getPendingSource exposes it; it stays null until the first online
     * refresh.
     */
    static Source pendingSource;
    private ProgressDialog progressDialog;
    /**
     * Shows the tip only while a setup click is pending and the photos item is backed by a local
     * source, then clears the flag.
     */
    private final BroadcastReceiver localRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (awaitingLocalSource && sourceViews.get(1) != null
                    && TextUtils.equals(sourceViews.get(1).source.componentName.getPackageName(), context.getPackageName())) {
                Toast.makeText(getContext(), getResources().getString(R.string.refresh_local_tip), Toast.LENGTH_SHORT).show();
                awaitingLocalSource = false;
            }
        }
    };
    /**
     * Restores the refresh button as soon as the system reports a wallpaper change. The check on
     * visibility means it acts only while the spinner from onRefreshClicked is showing, which ends
     * that state before its 5000 ms timeout.
     */
    private BroadcastReceiver wallpaperChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (refreshProgress != null && refreshButton != null
                    && refreshProgress.getVisibility() == View.VISIBLE && refreshButton.getVisibility() == View.INVISIBLE) {
                refreshProgress.setVisibility(View.INVISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
    };
    Handler uiHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a setup that was still pending when the fragment was recreated, so
        // onActivityResult can finish it.
        if (savedInstanceState != null) {
            initialSetupSource = savedInstanceState.getParcelable("currentInitialSetupSource");
        }
        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.settings_choose_source_item_width);
        itemEstimatedHeight = getResources().getDimensionPixelSize(R.dimen.settings_choose_source_item_estimated_height);
        itemImageSize = getResources().getDimensionPixelSize(R.dimen.settings_choose_source_item_image_size);
        // Builds circleDrawable: an opaque white oval of itemImageSize square with the disabled
        // icon drawn over it.
        circlePaint.setColor(0xffffffff);
        circlePaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        Resources resources = getResources();
        Drawable sourceIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.wall_disabled_sel, null);
        Bitmap output = Bitmap.createBitmap(itemImageSize, itemImageSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // draw the background
        circleRect.set(0, 0, itemImageSize, itemImageSize);
        canvas.drawOval(circleRect, circlePaint);
        if (sourceIcon != null) {
            // draw the icon with a clear paint
            canvas.saveLayer(0, 0, itemImageSize, itemImageSize, clearPaint, Canvas.ALL_SAVE_FLAG);
            sourceIcon.setBounds(0, 0, itemImageSize, itemImageSize);
            sourceIcon.draw(canvas);
            canvas.restore();
        }
        circleDrawable = new BitmapDrawable(resources, output);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && initialSetupSource != null) {
                SourceManager.setActiveSource(getContext(),initialSetupSource, null);
                if (initialSetupSource != null) {
                    if (TextUtils.equals(FeaturedArtSource.class.getName(), initialSetupSource.getClassName())) {
                        MobclickAgent.onEvent(getContext(), "auto_wallpaper_click_online");
                    } else if (TextUtils.equals(GalleryArtSource.class.getName(), initialSetupSource.getClassName())) {
                        MobclickAgent.onEvent(getContext(), "auto_wallpaper_click_local");
                    }
                }
            }
            initialSetupSource = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_choose_source_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.requestFitSystemWindows();
        refreshButton = view.findViewById(R.id.source_refresh);
        refreshButton.setOnClickListener(this);
        refreshProgress = view.findViewById(R.id.pb_refresh);
        sourceScroller = view.findViewById(R.id.source_scroller);
        sourceScroller.setCallbacks(new ObservableHorizontalScrollView.Callbacks() {
            @Override
            public void onScrollChanged() {
                // Do nothing
            }

            // A user-started scroll cancels the programmatic scroll animation from selectSource,
            // so the two do not fight over scrollX.
            @Override
            public void onScrollStart() {
                // Cancel any running scroll animation
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                    scrollAnimator = null;
                }
            }
        });
        sourceContainer = view.findViewById(R.id.source_container);
        ImageView iv_store = view.findViewById(R.id.iv_store);
        iv_store.setOnClickListener(this);
        bottomCheckBox = view.findViewById(R.id.bottom_checked);
        prefs = Prefs.getPrefs(getContext());
        boolean b = prefs.getBoolean("pref_change_wallpaper_every", false);
        // The saved state is restored before the change listener is attached, so restoring it does
        // not activate or disable a source.
        bottomCheckBox.setChecked(b);
        // CompoundButton toggles its state, which fires the change listener, before onClick runs.
        // Without permission the box is switched back, which fires the change listener again with
        // false and disables the source, and then permission is requested with code 4.
        bottomCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPermission(ChooseSourceFragment.this)) {
                    bottomCheckBox.setChecked(false);
                    if (getActivity() != null) {
                        PermissionUtil.requestPermission(getActivity(), 4);
                    }
                }
            }
        });
        addSourceViews();
        bottomCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling activates or disables whichever source the form preference points to.
                // For any other preference value no source changes, but the flag is still stored.
                String form = prefs.getString("pref_change_wallpaper_form", "Form online wallpaper");
                if (TextUtils.equals(form, "Form online wallpaper")) {
                    if (b) {
                        SourceManager.setActiveSource(getContext(), sourceViews.get(0).source.componentName, null);
                    } else {
                        SourceManager.disableSource(getContext(), sourceViews.get(0).source.componentName);
                    }
                } else if (TextUtils.equals(form, "Form my photos")) {
                    if (b) {
                        SourceManager.setActiveSource(getContext(), sourceViews.get(1).source.componentName, null);
                    } else {
                        SourceManager.disableSource(getContext(), sourceViews.get(1).source.componentName);
                    }
                }
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("pref_change_wallpaper_every", b);
                // commit writes synchronously, so the new flag is visible to saveFormChoice as
                // soon as this returns.
                edit.commit();
            }
        });
        view.setVisibility(View.VISIBLE);
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // The first layout pass only pads the row, because updatePadding needs a measured width.
        // The second pass scrolls to scrollPosition, for example item width 300 px at position 1
        // gives scrollX 300. If scrollPosition is negative at step 1, control falls through to
        // default and the listener is removed at once; it is also removed on the third pass.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int scrollStep = 0;

            // First layout sets the padding, the second scrolls to the selected source
            @Override
            public void onGlobalLayout() {
                switch (scrollStep) {
                    case 0:
                        updatePadding();
                        break;
                    case 1:
                        if (scrollPosition >= 0) {
                            sourceScroller.setScrollX(itemWidth * scrollPosition);
                            view.setVisibility(View.VISIBLE);
                            break;
                        }
                    default:
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                }
                scrollStep++;
            }
        });
        view.setAlpha(1);
        view.animate().alpha(1).setDuration(500);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Inflates one item per entry of sourceViews and attaches its click, long-click and settings
     * listeners. Then it styles the active and inactive items from the form preference and applies
     * the currently selected source. The guard is needed because loadSources can run from an
     * observer registered in onAttach, before the view and container exist, or after the fragment
     * is detached.
     */
    private void addSourceViews() {
        formPref = prefs.getString("pref_change_wallpaper_form", "Form online wallpaper");
        if (sourceContainer != null && isAdded()) {
            sourceContainer.removeAllViews();
            Iterator it = sourceViews.iterator();
            while (it.hasNext()) {
                SourceView sourceView = (SourceView) it.next();
                sourceView.itemView = getLayoutInflater().inflate(R.layout.settings_choose_source_item,
                        sourceContainer, false);
                sourceView.imageView = sourceView.itemView.findViewById(R.id.source_image);
                Source source = sourceView.source;
                sourceView.imageView.setOnClickListener(new SourceClickListener(this, source, sourceView));
                sourceView.imageView.setOnLongClickListener(new SourceLongClickListener(source));
                if (Build.VERSION.SDK_INT >= 26) {
                    int color = source.color;
                }
                sourceView.itemView.setAlpha(1);
                sourceView.icon.setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP);
                sourceView.imageView.setBackground(sourceView.icon);
                sourceView.settingsButton = sourceView.itemView.findViewById(R.id.source_settings_button);
                sourceView.lockscreenView = sourceView.itemView.findViewById(R.id.check_is_apply_lookscreen);
                sourceView.lockscreenView.setVisibility(View.GONE);
                sourceView.lockscreenCheck = sourceView.itemView.findViewById(R.id.check_is_apply_lookscreen_check);
                // Every item's lockscreen checkbox starts from the same shared
                // "check_is_apply_lockscreen" preference, and every one routes changes to
                // onCheckedChanged.
                boolean b = prefs.getBoolean("check_is_apply_lockscreen", false);
                sourceView.lockscreenCheck.setChecked(b);
                sourceView.lockscreenCheck.setOnCheckedChangeListener(this);
                TooltipCompat.setTooltipText(sourceView.settingsButton, sourceView.settingsButton.getContentDescription());
                sourceView.settingsButton.setOnClickListener(new SourceSettingsClickListener(this, source));

                // Both items are restyled on every pass. setSourceActive skips an item whose view
                // is not yet inflated, so the last pass is the one that styles both. The call
                // after it then sets the settings button: hidden for the online form and shown for
                // the photos form, overriding what setSourceActive chose.
                if (TextUtils.equals(formPref, "Form online wallpaper")) {
                    setSourceActive(true, sourceViews.get(0));
                    setSourceActive(false, sourceViews.get(1));
                    animateSettingsButton(sourceView.settingsButton, false);
                } else if (TextUtils.equals(formPref, "Form my photos")) {
                    setSourceActive(true, sourceViews.get(1));
                    setSourceActive(false, sourceViews.get(0));
                    animateSettingsButton(sourceView.settingsButton, true);
                }
                sourceContainer.addView(sourceView.itemView);
            }
            // The selected source may still be null if its LiveData has not delivered yet;
            // selectSource handles null by clearing the selection.
            Source value = sourceLiveData.getValue();
            selectSource(value);
        }
    }

    /**
     * Delegates to PermissionUtil with the fragment's context; used by the auto-change checkbox
     * before it keeps a checked state.
     */
    static boolean hasPermission(ChooseSourceFragment fragment) {
        return PermissionUtil.hasPermission(fragment.getContext());
    }

    /**
     * Rebuilds sourceViews from a list of Source rows. Only rows whose title matches the
     * featured-art or gallery title string are kept, and a row is dropped when its service
     * component is not installed. Each kept row gets its unselected icon, the list is sorted with
     * the comparator built from this package's name, and then the views and padding are rebuilt.
     * Rows with an empty title are skipped.
     */
    public static void loadSources(ChooseSourceFragment fragment, List list) {
        fragment.selectedSource = null;
        PackageManager packageManager = fragment.getContext().getPackageManager();
        fragment.sourceViews.clear();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Source source = (Source) it.next();
            if (!TextUtils.isEmpty(source.label)) {
                if (TextUtils.equals(source.label, fragment.getResources().getString(R.string.featuredart_source_title))
                        || TextUtils.equals(source.label, fragment.getResources().getString(R.string.gallery_title))) {
                    SourceView sourceView = fragment.new SourceView(source);
                    try {
                        // getServiceInfo throws NameNotFoundException for an uninstalled
                        // component, and that skips the row before it is added.
                        packageManager.getServiceInfo(source.componentName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }
                    if (TextUtils.equals(source.label, fragment.getResources().getString(R.string.featuredart_source_title))) {
                        sourceView.icon = fragment.getResources().getDrawable(R.drawable.btn_unsel_online);
                    } else {
                        sourceView.icon = fragment.getResources().getDrawable(R.drawable.btn_unsel_photos);
                    }
                    fragment.sourceViews.add(sourceView);
                }
            }
        }
        String packageName = fragment.getContext().getPackageName();
        Collections.sort(fragment.sourceViews, new SourceComparator(packageName));
        fragment.addSourceViews();
        fragment.updatePadding();
    }

    /**
     * Picks the branch from the form preference. For the online form, and for any unrecognised
     * form when scrollPosition is not 1, the refresh button is swapped for the spinner for up to
     * 5000 ms. In that case the online source is stored as pendingSource and a refresh is
     * requested. For the photos form the work is handed to an AsyncTask that is given the button
     * view.
     */
    private void onRefreshClicked(final View view) {
        formPref = prefs.getString("pref_change_wallpaper_form", "Form online wallpaper");
        if (TextUtils.equals(formPref, "Form online wallpaper")) {
            scrollPosition = 0;
        } else if (TextUtils.equals(formPref, "Form my photos")) {
            scrollPosition = 1;
        }
        // If the preference matches neither string, scrollPosition keeps its earlier value, for
        // example -1 from updateStatusText, and the final branch runs the online refresh.
        if (scrollPosition == 0) {
            view.setVisibility(View.INVISIBLE);
            refreshProgress.setVisibility(View.VISIBLE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshProgress.setVisibility(View.INVISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }, 5000);
            pendingSource = sourceViews.get(0).source;
            SourceManager.requestRefresh(pendingSource);
            SourceManager.sendCommand(1001, getContext());
        } else if (scrollPosition == 1) {
            new GalleryRefreshTask(this, view).execute();
        } else {
            view.setVisibility(View.INVISIBLE);
            refreshProgress.setVisibility(View.VISIBLE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshProgress.setVisibility(View.INVISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }, 5000);
            pendingSource = sourceViews.get(0).source;
            SourceManager.requestRefresh(pendingSource);
            SourceManager.sendCommand(1001, getContext());
        }
        MobclickAgent.onEvent(getContext(), "auto_wallpaper_click_refresh");
    }

    /**
     * Centres the row vertically and pads it horizontally. It does nothing until the view has a
     * width, which is why the layout listener calls it again. Vertical example: height 800 and
     * estimated item height 200 give top padding 300.
     */
    private void updatePadding() {
        int width = 0;
        if (getView() != null) {
            width = getView().getWidth();
        }
        if (width == 0) {
            return;
        }
        int max = Math.max(0, (getView().getHeight() - itemEstimatedHeight) / 2);
        int size = sourceViews.size();
        int dimension = getResources().getDimensionPixelSize(R.dimen.settings_choose_source_min_side_padding);
        int i = size * itemWidth;
        // If all items plus the minimum side padding fit, the row is centred: width 1080, two
        // items of 300 give (1080 − 600) / 2 − 1 = 239. Otherwise each side gets half of one spare
        // item width, so the first and last items can be scrolled to the middle: width 500, item
        // 300 gives 100.
        if (i + dimension * 2 < width) {
            dimension = ((width - i) / 2) - 1;
        } else {
            dimension = Math.max(0, (width - itemWidth) / 2);
        }
        sourceContainer.setPadding(dimension, max, dimension, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.source_refresh) {
            boolean hasPermission = PermissionUtil.hasPermission(getContext());
            if (hasPermission) {
                onRefreshClicked(view);
            } else {
                PermissionUtil.requestPermission(getActivity(), 3);
            }
        } else if (view.getId() == R.id.iv_store) {
            KKStoreTabHostActivity.launch("WALLPAPER", getContext(), false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            boolean flag = true;
            // Check whether WallpaperManager has getWallpaperFile(int)
            try {
                WallpaperManager.class.getMethod("getWallpaperFile", new Class[]{
                        Integer.TYPE
                });
            } catch (NoSuchMethodException e) {
                flag = false;
            }
            if (flag) {
                new SetWallpaperTask(getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                Toast.makeText(getContext(), "Cannot apply wallpaper on lockscreen", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Cannot apply wallpaper on lockscreen", Toast.LENGTH_SHORT).show();
        }
        prefs.edit().putBoolean("check_is_apply_lockscreen", b).commit();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Pairs with the restore in onCreate so that a pending setup survives recreation.
        super.onSaveInstanceState(outState);
        outState.putParcelable("currentInitialSetupSource", initialSetupSource);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only handler is cleared here; uiHandler's delayed refresh-button resets are not removed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (infoReceiverRegistered && localRefreshReceiver != null) {
            activity.unregisterReceiver(localRefreshReceiver);
            infoReceiverRegistered = false;
        }
        if (wallpaperReceiverRegistered && wallpaperChangedReceiver != null) {
            activity.unregisterReceiver(wallpaperChangedReceiver);
            wallpaperReceiverRegistered = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        if (infoReceiverRegistered == false) {
            activity.registerReceiver(localRefreshReceiver, new IntentFilter("show_no_selected_photos_tip"));
            infoReceiverRegistered = true;
        }
        if (wallpaperReceiverRegistered == false) {
            activity.registerReceiver(wallpaperChangedReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
            wallpaperReceiverRegistered = true;
        }
        MuzeiDatabase muzeiDatabase = MuzeiDatabase.getInstance(context);
        SourceDao sourceDao = muzeiDatabase.sourceDao();
        // The list observer is tagged 0 and the selected-source observer is tagged 1, so each
        // LiveData gets its own observer instance.
        sourceDao.getAllLiveData().observe(this, new SourcesObserver(this, 0));
        sourceLiveData = sourceDao.getSelectedLiveData();
        sourceLiveData.observe(this, new SourcesObserver(this, 1));
    }

    /**
     * Returns early when the button already shows the requested state. A GONE button does not
     * match the hidden check, so it is still animated. The duration is 0, so the slide, fade and
     * rotate take effect at once, and ViewAnimationEndAction receives the target visibility.
     */
    private void animateSettingsButton(View button, boolean visible) {
        if ((visible && button.getVisibility() == View.VISIBLE) ||
                (!visible && button.getVisibility() == View.INVISIBLE)) {
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.animate()
                .translationY(visible ? 0 :
                        -getResources().getDimensionPixelSize(R.dimen.settings_choose_source_settings_button_animate_distance))
                .alpha(visible ? 1 : 0)
                .rotation(visible ? 0 : -90)
                .setDuration(0)
                .setStartDelay(0)
                .withLayer()
                .withEndAction(new ViewAnimationEndAction(button, visible));
    }

    /**
     * Static accessor for the source last queued by an online refresh; it returns null before any
     * refresh.
     */
    public static Source getPendingSource() {
        return pendingSource;
    }

    @Override
    public void onPause() {
        super.onPause();
        Context context = getContext();
        if (context != null) {
            MobclickAgent.onPause(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        if (context != null) {
            MobclickAgent.onResume(context);
        }
    }

    /**
     * Styles one item as active or inactive. The active item uses the shared circle tinted green
     * (#86ffab), and an inactive one uses its own icon tinted white; the status text gets the same
     * colour. It then refreshes the status text and shows the settings button only for an active
     * source that has a settings activity. An item without an inflated view is ignored.
     */
    private void setSourceActive(final boolean active, SourceView sourceView) {
        if (sourceView == null || sourceView.itemView == null) {
            return;
        }
        View imageView = sourceView.itemView.findViewById(R.id.source_image);
        TextView mTextView = sourceView.itemView.findViewById(R.id.source_status);
        mTextView.setVisibility(View.VISIBLE);
        Drawable background = active ? circleDrawable :
                sourceView.icon;
        background.setColorFilter(Color.parseColor(active ? "#86ffab" : "#ffffff"), PorterDuff.Mode.SRC_ATOP);
        mTextView.setTextColor(Color.parseColor(active ? "#86ffab" : "#ffffff"));
        imageView.setBackground(background);
        if (!active && Build.VERSION.SDK_INT >= 26) {
            int color = sourceView.source.color;
        }
        sourceView.itemView.animate().alpha(1).setDuration(shortAnimTime);
        updateStatusText(sourceView);
        animateSettingsButton(sourceView.settingsButton,
                active && sourceView.source.settingsActivity != null);
    }

    /**
     * Copies the current artwork to the lock screen. targets is fixed to FLAG_LOCK in the
     * constructor, so only the lock branch of doInBackground runs unless targets is changed first.
     */
    class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        Bitmap wallpaper = null;
        public Context context;
        public int targets;

        public SetWallpaperTask(Context context) {
            this.context = context;
            targets = WallpaperManager.FLAG_LOCK;
        }

        /**
         * Decodes the artwork on the calling thread before the background work starts. If opening
         * or decoding throws, it returns with wallpaper still null. If the host activity is gone
         * or finishing, any showing progress dialog is dismissed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try (InputStream in = context.getContentResolver().openInputStream(MuzeiContract.Artwork.CONTENT_URI)) {
                wallpaper = BitmapFactory.decodeStream(new BufferedInputStream(in));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Cannot apply wallpaper on lockscreen", Toast.LENGTH_SHORT).show();
                cancel(true);
                return;
            }
            if (activity == null || activity != null
                    && activity.isFinishing()
                    || activity != null && activity.isDestroyed()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int displayWidth = displayMetrics.widthPixels;
                int displayHeight = displayMetrics.heightPixels;
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getRealMetrics(metrics);
                int realHeight = metrics.heightPixels;
                if (displayHeight < realHeight)
                    displayHeight = realHeight;
                int imageHeight = displayHeight;
                int imageWidth = 2 * displayWidth;
                PointF point = new PointF(imageWidth, imageHeight);
                Bitmap bitmap = WallpaperHelper.scaleBitmapToFill(wallpaper, point);
                WallpaperManager.getInstance(context).forgetLoadedWallpaper();
                if (targets == (WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK)) {
                    WallpaperHelper.setWallpaperForTarget(context, bitmap, point, WallpaperManager.FLAG_SYSTEM);
                    WallpaperHelper.setWallpaperForTarget(context, bitmap, point, WallpaperManager.FLAG_LOCK);
                } else if (targets == WallpaperManager.FLAG_LOCK) {
                    WallpaperHelper.setWallpaperForTarget(context, bitmap, point, WallpaperManager.FLAG_LOCK);
                }
                return true;
            } catch (OutOfMemoryError oom) {
                System.gc();
                oom.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                if (handler != null) {
                    handler.sendEmptyMessage(1001);
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isDone) {
            super.onPostExecute(isDone);
            if (isDone != null && isDone.booleanValue()) {
                new Intent().putExtra("order", "finish");
            } else {
                Toast.makeText(context, "Cannot apply wallpaper on lockscreen", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(WallpaperSetSucEvent wallpaperSetSucEvent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                progressDialog = null;
            }
        }
    }

    /**
     * Applies the newly selected source. A repeat of the previous component only refreshes that
     * item's status text. A change scrolls, over shortAnimTime, to the item whose component
     * matches the new selection, for example index 1 gives scrollX = itemWidth. It then restyles
     * both items from the form preference, but only when at least two items exist.
     */
    private void selectSource(Source source) {
        ComponentName componentName = selectedSource;
        selectedSource = source != null ? source.componentName : null;
        if (componentName != null && componentName.equals(selectedSource)) {
            Iterator it = sourceViews.iterator();
            while (it.hasNext()) {
                SourceView sourceView = (SourceView) it.next();
                if (sourceView.source.componentName.equals(selectedSource)
                        && sourceView.itemView != null) {
                    updateStatusText(sourceView);
                }
            }
            return;
        }
        // If no item matches, as with a null source, scrollPosition keeps its earlier value and
        // the animation scrolls there instead.
        int i = -1;
        Iterator it2 = sourceViews.iterator();
        while (it2.hasNext()) {
            SourceView sourceView2 = (SourceView) it2.next();
            i++;
            if (!sourceView2.source.componentName.equals(componentName)
                    && sourceView2.source.componentName.equals(selectedSource)) {
                scrollPosition = i;
            }
        }
        if (scrollPosition >= 0) {
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
            }
            scrollAnimator = ObjectAnimator.ofInt(sourceScroller, "scrollX", new int[]{
                    itemWidth * scrollPosition
            });
            scrollAnimator.setDuration(shortAnimTime);
            scrollAnimator.start();
        }
        // setSourceActive calls updateStatusText, which resets scrollPosition from the preference
        // after the scroll target has been used.
        formPref = prefs.getString("pref_change_wallpaper_form", "Form online wallpaper");
        if (sourceViews.size() >= 2) {
            if (TextUtils.equals(formPref, "Form online wallpaper")) {
                setSourceActive(true, sourceViews.get(0));
                setSourceActive(false, sourceViews.get(1));
            } else {
                setSourceActive(true, sourceViews.get(1));
                setSourceActive(false, sourceViews.get(0));
            }
        }
    }

    /**
     * Reselecting the current source notifies the host context if it implements Callbacks, or else
     * re-activates the source when the parent fragment implements Callbacks. A new source with a
     * config activity is remembered as initialSetupSource and flags awaitingLocalSource before
     * activation. Any other source is simply activated. In both cases an analytics event is chosen
     * by class name.
     */
    private void handleSourceClick(Source source) {
        if (source.componentName.equals(selectedSource)) {
            if (getContext() instanceof Callbacks) {
                ((Callbacks) getContext()).onSourceReselected();
            } else if (getParentFragment() instanceof Callbacks) {
                SourceManager.setActiveSource(getContext(), source.componentName, null);
            }
        } else {
            if (source.setupActivity != null) {
                awaitingLocalSource = true;
                initialSetupSource = source.componentName;
                SourceManager.setActiveSource(getContext(), initialSetupSource, null);
                if (initialSetupSource != null) {
                    if (TextUtils.equals(FeaturedArtSource.class.getName(), initialSetupSource.getClassName())) {
                        MobclickAgent.onEvent(getContext(), "auto_wallpaper_click_online");
                    } else if (TextUtils.equals(GalleryArtSource.class.getName(), initialSetupSource.getClassName())) {
                        MobclickAgent.onEvent(getContext(), "auto_wallpaper_click_local");
                    }
                }
            } else {
                SourceManager.setActiveSource(getContext(), source.componentName, null);
                if (TextUtils.equals(FeaturedArtSource.class.getName(), source.componentName.getClassName())) {
                    MobclickAgent.onEvent(getContext(), "auto_wallpaper_click_online");
                } else if (TextUtils.equals(GalleryArtSource.class.getName(), source.componentName.getClassName())) {
                    MobclickAgent.onEvent(getContext(), "auto_wallpaper_click_local");
                }
            }
        }
    }

    /**
     * Resumes the action that asked for permission: codes 1 and 2 click item 0 or 1, and code 3
     * refreshes. Code 4 comes from the auto-change checkbox, which was already unchecked; a grant
     * does not re-check it. An empty result array, as when the request is interrupted, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (i) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleSourceClick(sourceViews.get(0).source);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleSourceClick(sourceViews.get(1).source);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onRefreshClicked(refreshButton);
                }
                break;
            case 4:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
        }
    }

    /**
     * Labels the item from its title, comparing against the literal "Featured art" rather than the
     * string resource loadSources uses. It also sets scrollPosition from the form preference: 0
     * for online, 1 for photos, and -1 otherwise.
     */
    private void updateStatusText(ChooseSourceFragment.SourceView sourceView) {
        if (sourceView.itemView == null) {
            return;
        }
        boolean isTrue = TextUtils.equals(sourceView.source.label, "Featured art");
        ((TextView) sourceView.itemView.findViewById(R.id.source_status)).setText(isTrue ? "From online wallpaper" : "From my photos");
        formPref = prefs.getString("pref_change_wallpaper_form", "Form online wallpaper");
        if (TextUtils.equals(formPref, "Form online wallpaper")) {
            scrollPosition = 0;
        } else if (TextUtils.equals(formPref, "Form my photos")) {
            scrollPosition = 1;
        } else {
            scrollPosition = -1;
        }
    }

    /**
     * Pairs a Source with its item views. The views stay null until addSourceViews inflates them,
     * and icon is assigned in loadSources.
     */
    class SourceView {
        View settingsButton;
        Source source;
        View itemView;
        View imageView;
        Drawable icon;
        View lockscreenView;
        CheckBox lockscreenCheck;

        SourceView(Source source) {
            this.source = source;
        }
    }

    /**
     * May be implemented by the host context or by the parent fragment; handleSourceClick checks
     * the context first.
     */
    public interface Callbacks {
        void onSourceReselected();
    }

    /**
     * Static entry point that lets code holding this fragment run its private selectSource.
     */
    public static void applySource(ChooseSourceFragment chooseSourceFragment, Source source) {
        chooseSourceFragment.selectSource(source);
    }

    /**
     * Saves the form chosen by clicking an item, matched on the source's class name, and dims the
     * other item. If auto-change is on, it also activates the source through handleSourceClick. It
     * highlights the clicked item and commits last. A class name matching neither source writes no
     * form and dims nothing.
     */
    public static void saveFormChoice(ChooseSourceFragment chooseSourceFragment, Source source, ChooseSourceFragment.SourceView sourceView) {
        SharedPreferences.Editor edit = chooseSourceFragment.prefs.edit();
        boolean isEvery = chooseSourceFragment.prefs.getBoolean("pref_change_wallpaper_every", false);
        if (TextUtils.equals(FeaturedArtSource.class.getName(), source.componentName.getClassName())) {
            chooseSourceFragment.setSourceActive(false, chooseSourceFragment.sourceViews.get(1));
            edit.putString("pref_change_wallpaper_form", "Form online wallpaper");
        } else if (TextUtils.equals(GalleryArtSource.class.getName(), source.componentName.getClassName())) {
            chooseSourceFragment.setSourceActive(false, chooseSourceFragment.sourceViews.get(0));
            edit.putString("pref_change_wallpaper_form", "Form my photos");
        }
        if (isEvery) {
            chooseSourceFragment.handleSourceClick(source);
        }
        chooseSourceFragment.setSourceActive(true, sourceView);
        edit.commit();
    }

    /**
     * Counts gallery artworks off the main thread, then either starts a refresh of the second
     * source view's source or shows a tip. With a nonzero count it hides the tapped view, shows
     * progress, and posts RestoreButton to restore the button two seconds later. It also records
     * the chosen source as pending, selects it, and sends action 1001.
     */
    static class GalleryRefreshTask extends AsyncTask<Void, Void, Integer> {
        final ChooseSourceFragment fragment;
        private final View selectedView;

        GalleryRefreshTask(final ChooseSourceFragment fragment, final View selectedView) {
            super();
            this.fragment = fragment;
            this.selectedView = selectedView;
        }

        @Override
        protected final Integer doInBackground(final Void... params) {
            // Falls back to the activity when the fragment's context is null.
            final Context localContext = fragment.getContext() != null ? fragment.getContext() : fragment.getActivity();
            final List<?> localArtworks = GalleryDatabase.getInstance(localContext).galleryDao().getAll();
            // A null list counts as zero, which leads to the tip toast.
            return localArtworks != null ? localArtworks.size() : 0;
        }

        @Override
        protected final void onPostExecute(final Integer result) {
            Context currentContext = fragment.getContext() != null ? fragment.getContext() : fragment.getActivity();
            // Stops here if the fragment has lost both its context and its activity while the
            // query ran.
            if (currentContext == null) {
                return;
            }
            if (result > 0) {
                selectedView.setVisibility(View.INVISIBLE);
                fragment.refreshProgress.setVisibility(View.VISIBLE);
                // 2000 ms is how long the progress indicator stays up before the button returns.
                fragment.uiHandler.postDelayed(new RestoreButton(this), 2000);
                // Always takes sourceViews index 1, so that list needs at least two entries.
                ChooseSourceFragment.pendingSource = fragment.sourceViews.get(1).source;
                SourceManager.requestRefresh(ChooseSourceFragment.pendingSource);
                SourceManager.sendCommand(1001, currentContext);
                return;
            }
            Toast.makeText(fragment.getActivity(), currentContext.getResources().getString(R.string.refresh_local_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delayed UI reset that GalleryRefreshTask posts after starting a refresh: it hides the
     * fragment's refresh progress indicator and shows its refresh button again.
     */
    static class RestoreButton implements Runnable {
        final GalleryRefreshTask task;

        RestoreButton(final GalleryRefreshTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            task.fragment.refreshProgress.setVisibility(View.INVISIBLE);
            task.fragment.refreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runnable bound to ChooseSourceFragment; its run step reads the fragment class's DEFAULT_VALUE
     * into a local.
     */
    static class DefaultValueRunnable implements Runnable {
        DefaultValueRunnable() {
            throw null;
        }

        @Override
        public final void run() {
            int value = ChooseSourceFragment.DEFAULT_VALUE;
            throw null;
        }
    }
}
