/*
 * Drives a search screen that shows a column of cards and a search field, and that keeps three
 * page states: home, engine picker and search. On the home page the cards listed in cardList are
 * built once each and re-attached in order, and a news footer goes last. Typing filters the
 * installed apps locally, ranking matches on name and pinyin. Submitting opens a web search URL
 * for the engine key saved in the "engine_style" preferences. pageState is the shared switch that
 * updatePageState turns into view visibility, and hotWordIndex carries the hot-word rotation point
 * across sessions through onStop and init.
 */
package com.example.search;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import search.tips.AppListAdapter;
import search.tips.AppsAdapter;
import search.tips.HotWordAdapter;
import search.tips.TopSitesAdapter;
import apps.AppsApplication;
import apps.ClearClickListener;
import apps.SettingClickListener;
import com.example.application.usetime.UsageTimeActivity;
import com.example.search.model.HotWordInfo;
import com.example.search.utils.FullyGridLayoutManager;
import com.example.search.view.ObservableNestedScrollView;
import com.example.search.view.OverScrollRecyclerView;
import com.torrovex.ad.NewsAdActivity;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;
import app.databinding2.HotWordBinding;
import app.databinding2.RecentAppsBinding;
import app.databinding2.TaboolaNewsBinding;
import app.databinding2.TopSitesBinding;
import app.model.AppInfo2;
import model.SiteInfo;
import pinyin.PinyinHelper;
import app.launcher.support.PermissionUtil;
import app.launcher.support.SystemUiUtils;
import app.launcher.support.ThemeRequest;
import app.launcher.support.UrlFetcher;
import tools.CompatInterpolator;
import tools.PrefUtils;
import tools.SearchUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the header and card buttons and as the text watcher of the
 * search field. Its setup order matters: onCreate sets isLauncherApp and renders the cards before
 * init wires the listeners, and loadHotWords and loadTopSites do nothing until renderCards has
 * created their bindings.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    /**
     * Splits the lowered query on runs of whitespace, Java space characters or the literal '|'
     * inside the class. For example "maps  cam" gives ["maps", "cam"], and a leading space gives a
     * leading empty token, which the filter skips.
     */
    private static final Pattern SPLIT_PATTERN = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");
    /**
     * Read from the default preferences in onCreate before init runs; it only drives the dark
     * overlay, and only when isLauncherApp is false.
     */
    private boolean nightMode = false;
    /**
     * Ordered card keys ("recent", "hot_word", "hot_site"). onCreate loads them from the "card"
     * preferences, the card manager result replaces them, and renderCards lays out the cards in
     * this order.
     */
    private ArrayList<String> cardList = new ArrayList<>();
    /**
     * Alias of this, used as the Context for analytics events, grid layout managers and adapters.
     */
    SearchActivity context = this;

    /**
     * Set true in init just before the receiver is registered, so the connectivity state delivered
     * right at registration does not schedule a second startup. The receiver clears it on its
     * first delivery.
     */
    private boolean networkPending = false;

    private ConnectivityReceiver connectivityReceiver = null;
    /**
     * True only when the package name equals one of two fixed launcher package names; it is passed
     * to the app adapters and it stops init from toggling the dark overlay.
     */
    private boolean isLauncherApp = false;
    /**
     * Holds one of the three SEARCH_STATE_ constants. Callers set it and then call
     * updatePageState, which reads nothing else to pick the layout.
     */
    private int pageState = SEARCH_STATE_HOME;
    private static final int SEARCH_STATE_HOME = 1;
    private static final int SEARCH_STATE_ENGINE = 2;
    private static final int SEARCH_STATE_SEARCH = 3;
    /**
     * Request code that onActivityResult matches for the card manager. The permission request uses
     * the separate code 1, which arrives through onRequestPermissionsResult instead.
     */
    private static final int REQUST_CARD_MANAGER = 1;
    /**
     * App pool for the local filter in afterTextChanged. The "recent" card replaces it from the
     * application, and init falls back to the application list when it is still empty.
     */
    private ArrayList<AppInfo2> allApps = new ArrayList<>();
    AppsApplication appsApplication;
    /**
     * Recent apps from the application. renderCards copies this list before splitting it, so the
     * split never changes the application's list.
     */
    private List<AppInfo2> recentSource;
    /**
     * Listens for connectivity broadcasts and posts a delayed startup when a mobile or Wi-Fi
     * network is connected, skipping the first delivery after init.
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityReceiver() { }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, such as a null action, is caught and printed, so a bad broadcast
            // cannot crash the activity.
            try {
                final String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                    final NetworkInfo netMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    final NetworkInfo netWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    final NetworkInfo activeNet = manager.getActiveNetworkInfo();
                    // A startup is scheduled only when an active network exists, mobile or Wi-Fi
                    // reports connected, and this is not the first delivery after registration.
                    if (activeNet != null && ((netMobile != null && netMobile.isConnected()) || netWifi.isConnected())
                            && !networkPending) {
                        scheduleStartup(SearchActivity.this);
                    }
                    // Cleared on every matching delivery whatever the network state, so only the
                    // one delivery right after init is skipped.
                    networkPending = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private RecentAppsBinding recentBinding;
    /**
     * Whether the second recent-apps grid is open. renderCards loads it from
     * "recent_app_expand_enable", and the more-icon click flips and saves it.
     */
    private boolean recentExpanded;

    HotWordBinding hotWordBinding;
    private HotWordAdapter hotWordAdapter;
    /**
     * Backing list of HotWordAdapter; refreshHotWords fills it six words at a time from hotWords.
     */
    final ArrayList shownHotWords = new ArrayList();
    /**
     * Full hot-word pool, parsed from the cache here or filled by the network callback.
     * refreshHotWords may shuffle it in place.
     */
    List<HotWordInfo> hotWords = new ArrayList<>();

    /**
     * Pool position where the next refresh starts. init reads it from "count_hotwords" with an
     * integer resource as the default, and onStop writes it back.
     */
    private int hotWordIndex;
    /**
     * Loading spinner for the hot-word card. A repeat count of -1 makes it spin until
     * refreshHotWords cancels it when the first words arrive.
     */
    ObjectAnimator hotWordSpinAnimator;
    /**
     * One 400 ms full turn of the refresh icon, played on each manual refresh after the first
     * load.
     */
    private ObjectAnimator refreshRotateAnimator;

    TopSitesBinding topSiteBinding;
    TopSitesAdapter topSiteAdapter;
    List<SiteInfo> topSites = new ArrayList<>();

    private TaboolaNewsBinding footerBinding;
    /**
     * Query parameters for the hot-word request. init puts the lower-cased locale country here,
     * and loadHotWords goes ahead only if that value is non-empty or the bundle is unset.
     */
    private Bundle requestParams;

    private ImageView engineIcon;

    private View engineBar;

    private RadioGroup engineGroup;

    private LinearLayout searchLayout;
    private OverScrollRecyclerView resultList;

    private LinearLayout resultLayout;

    private EditText searchInput;

    private SearchViews views;
    private SharedPreferences prefs;

    private CheckBox notifyCheckBox;

    /**
     * Holds the view references found once under the root layout. The header buttons and
     * cardContainer are read from here rather than looked up again.
     */
    final class SearchViews {
        public final View root;
        @NonNull
        public final EditText searchInput;
        @NonNull
        public final ImageView searchButton;
        @NonNull
        public final ImageView clearButton;
        @NonNull
        public final ImageView settingButton;
        @NonNull
        public final View engineBar;
        @NonNull
        public final View resultView;
        public final View helperView;
        public final View darkOverlay;
        ObservableNestedScrollView home;
        LinearLayout cardContainer;


        public SearchViews(@NonNull View root) {
            this.root = root;
            RelativeLayout content = root.findViewById(R.id.search_container);
            this.home = root.findViewById(R.id.home);
            this.cardContainer = root.findViewById(R.id.card_container);
            LinearLayout searchBox = root.findViewById(R.id.search_layout);
            ImageView engineIcon = root.findViewById(R.id.top_search_style);
            engineBar = root.findViewById(R.id.search_engine);
            resultView = root.findViewById(R.id.search_result);
            searchInput = root.findViewById(R.id.top_content);
            searchButton = root.findViewById(R.id.top_search);
            clearButton = root.findViewById(R.id.top_search_delete);
            settingButton = root.findViewById(R.id.top_search_setting);
            helperView = root.findViewById(R.id.helper_view);
            darkOverlay = root.findViewById(R.id.search_dark);
        }
    }

    /**
     * Wires the scroll and keyboard gestures, the search field, the engine picker and the
     * connectivity receiver. It then either posts the startup runnable or asks for storage or
     * media permission, and finally focuses the search field. It expects views, nightMode and
     * isLauncherApp to be set already.
     */
    private void init() {

        if (!isLauncherApp) {
            if (nightMode) {
                views.darkOverlay.setVisibility(View.VISIBLE);
            } else {
                views.darkOverlay.setVisibility(View.GONE);
            }
        }
        views.helperView.setOnClickListener(this);
        // Covers the case where renderCards filled no app list, for example when the card order
        // has no "recent" card.
        if (allApps.isEmpty() && getApplication() instanceof AppsApplication) {
            allApps = ((AppsApplication) getApplication()).getAllApps();
        }
        requestParams = new Bundle();
        // The locale country, lower-cased, for example "US" becomes "us". An empty country makes
        // loadHotWords skip both the cache and the request.
        String country = getResources().getConfiguration().locale.getCountry();
        requestParams.putString("country", country.toLowerCase());

        // Over-scroll gestures count only when the sideways travel is under the slop and the
        // vertical travel is over twice the slop. With a slop of 8 px, a drag of 20 px down and 3
        // px sideways passes, since 20 > 16 and 3 < 8.
        final float touchSlop = views.home.getTouchSlop();
        views.home.setScrollListener(new ObservableNestedScrollView.ScrollListener() {
            @Override
            public final void onScrollChanged2(int x, int y, int oldX, int oldY) {
                // Content moving up (y growing) with under 5 px of sideways change is read as
                // reading the cards, so the keyboard is hidden and the field loses focus.
                float dy = y - oldY;
                if (dy > 0 && Math.abs(x - oldX) < 5) {
                    SearchActivity.hideKeyboard(SearchActivity.this);
                    searchInput.clearFocus();
                }
            }
        });
        // Pulling past the bottom hides the keyboard and pulling past the top brings it back,
        // using the slop rule above.
        views.home.setOverScrollListener(new ObservableNestedScrollView.OverScrollListener() {
            @Override
            public final void onOverScrollBottom(MotionEvent start, MotionEvent end) {
                float dy = end.getY() - start.getY();
                float moveX = Math.abs(end.getX() - start.getX());
                if (moveX < touchSlop && Math.abs(dy) > touchSlop * 2) {
                    SearchActivity.hideKeyboard(SearchActivity.this);
                    searchInput.clearFocus();
                }
            }

            @Override
            public final void onOverScrollTop(MotionEvent start, MotionEvent end) {
                float dy = end.getY() - start.getY();
                float moveX = Math.abs(end.getX() - start.getX());
                if (moveX < touchSlop && Math.abs(dy) > touchSlop * 2) {
                    SearchActivity.showKeyboard(SearchActivity.this);
                }
            }
        });
        resultLayout = findViewById(R.id.search_result);
        resultList = findViewById(R.id.search_result_list);
        // Same rule as the home scroll: scrolling the results forward with little sideways
        // movement dismisses the keyboard.
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && Math.abs(dx) < 5) {
                    SearchActivity.hideKeyboard(SearchActivity.this);
                    searchInput.clearFocus();
                }
            }
        });
        // Mirrors the home over-scroll behaviour on the result list, so both scrolling surfaces
        // handle the keyboard the same way.
        resultList.setOverScrollListener(new OverScrollRecyclerView.OverScrollListener() {
            @Override
            public final void onOverScrollBottom(MotionEvent start, MotionEvent end) {
                float dy = end.getY() - start.getY();
                float moveX = Math.abs(end.getX() - start.getX());
                if (moveX < touchSlop && Math.abs(dy) > touchSlop * 2) {
                    SearchActivity.hideKeyboard(SearchActivity.this);
                    searchInput.clearFocus();
                }
            }

            @Override
            public final void onOverScrollTop(MotionEvent start, MotionEvent end) {
                float dy = end.getY() - start.getY();
                float moveX = Math.abs(end.getX() - start.getX());
                if (moveX < touchSlop && Math.abs(dy) > touchSlop * 2) {
                    SearchActivity.showKeyboard(SearchActivity.this);
                }
            }
        });
        searchLayout = findViewById(R.id.search_layout);
        ((RelativeLayout)(findViewById(R.id.notify_content))).setVisibility(View.GONE);
        engineIcon = findViewById(R.id.top_search_style);
        engineIcon.setOnClickListener(this);
        searchInput = findViewById(R.id.top_content);
        searchInput.addTextChangedListener(this);
        searchInput.setOnClickListener(this);
        // Acts on ACTION_DOWN only, so one Enter press runs one search even though both down and
        // up events arrive. It returns false so the field still gets the key.
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    performSearch();
                }
                return false;
            }
        });
        findViewById(R.id.top_search).setOnClickListener(this);
        engineBar = findViewById(R.id.search_engine);
        engineGroup = (RadioGroup) engineBar.findViewById(R.id.radiogroup);
        notifyCheckBox = (CheckBox) findViewById(R.id.cb_open_notify);
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_set_notification", false)){
            notifyCheckBox.setChecked(true);
        }else{
            notifyCheckBox.setChecked(false);
        }
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_enable_notification_toolbar", false)){
            notifyCheckBox.setChecked(true);
        }else{
            notifyCheckBox.setChecked(false);
        }
        // The click only logs an analytics event; the checked state is set from preferences just
        // above.
        notifyCheckBox.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                MobclickAgent.onEvent(context, "search_SE_toolbar");
            }
        });
        // Maps the checked radio id to an engine key and a header icon. commit writes the key
        // synchronously, so a performSearch right after reads the new engine. An unknown id
        // commits an empty edit.
        engineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                prefs = getSharedPreferences("engine_style", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (checkedId == R.id.rb_1) {
                    editor.putString("engine_style", "google");
                    engineIcon.setImageResource(R.drawable.search_big_google);
                } else if (checkedId == R.id.rb_2) {
                    editor.putString("engine_style", "bing");
                    engineIcon.setImageResource(R.drawable.search_big_bing);
                } else if (checkedId == R.id.rb_3) {
                    editor.putString("engine_style", "yahoo");
                    engineIcon.setImageResource(R.drawable.search_big_yahoo);
                } else if (checkedId == R.id.rb_4) {
                    editor.putString("engine_style", "yandex");
                    engineIcon.setImageResource(R.drawable.search_big_yandex);
                } else if (checkedId == R.id.rb_5) {
                    editor.putString("engine_style", "duckduckgo");
                    engineIcon.setImageResource(R.drawable.search_big_duckduckgo);
                } else if (checkedId == R.id.rb_6) {
                    editor.putString("engine_style", "baidu");
                    engineIcon.setImageResource(R.drawable.search_big_baidu);
                }
                editor.commit();
            }
        });
        // Runs after the listener is set, so checking the saved button also fires it and updates
        // the header icon to match the stored engine at startup.
        restoreEngineSelection();
        // Must be set before registerReceiver, because the current connectivity state is delivered
        // at registration and that delivery has to be skipped.
        networkPending = true;
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        // Restores where the hot-word rotation stopped last time; the value is saved by onStop.
        this.hotWordIndex = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("count_hotwords", getResources().getInteger(R.integer.hotword_count));
        // With permission already granted, startup is posted 100 ms later. Otherwise, on API 23
        // and up, either media-images or external-storage read permission is requested as
        // PermissionUtil decides, with request code 1. Below API 23 without permission, nothing is
        // posted here.
        if (PermissionUtil.isGranted(this)) {
            new Handler().postDelayed(new SearchInitRunnable(this), 100);
        } else if(Build.VERSION.SDK_INT >= 23 && !PermissionUtil.isGranted(this)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, PermissionUtil.shouldUseMediaImages(this) ? new String[]{ Manifest.permission.READ_MEDIA_IMAGES}: new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        }

        searchInput.requestFocus();

    }

    /**
     * Clears the container and re-adds each known card in cardList order, then the news footer.
     * Each card binding is inflated only the first time its key appears and is reused after that,
     * so adapters, listeners and animators keep their state across re-renders. Unknown keys are
     * skipped.
     */
    public final void renderCards(ArrayList cardList) {
        this.views.cardContainer.removeAllViews();

        for (String card : (ArrayList<String>) cardList) {
            ViewGroup cardRoot;
            ViewDataBinding binding;
            switch (card) {
                case "recent":
                    if (this.recentBinding == null) {
                        if (this.getApplication() instanceof AppsApplication) {
                            // The "recent" card replaces both allApps and recentSource with the
                            // application's current lists, so the search filter sees the same app
                            // set.
                            if (!allApps.isEmpty()) allApps.clear();
                            appsApplication = (AppsApplication)this.getApplication();
                            allApps = appsApplication.getAllApps();
                            recentSource = appsApplication.getRecentApps();
                        }
                        this.recentBinding = RecentAppsBinding.inflate(LayoutInflater.from(this), this.views.cardContainer);
                        recentBinding.recentAppsContent.setLayoutManager(new FullyGridLayoutManager(context, 4));
                        recentBinding.recentAppsContent2.setLayoutManager(new FullyGridLayoutManager(context, 4));
                        recentBinding.moreIcon.setOnClickListener(this);
                        // the recent apps come from the usage stats: today's usage in full
                        recentBinding.getRoot().findViewById(R.id.recent_usage).setOnClickListener(v -> startActivity(new Intent(this, UsageTimeActivity.class)));
                        this.recentExpanded = PrefUtils.getPrefs(this).getBoolean("recent_app_expand_enable", false);
                        // Copies recentSource so that the split below only changes this copy.
                        ArrayList recentApps = recentSource == null ? null : new ArrayList(recentSource);
                        // An empty or missing recent list becomes one blank AppInfo2, so the first
                        // grid still has one cell.
                        if (UrlFetcher.isNullOrEmpty(recentApps)) {
                            recentApps = new ArrayList();
                            recentApps.add(new AppInfo2());
                        }
                        List moreApps = new ArrayList();
                        // The first eight apps stay in the main grid and the rest go to the second
                        // grid. For example 11 recent apps give 8 and 3, while 8 or fewer leave
                        // moreApps empty.
                        if (recentApps.size() > 8) {
                            for (int j = 8; j < recentApps.size(); j++) {
                                moreApps.add(recentApps.get(j));
                            }
                            recentApps.removeAll(moreApps);
                        }
                        AppListAdapter adapter = new AppListAdapter(this, recentApps, isLauncherApp);
                        recentBinding.recentAppsContent.setAdapter(adapter);
                        // The second grid and the more icon are used only when there is overflow.
                        // A rotation of 90 marks the expanded state and matches what the more-icon
                        // click animates to.
                        if (!moreApps.isEmpty() && moreApps.size() > 0) {
                            adapter = new AppListAdapter(this, new ArrayList(moreApps), isLauncherApp);
                            recentBinding.recentAppsContent2.setAdapter(adapter);
                            if (recentExpanded) {
                                recentBinding.recentAppsContent2.setVisibility(View.VISIBLE);
                                recentBinding.moreIcon.setRotation(90);
                            } else {
                                recentBinding.recentAppsContent2.setVisibility(View.GONE);
                                recentBinding.moreIcon.setRotation(0);
                            }
                        } else {
                            recentBinding.recentAppsContent2.setVisibility(View.GONE);
                            recentBinding.moreIcon.setVisibility(View.GONE);
                        }
                    }
                    // A reused root may still sit in a parent from an earlier render, and addView
                    // throws IllegalStateException for a child that already has a parent, so it is
                    // detached first.
                    if (recentBinding.getRoot().getParent() != null) {
                        cardRoot = (ViewGroup)recentBinding.getRoot().getParent();
                        cardRoot.removeView(recentBinding.getRoot());
                    }
                    binding = recentBinding;
                    break;

                case "hot_word":
                    if (this.hotWordBinding == null) {
                        HotWordBinding binding2 = HotWordBinding.inflate(LayoutInflater.from(this), this.views.cardContainer);
                        this.hotWordBinding = binding2;
                        hotWordBinding.hotwordRefreshContent.setOnClickListener(this);
                        // Nested scrolling is turned off so that the outer scroll view handles the
                        // drag and its scroll listeners still see it.
                        hotWordBinding.hotword.setNestedScrollingEnabled(false);
                        hotWordBinding.hotword.setLayoutManager(new FullyGridLayoutManager(this, 2));
                        this.hotWordAdapter = new HotWordAdapter(this, shownHotWords);
                        hotWordBinding.hotword.setAdapter(this.hotWordAdapter);
                        this.hotWordAdapter.setOnItemClickListener(new HotWordClickListener(this));
                        // Both animators are made once with the binding, since refreshHotWords and
                        // the loading state reuse the same instances.
                        this.refreshRotateAnimator = ObjectAnimator.ofFloat(hotWordBinding.hotwordRefresh, "rotation", new float[]{0.0F, 360.0F});
                        this.refreshRotateAnimator.setDuration(400L);
                        this.hotWordSpinAnimator = ObjectAnimator.ofFloat(hotWordBinding.hotwordLoading, "rotation", new float[]{0.0F, 360.0F});
                        this.hotWordSpinAnimator.setDuration(500L);
                        this.hotWordSpinAnimator.setRepeatCount(-1);
                        this.hotWordSpinAnimator.setInterpolator(new LinearInterpolator());
                    }

                    if (hotWordBinding.getRoot().getParent() != null) {
                        cardRoot = (ViewGroup)hotWordBinding.getRoot().getParent();
                        cardRoot.removeView(hotWordBinding.getRoot());
                    }

                    binding = this.hotWordBinding;
                    break;
                case "hot_site":
                    if (this.topSiteBinding == null) {
                        this.topSiteBinding  = TopSitesBinding.inflate(LayoutInflater.from(this), this.views.cardContainer);
                        // Top sites are laid out five per row, with nested scrolling off for the
                        // same reason as the hot-word grid.
                        this.topSiteBinding.topSitesContent.setLayoutManager(new FullyGridLayoutManager(this, 5));
                        this.topSiteBinding.topSitesContent.setNestedScrollingEnabled(false);
                        this.topSiteAdapter = new TopSitesAdapter(this, this.topSites);
                        this.topSiteBinding.topSitesContent.setAdapter(this.topSiteAdapter);
                        this.topSiteAdapter.setOnSiteClickListener(new SiteClickListener(this));
                    }

                    if (this.topSiteBinding.getRoot().getParent() != null) {
                        cardRoot = (ViewGroup)this.topSiteBinding.getRoot().getParent();
                        cardRoot.removeView(this.topSiteBinding.getRoot());
                    }

                    binding = this.topSiteBinding;
                    break;
                default:
                    continue;
            }

            this.views.cardContainer.addView(binding.getRoot());
        }

        // The footer is inflated once and appended after the cards on each render, and
        // refreshIfStale is asked to reload it every time.
        if (this.footerBinding == null) {
            this.footerBinding = TaboolaNewsBinding.inflate(LayoutInflater.from(this), this.views.cardContainer);
            this.footerBinding.taboolaNewsView.bindViews(this.footerBinding);
            // the news entry: the full news feed
            this.footerBinding.getRoot().findViewById(R.id.news_more).setOnClickListener(v -> startActivity(new Intent(this, NewsAdActivity.class)));
        }
        this.views.cardContainer.addView(this.footerBinding.getRoot());
        this.footerBinding.taboolaNewsView.refreshIfStale();
    }

    /**
     * Does nothing until the hot-word card exists. It uses the "HotWord.txt" cache when it is
     * fresh and otherwise shows the loading layout and fetches from the network. It is static and
     * takes the activity so runnables and callbacks can reach its fields.
     */
    static void loadHotWords(SearchActivity activity) {
        if (activity.hotWordBinding != null) {
            if (activity.requestParams == null || !TextUtils.isEmpty(activity.requestParams.getString("country"))) {
                String fromCache = SearchUtils.readCache(activity, "HotWord.txt");
                String now;
                if (!TextUtils.isEmpty(fromCache)) {
                    // Now and the saved time share the "yyyy-MM-dd HH:mm:ss" form. A missing saved
                    // time falls back to a fixed past default, so the day comparison below marks
                    // the cache stale.
                    now = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(System.currentTimeMillis()));
                    String then = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getString("hotwords_time", "2017-01-01 00:00:00");
                    // The cache counts as fresh only if the date is the same and at most two hours
                    // have passed. For example, 10:05 then and 11:06 now is fresh, while 10:59 then
                    // and 13:01 now is not. If parsing throws, the flag stays true and the cache is used.
                    boolean cacheFresh = true;

                    try {
                        String[] nowDate = now.split(" ");
                        String[] thenDate = then.split(" ");
                        String[] nowYMD = nowDate[0].split("-");
                        String[] thenYMD = thenDate[0].split("-");

                        // Year, month and day are compared as integers, so any other calendar day
                        // stops the hour check from running.
                        for (int j = 0; j < nowYMD.length; ++j) {
                            if (Integer.parseInt(nowYMD[j]) != Integer.parseInt(thenYMD[j])) {
                                cacheFresh = false;
                                break;
                            }
                        }

                        if (cacheFresh) {
                            String[] nowHM = nowDate[1].split(":");
                            String[] thenHM = thenDate[1].split(":");
                            // Seconds are ignored. For example 09:58:59 to 11:58:00 gives 120
                            // minutes, which still passes. A negative value means the clock is
                            // earlier than the saved time on the same day.
                            int elapsedMinutes = (Integer.parseInt(nowHM[0]) - Integer.parseInt(thenHM[0])) * 60
                                    + Integer.parseInt(nowHM[1]) - Integer.parseInt(thenHM[1]);
                            if (elapsedMinutes < 0 || elapsedMinutes > 2 * 60) {
                                cacheFresh = false;
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    // A fresh cache fills the pool and updates the card on the UI thread, and the
                    // return skips the network request.
                    if (cacheFresh) {
                        activity.hotWords = SearchUtils.parseHotWords(fromCache);
                        activity.runOnUiThread(new HotWordsRefreshTask(activity));
                        return;
                    }
                }

                try {
                    // The loading layout is switched on the UI thread before the request starts,
                    // and HotWordCallback receives the activity both as context and as the target
                    // for the result.
                    activity.runOnUiThread(new SearchLayoutRunnable(activity));
                    ThemeRequest.request("https://search-api.example/hot/gethotword.php", activity.requestParams, new HotWordCallback(activity, activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Uses any non-empty "TopSites.txt" cache, with no age check, and fetches with an empty bundle
     * only when the cache is empty. Errors are printed, not thrown.
     */
    static void loadTopSites(SearchActivity activity) {
        if (activity.topSiteBinding != null) {
            try {
                String fromCache = SearchUtils.readCache(activity, "TopSites.txt");
                if (!TextUtils.isEmpty(fromCache)) {
                    activity.topSites = SearchUtils.parseSites(fromCache);
                    activity.runOnUiThread(new SitesRefreshTask(activity));
                } else {
                    ThemeRequest.request("https://search-api.example/hot/gethotsite.php", new Bundle(), new TopSitesCallback(activity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the engine key at each call and opens that engine's query URL with the text passed
     * through Uri.encode. For example "red shoes" becomes "red%20shoes". An empty field or an
     * unknown key opens nothing, yet both analytics events are still logged.
     */
    public final void performSearch() {
        prefs = getSharedPreferences("engine_style", MODE_PRIVATE);
        if (!TextUtils.isEmpty(searchInput.getText())) {
            String queryWord = Uri.encode(searchInput.getText().toString());
            String theStyle = prefs.getString("engine_style", "google");
            if (theStyle != null && theStyle.equals("google")) {
                SearchUtils.openUrl(this, "https://www.google.com/search?q=" + queryWord);
            } else if (theStyle != null && theStyle.equals("bing")) {
                SearchUtils.openUrl(this, "https://bing.com/search?q=" + queryWord);
            } else if (theStyle != null && theStyle.equals("yahoo")) {
                SearchUtils.openUrl(this, "https://search.yahoo.com/search?p=" + queryWord);
            } else if (theStyle != null && theStyle.equals("yandex")) {
                SearchUtils.openUrl(this, "https://yandex.com/search/?text=" + queryWord);
            } else if (theStyle != null && theStyle.equals("duckduckgo")) {
                SearchUtils.openUrl(this, "https://i.duckduckgo.com/?q=" + queryWord);
            } else if (theStyle != null && theStyle.equals("baidu")) {
                SearchUtils.openUrl(this, "https://www.baidu.com/s?wd=" + queryWord);
            }
        }
        MobclickAgent.onEvent(context, "new_click_search_go_search");
        MobclickAgent.onEvent(context, "search_click_searchpic");
    }

    /**
     * Focuses the field before asking for the soft keyboard with SHOW_FORCED, because
     * showSoftInput acts on the focused view.
     */
    static void showKeyboard(SearchActivity activity) {
        activity.searchInput.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.searchInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * When the field is empty it also restores the search and settings buttons and hides the clear
     * button. The keyboard is hidden only if some view holds focus, since a window token is
     * needed.
     */
    static void hideKeyboard(SearchActivity activity) {
        if (TextUtils.isEmpty(activity.views.searchInput.getText())) {
            activity.views.searchButton.setVisibility(View.VISIBLE);
            activity.views.settingButton.setVisibility(View.VISIBLE);
            activity.views.clearButton.setVisibility(View.GONE);
        }
        View view = activity.getCurrentFocus();
        InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null)
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Empty text brings back the cards and header buttons and hides the results. Any text hides
     * the cards and the search button and shows the clear button. The result list itself is filled
     * in afterTextChanged.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(s)) {
            views.cardContainer.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);

            views.clearButton.setVisibility(View.GONE);
            views.searchButton.setVisibility(View.VISIBLE);
            views.settingButton.setVisibility(View.VISIBLE);
        } else {
            views.cardContainer.setVisibility(View.GONE);
            views.searchButton.setVisibility(View.GONE);
            views.clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ranks the apps in allApps against the query tokens, taking the first token that gives a
     * match. Rank 1 is a name substring or a pinyin prefix. A name word prefix gives its index
     * plus one for the first four words, else 5. A pinyin word prefix gives index plus 5 for the
     * first four, else 9. Rank 10 is a match on the pinyin initials and rank 11 a match on the
     * joined pinyin after leading words. The results are then shown in rank order.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        String searchText = s.toString();

        if (!TextUtils.isEmpty(searchText)) {
            searchText = searchText.toLowerCase();
            String[] keywords = SPLIT_PATTERN.split(searchText);

            ArrayList matchList = new ArrayList();

            ArrayList matchNum1List = new ArrayList();
            ArrayList matchNum2List = new ArrayList();
            ArrayList matchNum3List = new ArrayList();
            ArrayList matchNum4List = new ArrayList();

            ArrayList matchNaList = new ArrayList();
            ArrayList matchNbList = new ArrayList();
            ArrayList matchNcList = new ArrayList();
            ArrayList matchNdList = new ArrayList();

            ArrayList matchPyList = new ArrayList();
            ArrayList matchPyhList = new ArrayList();

            for (AppInfo2 appInfo : allApps) {
                int match = 0;
                if (!TextUtils.isEmpty(appInfo.label)) {
                    try {
                        String name = appInfo.label.toString().toLowerCase();
                        String nameNoSpal = name.trim().replaceAll(" ", "");

                        // Pinyin is made from the whole lower-cased label, both with and without
                        // spaces, so that prefix tests work on the spaced form and on the joined
                        // form.
                        String namePy = PinyinHelper.getInstance().toPinyin(name).toLowerCase();
                        String namePyNoSpal = namePy.trim().replaceAll(" ", "");

                        for (String keyword : keywords) {
                            if (keyword.isEmpty()) continue;
                            if (name.contains(keyword)
                                    || namePy.startsWith(keyword) || namePyNoSpal.startsWith(keyword)) {
                                match = 1;
                                break;
                            }

                            String[] names = name.split(" ");
                            String[] namePys = namePy.split(" ");
                            int pinyinNum = namePys.length;
                            // a name word from the fifth on ranks 5, yet the pinyin checks below may still rank it
                            boolean matched = false;

                            // Name words are checked first and pinyin words after, using one
                            // index: i below names.length points into names, and i - names.length
                            // points into namePys.
                            for (int i = 0; i < names.length + namePys.length; i++) {
                                if (i < names.length) {
                                    if (names[i].startsWith(keyword)) {
                                        match = 5;
                                        if (i < 4) {
                                            match = i + 1;
                                            matched = true;
                                        }
                                        break;
                                    }
                                } else {
                                    if (namePys[i - names.length].startsWith(keyword)) {
                                        match = i - names.length < 4 ? i - names.length + 5 : 9;
                                        matched = true;
                                        break;
                                    }
                                }
                            }

                            if (!matched) {
                                // 全拼首字母
                                String namePhonetics = "";
                                // Each pinyin word gives its first letter. For the pinyin words
                                // wei and xin the initials are "wx", so the token "wx" ranks 10.
                                // An empty word makes substring throw, and the catch then drops
                                // this app from the results.
                                for (int i = 0; i < namePys.length; i++) {
                                    namePhonetics += namePys[i].substring(0, 1);
                                }
                                if (namePhonetics.contains(keyword)) {
                                    match = 10;
                                    break;
                                }
                            }

                            if (!matched) {
                                // Drops one leading pinyin word at a time from the joined pinyin
                                // and tests the rest as a prefix. For the words zhi, fu and bao,
                                // "fubao" starts with "fub", so "fub" ranks 11, which no single
                                // word or the initials "zfb" would match.
                                String pinyinRest = namePyNoSpal;
                                for (int i = 0; i < pinyinNum - 1; i++) {
                                    if (namePys[i].length() > 0) {
                                        pinyinRest = pinyinRest.substring(namePys[i].length(), pinyinRest.length());
                                        if (pinyinRest.startsWith(keyword)) {
                                            match = 11;
                                            break;
                                        }
                                    }
                                }
                            }

                            // The first token that gives any rank decides it, so later tokens are
                            // not checked for this app.
                            if (match != 0) {
                                break;
                            }

                        }
                    } catch (Exception e) {
                        // Any exception skips the rest of this app, including the bucket step
                        // below, so it does not appear in the results.
                        continue;
                    }
                }

                //上面的匹配级别
                if (match != 0) {
                    switch (match) {
                        case 1:
                            matchList.add(appInfo);
                            break;
                        case 2:
                            matchNum1List.add(appInfo);
                            break;
                        case 3:
                            matchNum2List.add(appInfo);
                            break;
                        case 4:
                            matchNum3List.add(appInfo);
                            break;
                        case 5:
                            matchNum4List.add(appInfo);
                            break;
                        case 6:
                            matchNaList.add(appInfo);
                            break;
                        case 7:
                            matchNbList.add(appInfo);
                            break;
                        case 8:
                            matchNcList.add(appInfo);
                            break;
                        case 9:
                            matchNdList.add(appInfo);
                            break;
                        case 10:
                            matchPyList.add(appInfo);
                            break;
                        case 11:
                            matchPyhList.add(appInfo);
                            break;
                    }
                }
            }

            // Joining the buckets from rank 1 to rank 11 gives the display order. Within one rank,
            // apps keep their order in allApps.
            matchList.addAll(matchNum1List);
            matchList.addAll(matchNum2List);
            matchList.addAll(matchNum3List);
            matchList.addAll(matchNum4List);
            matchList.addAll(matchNaList);
            matchList.addAll(matchNbList);
            matchList.addAll(matchNcList);
            matchList.addAll(matchNdList);
            matchList.addAll(matchPyList);
            matchList.addAll(matchPyhList);

            // A new four-column grid and adapter are set on each change. With no matches the
            // result panel is hidden and the cards stay hidden from onTextChanged.
            if (matchList.size() > 0) {
                AppsAdapter appsAdapter;
                resultList.setLayoutManager(new FullyGridLayoutManager(context, 4));
                appsAdapter = new AppsAdapter(matchList, context, isLauncherApp);
                resultList.setAdapter(appsAdapter);
                resultLayout.setVisibility(View.VISIBLE);
            } else {
                resultLayout.setVisibility(View.GONE);
            }

            // Typing always moves to the search state, which hides the engine bar.
            pageState = SEARCH_STATE_SEARCH;
            updatePageState();
        }
    }

    /**
     * Dispatches on view id. The hot-word refresh reloads six words. The engine icon opens the
     * engine picker. The search icon searches. A tap in the field itself does nothing. The helper
     * view focuses the field, forces the keyboard and enters search state. The more icon expands
     * or collapses the second recent-apps grid.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i != R.id.hotword_refresh_content) {
            if (i == R.id.top_search_style) {
                pageState = SEARCH_STATE_ENGINE;
                updatePageState();
                restoreEngineSelection();
                MobclickAgent.onEvent(context, "search_homepage_SE");
            } else if (i == R.id.top_search) {
                performSearch();
            } else {
                if (i == R.id.top_content) {
                    return;
                }

                if (i != R.id.helper_view) {
                    if (i == R.id.more_icon) {
                        // Flips the flag and saves it at once, so renderCards restores the same
                        // state the next time it builds the card.
                        recentExpanded ^= true;
                        PrefUtils.getPrefs(this).edit().putBoolean("recent_app_expand_enable", recentExpanded).apply();
                        final int rotation;
                        final boolean expand;
                        if (recentExpanded) {
                            rotation = 90;
                            expand = true;
                            recentBinding.moreIcon.animate()
                                    .rotation(rotation)
                                    .setDuration(268)
                                    .start();
                        } else {
                            rotation = 0;
                            expand = false;
                            recentBinding.moreIcon.animate()
                                    .rotation(rotation)
                                    .setDuration(268)
                                    .start();
                        }
                        final RecyclerView appsList2 = recentBinding.recentAppsContent2;
                        final View listParent = (View) appsList2.getParent();
                        // Measures the grid at the parent's inner width with unspecified height to
                        // get its full content height, which is the animation target for both
                        // directions.
                        appsList2.measure(View.MeasureSpec.makeMeasureSpec(listParent.getWidth() - listParent.getPaddingLeft() - listParent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        final int targetHeight = appsList2.getMeasuredHeight();
                        // The grid has to be visible before growing from zero height. Collapsing
                        // leaves the visibility change to the listener after the animation.
                        if (expand) {
                            appsList2.setVisibility(View.VISIBLE);
                        }
                        int start = expand ? 0 : targetHeight;
                        int end = expand ? targetHeight : 0;
                        ValueAnimator anim = ValueAnimator.ofInt(start, end);
                        anim.addUpdateListener(new HeightAnimatorUpdateListener(appsList2, targetHeight));
                        anim.addListener(new FadeAnimatorListener(expand, appsList2));
                        // The duration scales with height in dp. For example 520 px at density 2.0
                        // gives 520 × 2.6 / 2.0 = 676 ms, so taller grids open more slowly.
                        int densityDpi = (int)((float) targetHeight * 2.6F / this.getResources().getDisplayMetrics().density);
                        anim.setDuration(densityDpi);
                        // The path curve is used on Android 5.0 and later, with CompatInterpolator
                        // on older versions.
                        Interpolator inter = SystemUiUtils.isAndroid5OrLater ?
                                new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F) : new CompatInterpolator();
                        anim.setInterpolator(inter);
                        anim.start();
                    }

                    return;
                }

                searchInput.requestFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                pageState = SEARCH_STATE_SEARCH;
                updatePageState();
                MobclickAgent.onEvent(context, "search_homepage_search");
            }
        } else {
            MobclickAgent.onEvent(context, "search_homepage_hwrefresh");
            this.refreshHotWords();
        }
    }

    /**
     * Handles only request code 1. On a grant it checks the permission again before posting
     * startup, and on a denial or an empty result it shows a long toast.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtil.isGranted(this)) {
                    new Handler().postDelayed(new SearchInitRunnable(this), 100);
                }
                return;
            }

            Toast.makeText(this, "Please allow permission for search!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Used by the connectivity receiver; it posts the same delayed startup runnable that init
     * posts.
     */
    static void scheduleStartup(SearchActivity activity) {
        new Handler().postDelayed(new SearchInitRunnable(activity), 100);
    }


    /**
     * Checks the radio button that matches the saved engine key, defaulting to the first engine.
     * An unknown stored key leaves the group as it was. Checking a button fires the change
     * listener set in init.
     */
    private void restoreEngineSelection() {
        prefs = getSharedPreferences("engine_style", MODE_PRIVATE);
        if (prefs.getString("engine_style", "google").equals("google")) {
            engineGroup.check(R.id.rb_1);
        } else if (prefs.getString("engine_style", "google").equals("bing")) {
            engineGroup.check(R.id.rb_2);
        } else if (prefs.getString("engine_style", "google").equals("yahoo")) {
            engineGroup.check(R.id.rb_3);
        } else if (prefs.getString("engine_style", "google").equals("yandex")) {
            engineGroup.check(R.id.rb_4);
        } else if (prefs.getString("engine_style", "google").equals("duckduckgo")) {
            engineGroup.check(R.id.rb_5);
        } else if (prefs.getString("engine_style", "google").equals("baidu")) {
            engineGroup.check(R.id.rb_6);
        }
    }

    /**
     * Copies six words from the pool starting at hotWordIndex, wrapping with modulo. The size
     * check also avoids a modulo by zero. On the first wrap the pool is shuffled, so later picks
     * in the same pass use the new order. For example, with 10 words and index 7 it takes 7, 8, 9
     * and 0, shuffles, then takes 1 and 2, and the index ends at 2.
     */
    final void refreshHotWords() {
        if (this.hotWordBinding != null && this.hotWords.size() > 0) {
            int malIdx;
            // A visible spinner means this is the first fill after loading, so the spinner stops
            // and the refresh icon appears. Otherwise the icon spins once and the old words are
            // cleared.
            if (this.hotWordBinding.hotwordLoading.getVisibility() == View.VISIBLE) {
                this.hotWordSpinAnimator.cancel();
                this.hotWordBinding.hotwordLoading.setVisibility(View.GONE);
                this.hotWordBinding.hotwordRefresh.setVisibility(View.VISIBLE);
            } else {
                this.refreshRotateAnimator.start();
                this.shownHotWords.clear();
            }

            boolean shuffled = false;
            malIdx = 0;

            for(int i = 0; i < 6; ++i) {
                if (this.hotWordIndex + i < this.hotWords.size()) {
                    this.shownHotWords.add(this.hotWords.get(this.hotWordIndex + i));
                    malIdx = this.hotWordIndex + i;
                } else {
                    this.shownHotWords.add(this.hotWords.get((this.hotWordIndex + i) % this.hotWords.size()));
                    malIdx = (this.hotWordIndex + i) % this.hotWords.size();
                    if (!shuffled) {
                        Collections.shuffle(this.hotWords);
                        shuffled = true;
                    }
                }
            }

            // Saves the index of the last word taken, which is where the next refresh starts and
            // what onStop stores.
            this.hotWordIndex = malIdx;
            this.hotWordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns pageState into visibility. Home fades the cards in from alpha 0 over 300 ms with the
     * engine bar and results hidden. The engine state shows the engine bar in place of the cards
     * and results. The search state only hides the engine bar and leaves the results to the text
     * watcher.
     */
    public final void updatePageState() {
        switch(this.pageState) {
            case SEARCH_STATE_HOME:
                searchLayout.setVisibility(View.VISIBLE);
                views.home.setAlpha(0);
                engineBar.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);

                ObjectAnimator animator = ObjectAnimator.ofFloat(views.home, View.ALPHA, new float[]{views.home.getAlpha(), 1});
                animator.setDuration(300L);
                animator.start();
                views.cardContainer.setVisibility(View.VISIBLE);
                return;
            case SEARCH_STATE_ENGINE:
                this.views.cardContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                engineBar.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                break;
            case SEARCH_STATE_SEARCH:
                searchLayout.setVisibility(View.VISIBLE);
                engineBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Passes the current card order under "list" and waits for the edited order in
     * onActivityResult with REQUST_CARD_MANAGER.
     */
    public static void openCardManager(SearchActivity searchActivity) {
        Intent i = new Intent(searchActivity, CardManager.class);
        i.putStringArrayListExtra("list", searchActivity.cardList);
        searchActivity.startActivityForResult(i, REQUST_CARD_MANAGER);

        MobclickAgent.onEvent(searchActivity.context, "search_homepage_cardmanage");
    }

    /**
     * Clearing the text runs onTextChanged, which resets the cards and buttons. The settings
     * button is also shown here.
     */
    public static void resetSearchView(SearchActivity searchActivity) {
        searchActivity.views.searchInput.setText("");
        searchActivity.views.searchButton.setVisibility(View.VISIBLE);
        searchActivity.views.settingButton.setVisibility(View.VISIBLE);
        searchActivity.views.clearButton.setVisibility(View.GONE);
    }

    /**
     * The exit transition has to be set right after finish to replace the default close animation.
     */
    @Override
    public final void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.anim_empty, R.anim.search_top_close);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the card manager replaces the card order and triggers a
        // re-render; a card that comes in is loaded at once, as the start loads the first ones.
        if (requestCode == REQUST_CARD_MANAGER && resultCode == RESULT_OK) {
            // Both flags are read before renderCards, because that call creates any missing
            // bindings and would hide which cards are new.
            boolean hadHotWords = hotWordBinding != null, hadTopSites = topSiteBinding != null;
            this.cardList = data.getStringArrayListExtra("list");
            renderCards(this.cardList);
            if (!hadHotWords) loadHotWords(this);
            if (!hadTopSites) loadTopSites(this);
        }
    }

    /**
     * From the engine picker or a visible result list, back clears the query and returns to home
     * instead of closing. In any other state it clears a search-state query and then leaves as
     * usual.
     */
    @Override
    public final void onBackPressed() {
        if (this.pageState == SEARCH_STATE_ENGINE || this.resultLayout.getVisibility() == View.VISIBLE) {
            this.searchInput.setText("");
            this.pageState = SEARCH_STATE_HOME;
            this.updatePageState();
            this.views.searchButton.setVisibility(View.VISIBLE);
            this.views.settingButton.setVisibility(View.VISIBLE);
            this.views.clearButton.setVisibility(View.GONE);
        } else {
            if (this.pageState == SEARCH_STATE_SEARCH && this.searchInput != null) {
                this.searchInput.setText("");
            }

            super.onBackPressed();
        }

    }

    /**
     * Builds the view holder, then the launcher flag, window styling, header buttons, night mode
     * and card order. Cards are rendered before init wires the rest, so the adapters built in
     * renderCards already get the right isLauncherApp value.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        this.views = new SearchViews(this.findViewById(R.id.parent));
        isLauncherApp = "com.welrovan.os.launcher".equals(this.getPackageName())
                || "com.welrovan.os14.launcher".equals(this.getPackageName());

        // On API 21 and up the content is laid out under a transparent status bar with the light
        // status-bar flag set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }

        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra("extra_with_news", true);
        }

        views.settingButton.setOnClickListener(new SettingClickListener(this, 0));
        views.clearButton.setOnClickListener(new ClearClickListener(this, 0));

        nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("pref_night_mode_enable", false);

        this.prefs = getSharedPreferences("card", MODE_PRIVATE);
        // The card order is stored as one ';'-joined string. The default "recent;hot_word" gives
        // ["recent", "hot_word"].
        String strCards = prefs.getString("search_card_list", "recent;hot_word");
        String[] cards = strCards.split(";");
        this.cardList.addAll(Arrays.asList(cards));

        renderCards(this.cardList);

        this.init();


        // When opened with this flag, the screen is shown and then closed after 1.5 seconds.
        if (getIntent() != null && getIntent().getBooleanExtra("GUIDE_TO_SHOW_SEARCH", false)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    SearchActivity.this.finish();
                }
            }, 1500L);
        }
    }

    /**
     * Unregisters the receiver only if init registered it; unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    @Override
    protected final void onDestroy() {
        if (connectivityReceiver != null) {
            unregisterReceiver(this.connectivityReceiver);
        }
        super.onDestroy();
    }

    /**
     * Saves the hot-word position on a background thread, where commit's synchronous write does
     * not block the UI thread. The next init reads it back.
     */
    @Override
    protected final void onStop() {
        ThemeRequest.runInBackground(new Runnable() {
            public final void run() {
                PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).edit()
                        .putInt("count_hotwords", SearchActivity.this.hotWordIndex).commit();
            }
        });
        super.onStop();
    }

}
