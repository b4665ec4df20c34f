/*
 * Decides once, during class initialization, whether an Android main looper exists. If it does, it
 * builds a single AndroidComponentsImpl through reflection to serve as the shared instance holding
 * the main-thread poster and the background poster. Looper is looked up by name, so this class
 * carries no direct reference to Android classes.
 */
package androidsupport;

import app.util.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import mainthread.MainThreadPoster;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

import posting.Poster;

/**
 * Provides the Android components instance when an Android main looper is present.
 */
public abstract class MainLooperSupport {
    public final Poster poster;

    public final AppUtils backgroundPoster;

    public MainLooperSupport(MainThreadPoster poster, AppUtils backgroundPoster) {
        this.poster = poster;
        this.backgroundPoster = backgroundPoster;
    }

    private static final MainLooperSupport instance;

    static {
        boolean hasAndroidLooper = false;

        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            Method getMainLooperMethod = looperClass.getDeclaredMethod("getMainLooper");
            // invoke with a null target calls the static getMainLooper. A null result leaves
            // hasAndroidLooper false, as do the caught exceptions.
            hasAndroidLooper = getMainLooperMethod.invoke(null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Ignored.
        }

        MainLooperSupport impl = null;
        if (hasAndroidLooper) {
            try {
                Constructor<?> constructor = AndroidComponentsImpl.class.getConstructor();
                // The cast requires AndroidComponentsImpl to extend this class. Any Throwable
                // here, including a failed cast, leaves the instance null.
                impl = (MainLooperSupport) constructor.newInstance();
            } catch (Throwable e) {
                // Ignored
            }
        }

        // Assigned once; isAvailable and getInstance only report this result and never retry.
        instance = impl;
    }

    /** Returns whether this is available. */
    public static boolean isAvailable() {
        return instance != null;
    }

    /** Returns the implementation instance, or null if unavailable. */
    public static MainLooperSupport getInstance() {
        return instance;
    }
}
