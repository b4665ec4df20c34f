package com.welrovan.auto.wallpaper.sources;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.room.SourceDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the sources table in step with the installed source services, marks the active source,
 * runs it on a schedule and sends commands to a source. Database work runs on one background
 * thread (Room refuses the main one).
 */
public final class SourceManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** How often the active source changes the wallpaper while "change the wallpaper automatically" is on. */
    static final long CHANGE_INTERVAL = 6 * AlarmManager.INTERVAL_HOUR;
    /** The source the next command goes to. */
    private static Source refreshSource;

    private SourceManager() {
    }

    /**
     * Makes componentName the one selected source and runs it now and every CHANGE_INTERVAL, then
     * runs onDone (may be null) on the worker thread.
     */
    public static void setActiveSource(Context context, final ComponentName componentName, final Runnable onDone) {
        final SourceDao dao = MuzeiDatabase.getInstance(context).sourceDao();
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        executor.execute(() -> {
            Source current = dao.getSelected();
            if (current != null && !current.componentName.equals(componentName)) {
                current.selected = false;
                dao.update(current);
                alarms.cancel(scheduledCommand(context, current.componentName));
            }
            Source chosen = dao.findByComponentName(componentName);
            if (chosen != null && !chosen.selected) {
                chosen.selected = true;
                dao.update(chosen);
            }
            if (chosen != null) {
                alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), CHANGE_INTERVAL,
                        scheduledCommand(context, componentName));
            }
            if (onDone != null) {
                onDone.run();
            }
        });
    }

    /** Unselects the source and stops its runs, so that no source changes the wallpaper. */
    public static void disableSource(Context context, final ComponentName componentName) {
        final SourceDao dao = MuzeiDatabase.getInstance(context).sourceDao();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(scheduledCommand(context, componentName));
        executor.execute(() -> {
            Source source = dao.findByComponentName(componentName);
            if (source != null && source.selected) {
                source.selected = false;
                dao.update(source);
            }
        });
    }

    /** Names the source that the next command (sendCommand) goes to. */
    public static void requestRefresh(Source source) {
        refreshSource = source;
    }

    /** Sends a command (1001: next artwork) to the source named by requestRefresh. */
    public static void sendCommand(int commandId, Context context) {
        if (refreshSource == null) {
            return;
        }
        try {
            context.startService(command(refreshSource.componentName, commandId));
        } catch (RuntimeException e) {
            // the source's app is gone or refuses to be started
        }
    }

    private static Intent command(ComponentName source, int commandId) {
        return new Intent(MuzeiContract.ACTION_HANDLE_COMMAND).setComponent(source)
                .putExtra(MuzeiContract.EXTRA_COMMAND_ID, commandId);
    }

    /** The next-artwork command that the schedule of "change the wallpaper automatically" sends to the source. */
    private static PendingIntent scheduledCommand(Context context, ComponentName source) {
        return PendingIntent.getService(context, 0, command(source, 1001),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Marks whether the source waits for the network; NetworkChangeObserver sends it NETWORK_AVAILABLE then. */
    public static void setWantsNetwork(Context context, final ComponentName componentName, final boolean wants) {
        final SourceDao dao = MuzeiDatabase.getInstance(context).sourceDao();
        executor.execute(() -> {
            Source source = dao.findByComponentName(componentName);
            if (source != null && source.wantsNetworkAvailable != wants) {
                source.wantsNetworkAvailable = wants;
                dao.update(source);
            }
        });
    }

    /** Adds a row for each installed source service and drops the rows of sources that are gone. */
    public static void updateSources(Context context) {
        final PackageManager pm = context.getPackageManager();
        final MuzeiDatabase database = MuzeiDatabase.getInstance(context);
        final SourceDao dao = database.sourceDao();
        final List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(MuzeiContract.ACTION_ART_SOURCE), PackageManager.GET_META_DATA);
        // One transaction, so the chooser's observer sees every source at once (it styles two rows).
        executor.execute(() -> database.runInTransaction(() -> {
            List<ComponentName> gone = dao.getComponentNames();
            for (ResolveInfo info : found) {
                ServiceInfo service = info.serviceInfo;
                ComponentName name = new ComponentName(service.packageName, service.name);
                gone.remove(name);
                if (dao.findByComponentName(name) != null) {
                    continue;
                }
                Source source = new Source(name);
                source.label = String.valueOf(service.loadLabel(pm));
                if (service.descriptionRes != 0) {
                    source.defaultDescription = String.valueOf(pm.getText(service.packageName, service.descriptionRes, service.applicationInfo));
                }
                Bundle meta = service.metaData;
                if (meta != null) {
                    source.settingsActivity = activity(service, meta.getString(MuzeiContract.META_SETTINGS_ACTIVITY));
                    source.setupActivity = activity(service, meta.getString(MuzeiContract.META_SETUP_ACTIVITY));
                }
                dao.insert(source);
            }
            if (!gone.isEmpty()) {
                dao.deleteByComponentNames(gone.toArray(new ComponentName[0]));
            }
        }));
    }

    private static ComponentName activity(ServiceInfo service, String className) {
        return className == null ? null : new ComponentName(service.packageName, className);
    }
}
