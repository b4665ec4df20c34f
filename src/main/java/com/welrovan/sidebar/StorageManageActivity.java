/*
 * Shows a storage summary screen: free space on the data partition in GiB, a count of launcher
 * activities, and a ring whose sweep shows the used share of the partition. onCreate sets up the
 * toolbar under a transparent status bar, wires the clicks and starts StorageLoadTask on the
 * thread pool. The task measures in doInBackground and writes the views in onPostExecute on the
 * main thread. onActivityResult reruns the task for request code 1, and onClick opens system
 * storage screens or the app's cleaner, recording an analytics event for each action.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.CircleDrawable;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

import app.launcher.support.SystemUiUtils;
import app.wallpaper.ToastUtils;

public class StorageManageActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    private CircleDrawable circleDrawable;
    private ImageView circleView;
    private TextView availableSpaceView;
    private TextView installedAppView;
    private Toolbar toolbar;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_manager_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_actionbar_back));
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setNavigationOnClickListener(new StorageCloseListener(this));
        utils.DisplayUtils.applyStatusBarColor(this, Color.parseColor("#00a8ff"));
        if (Build.VERSION.SDK_INT >= 21) {
            Window win = getWindow();
            // Translucent status and navigation are cleared so the colours can be drawn.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Layout-fullscreen flags let content draw under the status bar, so the toolbar's
            // parent gets a top margin equal to the status bar height to stay below it.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
            // The toolbar's parent must already carry margin params, as the cast assumes.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((ViewGroup) this.toolbar.getParent()).getLayoutParams();
            params.topMargin = utils.DisplayUtils.getStatusBarHeight(this);
            ((ViewGroup) this.toolbar.getParent()).setLayoutParams(params);
        }
        this.circleView = (ImageView) findViewById(R.id.sidebar_circle_view);
        this.circleView.setOnClickListener(this);
        CircleDrawable circleProgressDrawable = new CircleDrawable(this);
        this.circleDrawable = circleProgressDrawable;
        this.circleView.setBackgroundDrawable(circleProgressDrawable);
        this.availableSpaceView = (TextView) findViewById(R.id.sidebar_available_space);
        this.installedAppView = (TextView) findViewById(R.id.sidebar_installed_app);
        ((LinearLayout) findViewById(R.id.sidebar_uninstalled_app)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.sidebar_clean_garbage)).setOnClickListener(this);
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queueing behind them on the serial executor.
        new StorageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 reruns the load, so the figures reflect changes made in the screen that
        // was opened.
        if (requestCode == 1) {
            new StorageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View view) {
        String umengEventId;
        int id = view.getId();
        if (id == R.id.sidebar_uninstalled_app) {
            Intent manageStorage = new Intent("android.intent.action.MANAGE_PACKAGE_STORAGE");
            // Without the system's screen the app's own cleaner lists the apps to uninstall.
            if (manageStorage.resolveActivity(getPackageManager()) == null) {
                startActivity(new Intent(this, CleanerActivity.class));
            } else if (!SystemUiUtils.startActivitySafely(this, manageStorage)) {
                ToastUtils.makeText(this, R.string.unsupport, 0).show();
            }
            umengEventId = "storage_home_app";
        } else if (id == R.id.sidebar_clean_garbage || id == R.id.sidebar_circle_view) {
            if (!SystemUiUtils.startActivitySafely(this, new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"))) {
                ToastUtils.makeText(this, R.string.unsupport, 0).show();
            }
            umengEventId = "storage_home_cleaner";
        } else {
            // Clicks on any other view return before the analytics call, so no event is logged for
            // them.
            return;
        }
        MobclickAgent.onEvent(this, umengEventId);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Inner class: fields are filled on the background thread and read only in onPostExecute,
     * which writes into the enclosing activity's views.
     */
    final class StorageLoadTask extends AsyncTask<Integer, Integer, Void> {
        private int installedAppCount;
        private long usedBytes;
        private long totalBytes;
        private long availableBytes;

        final protected Void doInBackground(Integer[] numArr) {
            String path = Environment.getDataDirectory().getAbsolutePath();
            StatFs stat = new StatFs(path);
            long blockCount = stat.getAvailableBlocks();
            // Used and total are block counts, not bytes; only their ratio feeds the ring, so the
            // unit cancels out.
            this.usedBytes = (this.totalBytes = stat.getBlockCountLong()) - blockCount;
            // Free space is available blocks times block size: 250 blocks of 4096 bytes give
            // 1024000 bytes.
            this.availableBytes = blockCount * stat.getBlockSize();
            Context context2 = StorageManageActivity.this;
            int count;
            try {
                PackageManager packageManager = context2.getPackageManager();
                Intent mainIntent = new Intent("android.intent.action.MAIN", null);
                mainIntent.addCategory("android.intent.category.LAUNCHER");
                // Counts launcher activities, not packages, so an app with two launcher entries
                // counts twice; a null list or any exception counts as zero.
                List<ResolveInfo> list = packageManager.queryIntentActivities(mainIntent, 1);
                if (list != null) {
                    count = list.size();
                } else {
                    count = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                count = 0;
            }
            this.installedAppCount = count;
            return null;
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            StorageManageActivity activity = StorageManageActivity.this;
            // Each view is checked for null before the result is written into it.
            if (activity.availableSpaceView != null) {
                // Shown in GiB with one decimal, so 5368709120 free bytes display as 5.0.
                activity.availableSpaceView.setText(new DecimalFormat("###0.0").format(((double) this.availableBytes) / 1024.0d / 1024.0d / 1024.0d));
            }
            if (activity.installedAppView != null) {
                activity.installedAppView.setText(String.format(activity.getResources().getString(R.string.sidebar_installed_app), new Object[]{Integer.valueOf(this.installedAppCount)}));
            }
            if (activity.circleDrawable != null && activity.circleView != null) {
                // The used fraction times 360 is truncated to whole degrees: 750 used of 1000
                // total blocks gives 270.
                activity.circleDrawable.setSweepAngle((int) ((((float) this.usedBytes) / ((float) this.totalBytes)) * 360.0f));
            }
        }
    }

}
