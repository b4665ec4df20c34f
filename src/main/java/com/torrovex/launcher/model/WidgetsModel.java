/*
 * Rebuilds mWidgetsList, a map kept in insertion order from a package heading to that package's
 * widgets. The launcher's own custom widgets always come first, under its own package name. A full
 * update then groups every installed provider by package. An update for one package instead copies
 * the other packages' earlier lists from a snapshot and reads only that package's providers again,
 * putting them last.
 */
package com.torrovex.launcher.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.torrovex.launcher.CustomAppWidget;
import com.torrovex.launcher.LauncherAppWidgetProviderInfo;
import com.torrovex.launcher.LauncherModel;
import com.torrovex.launcher.util.PackageUserKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The widgets that can be added, grouped by package: the home screen's own first, then each app's. */
public class WidgetsModel {
    public final Map<PackageItemInfo, List<WidgetItem>> mWidgetsList = new LinkedHashMap<>();

    /** Lists the widgets again, of every package when packageUser is null. */
    public synchronized void update(Context context, PackageUserKey packageUser) {
        // The snapshot is taken before the clear, because the one-package path reuses the old
        // lists.
        Map<PackageItemInfo, List<WidgetItem>> previous = new LinkedHashMap<>(mWidgetsList);
        mWidgetsList.clear();
        List<WidgetItem> own = new ArrayList<>();
        for (CustomAppWidget widget : LauncherModel.CUSTOM_WIDGETS) {
            own.add(new WidgetItem(new LauncherAppWidgetProviderInfo(context, widget), widget.getLabel()));
        }
        // Inserted first, so the LinkedHashMap shows it before every app.
        mWidgetsList.put(new PackageItemInfo(context.getPackageName()), own);
        if (packageUser != null) {
            // The other apps keep their lists; the own list was made again just above.
            for (Map.Entry<PackageItemInfo, List<WidgetItem>> e : previous.entrySet()) {
                String pkg = e.getKey().packageName;
                // PackageItemInfo does not override equals, so entries are matched by packageName.
                // The updated package's old entry is dropped here and rebuilt below.
                if (!pkg.equals(context.getPackageName()) && !pkg.equals(packageUser.mPackageName)) {
                    mWidgetsList.put(e.getKey(), e.getValue());
                }
            }
        }
        Map<String, List<WidgetItem>> byPackage = new LinkedHashMap<>();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(context).getInstalledProviders()) {
            String pkg = info.provider.getPackageName();
            // For a one-package update only that package's providers are read; only the package
            // name is compared.
            if (packageUser != null && !packageUser.mPackageName.equals(pkg)) {
                continue;
            }
            // Packages are grouped in the order their first provider appears.
            if (!byPackage.containsKey(pkg)) {
                byPackage.put(pkg, new ArrayList<WidgetItem>());
            }
            byPackage.get(pkg).add(new WidgetItem(LauncherAppWidgetProviderInfo.fromProviderInfo(info),
                    String.valueOf(info.loadLabel(context.getPackageManager()))));
        }
        for (Map.Entry<String, List<WidgetItem>> e : byPackage.entrySet()) {
            // Added after the copied entries, so an updated package moves to the end of the list.
            mWidgetsList.put(new PackageItemInfo(e.getKey()), e.getValue());
        }
    }
}
