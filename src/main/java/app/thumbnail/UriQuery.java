/*
 * Returns a Cursor for a Uri; ThumbStreamOpener reads the first row's column 0 from it.
 */
package app.thumbnail;

import android.database.Cursor;
import android.net.Uri;

interface UriQuery {
    Cursor query(Uri uri);
}
