/*
 * Shows one of the bundled HTML pages (help, about, privacy policy or terms) in a WebView, chosen
 * by an intent extra, with a spinner dialog while a page loads. The WebViewClient shows and hides
 * the dialog. When a load fails, it switches the WebView to cache-first mode and loads the page
 * again. That mode stays on the WebView, so later loads show no dialog. Back walks the page
 * history, and pause and resume are reported to the analytics library.
 */
package com.torrovex.launcher.setting;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends BaseCompatActivity {
    WebView mWebView = null;
    private ProgressDialog mProgressDialog;
    /**
     * All three callbacks share mProgressDialog; each dismissal checks isShowing, so a page that
     * finishes after an error does not dismiss a dialog that is already gone.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        public final void onPageFinished(WebView webView, String url) {
            if (HelpActivity.this.mProgressDialog != null && HelpActivity.this.mProgressDialog.isShowing()) {
                HelpActivity.this.mProgressDialog.dismiss();
            }
        }

        public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // The dialog only appears for normal loads and not for cache retries; it is created
            // once and reused.
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                if (HelpActivity.this.mProgressDialog == null) {
                    HelpActivity.this.mProgressDialog = new ProgressDialog(HelpActivity.this);
                    HelpActivity.this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    HelpActivity.this.mProgressDialog.setMessage("loading…");
                    HelpActivity.this.mProgressDialog.setCancelable(true);
                }
                HelpActivity.this.mProgressDialog.show();
            }
        }

        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Retry the failing page from cache when the default load fails
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // After the switch the check above fails, so each failing page is retried only once.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.loadUrl(failingUrl);
            }
            if (HelpActivity.this.mProgressDialog != null && HelpActivity.this.mProgressDialog.isShowing()) {
                HelpActivity.this.mProgressDialog.dismiss();
            }
        }
    };

    protected final void onCreate(Bundle bundle) {
        // A value of 100 hides the title bar; feature 1 is Window.FEATURE_NO_TITLE and must be
        // requested before super.onCreate and setContentView install the window content. Any other
        // value, including the default 101 for a missing extra, keeps the title.
        if (getIntent().getIntExtra("show_or_hide_title", 101) == 100) {
            requestWindowFeature(1);
        }
        super.onCreate(bundle);
        setContentView(R.layout.help_view);
        this.mWebView = (WebView) findViewById(R.id.webview);
        // 0 is View.VISIBLE; the scroll bar style 0 set below is SCROLLBARS_INSIDE_OVERLAY.
        this.mWebView.setVisibility(0);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.setScrollBarStyle(0);
        this.mWebView.setWebViewClient(this.mWebViewClient);
        String str = null;
        // A missing extra defaults to 201, the help page, which keeps the activity's own title;
        // each other case also sets a matching title.
        switch (getIntent().getIntExtra("switch_webview_select", 201)) {
            case 201:
                str = "file:///android_asset/help.html";
                break;
            case 202:
                setTitle((int) R.string.about);
                str = "file:///android_asset/about.html";
                break;
            case 205:
                setTitle((int) R.string.pref_privacy_policy);
                str = "file:///android_asset/privacy.html";
                break;
            case 206:
                setTitle((int) R.string.pref_terms_of_service);
                str = "file:///android_asset/terms.html";
                break;
        }
        this.mWebView.loadUrl(str);
    }

    /**
     * The dialog is dismissed before super.onDestroy so it does not outlive the activity's window;
     * the WebView is then destroyed and the field cleared.
     */
    protected final void onDestroy() {
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        super.onDestroy();
        if (this.mWebView != null) {
            this.mWebView.destroy();
            this.mWebView = null;
        }
    }

    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.mWebView.canGoBack()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        this.mWebView.goBack();
        return true;
    }

    protected final void onPause() {
        super.onPause();
        // Pause and resume are reported to the analytics library in pairs, matching the activity
        // lifecycle.
        MobclickAgent.onPause(this);
    }

    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
