/*
 * Decides once, during class initialization, whether an Android main looper exists. If it does, it
 * builds a single AndroidComponentsImpl through reflection to serve as the shared instance holding
 * the logger and the main-thread support. Looper is looked up by name, so this class
 * carries no direct reference to Android classes.
 */
package androidsupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.android.AndroidComponentsImpl;

/**
 * Provides the Android components instance when an Android main looper is present.
 */
public abstract class MainLooperSupport {
    public final Logger logger;

    public final MainThreadSupport defaultMainThreadSupport;

    public MainLooperSupport(Logger logger, MainThreadSupport defaultMainThreadSupport) {
        this.logger = logger;
        this.defaultMainThreadSupport = defaultMainThreadSupport;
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
