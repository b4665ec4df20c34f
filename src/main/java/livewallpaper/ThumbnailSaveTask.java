/*
 * Copies the bytes at the URL into dir/name on a background thread and returns whether the whole
 * copy worked.
 */
package livewallpaper;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Saves a wallpaper's thumbnail from its URL as dir/name, for the My wallpapers list. */
public final class ThumbnailSaveTask extends AsyncTask<Void, Void, Boolean> {
    private final String url, dir, name;

    public ThumbnailSaveTask(String url, String dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(dir, name);
        // Creates dir first, as FileOutputStream fails on a missing folder.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }
}
