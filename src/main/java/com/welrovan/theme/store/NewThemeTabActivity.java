/*
 * Shows the theme store's grid of themes and lets the user narrow it with label chips picked in a
 * popup. onCreate builds the label option lists and the theme lists from ThemeConfigService JSON,
 * binds the grid and label adapters to those same list objects, and then starts filterThread,
 * whose handler is messaged when a chip is removed. filteredThemes is what the grid shows, and
 * allThemes keeps the full set it is restored from. Filter choices travel as per-group index
 * strings between showFilterPopup, populateFilterLayout and collectSelectedFilters.
 */
package com.welrovan.theme.store;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.icon.theme.IconThemeLoader;
import app.launcher.support.PermissionUtil;
import app.prefs.CommonUtils;
import model.ThemeInfo;
import app.theme.preview.NewThemeLabelAdapter;
import app.theme.preview.ThemeGridAdapter;
import app.wallpaper.DimenUtils;
import app.wallpaper.ToastUtils;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewThemeTabActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Adapter for the horizontal label strip; it is built over selectedTags, so changes to that
     * list appear after notifyDataSetChanged.
     */
    NewThemeLabelAdapter labelAdapter;
    /**
     * Container of the label strip; it is hidden when the last selected tag is removed.
     */
    LinearLayout labelLayout;

    private GridView themeGrid;

    private LinearLayout noResultLayout;
    private BroadcastReceiver themeReceiver;
    private HandlerThread filterThread;

    private LinearLayout activityLayout;
    private RecyclerView labelRecycler;
    private ImageView filterIcon;

    /**
     * Each holds the position of the chosen option in its group as a decimal string, such as "2",
     * or null when that group has no choice; showFilterPopup resets them before recomputing.
     */
    String selectedStyle;
    String selectedShape;
    String selectedColor;
    String selectedLife;

    /**
     * The label texts of each filter group, read from the "data" object of the label config; they
     * stay empty lists if that config is missing or fails to parse.
     */
    private ArrayList styleOptions;
    private ArrayList shapeOptions;
    private ArrayList colorOptions;
    private ArrayList lifeOptions;

    private ThemeGridAdapter gridAdapter;
    /**
     * The label texts currently applied as filters. A chip's delete icon removes its entry by
     * position.
     */
    ArrayList selectedTags;
    /**
     * The list object the grid adapter reads; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing it.
     */
    ArrayList filteredThemes;
    /**
     * The unfiltered set of themes from the last successful load; filteredThemes is reset from it
     * when a tag is removed.
     */
    ArrayList allThemes;

    Handler filterHandler;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    /**
     * Running counter stamped into each listed theme's index. It is not reset here, so a reload
     * continues numbering where the previous load stopped.
     */
    private int themeIndex = 0;

    public static final int DEFAULT_STATE = 0;

    /**
     * Built with the no-argument Handler constructor during activity construction, so it runs
     * messages on that thread's looper, where touching the views is allowed.
     */
    android.os.Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty result hides the grid and shows the no-result layout; otherwise the grid is
            // shown again and redrawn from filteredThemes.
            if (msg.what == 7) {
                if (filteredThemes.size() == 0) {
                    themeGrid.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    themeGrid.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Dims the window behind the host: msg.obj must be a Float, which becomes the window alpha.
     */
    Handler alphaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The store tab host owns the window; started on its own, this activity does.
                Activity parent = getParent() != null ? getParent() : NewThemeTabActivity.this;
                Window window = parent.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = (Float) msg.obj;
                parent.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                parent.getWindow().setAttributes(lp);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the delete icon on a label chip is handled here; its tag carries the chip's
        // position in selectedTags.
        if (v.getId() == R.id.iv_new_theme_delete) {
            // The tag is unboxed to a primitive int, so remove(int) drops the entry at that
            // position rather than searching for an equal object.
            int tag = (int) v.getTag();
            selectedTags.remove(tag);
            if (labelAdapter != null) {
                labelAdapter.notifyDataSetChanged();
            }
            // The grid is reset to every theme first, so the remaining tags are applied to the
            // full set rather than to the previous result.
            filteredThemes.clear();
            filteredThemes.addAll(allThemes);
            // With no tags left there is nothing to filter, so the full list is shown and the
            // label strip is hidden on this thread.
            if (selectedTags.size() == 0) {
                themeGrid.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            } else {
                // Otherwise the work is handed to filterHandler, which runs on filterThread;
                // message 6 is sent with no payload, so the handler works from the activity's own
                // lists.
                Message msg = Message.obtain();
                msg.what = 6;
                filterHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_theme_tab_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ThemeConfigService.loadConfig(this);
        // The permission check only runs from API 23 upward. If permission is missing, a
        // non-cancelable dialog is shown. If permission is granted but there is no network, a
        // toast is shown and the activity finishes. Setup below still runs in every case.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean granted = PermissionUtil.hasPermission(this);
            if (!granted) {
                new AlertDialog.Builder(this).setMessage(R.string.theme_request_permission_toast).setCancelable(false).setPositiveButton(R.string.got_it, new PermissionDialogListener(this)).show();
            } else if (!DimenUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.makeText(getApplicationContext(), R.string.network_error, 1).show();
                finish();
            }
        }
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int width = display.getWidth();
        int height = display.getHeight();
        Math.sqrt(height * height + width * width);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
        // The lists must exist before loadFilterOptions, loadThemeList and init run, since those
        // fill them in place and hand them to the adapters.
        this.selectedTags = new ArrayList();
        this.lifeOptions = new ArrayList();
        this.colorOptions = new ArrayList();
        this.styleOptions = new ArrayList();
        this.shapeOptions = new ArrayList();
        if (this.filteredThemes != null) {
            this.filteredThemes.clear();
        } else {
            this.filteredThemes = new ArrayList();
        }
        if (this.allThemes != null) {
            this.allThemes.clear();
        } else {
            this.allThemes = new ArrayList();
        }
        // Loading happens before init, so the grid adapter's first draw already has themes,
        // assuming the config was available.
        loadFilterOptions();
        loadThemeList();
        init();
        this.filterThread = new HandlerThread("themeFilterThread");
        this.filterThread.start();
        // filterHandler runs on the background looper of filterThread, keeping filtering off the
        // UI thread; onDestroy quits that thread.
        this.filterHandler = new ThemeFilterHandler(this, this.filterThread.getLooper());
        this.themeReceiver = new NewThemeRefreshReceiver(this);
        // One receiver object is registered for two actions; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        registerReceiver(this.themeReceiver, new IntentFilter(getPackageName()+".action_theme_download_label"));
        registerReceiver(this.themeReceiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
    }

    /**
     * Fills the four option lists from the label config. If the config is missing or any of the
     * four keys is absent, the error is logged and the previous lists are kept.
     */
    private void loadFilterOptions() {
        String config = null;
        try {
            config = ThemeConfigService.getLabelConfig();
        } catch (Exception e) {
        }
        if (config == null) { return; }
        try {
            JSONObject root = new JSONObject(config);
            JSONObject data = root.getJSONObject("data");
            JSONArray style = data.getJSONArray("Style");
            JSONArray shape = data.getJSONArray("Shape");
            JSONArray color = data.getJSONArray("Color");
            JSONArray life = data.getJSONArray("Life");
            this.styleOptions = parseStringArray(style);
            this.shapeOptions = parseStringArray(shape);
            this.colorOptions = parseStringArray(color);
            this.lifeOptions = parseStringArray(life);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds filteredThemes and allThemes from the theme config. Entries under "layer_themes"
     * are listed first, then those under "themes", and each entry whose local folder already
     * exists is skipped.
     */
    private void loadThemeList() {
        if (this.filteredThemes.size() != 0) {
            this.filteredThemes.clear();
        }
        String config = null;
        try {
            config = ThemeConfigService.getThemeConfig();
        } catch (Exception e) {
        }
        // With no config, filteredThemes stays cleared and allThemes keeps whatever it held
        // before.
        if (config == null) { return; }
        ArrayList list = new ArrayList();
        try {
            JSONObject root = new JSONObject(config);
            // "layer_themes" is optional, but "themes" is read with getJSONArray below. If
            // "themes" is missing, the exception skips the copy step, leaving filteredThemes empty
            // and allThemes unchanged.
            JSONArray layerThemes = root.optJSONArray("layer_themes");
            if (layerThemes != null && layerThemes.length() > 0) {
                for (int i = 0; i < layerThemes.length(); i++) {
                    JSONObject theme = layerThemes.getJSONObject(i);
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.name = theme.optString("theme_name");
                    themeInfo.dirPath = CommonUtils.savePath;
                    themeInfo.themeId = theme.optInt("theme_id");
                    themeInfo.likeNum = theme.optInt("theme_like");
                    themeInfo.zipSize = theme.optDouble("zip_size");
                    themeInfo.isPrime = theme.optInt("prime_tag") == 1;
                    themeInfo.previews.clear();
                    JSONArray previews = theme.optJSONArray("theme_preview");
                    if (previews != null) {
                        for (int j = 0; j < previews.length(); j++) {
                            String path = IconThemeLoader.encodeUrl(previews.getString(j));
                            themeInfo.previews.add(path);
                        }
                    }
                    // The first preview URL becomes the cover image, and the first category name
                    // becomes the main category; either stays unset when its array is missing or
                    // empty.
                    if (themeInfo.previews != null && !themeInfo.previews.isEmpty()) {
                        themeInfo.previewUrl = themeInfo.previews.get(0);
                    }
                    themeInfo.categories.clear();
                    JSONArray styles = theme.optJSONArray("category_name");
                    for (int k = 0; styles != null && k < styles.length(); k++) {
                        themeInfo.categories.add(styles.getString(k));
                    }
                    if (themeInfo.categories != null && !themeInfo.categories.isEmpty()) {
                        themeInfo.category = themeInfo.categories.get(0);
                    }
                    themeInfo.tagCategories.clear();
                    JSONArray categories = theme.optJSONArray("tag_category");
                    for (int l = 0; categories != null && l < categories.length(); l++) {
                        themeInfo.tagCategories.add(categories.getString(l));
                    }
                    themeInfo.zipUrl = IconThemeLoader.encodeUrl(theme.optString("zip_url"));
                    themeInfo.downloaded = true;
                    themeInfo.packageName = "com.welrovan.theme." + themeInfo.name;
                    // strip the "com.welrovan.theme." prefix to get the local folder name
                    String dirName = themeInfo.packageName.substring(19);
                    // Example: a theme named Blue gets the package com.welrovan.theme.Blue and is
                    // checked at CommonUtils.savePath + "Blue"; it is listed only if that file is
                    // absent.
                    File file = new File(themeInfo.dirPath + dirName);
                    if (!file.exists()) {
                        themeInfo.index = this.themeIndex++;
                        list.add(themeInfo);
                    }
                }
            }
            JSONArray newThemes = root.getJSONArray("themes");
            for (int i = 0; i < newThemes.length(); i++) {
                JSONObject theme = newThemes.getJSONObject(i);
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.name = theme.optString("theme_name");
                themeInfo.dirPath = CommonUtils.savePath;
                themeInfo.themeId = theme.optInt("theme_id");
                themeInfo.likeNum = theme.optInt("theme_like");
                themeInfo.zipSize = theme.optDouble("zip_size");
                themeInfo.isPrime = theme.optInt("prime_tag") == 1;
                themeInfo.previews.clear();
                JSONArray previews = theme.optJSONArray("theme_preview");
                if (previews != null) {
                    for (int j = 0; j < previews.length(); j++) {
                        String path = IconThemeLoader.encodeUrl(previews.getString(j));
                        themeInfo.previews.add(path);
                    }
                }
                if (themeInfo.previews != null && !themeInfo.previews.isEmpty()) {
                    themeInfo.previewUrl = themeInfo.previews.get(0);
                }
                themeInfo.categories.clear();
                JSONArray styles = theme.optJSONArray("category_name");
                for (int k = 0; styles != null && k < styles.length(); k++) {
                    themeInfo.categories.add(styles.getString(k));
                }
                if (themeInfo.categories != null && !themeInfo.categories.isEmpty()) {
                    themeInfo.category = themeInfo.categories.get(0);
                }
                themeInfo.tagCategories.clear();
                JSONArray categories = theme.optJSONArray("tag_category");
                for (int l = 0; categories != null && l < categories.length(); l++) {
                    themeInfo.tagCategories.add(categories.getString(l));
                }
                themeInfo.zipUrl = IconThemeLoader.encodeUrl(theme.optString("zip_url"));
                themeInfo.downloaded = true;
                themeInfo.packageName = "com.welrovan.theme." + themeInfo.name;
                // strip the "com.welrovan.theme." prefix to get the local folder name
                String dirName = themeInfo.packageName.substring(19);
                File file = new File(themeInfo.dirPath + dirName);
                if (!file.exists()) {
                    themeInfo.index = this.themeIndex++;
                    list.add(themeInfo);
                }
            }
            // Results go to a local list first and are copied only after both arrays have parsed,
            // so a parse error never leaves a half-filled grid.
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                this.filteredThemes.add(iterator.next());
            }
            // allThemes is refreshed in place to match, keeping the same object the delete-chip
            // path restores from.
            this.allThemes.clear();
            this.allThemes.addAll(this.filteredThemes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a JSON array of strings into a list in order; a non-string element makes getString
     * throw.
     */
    private static ArrayList parseStringArray(JSONArray array) throws JSONException {
        ArrayList result = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getString(i));
        }
        return result;
    }

    private void init() {
        activityLayout = (LinearLayout) findViewById(R.id.ll_new_theme_activity);
        labelRecycler = (RecyclerView) findViewById(R.id.rv_theme_label);
        labelLayout = (LinearLayout) findViewById(R.id.ll_label);
        filterIcon = (ImageView) findViewById(R.id.iv_theme_label_filter);
        themeGrid = (GridView) findViewById(R.id.grid_view);
        noResultLayout = (LinearLayout) findViewById(R.id.ll_theme_filter_no_result);
        // The adapter wraps filteredThemes itself, so every in-place change to that list shows up
        // after notifyDataSetChanged.
        gridAdapter = new ThemeGridAdapter(this, this.filteredThemes);
        themeGrid.setNumColumns(getResources().getInteger(R.integer.theme_grid_columns_latest));
        themeGrid.setAdapter(gridAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        labelRecycler.setLayoutManager(layoutManager);
        labelRecycler.setNestedScrollingEnabled(false);
        // The activity is passed as the click listener, so chip delete icons reach onClick above.
        labelAdapter = new NewThemeLabelAdapter(this, selectedTags, this);
        labelRecycler.setAdapter(labelAdapter);
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showFilterPopup(NewThemeTabActivity.this);
            }
        });
    }

    /**
     * Fills one FlowLayout with a chip per option, in list order, so a chip's child index equals
     * its option index. The chip at index selected, if one is given, is marked as chosen.
     */
    private void populateFilterLayout(ArrayList options, FlowLayout layout, String selected) {
        int paddingH = (int) getResources().getDimension(R.dimen.new_theme_label_padding_left);
        int paddingV = (int) getResources().getDimension(R.dimen.new_theme_label_padding_top);
        int margin = (int) getResources().getDimension(R.dimen.new_theme_label_margins);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each chip reuses this single params object, with a margin only to the right and below.
        params.setMargins(0, 0, margin, margin);
        if (layout != null) {
            layout.removeAllViews();
        }
        for (int i = 0; i < options.size(); i++) {
            TextView chip = new TextView(this);
            chip.setTextSize(14.0f);
            chip.setText((CharSequence) options.get(i));
            chip.setMaxEms(10);
            chip.setSingleLine();
            chip.setTextColor(Color.rgb(66, 66, 66));
            chip.setPadding(paddingH, paddingV, paddingH, paddingV);
            chip.setLayoutParams(params);
            chip.setBackgroundResource(R.drawable.new_theme_filter_selector);

            // The fields are overwritten for each chip and end up holding the animators of the
            // last chip added.
            this.scaleXAnimator = ObjectAnimator.ofFloat(chip, "scaleX", 0.0f, 1.0f, 1.0f);
            this.scaleYAnimator = ObjectAnimator.ofFloat(chip, "scaleY", 0.0f, 1.0f, 1.0f);
            AnimatorSet anim = new AnimatorSet();
            anim.play(this.scaleXAnimator).with(this.scaleYAnimator);
            // Later chips grow more slowly: chip 0 takes 600 ms and chip 3 takes 600 + 80 × 3 =
            // 840 ms.
            anim.setDuration(80 * i + 600);
            anim.start();

            // The listener gets the layout and the chip's position, matching the index form used
            // for selection.
            chip.setOnClickListener(new FlowChipClickListener(layout, i));
            layout.addView(chip);
        }
        if (selected != null) {
            // selected is the index string made by showFilterPopup, so "2" marks the third chip in
            // this group.
            TextView selectedChip = (TextView) layout.getChildAt(Integer.valueOf(selected));
            selectedChip.setSelected(true);
            selectedChip.setTextColor(layout.getResources().getColor(R.color.new_theme_primary_color));
        }
    }

    @Override
    protected final void onDestroy() {
        if (this.filteredThemes != null) {
            this.filteredThemes.clear();
        }
        // Assumes onCreate ran to completion, since both the thread and the receiver are created
        // there.
        this.filterThread.quit();
        unregisterReceiver(this.themeReceiver);
        super.onDestroy();
    }

    /**
     * Starts a ThemeLoadRunnable with false on a new thread, unlike the popup, which passes true.
     */
    static void loadThemesAsync(NewThemeTabActivity activity) {
        new Thread(new ThemeLoadRunnable(activity, false)).start();
    }

    /**
     * Reloads option and theme lists, then redraws the grid; loadThemeList clears and refills
     * filteredThemes in place before the notify.
     */
    static void reloadThemes(NewThemeTabActivity activity) {
        activity.loadFilterOptions();
        activity.loadThemeList();
        if (activity.gridAdapter != null) {
            activity.gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds and shows the filter popup with one chip group per option list, preselecting chips
     * for the tags already applied. Apply, cancel and dismiss handling is left to separate
     * listener objects.
     */
    static void showFilterPopup(NewThemeTabActivity activity) {
        // The popup is 90% of the display width and 1.4 times that tall: on a 1080-pixel-wide
        // display it is 972 by 1360.
        int width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.9f);
        int height = (int) (width * 1.4f);
        View popupView = LayoutInflater.from(activity).inflate(R.layout.new_theme_filter_popup, activity.activityLayout, false);
        LinearLayout bottomBar = popupView.findViewById(R.id.pop_filter_bottom);
        TextView cancelBtn = popupView.findViewById(R.id.pop_filter_bottom_cancel);
        TextView confirmBtn = popupView.findViewById(R.id.pop_filter_bottom_confirm);
        FlowLayout styleLayout = popupView.findViewById(R.id.pop_filter_style_fl);
        FlowLayout shapeLayout = popupView.findViewById(R.id.pop_filter_shape_fl);
        FlowLayout colorLayout = popupView.findViewById(R.id.pop_filter_color_fl);
        FlowLayout lifeLayout = popupView.findViewById(R.id.pop_filter_life_fl);
        activity.selectedStyle = null;
        activity.selectedShape = null;
        activity.selectedColor = null;
        activity.selectedLife = null;
        // map each selected tag back to its index within the matching filter group
        for (int i = 0; i < activity.selectedTags.size(); i++) {
            // Groups are searched in the order style, shape, color, life, and the first group
            // containing the tag wins. A later tag from the same group overwrites the earlier
            // index, so at most one choice per group is carried over.
            String tag = (String) activity.selectedTags.get(i);
            boolean found = false;
            for (int j = 0; j < activity.styleOptions.size(); j++) {
                if (tag.equals((String) activity.styleOptions.get(j))) {
                    activity.selectedStyle = String.valueOf(j);
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int k = 0; k < activity.shapeOptions.size(); k++) {
                    if (tag.equals((String) activity.shapeOptions.get(k))) {
                        activity.selectedShape = String.valueOf(k);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                for (int k = 0; k < activity.colorOptions.size(); k++) {
                    if (tag.equals((String) activity.colorOptions.get(k))) {
                        activity.selectedColor = String.valueOf(k);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                for (int k = 0; k < activity.lifeOptions.size(); k++) {
                    if (tag.equals((String) activity.lifeOptions.get(k))) {
                        activity.selectedLife = String.valueOf(k);
                        break;
                    }
                }
            }
        }
        // Each group is filled using the index string just found, so previously applied tags come
        // back as selected chips.
        activity.populateFilterLayout(activity.styleOptions, styleLayout, activity.selectedStyle);
        activity.populateFilterLayout(activity.shapeOptions, shapeLayout, activity.selectedShape);
        activity.populateFilterLayout(activity.colorOptions, colorLayout, activity.selectedColor);
        activity.populateFilterLayout(activity.lifeOptions, lifeLayout, activity.selectedLife);
        // With the 1360-pixel height from the example above, the bottom bar becomes 1360 / 9.66 ≈
        // 140 pixels tall.
        bottomBar.getLayoutParams().height = (int) (height / 9.66f);
        // The true argument makes the popup focusable, so it takes input while open; the
        // transparent background lets outside touches dismiss it.
        PopupWindow popup = new PopupWindow(popupView, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setAnimationStyle(R.style.animTranslate);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.showAtLocation(activity.activityLayout, Gravity.CENTER, 0, 0);
        // A ThemeLoadRunnable with true is started once the popup is on screen.
        new Thread(new ThemeLoadRunnable(activity, true)).start();
        // The apply listener receives all four layouts and the popup, so it can read which chips
        // are selected in every group.
        confirmBtn.setOnClickListener(new FilterApplyListener(activity, styleLayout, shapeLayout, colorLayout, lifeLayout, popup));
        cancelBtn.setOnClickListener(new FilterCancelListener(popup));
        popup.setOnDismissListener(new PopupDismissListener(activity));
    }

    /**
     * Turns per-group index strings back into label texts, in the order style, shape, color, life,
     * and skips null groups. Example: style "2" and life "0" give [styleOptions[2],
     * lifeOptions[0]].
     */
    static ArrayList collectSelectedFilters(NewThemeTabActivity activity, String style, String shape, String color, String life) {
        ArrayList result = new ArrayList();
        if (style != null) {
            result.add((String) activity.styleOptions.get(Integer.valueOf(style).intValue()));
        }
        if (shape != null) {
            result.add((String) activity.shapeOptions.get(Integer.valueOf(shape).intValue()));
        }
        if (color != null) {
            result.add((String) activity.colorOptions.get(Integer.valueOf(color).intValue()));
        }
        if (life != null) {
            result.add((String) activity.lifeOptions.get(Integer.valueOf(life).intValue()));
        }
        return result;
    }
}
