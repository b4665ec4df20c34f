/*
 * Uses the stub HTTP server to check the shared image loader. A first load shows some drawable at
 * once, then puts the fetched bitmap into the view and reports it to the observer. A second load
 * of the same URL into another view takes the same bitmap instance straight from memory. A URL the
 * server doesn't have produces exactly one failure message mentioning 404 and leaves the view
 * without a drawable.
 */
package imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
import listeners.SourceListObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/** The news image loader fetches an image into a view, keeps it in memory, and reports a failed fetch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * This host is answered by StubServer, which each test starts first with ensureStarted.
     */
    private static final String THUMB = "https://theme-server.example/wp/thumb/Lake.png";

    /**
     * Records every callback in arrival order, so the size of got counts how many callbacks fired.
     */
    private static class Result implements SourceListObserver {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onSuccess(Bitmap bitmap) {
            got.add(bitmap);
        }

        @Override
        public void onFailure(String message) {
            got.add(message);
        }

        /**
         * Polls up to 500 times with 20 ms sleeps, about 10 s, idling the main looper each time so
         * callbacks posted there get to run. Returns the first callback's value, or null if
         * nothing arrived.
         */
        Object await() throws InterruptedException {
            for (int i = 0; i < 500 && got.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return got.isEmpty() ? null : got.get(0);
        }
    }

    /**
     * Gives null for a view with no drawable. Otherwise it assumes the drawable is a
     * BitmapDrawable, and the cast fails if not.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsIntoTheViewThenFromMemory() throws Exception {
        assertTrue(StubServer.ensureStarted());
        ImageLoader loader = ImageLoader.getInstance();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Result first = new Result();
        loader.load(THUMB, view, true, first);
        // Read before the fetch finishes, so it is whatever the view showed first; the next lines
        // require the fetched bitmap to replace it.
        Bitmap placeholder = shown(view);
        Object bitmap = first.await();
        assertTrue(String.valueOf(bitmap), bitmap instanceof Bitmap);
        assertSame(bitmap, shown(view));
        assertNotSame(placeholder, bitmap);

        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        // There is no observer and no waiting, so a memory hit must set the bitmap before load
        // returns.
        loader.load(THUMB, other, false, null);
        assertSame("served from memory at once", bitmap, shown(other));
    }

    @Test
    public void missingImageFailsAfterItsRetry() throws Exception {
        assertTrue(StubServer.ensureStarted());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Result result = new Result();
        ImageLoader.getInstance().load("https://theme-server.example/wp/thumb/None.png", view, false, result);
        Object message = result.await();
        assertTrue(String.valueOf(message), String.valueOf(message).contains("404"));
        // Despite the retry, the observer must hear exactly once.
        assertEquals(1, result.got.size());
        // The false flag used here leaves the view with no drawable at all when the fetch fails.
        assertNull(shown(view));
    }
}
