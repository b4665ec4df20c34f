package m2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The labels and icons the user gave apps in the icon editor, one record per activity: the label in
 * a preferences file, the icon as a PNG in the app's files.
 */
public final class AppInfoStore {
    private final SharedPreferences prefs;
    private final File iconDir;

    /** One edited app: its label and icon (null when only the label was changed and none was sent). */
    public static final class Info {
        public final String title;
        public final Bitmap icon;

        Info(String title, Bitmap icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    private AppInfoStore(Context context) {
        prefs = context.getSharedPreferences("edited_app_info", Context.MODE_PRIVATE);
        iconDir = new File(context.getFilesDir(), "edited_icons");
    }

    /** The store over the app's files; cheap, as the preferences file is kept open by the system. */
    public static AppInfoStore getInstance(Context context) {
        return new AppInfoStore(context.getApplicationContext());
    }

    private File iconFile(String pkg, String cls) {
        return new File(iconDir, pkg + "_" + cls + ".png");
    }

    /** The record of the activity, or null when it was never edited or was reset. */
    public Info getInfo(String pkg, String cls) {
        String title = prefs.getString(pkg + "/" + cls, null);
        if (title == null) {
            return null;
        }
        File file = iconFile(pkg, cls);
        return new Info(title, file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null);
    }

    public void putInfo(String pkg, String cls, String title, Bitmap icon) {
        prefs.edit().putString(pkg + "/" + cls, title).commit();
        File file = iconFile(pkg, cls);
        if (icon == null) {
            file.delete();
            return;
        }
        iconDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        }
    }

    public void removeInfo(String pkg, String cls) {
        prefs.edit().remove(pkg + "/" + cls).commit();
        iconFile(pkg, cls).delete();
    }
}
