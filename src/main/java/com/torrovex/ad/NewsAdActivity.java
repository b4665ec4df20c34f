/*
 * Shows a page of Taboola content below a toolbar, together with a loading bar and a failure view.
 * onCreate sets the layout and colors the status bar and toolbar with theme colors. It then builds
 * a classic page holding one unit and a listener. While content loads, the unit is hidden and the
 * loading bar is shown, and the listener switches to either the unit or the failure view once the
 * fetch succeeds or fails. The toolbar's home item goes back, and pause and resume are passed to
 * MobclickAgent.
 */
package com.torrovex.ad;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.taboola.android.TBLClassicPage;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.Taboola;
import com.taboola.android.listeners.TBLClassicListener;
import com.umeng.analytics.MobclickAgent;

public class NewsAdActivity extends AppCompatActivity {

    /**
     * These fields are set in onCreate and read later by the listener callbacks, which run after
     * onCreate has assigned them.
     */
    TBLClassicUnit taboolaUnit;
    TBLClassicPage taboolaPage;
    ProgressBar loadingBar;
    View loadingFailView;

    @Override  // androidx.appcompat.app.AppCompatActivity
    protected final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.news_ad_layout);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        loadingBar = (ProgressBar) this.findViewById(R.id.loading);
        loadingFailView = this.findViewById(R.id.loading_fail);
        this.setSupportActionBar(toolbar);
        // Below API 21 the status bar color goes through Utilities.setStatusColor with the primary
        // theme color; from API 21 the window sets the dark primary color directly, and the
        // toolbar gets the same color.
        if(Build.VERSION.SDK_INT < 21) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this, R.color.theme_color_primary));
        }

        if(Build.VERSION.SDK_INT >= 21) {
            Window w = this.getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(this.getResources().getColor(R.color.theme_color_primary_dark));
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.theme_color_primary_dark));
        }

        try {
            // The page is built from fixed URL and page-type strings, and the unit comes from the
            // layout, so the layout must contain a taboola_view of type TBLClassicUnit or the cast
            // throws.
            this.taboolaPage = Taboola.getClassicPage("public-web-url-which-reflects-the-current-content", "homepage");
            this.taboolaUnit = (TBLClassicUnit) this.findViewById(R.id.taboola_view);
            this.taboolaPage.addUnitToPage(this.taboolaUnit, "Below Homepage Thumbnails App", "alternating-thumbnails-a", 2, new TBLClassicListener() {


                @Override  // com.taboola.android.listeners.TBLClassicListener
                public final void onAdReceiveFail(String arg1) {
                    super.onAdReceiveFail(arg1);
                    loadingBar.setVisibility(View.GONE);
                    loadingFailView.setVisibility(View.VISIBLE);
                    taboolaUnit.setVisibility(View.INVISIBLE);
                }

                @Override  // com.taboola.android.listeners.TBLClassicListener
                public final void onAdReceiveSuccess() {
                    super.onAdReceiveSuccess();
                    loadingBar.setVisibility(View.GONE);
                    loadingFailView.setVisibility(View.GONE);
                    taboolaUnit.setVisibility(View.VISIBLE);
                }

                @Override  // com.taboola.android.listeners.TBLClassicListener
                public final void onEvent(int arg1, String arg2) {
                    super.onEvent(arg1, arg2);
                }

                @Override  // com.taboola.android.listeners.TBLClassicListener
                public final boolean onItemClick(String arg1, String arg2, String arg3, boolean arg4, String arg5) {
                    return super.onItemClick(arg1, arg2, arg3, arg4, arg5);
                }

                @Override  // com.taboola.android.listeners.TBLClassicListener
                public final void onResize(int arg1) {
                    super.onResize(arg1);
                }

                @Override  // com.taboola.android.listeners.TBLClassicListener
                public final void onTaboolaWidgetOnTop() {
                    super.onTaboolaWidgetOnTop();
                }

                @Override  // com.taboola.android.listeners.TBLClassicListener
                public final void onUpdateContentCompleted() {
                    super.onUpdateContentCompleted();
                }
            });
            // The loading state is set after the listener is attached and before fetchContent, so
            // a result arriving from the fetch replaces this state instead of being overwritten by
            // it.
            this.taboolaUnit.setVisibility(View.INVISIBLE);
            this.loadingBar.setVisibility(View.VISIBLE);
            this.loadingFailView.setVisibility(View.INVISIBLE);
            this.taboolaUnit.fetchContent();
            this.taboolaUnit.setHapticFeedbackEnabled(false);
        }
        catch(Exception ignored) {
        }
    }

    @Override  // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Selecting the item with this fixed id calls onBackPressed, and the super call still runs
        // for every item.
        if(item.getItemId() == 0x102002C) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override  // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public final void onPause() {
        super.onPause();
        // onPause and onResume each forward to MobclickAgent, keeping its calls paired with the
        // activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override  // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
