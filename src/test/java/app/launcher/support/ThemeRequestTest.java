/*
 * Checks ThemeRequest's threading and fetch results under Robolectric. The task or fetch runs on a
 * worker, and the callback is posted to the main looper, which the tests idle by hand. A local
 * HTTP server echoes the query back so that the parameter encoding can be seen, and a closed port
 * stands for a failed fetch. The callback records both the string it gets and the thread it ran
 * on.
 */
package app.launcher.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ThemeRequest runs work off the main thread and hands the outcome back on it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRequestTest {
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * Stays null until the callback runs, which is what awaitCallback waits for.
     */
    private final AtomicReference<Thread> callbackThread = new AtomicReference<>();
    private final ResultCallback callback = s -> {
        result.set(s);
        callbackThread.set(Thread.currentThread());
    };

    private void awaitCallback() throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so that
        // the posted callback can run; if time runs out, the loop ends and the assertions fail.
        for (int i = 0; i < 500 && callbackThread.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void taskRunsOnAWorkerAndItsCallbackOnTheMainThread() throws Exception {
        AtomicReference<Thread> taskThread = new AtomicReference<>();
        ThemeRequest.execute(() -> taskThread.set(Thread.currentThread()), callback);
        awaitCallback();
        assertNotSame(Looper.getMainLooper().getThread(), taskThread.get());
        assertSame(Looper.getMainLooper().getThread(), callbackThread.get());
    }

    @Test
    public void requestHandsBackThePageFetchedWithItsQuery() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hot", exchange -> {
            byte[] body = ("words for " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Bundle params = new Bundle();
            params.putString("lang", "en");
            ThemeRequest.request("http://127.0.0.1:" + server.getAddress().getPort() + "/hot", params, callback);
            awaitCallback();
            assertEquals("words for lang=en", result.get());
            assertSame(Looper.getMainLooper().getThread(), callbackThread.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedFetchHandsBackAnEmptyBody() throws Exception {
        int port;
        // The socket is closed right away, so the port was free a moment ago and nothing listens
        // on it, which makes the connection fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ThemeRequest.sendRequest("http://127.0.0.1:" + port + "/vote.php", new Bundle(), callback);
        awaitCallback();
        assertEquals("", result.get());
    }
}
