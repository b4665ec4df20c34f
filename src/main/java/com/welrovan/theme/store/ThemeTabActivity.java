/*
 * Hosts two tab pages, latest themes and categories, in a ViewPager under a ThemeTab strip.
 * onCreate checks storage permission and loads the config, then builds both views and calls their
 * onCreate. It adds them as pages 0 and 1 in the same order as their tabs and links the pager to
 * the strip. Page changes go through onPageSelected to selectTab, which keeps currentTab, the
 * strip's text colors and the sort button in step. A receiver for theme install and uninstall
 * broadcasts lives from onCreate to onDestroy.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import app.icon.theme.IconThemeLoader;
import app.launcher.support.PermissionUtil;
import app.launcher.support.SystemUiUtils;
import app.store.adapter.PreviewPagerAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThemeTabActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static and only ever set to true, so once set it stays set for every later instance in the
     * process.
     */
    public static boolean isTablet;
    boolean winnerLauncher;
    ThemeLatestView latestView;
    ThemeCategoryView categoryView;
    private ViewPager viewPager;
    private ArrayList<View> pages = new ArrayList();
    private ThemeTab indicator;
    private ImageView sortButton;

    private int currentTab;
    private BroadcastReceiver receiver;

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.theme_tab_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On API 23 and up without the permission, a dialog that cannot be cancelled is shown and
        // the config is not loaded on this path; load errors on the other paths are ignored.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtil.hasPermission(this)) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                builder.setMessage(R.string.theme_request_permission_toast)
                        .setCancelable(false)
                        .setPositiveButton(R.string.got_it, new StorageRequestListener(this));
                Drawable background = builder.getBackground();
                // Rounds the dialog corners to 16 dp when the builder's background supports shape
                // changes.
                if (background instanceof MaterialShapeDrawable) {
                    ((MaterialShapeDrawable) background).setCornerSize(SystemUiUtils.dipToPx(16f, getResources().getDisplayMetrics()));
                }
                builder.show();
            } else {
                try {
                    ThemeConfigService.loadConfig(this);
                } catch (Exception ex) {

                }
            }
        } else {
            try {
                ThemeConfigService.loadConfig(this);
            } catch (Exception ex) {

            }
        }
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Divides the diagonal in pixels by the density to get inches: 1080 by 1920 at 480 dpi
        // gives about 2203 / 480, or about 4.59, which is not below 4.1, so the flag stays unset.
        if ((float) Math.sqrt((double) ((defaultDisplay.getWidth() * defaultDisplay.getWidth()) + (defaultDisplay.getHeight() * defaultDisplay.getHeight()))) / ((float) displayMetrics.densityDpi) < 4.1d) {
            isTablet = true;
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
        IconThemeLoader.getThemePackageName(this);

        latestView = new ThemeLatestView(this, null);
        latestView.onCreate();
        categoryView = new ThemeCategoryView(this, null, 0);
        categoryView.onCreate();

        winnerLauncher = "com.winner.launcher".equals(getPackageName());

        indicator = findViewById(R.id.indicator_layout);
        viewPager = findViewById(R.id.viewpage);
        sortButton = findViewById(R.id.theme_sort);
        if (winnerLauncher) {
            // mutate keeps the tint from changing other users of the same drawable.
            Drawable sortIcon = DrawableCompat.wrap(sortButton.getDrawable().mutate());
            DrawableCompat.setTint(sortIcon, ContextCompat.getColor(this, R.color.winner_theme_primary_color));
            sortButton.setImageDrawable(sortIcon);
        }

        // Page order must match the tab ids 0 and 1, since selectTab uses those positions to show
        // or hide the sort button.
        pages.add(latestView);
        indicator.addTab(0, getString(R.string.theme_latest_tab_name), new ThemeTabFirstListener(this));
        pages.add(categoryView);
        indicator.addTab(1, getString(R.string.theme_categories_tab_name), new ThemeTabSecondListener(this));

        currentTab = 0;

        viewPager.setAdapter(new PreviewPagerAdapter(pages));
        viewPager.setCurrentItem(currentTab);
        indicator.setSelectedTab(currentTab);
        ViewPager viewPager = this.viewPager;
        // setOnPageChangeListener serves this activity, while bindPager adds the strip through
        // addOnPageChangeListener, so both get page events.
        viewPager.setOnPageChangeListener(this);
        indicator.bindPager(viewPager);

        sortButton.setOnClickListener(new SortClickListener(this));

        receiver = new ThemeChangeReceiver(this);
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        selectTab(position);
    }

    /**
     * Moves the pager and recolors the tabs only on a real change, then shows the sort button on
     * page 0 and hides it on page 1.
     */
    protected final void selectTab(int position) {
        if (currentTab != position && viewPager != null) {
            currentTab = position;
            viewPager.setCurrentItem(position);
            indicator.setSelectedTab(currentTab);
        }
        if (position == 0 && latestView != null) {
            sortButton.setVisibility(View.VISIBLE);
        }
        if (position == 1 && categoryView != null) {
            sortButton.setVisibility(View.GONE);
        }
    }

    protected final void onDestroy() {
        super.onDestroy();
        ThemeLatestView themeLatestView = latestView;
        if (themeLatestView != null) {
            // Only the latest view gets an onDestroy call here.
            themeLatestView.onDestroy();
        }
        unregisterReceiver(receiver);
        SystemUiUtils.fixInputMethodLeak(this);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The analytics session is paused and resumed along with the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }
}
