/*
 * Runnable that chooses its job by taskId: 0 loads ad constants with the stored context, while any
 * other id clears the wallpaper list and sets the first copy-state flag.
 */
package app.recommend;

import android.content.Context;

import com.torrovex.launcher.welcomeguide.WallpaperSelectFragment;

public final class BootTask implements Runnable {
    public final int taskId;
    public final Context context;

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                AdConstants.load(this.context);
                return;
            default:
                WallpaperSelectFragment.wallpaperInfos.clear();
                WallpaperSelectFragment.wallpaperCopyState[0] = true;
                return;
        }
    }

    public BootTask(Context context, int i) {
        this.taskId = i;
        this.context = context;
    }
}
