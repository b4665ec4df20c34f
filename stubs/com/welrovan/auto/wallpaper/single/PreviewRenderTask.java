/*
 * Stand-in: the main-thread task that renders a loaded model with the grid-preview renderer
 * (PreviewSurfaceRenderer, itself a stand-in); it renders nothing.
 */
package com.welrovan.auto.wallpaper.single;

import android.content.Context;

import com.torrovex.launcher.graphics.PreviewSurfaceRenderer;
import com.torrovex.launcher.model.BgDataModel;

public final class PreviewRenderTask implements Runnable {
    public PreviewRenderTask(PreviewSurfaceRenderer renderer, Context context, BgDataModel model) {
    }

    @Override
    public void run() {
    }
}
