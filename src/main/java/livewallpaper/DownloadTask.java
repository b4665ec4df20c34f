/*
 * Runs on a background thread: fetches the URL into filePath/fileName through a temporary .part
 * file, then, for a name ending in .zip, extracts it into folderPath under the zip's name. The
 * result reaches the listener through onPostExecute; a cancel instead removes the .part file in
 * onCancelled.
 */
package livewallpaper;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a live wallpaper zip to folderPath/fileName and unzips it into the folder named after
 * the zip (WallpaperItem2.getResDirPath()); other files are only saved. Then it tells the listener whether it worked.
 */
public final class DownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final String url, filePath, folderPath, fileName;
    /**
     * Optional; when null the result is dropped.
     */
    private OnResultListener listener;

    public DownloadTask(String url, String filePath, String folderPath, String fileName) {
        this.url = url;
        this.filePath = filePath;
        this.folderPath = folderPath;
        this.fileName = fileName;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File zip = new File(filePath, fileName);
        // The body is written here and renamed only once complete, so the final name never holds a
        // half-written download.
        File part = new File(filePath, fileName + ".part");
        try {
            zip.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // Any status but 200 counts as failure, redirects included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 OutputStream out = new FileOutputStream(part)) {
                copy(in, out);
            } finally {
                // Disconnects whether or not the copy threw.
                connection.disconnect();
            }
            // Cancellation is checked only after the whole body is copied.
            if (isCancelled() || !part.renameTo(zip)) {
                return false;
            }
            if (!fileName.endsWith(".zip")) {
                return true;
            }
            // E.g. fileName w1.zip extracts into folderPath/w1.
            File target = new File(folderPath, fileName.replaceFirst("\\.zip$", ""));
            // The trailing separator keeps a sibling such as folderPath/w1x from passing the
            // prefix test for w1.
            String root = target.getCanonicalPath() + File.separator;
            try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File out = new File(target, entry.getName());
                    // Entries whose resolved path falls outside the target folder, e.g. through
                    // ../, are skipped.
                    if (!out.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Needed when no directory entry for the file's folder came before it.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        // Reads only the current entry, since the zip stream reports end of data
                        // at the entry's end.
                        copy(in, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the temporary and the final zip; files already extracted stay.
            part.delete();
            zip.delete();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Runs on the main thread, and not at all after a cancel.
     */
    @Override
    protected void onPostExecute(Boolean ok) {
        if (listener != null) {
            listener.onResult(ok);
        }
    }

    @Override
    protected void onCancelled() {
        new File(filePath, fileName + ".part").delete();
    }

    public interface OnResultListener {
        /** Called on the main thread once the download and unzip end; ok is false on failure. */
        default void onResult(boolean ok) {
        }
    }
}
