/*
 * Runnable that pushes one progress value into the host activity's progress bar and hides the bar
 * once that value is reached.
 */
package com.welrovan.theme.store;

import android.view.View;

import com.welrovan.theme.store.progress.MyProgressBar;

public final class ProgressUpdateRunnable implements Runnable {
    public final WallpaperSetActivity.WallpaperSetActivityHost tab;
    public final int progress;

    public ProgressUpdateRunnable(WallpaperSetActivity.WallpaperSetActivityHost tab, int progress) {
        this.tab = tab;
        this.progress = progress;
    }

    @Override
    public final void run() {
        WallpaperSetActivity activity = this.tab.outer;
        MyProgressBar bar = activity.progressBar;
        bar.setProgress(this.progress);
        // Only an exact 100 hides the bar, as GONE, so it also stops taking layout space.
        if (this.progress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
