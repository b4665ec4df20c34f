package appcontext;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. LauncherApplication sets it at start.
 */
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();
    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
