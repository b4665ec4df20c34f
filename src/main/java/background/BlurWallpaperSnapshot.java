package background;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.welrovan.oreo.R;

/**
 * A blurred picture of the home screen as it shows now (background, pages and dock), one per home screen,
 * shown behind a folder while it is open.
 */
public final class BlurWallpaperSnapshot {
    private static final int DOWNSCALE = 8;
    public Bitmap bitmap;

    private BlurWallpaperSnapshot(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Taken again each time, so that it shows the pages as they are. */
    public static BlurWallpaperSnapshot get(Launcher launcher) {
        DragLayer dragLayer = launcher.getDragLayer();
        int width = Math.max(1, dragLayer.getWidth());
        int height = Math.max(1, dragLayer.getHeight());
        Bitmap small = Bitmap.createBitmap(Math.max(1, width / DOWNSCALE), Math.max(1, height / DOWNSCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.drawColor(launcher.getResources().getColor(R.color.launcher_background));
        canvas.scale(small.getWidth() / (float) width, small.getHeight() / (float) height);
        dragLayer.draw(canvas);
        // scaling down and back up with filtering smooths the picture into a blur
        return new BlurWallpaperSnapshot(Bitmap.createScaledBitmap(small, width, height, true));
    }
}
