/*
 * Lists what an Android host must expose to the backend: its context, window, window manager and
 * input listener, plus the Runnable arrays returned by getRunnables and getPendingRunnables.
 */
package app.backend;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.utils.Array;

import platform.Application;

/**
 * Methods of an Android class that hosts the GL and window instances.
 */
public interface WindowHost extends Application {

    Context getContext();

    Window getWindow();

    WindowManager getWindowManager();

    InputHandler getInputListener();

    Array<Runnable> getRunnables();

    Array<Runnable> getPendingRunnables();
}
