package com.parallax.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The wizard's full-screen preview behind its pages: it shows the wallpaper the wizard is about to
 * apply (the wizard shows it only when a wallpaper page was visited).
 */
public class LiveWallpaperDisplayView extends ImageView {
    public LiveWallpaperDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
