package app.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.icon.theme.IconThemeLoader;

/**
 * Takes the store's apply broadcast (&lt;pkg&gt;.ACTION_APPLY_THEME): saves the theme as the one in
 * use (its name for the settings Theme page) and answers &lt;pkg&gt;_THEME_APPLY_FINISH_ACTION, which closes the store's applying dialog.
 */
public class ThemeApplyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("EXTRA_THEME_PKG");
        if (pkg != null) {
            IconThemeLoader.setThemePackageName(context, pkg);
        }
        String name = intent.getStringExtra("EXTRA_THEME_NAME");
        if (name != null) {
            // The settings Theme page shows this name as its summary.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_theme_app_name", name).apply();
        }
        String file = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
        IconThemeLoader.setThemeFileName(context, file == null ? "" : file);
        IconThemeLoader.setPrefHadChangeTheme(context);
        context.sendBroadcast(new Intent(context.getPackageName() + "_THEME_APPLY_FINISH_ACTION")
                .setPackage(context.getPackageName()));
    }
}
