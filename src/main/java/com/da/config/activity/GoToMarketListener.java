/*
 * Opens the promoted app's store listing when the install button is tapped, then records the
 * click. It first targets the Play Store app with a market URI. If no activity resolves or the
 * launch throws, it falls back to the https listing page opened by any handler. Each clicked
 * package name is added to a string set in private preferences, and a click event is tracked.
 */
package com.da.config.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import app.launcher.support.SystemUiUtils;
import app.util.AppUtils;

final class GoToMarketListener implements View.OnClickListener {
    final AppRecommendActivity activity;

    GoToMarketListener(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final AppRecommendActivity activity = this.activity;
        String packageName = activity.adData.packageName;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        // Resolving first shows whether the Play Store app can take the market URI; a null result
        // goes straight to the web fallback.
        ComponentName cn = intent.resolveActivity(activity.getPackageManager());
        boolean googlePlayDisabled = false;
        if (cn != null) {
            intent.setComponent(cn);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                googlePlayDisabled = true;
            }
        } else {
            googlePlayDisabled = true;
        }
        if (googlePlayDisabled) {
            // The component and package set for the Play Store attempt must be cleared, or the
            // https fallback would still be aimed at the app that just failed.
            intent.setComponent(null);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.setPackage(null);
            SystemUiUtils.startActivitySafely(activity, intent);
        }
        String pkg = activity.adData.packageName;
        SharedPreferences sp = activity.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        // copy, the set returned by the preferences must not be modified
        Set<String> packages = new HashSet<String>(sp.getStringSet("pref_last_click_pkg", new HashSet<String>()));

        // Because the value is a set, clicking the same app twice leaves a single entry; commit
        // writes synchronously before the click event is tracked.
        packages.add(pkg);
        sp.edit().putStringSet("pref_last_click_pkg", packages).commit();
        AppUtils.trackEvent(activity, "ad_ourapp_click_p", activity.adData.packageName);
    }
}
