package com.welrovan.auto.wallpaper.sources;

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
 * Keeps the sources table in step with the installed source services, marks the active source and
 * sends commands to a source. Database work runs on one background thread (Room refuses the main one).
 */
public final class SourceManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The source the next command goes to. */
    private static Source refreshSource;

    private SourceManager() {
    }

    /** Makes componentName the one selected source, then runs onDone (may be null) on the worker thread. */
    public static void setActiveSource(Context context, final ComponentName componentName, final Runnable onDone) {
        final SourceDao dao = MuzeiDatabase.getInstance(context).sourceDao();
        executor.execute(() -> {
            Source current = dao.getSelected();
            if (current != null && !current.componentName.equals(componentName)) {
                current.selected = false;
                dao.update(current);
            }
            Source chosen = dao.findByComponentName(componentName);
            if (chosen != null && !chosen.selected) {
                chosen.selected = true;
                dao.update(chosen);
            }
            if (onDone != null) {
                onDone.run();
            }
        });
    }

    /** Unselects the source, so that no source changes the wallpaper. */
    public static void disableSource(Context context, final ComponentName componentName) {
        final SourceDao dao = MuzeiDatabase.getInstance(context).sourceDao();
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
            context.startService(new Intent(MuzeiContract.ACTION_HANDLE_COMMAND)
                    .setComponent(refreshSource.componentName)
                    .putExtra(MuzeiContract.EXTRA_COMMAND_ID, commandId));
        } catch (RuntimeException e) {
            // the source's app is gone or refuses to be started
        }
    }

    /** Adds a row for each installed source service and drops the rows of sources that are gone. */
    public static void updateSources(Context context) {
        final PackageManager pm = context.getPackageManager();
        final SourceDao dao = MuzeiDatabase.getInstance(context).sourceDao();
        final List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(MuzeiContract.ACTION_ART_SOURCE), PackageManager.GET_META_DATA);
        executor.execute(() -> {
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
        });
    }

    private static ComponentName activity(ServiceInfo service, String className) {
        return className == null ? null : new ComponentName(service.packageName, className);
    }
}
