/*
 * Shows a help page in a WebView, choosing a Chinese or English page from the device's default
 * locale language and loading it as the screen is created. The toolbar becomes the action bar with
 * an up button that finishes the screen, and the back key steps back through the WebView history
 * before leaving. A WebViewClient shows a spinner dialog while a page loads under the default
 * cache mode and dismisses it when the page finishes or fails; on a failure it reloads the page
 * once from the cache. The dialog and the WebView are both released in onDestroy.
 */
package com.example.feedback_client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.oreo.R;

import java.util.Locale;

import app.launcher.support.SystemUiUtils;

public class FeedbackFAQActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and set back to null in onDestroy after destroy(), so it is null once
     * the activity is gone.
     */
    WebView webView = null;
    /**
     * Created lazily by showProgressDialog and reused on every later page load;
     * dismissProgressDialog only hides it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_faq_view);

        // The layout must hold a Toolbar with this id; making it the support action bar is what
        // lets getSupportActionBar return non-null below.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Runs before the block below, which on Lollipop and later sets the status bar again
            // to the fixed color constant, replacing the color applied here.
            setStatusBarColorByActionBar(this, actionBar, getResources().getColor(R.color.feedback_title_color));
            actionBar.setTitle("FAQ");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(0xFFF6F9FB);
            // The same color constant is used for the status bar, the decor background and the
            // action bar, so the three areas blend into one surface.
            ColorDrawable colorDrawable = new ColorDrawable(0xFFF6F9FB);
            win.getDecorView().setBackgroundDrawable(colorDrawable);
            // With fitsSystemWindows on the decor view, its content is padded below the status bar
            // instead of drawn under it.
            win.getDecorView().setFitsSystemWindows(true);
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF6F9FB));
            }
            SystemUiUtils.enableDarkStatusBarIcons(this);
        }
        webView = findViewById(R.id.feedback_faq_view);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        // getLanguage returns only the language code, so for example both zh_CN and zh_TW give
        // "zh" and match Locale.CHINESE; any other language, such as "en" or "fr", gets the
        // English page.
        String language = Locale.getDefault().getLanguage();
        String faqPath;
        if (TextUtils.equals(language, Locale.CHINESE.getLanguage())) {
            faqPath = "https://helpdesk.example/faqcn.html";
        } else {
            faqPath = "https://helpdesk.example/faqen.html";
        }
        webView.loadUrl(faqPath);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the window it is
        // attached to.
        dismissProgressDialog(this);
        super.onDestroy();
        // destroy releases the WebView's resources; nulling the field afterwards lets the null
        // check see it is gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back first walks the WebView history and returns true to consume the key, so the
        // activity stays open; only when there is no history left does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the up/home item is handled; it finishes the activity and the item is still passed
        // to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On Lollipop and later it clears the translucent flags and sets the color directly, ignoring
     * any error, and returns. On older versions it makes the status bar translucent and places a
     * colored view of status bar height at the top of the content container, shifting the first
     * child down.
     */
    private static void setStatusBarColorByActionBar(Activity act, ActionBar actionBar,
                                                     int color) {
        Window win = act.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(color);
            } catch (Exception | NoSuchMethodError e) {
            }
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Older versions: make the status bar translucent and draw a colored view beneath it
            ViewGroup decorView = win.findViewById(android.R.id.content);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            Context context = win.getContext();
            int statusBarHeight = 0;
            // The height comes from the platform's "status_bar_height" dimension; if that resource
            // is not found it stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            View viewContent = decorView.getChildAt(0);
            if (viewContent != null) {
                FrameLayout.LayoutParams layoutParmasContent = (FrameLayout.LayoutParams) viewContent.getLayoutParams();
                // Shifts the content only once: it is skipped when the margin already covers the
                // status bar or when the child is itself a status-bar-height view. Example: status
                // bar 24px and action bar 56px give a top margin of 80px.
                if (layoutParmasContent != null && layoutParmasContent.topMargin < statusBarHeight && layoutParmasContent.height != statusBarHeight) {
                    viewContent.setFitsSystemWindows(false);
                    layoutParmasContent.topMargin = (statusBarHeight + actionBar.getHeight());
                    viewContent.setLayoutParams(layoutParmasContent);
                }
            }
            // A first child whose height equals the status bar height is taken as a bar view from
            // an earlier call and only recolored; otherwise a new view is inserted at index 0 so
            // it is drawn first, at the top.
            View vStatusBar = decorView.getChildAt(0);
            if (vStatusBar != null && vStatusBar.getLayoutParams() != null &&
                    vStatusBar.getLayoutParams().height == statusBarHeight) {
                vStatusBar.setBackgroundColor(color);
            } else {
                vStatusBar = new View(win.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                vStatusBar.setBackgroundColor(color);
                decorView.addView(vStatusBar, 0, params);
            }
        }
    }

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The spinner appears only while the cache mode is still LOAD_DEFAULT, so the cache
            // reload after an error runs without it.
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                showProgressDialog(FeedbackFAQActivity.this);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            dismissProgressDialog(FeedbackFAQActivity.this);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            // Fall back to the cache when loading from the network fails
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // Changing the mode before reloading means a second failure no longer sees
                // LOAD_DEFAULT, so each page gets at most one cache retry.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.loadUrl(failingUrl);
            }
            dismissProgressDialog(FeedbackFAQActivity.this);
        }
    };

    /**
     * Builds the dialog on the first call and shows the same instance on every call after that.
     */
    static void showProgressDialog(FeedbackFAQActivity feedbackFaqActivity) {
        if (feedbackFaqActivity.progressDialog == null) {
            feedbackFaqActivity.progressDialog = new ProgressDialog(feedbackFaqActivity);
            feedbackFaqActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            feedbackFaqActivity.progressDialog.setMessage("loading\u2026");
            // Cancelable, so the user can close the spinner with back while the page keeps
            // loading.
            feedbackFaqActivity.progressDialog.setCancelable(true);
        }
        feedbackFaqActivity.progressDialog.show();
    }

    /**
     * The isShowing check makes calls with no dialog, or a hidden one, do nothing, which lets
     * onDestroy and both client callbacks call it unconditionally.
     */
    static void dismissProgressDialog(FeedbackFAQActivity feedbackFaqActivity) {
        if (feedbackFaqActivity.progressDialog != null && feedbackFaqActivity.progressDialog.isShowing()) {
            feedbackFaqActivity.progressDialog.dismiss();
        }
    }
}
