/*
 * Stand-in for the launcher's grid-preview renderer (a renderer the first commit does not hold); it draws
 * nothing. wallpaper2.PreviewModelConsumer hands it a loaded BgDataModel through PreviewRenderTask.
 */
package com.torrovex.launcher.graphics;

public class PreviewSurfaceRenderer {
}
