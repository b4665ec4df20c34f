package com.welrovan.auto.wallpaper.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Collections;
import java.util.Set;

/**
 * Runs the wallpaper tasks that waited for the network: each pending task is an action sent to the
 * service that asked for it ("component/action" in the "pending_tasks" preference), then dropped.
 */
public class TaskQueueService extends Service {
    static final String PREFS = "task_queue";
    static final String KEY_PENDING = "pending_tasks";

    /** The intent that runs the pending tasks, or null when none wait. */
    public static Intent getPendingTasksIntent(Context context) {
        Set<String> pending = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_PENDING, Collections.emptySet());
        return pending.isEmpty() ? null : new Intent(context, TaskQueueService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String task : prefs.getStringSet(KEY_PENDING, Collections.emptySet())) {
            int split = task.lastIndexOf('/');
            android.content.ComponentName component = android.content.ComponentName.unflattenFromString(task.substring(0, split));
            try {
                startService(new Intent(task.substring(split + 1)).setComponent(component));
            } catch (RuntimeException e) {
                // the source is gone or may not be started; its task is dropped
            }
        }
        prefs.edit().remove(KEY_PENDING).apply();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
