/*
 * Stand-in for the renamed game engine's global holder (libGDX's Gdx): the live wallpaper service
 * base sets the current application, graphics, input, files and GL helper before each callback.
 * No renderer is rebuilt; GL calls made by the wallpapers go to android.opengl.GLES20.
 */
package core;

import app.backend.GlHelper;

import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import platform.Files;

public final class Globals {
    public static AndroidLiveWallpaperService app;
    public static Graphics graphics;
    public static AndroidInput input;
    public static Files files;
    public static GlHelper gl;
    /** Width and height of the current surface, as floats for the physics bodies. */
    public static float screenWidth;
    public static float screenHeight;

    private Globals() {
    }
}
