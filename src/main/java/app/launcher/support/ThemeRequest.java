package app.launcher.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Runs a task or fetches a page off the main thread, then hands the outcome to a ResultCallback on the main
 * thread. The callback may be null.
 */
public final class ThemeRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThemeRequest() {
    }

    /** Runs the task on a worker, then calls back(null) on the main thread. */
    public static void execute(final Runnable task, final ResultCallback callback) {
        TaskExecutor.execute(() -> {
            task.run();
            deliver(callback, null);
        });
    }

    public static void runAsync(Runnable task, ResultCallback callback) {
        execute(task, callback);
    }

    public static void runInBackground(Runnable task) {
        TaskExecutor.execute(task);
    }

    /** Fetches url with the bundle's values as its query; back gets the body, or "" when the fetch failed. */
    public static void request(final String url, final Bundle params, final ResultCallback callback) {
        TaskExecutor.execute(() -> {
            String body;
            try {
                body = UrlFetcher.fetchWithParams(url, params);
            } catch (IOException | RuntimeException e) {
                body = "";
            }
            deliver(callback, body == null ? "" : body);
        });
    }

    public static void sendRequest(String url, Bundle params, ResultCallback callback) {
        request(url, params, callback);
    }

    private static void deliver(final ResultCallback callback, final String result) {
        if (callback != null) {
            MAIN.post(() -> callback.back(result));
        }
    }
}
