/*
 * Shows used and total size for both the data partition and memory as labels and clip-drawable
 * bars, and opens the system internal storage settings when the storage part is tapped.
 * refreshDataStorage reads the partition with StatFs on the calling thread and updates the storage
 * labels and bar when the formatted free size has changed. It then starts a StorageLoadTask on the
 * thread pool, which reads memory figures into this view's fields in the background and shows them
 * in onPostExecute on the main thread. cancelLoad stops the latest task.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BaseContainer;

import app.wallpaper.ToastUtils;
import app.launcher.support.SystemUiUtils;
import databinding.SidebarStorageMemoryLayoutBinding;
import util.SystemMemoryUtils;

public class StorageMemoryView extends BaseContainer implements View.OnClickListener {

    private long memoryTotalBytes;
    private long memoryUsedBytes;
    private long dataTotalBytes;
    private long dataUsedBytes;
    /**
     * Holds the formatted free size of the data partition from the last refresh and serves only as
     * the change check.
     */
    private String dataUsedText;
    private String memoryUsedText;
    private SidebarStorageMemoryLayoutBinding binding;
    /**
     * Each is the progress layer found by id in its bar's layer drawable; a missing layer gives
     * null, so every use is guarded.
     */
    private ClipDrawable dataProgressDrawable;
    private ClipDrawable memoryProgressDrawable;
    private StorageLoadTask loadTask;

    public StorageMemoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sidebar_storage_memory_layout, this, true);
        LayerDrawable layerDrawable;
        layerDrawable = (LayerDrawable) binding.storageProgress.getDrawable();
        dataProgressDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
        layerDrawable = (LayerDrawable) binding.memoryProgress.getDrawable();
        memoryProgressDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
        binding.storageContainer.setOnClickListener(this);
        binding.storageProgress.setOnClickListener(this);
        binding.storageUsedLabel.setOnClickListener(this);
        binding.storageTotalLabel.setOnClickListener(this);
        setPadding(0, SystemUiUtils.dipToPx(12f, getResources().getDisplayMetrics()), 0, SystemUiUtils.dipToPx(12f, getResources().getDisplayMetrics()));
    }

    public final void refreshDataStorage() {
        final String absolutePath = Environment.getDataDirectory().getAbsolutePath();
        StatFs stat = new StatFs(absolutePath);
        final long availIs = stat.getAvailableBlocks();
        final long countIs = stat.getBlockCountLong();
        final long blockSizeIs = stat.getBlockSize();
        this.dataTotalBytes = countIs * blockSizeIs;
        this.dataUsedBytes = (countIs - availIs) * blockSizeIs;
        String d = SystemMemoryUtils.formatSize(availIs * blockSizeIs);
        // An unchanged free-size text returns before anything else, so on that call neither the
        // storage labels nor the memory task are refreshed.
        if (TextUtils.equals(d, this.dataUsedText)) {
            return;
        }
        this.dataUsedText = d;
        binding.storageUsedLabel.setText(SystemMemoryUtils.formatSize(dataUsedBytes));
        binding.storageTotalLabel.setText("/ " + SystemMemoryUtils.formatSize(dataTotalBytes));
        if (dataProgressDrawable != null) {
            // Level runs from 0 to 10000
            final int level = (int) ((float) dataUsedBytes / dataTotalBytes * 10000f);
            dataProgressDrawable.setLevel(level);
            // The tint depends on thresholds on the level. For example, 45 GB used of 50 GB gives
            // level 9000, which is not above 9000 and so takes the middle branch.
            if (level > 9000) {
                dataProgressDrawable.setColorFilter(-65536, PorterDuff.Mode.SRC_IN);
            } else if (level > 8000) {
                dataProgressDrawable.setColorFilter(-737149, PorterDuff.Mode.SRC_IN);
            } else {
                dataProgressDrawable.setColorFilter(-16729497, PorterDuff.Mode.SRC_IN);
            }
        }
        // Each refresh replaces the reference without cancelling an earlier task, so cancelLoad
        // reaches only the newest one.
        loadTask = new StorageLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final class StorageLoadTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected final Integer doInBackground(Integer... params) {
            // Runs off the main thread and writes this view's memory fields, which onPostExecute
            // then reads on the main thread; used memory is total minus available.
            memoryTotalBytes = SystemMemoryUtils.getTotalMemory();
            memoryUsedBytes = memoryTotalBytes - SystemMemoryUtils.getAvailableMemory(getContext());
            memoryUsedText = SystemMemoryUtils.formatSize(memoryUsedBytes);
            SystemMemoryUtils.formatSize(SystemMemoryUtils.getAvailableMemory(getContext()));
            return null;
        }

        @Override
        protected final void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (binding != null) {
                binding.memoryUsedLabel.setText(memoryUsedText);
                binding.memoryTotalLabel.setText("/ " + SystemMemoryUtils.formatSize(memoryTotalBytes));
                if (memoryProgressDrawable != null) {
                    // Uses the same 0 to 10000 scale as the storage bar, e.g. 3 GB used of 4 GB
                    // gives 7500, and no tint is applied here.
                    final int level = (int) ((float) memoryUsedBytes / memoryTotalBytes * 10000f);
                    memoryProgressDrawable.setLevel(level);
                }
            }
        }
    }

    public final void cancelLoad() {
        if (loadTask != null) {
            // cancel(true) may interrupt the background work, and a cancelled AsyncTask skips
            // onPostExecute, so the memory labels keep their previous values.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public final void onClick(View view) {
        // Any of the four storage views opens the internal storage settings; when
        // startActivitySafely reports failure, a short toast is shown instead.
        if (view == binding.storageContainer || view == binding.storageProgress || view == binding.storageUsedLabel || view == binding.storageTotalLabel) {
            Intent intent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            boolean flag = SystemUiUtils.startActivitySafely(this.getContext(), intent);
            if (!flag) {
                ToastUtils.makeText(this.getContext(), R.string.unsupport, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
