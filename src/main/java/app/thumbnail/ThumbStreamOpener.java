/*
 * Opens image data for a content Uri by asking the UriQuery for a file path and then streaming
 * that file through the ContentResolver. getOrientation works on its own: it opens a stream on the
 * Uri itself and hands it, along with the byte array pool and header parsers, to Glide's
 * ImageHeaderParserUtils.getOrientation. The query
 * cursor is always closed before any file is touched. A missing, empty or unreadable path gives a
 * null stream rather than an error.
 */
package app.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class ThumbStreamOpener {
    private static final ThumbFileChecker defaultChecker = new ThumbFileChecker();
    private final ThumbFileChecker checker = defaultChecker;
    private final UriQuery uriQuery;
    private final ArrayPool byteArrayPool;
    private final List<ImageHeaderParser> parsers;
    private final ContentResolver resolver;

    /**
     * The list is kept by reference, so later changes to it reach getOrientation.
     */
    ThumbStreamOpener(ArrayList parsers, UriQuery uriQuery, ArrayPool byteArrayPool, ContentResolver contentResolver) {
        this.uriQuery = uriQuery;
        this.byteArrayPool = byteArrayPool;
        this.resolver = contentResolver;
        this.parsers = parsers;
    }

    public final InputStream openStream(Uri uri) throws FileNotFoundException {
        String path = null;
        File file;
        Cursor query = null;
        try {
            // A SecurityException from the query is swallowed, so path stays null and the method
            // returns null; the finally closes the cursor on every path.
            query = uriQuery.query(uri);
            if (query != null && query.moveToFirst()) {
                // Only column 0 of the first row is read; an empty cursor leaves path null.
                path = query.getString(0);
            }
        } catch (SecurityException e) {
        } finally {
            if (query != null) {
                query.close();
            }
        }
        if (!TextUtils.isEmpty(path)) {
            File found = new File(path);
            // A missing file or one of length 0 counts as absent, so a zero-byte thumbnail yields
            // null instead of an empty stream.
            file = found.exists() && 0 < found.length() ? found : null;
        } else {
            file = null;
        }
        if (file != null) {
            Uri fromFile = Uri.fromFile(file);
            try {
                return resolver.openInputStream(fromFile);
            } catch (NullPointerException e2) {
                throw ((FileNotFoundException) new FileNotFoundException("NPE opening uri: " + uri + " -> " + fromFile).initCause(e2));
            }
        }
        return null;
    }

    final int getOrientation(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = resolver.openInputStream(uri);
            List<ImageHeaderParser> list = parsers;
            return ImageHeaderParserUtils.getOrientation(list, inputStream, byteArrayPool);
        } catch (IOException | NullPointerException e) {
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                }
            }
        }
    }
}
