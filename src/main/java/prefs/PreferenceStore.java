/*
 * Caches one SharedPreferences and one reusable Editor per preference-file name, opening files
 * lazily on first use. putStringDefault only stages a change in the cached editor; it takes effect
 * when commitEditor or a later committing call runs on that same editor. The other puts and removes
 * commit at once, synchronously off the main thread or by posting to the background prefs_thread
 * from the main thread.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welrovan.oreo.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PreferenceStore {

    /**
     * Always the application context, so the singleton keeps no Activity alive.
     */
    private Context context;
    private static PreferenceStore instance;
    private Handler handler;
    /**
     * Started in the constructor; its looper backs the handler that runs every posted commit and
     * removal in order.
     */
    private HandlerThread thread = new HandlerThread("prefs_thread");
    private HashMap<String, SharedPreferences> prefsByName = new HashMap<>();
    /**
     * One editor per file is shared by all puts and removes, so any commit sends everything staged
     * on that file so far.
     */
    private HashMap<String, SharedPreferences.Editor> editorsByName = new HashMap<>();
    private HashMap<String, Integer> versionsByName = new HashMap<>();

    private PreferenceStore(Context context) {
        // The thread must be started before getLooper, which waits for the looper to exist.
        this.context = context.getApplicationContext();
        thread.start();
        handler = new PrefsHandler(thread.getLooper());
    }

    /**
     * Example: package "com.example.app" gives "com.example.app_preferences", the name
     * PreferenceManager uses for its default preferences.
     */
    public static String getDefaultPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /**
     * Opens and caches the file on first use, then reuses one editor, so staged values persist
     * across calls until committed.
     */
    private synchronized SharedPreferences.Editor getEditor(String name) {
        SharedPreferences.Editor editor = editorsByName.get(name);
        if (editor == null) {
            SharedPreferences prefs = prefsByName.get(name);
            if (prefs == null) {
                prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                prefsByName.put(name, prefs);
            }
            editor = prefs.edit();
            editorsByName.put(name, editor);
        }
        return editor;
    }

    // Commits right away off the main thread, otherwise on the prefs thread.
    private void applyValue(SharedPreferences.Editor editor, String key, Object value) {
        PreferenceStore.putValue(editor, key, value);
        // The check runs on each call, so the same method commits inline on worker threads and
        // posts when on the UI thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            try {
                // A failed commit is dropped silently; the staged values are lost to the caller.
                editor.commit();
            } catch (Exception ignored) {}
        } else {
            handler.post(new SafeCommitTask(editor));
        }
    }

    /**
     * Values of any other type, including null or Double, match no branch and stage nothing. The
     * Set cast is unchecked, so non-String elements are not caught here.
     */
    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
    }

    public static PreferenceStore getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) instance = new PreferenceStore(context.getApplicationContext());
        return instance;
    }

    public final void commitEditor(String name) {
        SharedPreferences.Editor editor = getEditor(name);
        // Unlike applyValue, a commit failure here reaches the caller on worker threads.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            editor.commit();
        } else {
            handler.post(new CommitTask(editor));
        }
    }

    public final boolean isUseIconShape(String prefsName) {
        // The default comes from a boolean resource, used when the key is absent.
        return this.getBoolean2(prefsName, "use_icon_shape", this.context.getResources().getBoolean(R.bool.use_icon_shape));
    }

    public final synchronized boolean getBoolean2(String name, String key, boolean defValue) {
        SharedPreferences prefs = prefsByName.get(name);
        if (prefs == null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            prefsByName.put(name, prefs);
        }
        return prefs.getBoolean(key, defValue);
    }

    public final synchronized float getFloat(String prefName, String key) {
        SharedPreferences prefs = prefsByName.get(prefName);
        if (prefs == null) {
            prefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            this.prefsByName.put(prefName, prefs);
        }
        // Returns 1f when the key is absent; there is no caller-supplied default.
        return prefs.getFloat(key, 1f);
    }

    /**
     * The default value is the first argument, before file name and key.
     */
    public final synchronized int getInt(int defValue, String name, String key) {
        SharedPreferences prefs = prefsByName.get(name);
        if (prefs == null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            prefsByName.put(name, prefs);
        }
        return prefs.getInt(key, defValue);
    }

    public final synchronized void readPrimeRateLast() {
        SharedPreferences prefs = prefsByName.get("launcher_extra_pre_name");
        if (prefs == null) {
            prefs = context.getSharedPreferences("launcher_extra_pre_name", Context.MODE_PRIVATE);
            prefsByName.put("launcher_extra_pre_name", prefs);
        }
        prefs.getLong("show_prime_rate_last", -1L);
    }

    /**
     * The argument is used as the preference-file name.
     */
    public final String getIconShape(String callerPkg) {
        return getString2(callerPkg, "internal_icon_shape", this.context.getResources().getString(R.string.icon_default_internal_shape));
    }

    public final synchronized String getString2(String name, String key, String value) {
        SharedPreferences prefs = prefsByName.get(name);
        if (prefs == null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            prefsByName.put(name, prefs);
        }
        return prefs.getString(key, value);
    }

    public final void putBoolean(String name, String key, boolean value) {
        applyValue(getEditor(name), key, value);
    }

    /**
     * Commits immediately through applyValue, together with anything already staged on this file's
     * editor.
     */
    public final void putBooleanAndReset(String name, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(name);
        synchronized (this) { this.versionsByName.put(name, 0); }
        this.applyValue(editor, key, value);
    }

    public final void putFloatAndReset(String name, String key, float value) {
        SharedPreferences.Editor editor = getEditor(name);
        synchronized (this) { this.versionsByName.put(name, 0); }
        this.applyValue(editor, key, value);
    }

    public final void putInt(int value, String name, String key) {
        applyValue(getEditor(name), key, value);
    }

    public final void putIntAndReset(int value, String name, String key) {
        SharedPreferences.Editor editor = getEditor(name);
        synchronized (this) { versionsByName.put(name, 0); }
        this.applyValue(editor, key, value);
    }

    /**
     * The first argument is the stored long and the third the key.
     */
    public final void putLongAndReset(long key, String pref, String value) {
        SharedPreferences.Editor editor = this.getEditor(pref);
        synchronized (this) { this.versionsByName.put(pref, 0); }
        this.applyValue(editor, value, key);
    }

    public final void putStringDefault(String key, String value) {
        // Always targets one fixed file name rather than getDefaultPrefsName.
        SharedPreferences.Editor editor = getEditor("com.welrovan.oreo_preferences");
        PreferenceStore.putValue(editor, key, value);
    }

    public final void putStringAndReset(String name, String key, String value) {
        SharedPreferences.Editor editor = getEditor(name);
        synchronized (this) { this.versionsByName.put(name, 0); }
        this.applyValue(editor, key, value);
    }

    /**
     * The first argument selects the file, the third is the key and the set is the value.
     */
    public final void putStringSet(String key, HashSet value, String pref) {
        SharedPreferences.Editor editor = getEditor(key);
        synchronized (this) { versionsByName.put(key, 0); }
        this.applyValue(editor, pref, value);
    }

    public final void removeAsync(String pref, String key) {
        SharedPreferences.Editor editor = getEditor(pref);
        synchronized (this) { this.versionsByName.put(pref, 0); }
        // Always posted, even from a worker thread, so the removal and any other staged changes
        // commit later on prefs_thread.
        this.handler.post(new RemoveKeyTask(editor, key));
    }

    /**
     * Only drives posted Runnables; handleMessage adds nothing beyond Handler's default.
     */
    private static final class PrefsHandler extends Handler {

        PrefsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public final void remove2(String name, String key) {
        getEditor(name).remove(key);
        commitEditor(name);
    }
}
