/*
 * Shows the themes of one category in a grid, built from the cached theme config. onCreate reads
 * the category from the launching intent, fills the themes list through loadThemes, and gives that
 * same list to the grid adapter. Later reloads clear and refill the list in place, so they only
 * need notifyDataSetChanged. refreshThemes adds a loading dialog with a ten-second timeout when
 * nothing has loaded yet. One receiver is registered for the theme install and uninstall actions
 * in onCreate and unregistered in onDestroy, which also drops any pending timeout.
 */
package com.welrovan.theme.store;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.icon.theme.IconThemeLoader;
import app.prefs.CommonUtils;
import app.launcher.support.NetworkUtils;
import app.store.adapter.ThemeGridAdapter;
import app.wallpaper.AppInitializer;
import app.wallpaper.ToastUtils;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import model.ThemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeEachCategoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used both as the starting value of orderCounter and as the index of a theme's first
     * category.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Registered under two filters in onCreate; the single unregisterReceiver in onDestroy removes
     * both registrations.
     */
    private BroadcastReceiver receiver;
    private GridView gridView;
    private TextView titleText;
    private LinearLayout finishIcon;

    private String category;
    /**
     * Holds ThemeInfo items and is the list the adapter reads, so it is cleared and refilled,
     * never replaced once created.
     */
    private ArrayList themes;
    private ThemeGridAdapter adapter;

    private ProgressDialog loadingDialog;
    /**
     * Never reset, so indices keep rising across reloads: three kept themes get 0, 1 and 2 on the
     * first load and 3, 4 and 5 on the next.
     */
    private int orderCounter = DEFAULT_VALUE;
    /**
     * Stays null when the config could not be read; refreshThemes uses this to decide whether to
     * show or dismiss the loading dialog.
     */
    private String configJson;
    /**
     * Created with the activity, so the timeout runnable runs on the thread that built it.
     */
    Handler handler = new Handler();

    /**
     * Static helper shared by the timeout runnable and onDestroy; the dialog only exists once
     * refreshThemes has shown it, hence the null check.
     */
    static void dismissLoading(final ThemeEachCategoryActivity activity) {
        Dialog d = activity.loadingDialog;
        if (d != null) {
            d.dismiss();
        }
    }

    /**
     * Rebuilds the themes list: it parses the optional "layer_themes" array and then the "themes"
     * array into ThemeInfo objects, keeps those not already unpacked under the save path, and
     * copies the ones whose first category matches this screen. If the config cannot be read, the
     * list is left empty.
     */
    private void loadThemes() {
        if (this.themes != null) {
            this.themes.clear();
        } else {
            this.themes = new ArrayList();
        }
        // Reset first so a config from an earlier call does not count as loaded when this fetch
        // throws.
        this.configJson = null;
        try {
            this.configJson = ThemeConfigService.getConfigJson();
        } catch (Exception ignore) {
        }
        //解析配置中的主题列表
        if (configJson != null) {
            ArrayList<ThemeInfo> featuredThemes = new ArrayList();
            try {
                JSONObject jsonObject = new JSONObject(configJson);

                // optJSONArray yields null for a missing key, so this section may be absent,
                // unlike "themes" below.
                JSONArray feature_array = jsonObject.optJSONArray("layer_themes");
                if (feature_array != null && feature_array.length() > 0) {
                    for (int index = 0; index < feature_array.length(); index++) {
                        JSONObject object = feature_array.getJSONObject(index);
                        ThemeInfo theme = new ThemeInfo();
                        theme.name = object.optString("theme_name");
                        theme.dirPath = CommonUtils.savePath;

                        // With org.json, a missing "zip_size" becomes NaN and a missing int field
                        // becomes 0.
                        theme.zipSize = object.optDouble("zip_size");
                        theme.themeId = object.optInt("theme_id");
                        theme.likeNum = object.optInt("theme_like");
                        // Only an exact value of 1 marks the theme as prime.
                        theme.isPrime = object.optInt("prime_tag") == 1;
                        theme.previews.clear();
                        JSONArray pre_array = object.optJSONArray("theme_preview");
                        if (pre_array != null) {
                            for (int idx = 0; idx < pre_array.length(); idx++) {
                                // Each preview URL passes through encodeUrl before it is stored.
                                String previewUrl = IconThemeLoader.encodeUrl(pre_array.getString(idx));
                                theme.previews.add(previewUrl);
                            }
                        }
                        // A theme with an empty or missing "theme_preview" array gets no
                        // previewUrl.
                        if (!theme.previews.isEmpty()) {
                            theme.previewUrl = theme.previews.get(0);
                        }
                        theme.categories.clear();
                        // An entry without "category_name" gets no category.
                        JSONArray cat_array = object.optJSONArray("category_name");
                        for (int idx = 0; cat_array != null && idx < cat_array.length(); idx++) {
                            theme.categories.add(cat_array.getString(idx));
                        }
                        if (!theme.categories.isEmpty()) {
                            theme.category = theme.categories.get(0);
                        }
                        theme.newHotTag = object.optInt("new_hot_tag");
                        theme.zipUrl = IconThemeLoader.encodeUrl(object.optString("zip_url"));

                        theme.downloaded = true;
                        theme.packageName = "com.welrovan.theme." + theme.name;
                        // 19 is the length of the "com.welrovan.theme." prefix, so this yields the
                        // bare theme name; for "Neon", the package "com.welrovan.theme.Neon" gives
                        // "Neon".
                        String themeName = theme.packageName.substring(19);

                        // Themes whose folder already exists under the save path are skipped, and
                        // only kept themes use up an index from orderCounter.
                        if (!new File(theme.dirPath + themeName).exists()) {
                            theme.index = this.orderCounter++;
                            featuredThemes.add(theme);
                        }
                    }
                }

                // getJSONArray throws when "themes" is missing; the catch then ends parsing before
                // the category filter runs, so the layer_themes entries are dropped too and the
                // list stays empty.
                JSONArray array = jsonObject.getJSONArray("themes");
                for (int idx = 0; idx < array.length(); idx++) {
                    JSONObject object = array.getJSONObject(idx);
                    ThemeInfo theme = new ThemeInfo();
                    theme.name = object.optString("theme_name");
                    theme.dirPath = CommonUtils.savePath;
                    theme.zipSize = object.optDouble("zip_size");

                    theme.themeId = object.optInt("theme_id");
                    theme.likeNum = object.optInt("theme_like");
                    theme.isPrime = object.optInt("prime_tag") == 1;
                    theme.previews.clear();
                    JSONArray pre_array = object.optJSONArray("theme_preview");
                    if (pre_array != null) {
                        for (int k = 0; k < pre_array.length(); k++) {
                            String previewUrl = IconThemeLoader.encodeUrl(pre_array.getString(k));
                            theme.previews.add(previewUrl);
                        }
                    }
                    if (!theme.previews.isEmpty()) {
                        theme.previewUrl = theme.previews.get(0);
                    }
                    theme.categories.clear();
                    JSONArray cat_array = object.optJSONArray("category_name");
                    for (int k = 0; cat_array != null && k < cat_array.length(); k++) {
                        theme.categories.add(cat_array.getString(k));
                    }
                    if (!theme.categories.isEmpty()) {
                        theme.category = theme.categories.get(DEFAULT_VALUE);
                    }
                    theme.newHotTag = object.optInt("new_hot_tag");
                    theme.zipUrl = IconThemeLoader.encodeUrl(object.optString("zip_url"));
                    theme.downloaded = true;
                    theme.packageName = "com.welrovan.theme." + theme.name;
                    String themePkgName = theme.packageName.substring(19);
                    StringBuilder sb = new StringBuilder();
                    sb.append(theme.dirPath);
                    sb.append(themePkgName);
                    if (!new File(sb.toString()).exists()) {
                        theme.index = this.orderCounter++;
                        featuredThemes.add(theme);
                    }
                }

                // Matching uses only the first category, compared without case against the trimmed
                // screen category; themes with no category are never shown.
                for (ThemeInfo themeInfo : featuredThemes) {
                    if (themeInfo.category != null && themeInfo.category.equalsIgnoreCase(this.category.trim())) {
                        this.themes.add(themeInfo);
                    }
                }

                // nextInt(4) is 0 on about one load in four, and only then is the list shuffled;
                // otherwise layer_themes entries come first, in config order.
                if (new Random().nextInt(4) == 0) {
                    Collections.shuffle(this.themes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the dialog only when none has been created yet, no config has loaded and the list is
     * empty. loadingDialog is never set back to null, so this happens at most once per activity.
     * It then reloads and refreshes the grid.
     */
    public final void refreshThemes() {
        if (this.loadingDialog == null && configJson == null && themes.size() == 0) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.makeText(this, 0, "Network is not available, please check").show();
            } else {
                ProgressDialog progressDialog = new ProgressDialog(this);
                this.loadingDialog = progressDialog;
                progressDialog.setMessage("Loading...");
                this.loadingDialog.show();
                // After 10000 ms the dialog is dismissed whatever its state, and a toast appears
                // if the list is still empty.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ThemeEachCategoryActivity activity = ThemeEachCategoryActivity.this;
                        ThemeEachCategoryActivity.dismissLoading(activity);
                        if (activity.themes != null && activity.themes.size() <= 0) {
                            ToastUtils.makeText(activity, 0, "Time out, please check later").show();
                        }
                    }
                }, 10000);
            }
        }
        loadThemes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // When this load found a config, the dialog closes at once; the later timeout dismiss then
        // has no effect.
        if (this.loadingDialog != null && this.loadingDialog.isShowing() && this.configJson != null) {
            this.loadingDialog.dismiss();
        }
    }

    protected final void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so the app setup is done before the activity is created.
        AppInitializer.init();
        super.onCreate(bundle);
        setContentView(R.layout.theme_each_category_activity);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Both flag changes are needed for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        finishIcon = (LinearLayout) findViewById(R.id.finish_icon);
        titleText = findViewById(R.id.wallpaper_each_category_title_text);
        gridView = findViewById(R.id.photo_grid);
        // The category string sets the title and is the filter key in loadThemes.
        category = (String) getIntent().getSerializableExtra("wallpaper_data");
        titleText.setText(category);
        loadThemes();
        finishIcon.setOnClickListener(this);
        if (adapter != null) {
            adapter.release();
        }
        // The adapter keeps this same list, which loadThemes refills in place.
        adapter = new ThemeGridAdapter(this, themes);
        gridView.setNumColumns(getResources().getInteger(R.integer.theme_grid_columns_online));
        gridView.setAdapter(adapter);
        receiver = new ThemeInstallReceiver(this);

        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_icon) {
            finish();
        }
    }

    protected final void onDestroy() {
        // The dialog is dismissed before the activity goes away, and removeCallbacksAndMessages
        // stops the timeout from toasting on a destroyed activity.
        dismissLoading(this);
        super.onDestroy();
        if (themes != null) {
            themes.clear();
        }
        if (adapter != null) {
            adapter.release();
        }
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
    }
}
