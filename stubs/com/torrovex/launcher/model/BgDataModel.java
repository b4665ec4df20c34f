/*
 * Stand-in: the loaded home-screen model that the launcher's grid-preview renderer draws. The first commit
 * holds no preview renderer (see PreviewSurfaceRenderer), so the model carries nothing.
 */
package com.torrovex.launcher.model;

public class BgDataModel {
}
