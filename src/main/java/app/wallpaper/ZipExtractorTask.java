/*
 * Extracts every entry of a zip file into a target directory on a background thread and, unless
 * cancelled or flagged as failed, broadcasts a theme-uninstalled then a theme-installed action to
 * the app's own package. The constructor creates the target directory and keeps the context as an
 * Activity for later broadcasts. doInBackground sums the entry sizes, skips entries that resolve
 * outside the target, and copies each file through copyStream into a stream subclass that
 * publishes a running byte total. onPostExecute then decodes %20 in the directory name and sends
 * the broadcasts.
 */
package app.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
    private Activity activity;
    private File zipFile;
    private File targetDir;
    private String logTag = "ZipExtractorTaskUtil";
    /**
     * A running total across all entries that is never reset per file; ProgressFileOutputStream
     * publishes it after each write.
     */
    private int writtenBytes = 0;
    /**
     * Set by the ZipException and IOException handlers and read in onPostExecute to hold back the
     * broadcasts.
     */
    private boolean extractionFailed = false;
    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here. A
     * failed mkdirs is only logged.
     */
    public ZipExtractorTask(Context context, String in, String out) {
        this.zipFile = new File(in);
        this.targetDir = new File(out);
        if (targetDir.exists() || targetDir.mkdirs()) {
        } else {
            Log.e(logTag, "Failed to make directories:" + targetDir.getAbsolutePath());
        }
        this.activity = (Activity) context;
    }

    protected final void onPreExecute() {
    }

    /**
     * copyStream wraps this in a BufferedOutputStream, so writes arrive in chunks of up to 8192
     * bytes and progress is published about once per chunk.
     */
    private final class ProgressFileOutputStream extends FileOutputStream {
        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        public final void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            ZipExtractorTask.this.writtenBytes += count;
            ZipExtractorTask.this.publishProgress(ZipExtractorTask.this.writtenBytes);
        }
    }

    protected final void onProgressUpdate(Integer[] values) {
    }

    /**
     * Runs on the main thread after doInBackground. The rename maps a name such as My%20Theme to
     * My Theme in the same parent, whatever the extraction result, and its return value is not
     * checked.
     */
    protected final void onPostExecute(Long result) {
        if (targetDir.getName().contains("%20")) {
            File parentName = new File(targetDir.getParent(),targetDir.getName().replace("%20", " "));
            targetDir.renameTo(parentName);

        }
        // Uninstalled is sent before installed, both limited to this app's package.
        if (!isCancelled() && !extractionFailed) {//执行正常的话
            Intent intent=new Intent();
            intent.setAction("com.welrovan.theme" + "action_" + "uninstalled" + "_" + "theme");
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
            Intent intent2=new Intent();
            intent2.setAction("com.welrovan.theme" + "action_" + "installed" + "_" + "theme");
            intent2.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent2);
        }
    }

    protected final Long doInBackground(Void[] params) {
        long totalBytesUnzipped = 0;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(this.zipFile);
            // The first progress value pairs 0 with the total uncompressed size cast to int.
            long totalSize = getTotalSize(zipfile);
            publishProgress(new Integer[]{0, Integer.valueOf((int) totalSize)});
            Enumeration enumeration = zipfile.entries();
            while (enumeration.hasMoreElements()) {
                File outputFile;
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                // An entry named ../x under /data/t resolves to /data/x, which lacks the /data/t/
                // prefix, so it is skipped. The trailing separator stops a sibling such as
                // /data/t2 from passing.
                outputFile = new File(this.targetDir, zipEntry.getName());
                try {
                    String canonicalPath = outputFile.getCanonicalPath();
                    if (!canonicalPath.startsWith(this.targetDir.getCanonicalPath() + File.separator)) {
                        throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", new Object[]{canonicalPath}));
                    }
                } catch (SecurityException e) {
                    // skip entries that would land outside the target directory
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    // The entry's parent directory is recreated in case it is missing, which also
                    // covers parent folders of nested entries.
                    File parentDir = outputFile.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    // copyStream closes both streams on every path, so the later fos.close is a
                    // second close.
                    InputStream zis = zipfile.getInputStream(zipEntry);
                    OutputStream fos = new ProgressFileOutputStream(outputFile);
                    totalBytesUnzipped += (long) copyStream(zis, fos);
                    fos.close();
                } else if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }
            }
            zipfile.close();
        } catch (ZipException e2) {
            extractionFailed = true;
            e2.printStackTrace();
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }

        } catch (IOException e4) {
            extractionFailed = true;
            e4.printStackTrace();
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e5) {
                e5.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            try {
                // record error
                try {
                    MobclickAgent.reportError(activity,
                            "zip格式转换有问题 " + zipfile.getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e6) {
                e6.printStackTrace();
            }

        } finally {
            // Runs after every path; closing a ZipFile that is already closed has no effect.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
        }
        // Bytes written by the entries that finished; after a failure this is the partial count.
        return totalBytesUnzipped;
    }

    /**
     * Returns bytes copied and closes both streams on every path; an IOException ends the copy
     * early and is passed on to the caller.
     */
    private static int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        int i = 0;
        byte[] buff = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(inputStream, 8192);
        BufferedOutputStream out = new BufferedOutputStream(outputStream, 8192);
        try {
            while (true) {
                // Each read takes up to the buffer's 8192 bytes; -1 marks the end of the entry.
                int read = in.read(buff, 0, 8192);
                if (read != -1) {
                    out.write(buff, 0, read);
                    i += read;
                } else {
                    // The flush pushes the buffered tail through ProgressFileOutputStream so the
                    // final bytes are counted before the close.
                    out.flush();
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        in.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    return i;
                }
            }
        } catch (IOException e3) {
            e3.printStackTrace();
            try {
                out.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            throw e3;
        } catch (Throwable th) {
            try {
                out.close();
            } catch (IOException e6) {
                e6.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e7) {
                e7.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * A separate pass over the entries that adds up the uncompressed sizes and skips unknown ones
     * (-1). Sizes 100, -1 and 50 give 150.
     */
    private static long getTotalSize(ZipFile zipfile) {
        long total = 0;
        Enumeration enumeration = zipfile.entries();
        while (enumeration.hasMoreElements()) {
            ZipEntry z = (ZipEntry) enumeration.nextElement();
            if (z.getSize() >= 0) {
                total += z.getSize();
            }
        }
        return total;
    }
}
