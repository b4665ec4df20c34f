/*
 * Receives a loaded BgDataModel and posts a PreviewRenderTask for it onto the main executor,
 * pairing the model with the renderer and themed context given at construction.
 */
package wallpaper2;

import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.graphics.PreviewSurfaceRenderer;
import com.torrovex.launcher.model.BgDataModel;

import java.util.function.Consumer;

public final class PreviewModelConsumer implements Consumer {
    public final PreviewSurfaceRenderer renderer;

    public final Context context;

    @Override
    public final void accept(Object obj) {
        BgDataModel bgDataModel = (BgDataModel) obj;
        PreviewSurfaceRenderer previewSurfaceRenderer = renderer;
        // getClass() throws a NullPointerException here if renderer is null, before the model is
        // checked.
        previewSurfaceRenderer.getClass();
        if (bgDataModel != null) {
            Utilities.MAIN_EXECUTOR.execute(new com.welrovan.auto.wallpaper.single.PreviewRenderTask(previewSurfaceRenderer, context, bgDataModel));
        } else {
            Log.e("PreviewSurfaceRenderer", "Model loading failed");
        }
    }

    public PreviewModelConsumer(PreviewSurfaceRenderer previewSurfaceRenderer, ContextThemeWrapper contextThemeWrapper) {
        this.renderer = previewSurfaceRenderer;
        this.context = contextThemeWrapper;
    }
}
