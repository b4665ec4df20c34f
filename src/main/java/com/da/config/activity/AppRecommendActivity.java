/*
 * Shows a full-screen promotion for one recommended app, built from the RecommendApp passed in the
 * launching intent. The activity fills in the title, summary and icon, then shows a large media
 * file as an image, GIF or video. If that file is not cached yet, it starts BigResourceTask to
 * fetch it and lets MediaLoadCallback and ShowMediaTask display it later. The helper classes in
 * this package all read the activity's adData and mediaView fields, so onCreate must set both
 * before any of them runs.
 */
package com.da.config.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.da.config.view.MediaView;
import com.welrovan.oreo.R;

import java.io.File;

import app.recommend.AdConstants;
import app.recommend.AppRecommendHelper;
import app.launcher.support.ThemeRequest;
import app.util.AppUtils;

public class AppRecommendActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    private ImageView logoView;
    private TextView titleView;
    private TextView summaryView;
    private  TextView goToGpView;
    MediaView mediaView;
    /**
     * Set once in onCreate from the intent extra; GoToMarketListener, BigResourceTask and
     * MediaLoadCallback read its packageName after onCreate, so it must be non-null by then.
     */
    AppRecommendHelper.RecommendApp adData;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // True when the width is more than half the height: 1080x1920 gives 0.5625 and picks the
        // small layout, while 1080x2340 gives about 0.46 and picks the regular one.
        boolean isSmallScreen = dm.widthPixels * 1.0f / dm.heightPixels > 0.5f;
        setContentView(isSmallScreen ? R.layout.app_recommend_activity_small : R.layout.app_recommend_activity);
        mediaView = findViewById(R.id.media_view);

        titleView = findViewById(R.id.recommend_title);
        summaryView = findViewById(R.id.recommend_sum);

        goToGpView = findViewById(R.id.go_to_gp);
        logoView = findViewById(R.id.recommend_logo);

        ImageView closeBtn = findViewById(R.id.recommend_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra there is nothing to show, and the later lines and the click and load
        // helpers would dereference a null adData, so the activity closes at once.
        adData = (AppRecommendHelper.RecommendApp) getIntent().getSerializableExtra(EXTRA_DATA);
        if (adData == null) {
            finish();
            return;
        }

        titleView.setText(adData.appName);
        summaryView.setText(adData.description);

        String packageName = adData.packageName;
        File externalCacheDir = getExternalCacheDir();
        final File cacheIconFile;
        if (externalCacheDir != null) {
            String separator = File.separator;
            // The cached icon path is externalCacheDir/zmob_cache/<packageName>/logo.png; with no
            // external cache dir the lookup is skipped.
            cacheIconFile = new File(externalCacheDir + separator + "zmob_cache" + separator + packageName
                    + separator + "logo.png");
        } else {
            cacheIconFile = null;
        }
        // A cached logo wins; otherwise the icon URL is loaded, and with neither the logo view
        // keeps whatever the layout gives it.
        if (cacheIconFile != null && cacheIconFile.exists() && cacheIconFile.getPath().endsWith(".png")) {
            Glide.with(this).load(cacheIconFile).into(logoView);
        } else if (!TextUtils.isEmpty(adData.icon)) {
            Glide.with(this).load(adData.icon).into(logoView);
        }
        AppUtils.trackEvent(this, "ad_ourapp_show_p", adData.packageName);
        goToGpView.setOnClickListener(new GoToMarketListener(this));
        final File bigFile = AppRecommendHelper.getBigResourceFile(this, adData.packageName);

        // The file extension picks the renderer: ".png" goes to an ImageView, ".gif" to the
        // WebView, and any other name is handed to the VideoView.
        if (bigFile != null && bigFile.exists()) {
            String fileName = bigFile.getName();
            if (fileName.endsWith(".png")) {
                mediaView.showImage(bigFile);
            } else if (fileName.endsWith(".gif")) {
                mediaView.showGif(bigFile);
            } else {
                mediaView.playVideo(bigFile);
            }
        } else {
            // The application context goes to the download and lookup helpers, while the activity
            // itself is kept only so the callback can post back to its UI thread.
            Context appContext = getApplicationContext();
            ThemeRequest.runAsync(new BigResourceTask(this, appContext), new MediaLoadCallback(this, appContext));
        }

        AdConstants.onActivityCreated(this);
    }

    private static final String EXTRA_DATA = "extra_data";
}
