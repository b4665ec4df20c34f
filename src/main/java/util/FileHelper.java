/*
 * Reads and writes UTF-8 text files by name in the app's private files dir, and opens a URL in
 * whichever app handles viewing it. Errors are logged or read as "", never thrown to the caller.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Private cache files of the search page (files dir) and the browser opener. */
public final class FileHelper {
    private FileHelper() { }

    public static void writeFile(Context context, String content, String fileName) {
        // Opening the stream truncates any existing file, so each write replaces the whole text.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or "" when it is missing or unreadable. */
    public static String readFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The flag lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app can handle the URL, nothing opens and the caller gets no error.
            e.printStackTrace();
        }
    }
}
