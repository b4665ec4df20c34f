/*
 * Stacks several app widgets into one home-screen widget as vertically paged, snapping
 * RecyclerView pages, with a column of indicator dots and a trailing empty page that opens a
 * configuration sheet. The page list is stored as a SharedPreferences string keyed by this
 * widget's id. configFlipWidget parses that string through getFlipWidget, builds one host view per
 * entry, appends the empty page with one dot per page, and installs a fresh Adapter. onMeasure
 * caches the tallest page height in containerHeight, and the adapter gives that height to every
 * page; updateAppWidgetSize clears the cache. The indicator shows while scrolling or on workspace
 * page changes and fades afterwards.
 */
package com.torrovex.launcher.flip;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppWidgetHost;
import com.torrovex.launcher.LauncherAppWidgetProviderInfo;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.Workspace;
import com.torrovex.launcher.compat.AppWidgetManagerCompat;
import com.torrovex.launcher.widget.custom.BasicWidget;
import com.torrovex.launcher.widget.custom.FlipWidget;
import com.torrovex.launcher.widget.custom.ParallaxWallpaperDisplayWidget;
import com.torrovex.launcher.widget.custom.ParallaxWeatherWidget;
import com.torrovex.launcher.widget.custom.SamsungClockWidget;
import com.torrovex.launcher.widget.custom.SearchWidget;
import com.torrovex.launcher.widget.custom.WeatherWidget;

import java.util.ArrayList;

public class FlipWidgetView extends BasicWidget implements SharedPreferences.OnSharedPreferenceChangeListener, Observer<Integer> {

    RecyclerView rv;
    FrameLayout mWidgetContainer;
    LinearLayout pageIndicator;
    /**
     * Replaced by a new instance on every configFlipWidget call.
     */
    Adapter adapter;
    private Launcher mLauncher;

    /**
     * Stays -1 until the constructor sets it; configFlipWidget loads saved pages only when it is
     * positive.
     */
    private int widgetId = -1;
    /**
     * Tallest measured page height in pixels; 0 means not yet measured, so the next onMeasure
     * measures every page again.
     */
    private int containerHeight;
    /**
     * Used as the indicator column width and as each dot's width and height.
     */
    private int paddingStartEnd;
    /**
     * Size code that openFlipWidgetConfig maps to default spans; the constructor sets it to 1.
     */
    private int size;
    /**
     * Assigned at the end of the constructor, after configFlipWidget has already run.
     */
    private SharedPreferences sp;
    /**
     * Pages in adapter order, with the empty configuration page always last; an index here is also
     * that page's view type.
     */
    private final ArrayList<View> views = new ArrayList<>();
    /**
     * Static, so every instance shares it: true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL
     * on any flip widget.
     */
    public static boolean sFlipWidgetTouch;

    public FlipWidgetView(Context context, int id) {
        super(context, null);
        // The cast throws ClassCastException unless the context is a Launcher.
        mLauncher = (Launcher) context;
        View.inflate(mLauncher, R.layout.flip_widget_view, this);
        mWidgetContainer = findViewById(R.id.widget_container);
        pageIndicator = findViewById(R.id.flip_widget_indicator);
        rv = findViewById(R.id.flip_rv);
        View flipBlur = findViewById(R.id.flip_blur);
        adapter = new Adapter();

        // 2.8% of the smaller screen side, truncated: for 1080x2400, 1080 * 0.028 = 30.24 gives 30
        // px.
        paddingStartEnd = (int) (Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) * 0.028f);
        MarginLayoutParams mm = (MarginLayoutParams) flipBlur.getLayoutParams();
        MarginLayoutParams ll = (MarginLayoutParams) pageIndicator.getLayoutParams();
        // Makes the indicator column exactly one dot wide.
        ll.width = paddingStartEnd;

        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
        // Zero offsets make the pages sit flush, with no gap between them.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 0);
            }
        });
        // Snapping settles the list on one whole page after each fling.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = recyclerView.getChildCount();
                for (int i=0; i<childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    int top = child.getBottom();
                    int bottom = child.getHeight();
                    // Bottom edge and height are divided smaller by larger, so the ratio is 1 only
                    // when the child's top is at the list's top and falls as it moves either way.
                    // With height 400, a bottom of 300 gives 0.75; the next page with bottom 800
                    // gives 0.5.
                    float abs = (float) Math.min(top, bottom) / Math.max(top, bottom);
                    // Ratios strictly between 0.5 and 1.5 move halfway toward 1: 0.75 becomes
                    // 0.875, and 0.95 becomes 0.975.
                    if(abs > 0.5f && abs < 1.5f) {
                        if(abs < 1) {
                            abs += Math.abs(1-abs)/2;
                        }else {
                            abs -= Math.abs(1-abs)/2;
                        }
                    }
                    boolean atLeastT = Utilities.ATLEAST_T;
                    // The scale is clamped to [0.9, 1], so 0.875 becomes 0.9 and 0.975 stays as it
                    // is.
                    float scaleX = Math.max(0.9f, Math.min(abs, 1f));
                    child.setScaleX(scaleX);
                    child.setScaleY(scaleX);
                }
                // Dots and pages share indices because configFlipWidget adds exactly one dot per
                // page, so the snapped page's adapter position picks the bright dot.
                View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (snapView != null) {
                    int snapPosition = recyclerView.getLayoutManager().getPosition(snapView);
                    for (int i = 0; i < pageIndicator.getChildCount(); i++) {
                        pageIndicator.getChildAt(i).setAlpha(i == snapPosition ? 1.0f : 0.5f);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle fades the indicator over 200 ms after a 100 ms delay; any other state shows
                // it at once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pageIndicator.animate().alpha(0).setDuration(200).setStartDelay(100).start();
                }else {
                    pageIndicator.setAlpha(1.0f);
                    pageIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
        setOnClickListener(new FlipWidgetClickListener());
        setId(R.id.flip_widget);
        // widgetId must be set before configFlipWidget, which reads it.
        this.widgetId = id;
        this.size = 1;
        configFlipWidget();
        sp = context.getSharedPreferences(
                "flip_widget_config_pref", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized on this view, so concurrent rebuilds of views and dots do not interleave.
     */
    public synchronized void configFlipWidget() {
        views.clear();
        ArrayList<ComponentName> cn = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        pageIndicator.removeAllViews();
        // Without a positive id, only the empty page and its single dot are built.
        if (widgetId > 0) {
            getFlipWidget(getContext(), cn, ids, widgetId);
            View hostView;
            LauncherAppWidgetHost host = mLauncher.getAppWidgetHost();
            AppWidgetManagerCompat instance = AppWidgetManagerCompat.getInstance(mLauncher);
            for (int j = 0; j < ids.size(); j++) {
                int id = ids.get(j);
                ComponentName cp = cn.get(j);
                // A null component marks a regular app widget, because saveFlipWidget writes it as
                // the text "null", which unflattenFromString cannot parse.
                if(cp != null) {
                    hostView = getCustomWidgetView(mLauncher, host, cp, id);
                } else {
                    LauncherAppWidgetProviderInfo info = instance.getLauncherAppWidgetInfo(id);
                    // An id the widget manager no longer knows yields no page and no dot.
                    if (info == null) {
                        hostView = null;
                    } else {
                        hostView = host.createView(mLauncher, id, (AppWidgetProviderInfo) info);
                    }
                }
                // A dot is added only when a page exists, which keeps dot indices aligned with
                // page indices.
                if(hostView != null) {
                    views.add(hostView);
                    int size2 = paddingStartEnd;
                    ImageView view = new ImageView(mLauncher);
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(size2, size2);
                    view.setImageResource(R.drawable.ic_pageindicator_current);
                    pageIndicator.addView(view, l);
                }
            }
        }
        // Inflated without attaching; the RecyclerView becomes its parent through the adapter.
        View emptyView = LayoutInflater.from(mLauncher).inflate(
                R.layout.flip_widget_empty, this, false);
        emptyView.setOnClickListener(view -> openFlipWidgetConfig());
        views.add(emptyView);
        int size2 = paddingStartEnd;
        ImageView view = new ImageView(mLauncher);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(size2, size2);
        view.setImageResource(R.drawable.ic_pageindicator_current);
        pageIndicator.addView(view, l);
        // A new adapter drops holders created for the old list, whose pages were tied to their
        // positions through view types.
        adapter = new Adapter();
        rv.setAdapter(adapter);
    }

    /**
     * Matches by substring of the class name; anything unmatched falls back to the walking weather widget.
     */
    public static AppWidgetHostView getCustomWidgetView(Launcher launcher, LauncherAppWidgetHost host, ComponentName cn, int id) {
        LauncherAppWidgetProviderInfo info;
        String className = cn.getClassName();
        // The Parallax check is needed because "ParallaxWeatherWidget" also contains
        // "WeatherWidget"; such names fall through to the final branch.
        if (className.contains("WeatherWidget") && !className.contains("ParallaxWeatherWidget")) {
            info = new LauncherAppWidgetProviderInfo(launcher, new WeatherWidget());
        } else if (className.contains("SearchWidget")) {
                info = new LauncherAppWidgetProviderInfo(launcher, new SearchWidget());
        } else if (className.contains("ParallaxWallpaperDisplayWidget")) {
            info = new LauncherAppWidgetProviderInfo(launcher, new ParallaxWallpaperDisplayWidget());
        } else if (className.contains("FlipWidget")){
            info = new LauncherAppWidgetProviderInfo(launcher, new FlipWidget(launcher, 1));
        } else if (className.contains("SamsungClockWidget")){
            info = new LauncherAppWidgetProviderInfo(launcher, new SamsungClockWidget());
        } else {
            info = new LauncherAppWidgetProviderInfo(launcher, new ParallaxWeatherWidget());
        }
        return host.createView(launcher, id, info);
    }

    /**
     * Fills two parallel lists at matching indices: ids go to combine2 and components to combine1.
     * Entries are separated by ";;", and each entry is "id;component". "12;null;;" splits into
     * "12" and "null", adding id 12 with a null component. A missing key gives "", which is
     * skipped, so the lists stay empty.
     */
    public static void getFlipWidget(Context context, ArrayList<ComponentName> combine1, ArrayList<Integer> combine2, int appWidgetId) {
        SharedPreferences sp = context.getSharedPreferences(
                "flip_widget_config_pref", Context.MODE_PRIVATE);
        String[] allWidgets = sp.getString("flip_widget_cfg_widget_key_" + appWidgetId, "").split(";;");
        for (String s : allWidgets) {
            String[] split = s.split(";");
            // Any entry without exactly two fields is ignored.
            if (split.length == 2) {
                try {
                    int integer = Integer.valueOf(split[0]);
                    ComponentName cn = ComponentName.unflattenFromString(split[1]);
                    combine2.add(integer);
                    combine1.add(cn);
                } catch (NumberFormatException e) {
                    continue;
                }
            }
        }
    }

    /**
     * Writes the format getFlipWidget reads, and writes nothing if the list sizes differ. ids [5,
     * 9] with components [null, pkg/.W] become "5;null;;9;pkg/.W;;". commit() writes synchronously
     * and notifies registered listeners such as onSharedPreferenceChanged.
     */
    public static void saveFlipWidget(Context context, ArrayList<ComponentName> componentNames, ArrayList<Integer> ids, int appWidgetId) {
        SharedPreferences sp = context.getSharedPreferences(
                "flip_widget_config_pref", Context.MODE_PRIVATE);
        if (componentNames.size() != ids.size()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            String cs = componentNames.get(i) != null ? componentNames.get(i).flattenToShortString() : null;
            sb.append(ids.get(i)).append(";").append(cs).append(";;");
        }
        sp.edit().putString("flip_widget_cfg_widget_key_" + appWidgetId,
                sb.toString()).commit();
    }

    public static void removeFlipWidget(int appWidgetId, Context context) {
        ArrayList<ComponentName> componentNames = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        getFlipWidget(context, componentNames, ids, appWidgetId);
        if (componentNames.size() == ids.size()) {
            for (int i = 0; i < componentNames.size(); i++) {
                ComponentName componentName = componentNames.get(i);
                int id = ids.get(i);
            }
        }
        // Deletes the whole saved page list for this flip widget id.
        context.getSharedPreferences("flip_widget_config_pref", Context.MODE_PRIVATE)
                .edit().remove("flip_widget_cfg_widget_key_" + appWidgetId)
                .commit();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared unmasked, so secondary-pointer down and up events leave the flag
        // unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            sFlipWidgetTouch = true;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            sFlipWidgetTouch = false;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Uses the Launcher as lifecycle owner; onDetachedFromWindow removes the observer so a
     * detached view stops getting page updates.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLauncher != null) {
            Workspace ws = mLauncher.mWorkspace;
            if (ws != null) {
                ws.getWorkspaceCurrentPageViewModel().currentPage.observe(mLauncher, this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLauncher != null) {
            Workspace ws = mLauncher.mWorkspace;
            if (ws != null) {
                ws.getWorkspaceCurrentPageViewModel().currentPage.removeObserver(this);
            }
        }
    }

    @Override
    public void onChanged(Integer currentPage) {
        if (null == mLauncher) {
            return;
        }
        Workspace mWorkspace = mLauncher.mWorkspace;
        if (null == mWorkspace) {
            return;
        }
        // The screen is read from the parent's ItemInfo tag rather than this view's own tag.
        ViewGroup parent = (ViewGroup) getParent();
        Object tag = parent.getTag();
        if (tag instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) tag;

            // Show the page indicator, then fade it out once the workspace lands on this widget's page
            int pageIndexForScreenId = mWorkspace.getPageIndexForScreenId(itemInfo.screenId);
            pageIndicator.setAlpha(1.0f);
            // On any other page the indicator is left at full opacity.
            if (pageIndexForScreenId == currentPage) {
                pageIndicator.animate().alpha(0).setDuration(600).setStartDelay(500).start();
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpecs, int heightSpecs) {
        int width = MeasureSpec.getSize(widthSpecs);
        // Each page is measured at full width minus padding against the parent's height spec,
        // keeping the tallest: pages of 300, 420 and 180 px give 420. Later passes reuse this
        // value until updateAppWidgetSize clears it.
        if (containerHeight <= 0) {
            int measuredWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpecs) - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            for (View child : views) {
                getLayoutParams();
                child.requestLayout();
                child.measure(measuredWidth, heightSpecs);
                containerHeight = Math.max(containerHeight, child.getMeasuredHeight());
            }
        }


        setMeasuredDimension(width, containerHeight);

        // Changes the container's layout params in place to the full width and cached height,
        // anchored top and center.
        FrameLayout.LayoutParams childMp = (FrameLayout.LayoutParams) mWidgetContainer.getLayoutParams();
        childMp.height = containerHeight;
        childMp.width = width;
        childMp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width - getPaddingRight()-getPaddingLeft(), MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childMp.height, MeasureSpec.EXACTLY);
        mWidgetContainer.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        // The container and the list are measured at exactly the cached height, so every page fits
        // the same box.
        rv.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to this instance's key; the listener is registered only while the
        // configuration sheet is started.
        if (TextUtils.equals(key, "flip_widget_cfg_widget_key_" + widgetId)) {
            configFlipWidget();
        }
    }

    public void openFlipWidgetConfig() {
        int spanX;
        int spanY;
        Object itemInfo = getTag();
        int type = size;
        // Default spans from size: 2 gives 4x2, 1 gives 4x1, anything else 2x2.
        switch (type) {
            case 2:
                spanX = 4;
                spanY = 2;
                break;
            case 1:
                spanX = 4;
                spanY = 1;
                break;
            default:
                spanX = 2;
                spanY = 2;
        }
        // Spans from an ItemInfo tag, when present, replace the defaults.
        if (itemInfo instanceof ItemInfo) {
            spanX = ((ItemInfo) itemInfo).spanX;
            spanY = ((ItemInfo) itemInfo).spanY;
        }
        FlipWidgetConfigBottomSheet flipWidgetConfigBottomSheet = new FlipWidgetConfigBottomSheet(mLauncher, widgetId, spanX, spanY, getMeasuredWidth(), getMeasuredHeight());
        flipWidgetConfigBottomSheet.show(mLauncher.getSupportFragmentManager(), "FlipWidgetFrame");
        // While the sheet is started, preference edits rebuild the pages live. On stop the
        // listener is unregistered, and the pages are rebuilt once more if the sheet reports a
        // color change.
        flipWidgetConfigBottomSheet.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
                sp.registerOnSharedPreferenceChangeListener(FlipWidgetView.this);
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                sp.unregisterOnSharedPreferenceChangeListener(FlipWidgetView.this);
                if (flipWidgetConfigBottomSheet.hadChangeWidgetColor) {
                    configFlipWidget();
                }
            }
        });
    }

    @Override
    public void updateAppWidgetSize() {
        // Clearing the cache forces onMeasure to remeasure all pages; the rebind then lets
        // onBindViewHolder apply the new height.
        containerHeight = 0;
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Hands out the prebuilt page views instead of inflating. Because each position is its own
     * view type, onCreateViewHolder receives the position, and a holder is bound only to its own
     * page.
     */
    final class Adapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The height is the cached tallest-page height.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, containerHeight);
            View view = views.get(viewType);
            view.setLayoutParams(lp);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = ((Holder) holder).itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Falls back to MATCH_PARENT width (-1) when the view has no params.
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(-1, containerHeight);
            }
            // The height is reset on every bind because containerHeight may have changed since the
            // holder was created.
            lp.height = containerHeight;
            view.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            // Once configFlipWidget has run, this is at least 1, because the empty page is always
            // appended.
            return views.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    final class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }
    }
}
