/*
 * Checks image header parsing with Glide's DefaultImageHeaderParser, and ThumbStreamOpener's
 * orientation lookup, on small files in a temporary folder. A PNG and a JPEG are written from an
 * 8x8 bitmap, and the JPEG is then given an EXIF rotate-90 tag. The orientation comes from the
 * JPEG's EXIF, while a PNG or a missing file gives -1.
 */
package app.thumbnail;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThumbStreamOpenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call writes a new 8x8 ARGB bitmap at quality 90 into the temporary folder, which the
     * rule deletes after the test.
     */
    private File image(String name, Bitmap.CompressFormat format) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ARGB bitmaps give PNGs with alpha
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void headerParserReadsPngAndJpegTypesAndJpegOrientation() throws Exception {
        File png = image("a.png", Bitmap.CompressFormat.PNG);
        File jpeg = image("b.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the file, so the tag is in place before it is read back below.
        exif.saveAttributes();

        // One pool, shared by getType and the opener, supplies byte buffers to the parser.
        LruArrayPool pool = new LruArrayPool();
        java.util.List<ImageHeaderParser> parsers = Collections.singletonList(new DefaultImageHeaderParser());
        try (InputStream in = new FileInputStream(png)) {
            assertEquals(ImageHeaderParser.ImageType.PNG_A, com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, in, pool));
        }
        try (InputStream in = new FileInputStream(jpeg)) {
            assertEquals(ImageHeaderParser.ImageType.JPEG, com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, in, pool));
        }

        // Only getOrientation is called here, so the second argument is a lambda that returns null
        // for any uri.
        ThumbStreamOpener opener = new ThumbStreamOpener(new ArrayList<>(parsers), uri -> null, pool,
                RuntimeEnvironment.getApplication().getContentResolver());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, opener.getOrientation(Uri.fromFile(jpeg)));
        // A PNG carries no EXIF orientation, so the result is -1.
        assertEquals(-1, opener.getOrientation(Uri.fromFile(png)));
        // a missing file is no orientation, not an error
        assertEquals(-1, opener.getOrientation(Uri.fromFile(new File(folder.getRoot(), "none.jpg"))));
    }
}
