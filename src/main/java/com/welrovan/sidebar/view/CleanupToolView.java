/*
 * Shows used and free memory as two text lines and a progress bar. The constructor inflates the
 * layout and tints the text and bar from the theme colour. startCleanup and refreshCleanup each
 * launch a MemoryCleanTask on the thread pool, which reads the memory figures in the background
 * and writes them to the views on the UI thread. cancelCleanup stops the current task.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BaseContainer;

import utils.DisplayUtils;
import util.SystemMemoryUtils;

public class CleanupToolView extends BaseContainer {
    private TextView usedMemText;
    private TextView lastMemText;
    private View fastCleanPart;
    private MemoryCleanTask cleanTask;
    private Context context;
    private ProgressBar memoryProgress;

    public CleanupToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any failure while inflating or styling is only printed, so view fields may stay null;
        // onPostExecute checks each before use.
        try {
            layoutInflater.inflate(R.layout.memory_clean_view, this);
            fastCleanPart = findViewById(R.id.part_fastclean);
            usedMemText = (TextView) findViewById(R.id.used_mem);
            lastMemText = (TextView) findViewById(R.id.last_mem);

            int color = DisplayUtils.getThemeColor(context);
            int defaultColor = usedMemText.getCurrentTextColor();
            // An opaque white theme colour keeps the layout's text colour; any other is blended
            // with that default.
            if (color != 0xFFFFFFFF) {
                color = DisplayUtils.blendColor(color, defaultColor);
                usedMemText.setTextColor(color);
                lastMemText.setTextColor(color);
            }

            LinearLayout mainFrame = (LinearLayout) findViewById(R.id.main_frame);
            memoryProgress = (ProgressBar) findViewById(R.id.memory_progress);
            // The casts rely on the progress drawable being a layer list with a shape first and a
            // clip layer second.
            LayerDrawable layerDrawable = (LayerDrawable) memoryProgress.getProgressDrawable();
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
            ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.getDrawable(1);
            // The bar uses the RGB of the blended colour at alpha 48: 0xFF3366CC gives argb(48,
            // 51, 102, 204) for the outline and the fill tint.
            if (color != 0xFFFFFFFF) {
                int red = (color & 0xff0000) >> 16;
                int green = (color & 0xff00) >> 8;
                int blue = (color & 0xff) ;
                int tempColor = Color.argb(48, red, green, blue);
                gradientDrawable.setStroke(1, tempColor);
                clipDrawable.setColorFilter(tempColor, PorterDuff.Mode.SRC_ATOP);
            }
            memoryProgress.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCleanup() {
        cleanTask = new MemoryCleanTask();
        // The task field is replaced without cancelling a task still running, so cancelCleanup can
        // stop only the newest one.
        cleanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void cancelCleanup() {
        if(cleanTask != null){
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the views
            // keep their previous values.
            cleanTask.cancel(true);
            cleanTask = null;
        }
    }

    public final void refreshCleanup() {
        cleanTask = new  MemoryCleanTask();
        cleanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final class MemoryCleanTask extends AsyncTask<Integer, Integer, Integer> {

        private String usedText;
        private String freeText;
        private long usedMemory;
        private long totalMemory;

        /**
         * Available memory is read twice, once for the used figure and once for the free text, so
         * the two can differ slightly.
         */
        protected final Integer doInBackground(Integer... levels) {
            totalMemory = SystemMemoryUtils.getTotalMemory();
            usedMemory = totalMemory - SystemMemoryUtils.getAvailableMemory(context);
            usedText = SystemMemoryUtils.formatSize(usedMemory);
            freeText = SystemMemoryUtils.formatSize(SystemMemoryUtils.getAvailableMemory(context));
            return null;
        }

        protected final void onPostExecute(Integer o) {
            super.onPostExecute(o);
            if (usedMemText != null) {
                usedMemText.setText(context.getString(R.string.clean_memory_used_card2, usedText));
            }
            if(lastMemText != null) {
                lastMemText.setText(context.getString(R.string.clean_memory_free_card2, freeText));
            }
            if (memoryProgress != null) {
                // Progress is the used share rounded to a whole percent: 3 GB used of 4 GB gives
                // 0.75 and progress 75.
                float mem_count = (float)usedMemory / totalMemory;
                memoryProgress.setProgress(Math.round(mem_count * 100));
            }
        }
    }
}
