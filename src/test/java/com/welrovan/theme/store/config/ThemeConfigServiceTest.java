/*
 * Checks the theme config service against the StubServer. loadAndWait resets the service and polls
 * the broadcast log for the label action. The tests then read the catalogue, the label config and
 * the kept copy through the service's static getters. The second test stops the server, so the
 * @After hook restarts it for whatever runs next.
 */
package com.welrovan.theme.store.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The theme catalogue and label config come from the server, and the last good copy serves while it is down. */
@RunWith(RobolectricTestRunner.class)
public class ThemeConfigServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restartServer() {
        StubServer.ensureStarted();
    }

    /**
     * Polls up to 300 times with 20 ms sleeps, about 6 seconds, and returns as soon as one
     * matching broadcast is logged. On timeout it returns the possibly empty list, so callers
     * check the size.
     */
    private List<Intent> loadAndWait() throws InterruptedException {
        ThemeConfigService.reset(app);
        String action = app.getPackageName() + ".action_theme_download_label";
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = sent(action);
            if (!sent.isEmpty()) return sent;
            Thread.sleep(20);
        }
        return sent(action);
    }

    /**
     * Matches on the action string alone, across every broadcast the application has sent in this
     * test.
     */
    private List<Intent> sent(String action) {
        List<Intent> found = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    @Test
    public void loadsTheCatalogueAndLabelsAndTellsTheScreens() throws Exception {
        assertTrue(StubServer.ensureStarted());
        assertEquals(1, loadAndWait().size());
        assertEquals(6, new JSONObject(ThemeConfigService.getThemeConfigJson()).getJSONArray("themes").length());
        // getConfigJson must return the same text as getThemeConfigJson.
        assertEquals(ThemeConfigService.getThemeConfigJson(), ThemeConfigService.getConfigJson());
        assertEquals(4, new JSONObject(ThemeConfigService.getLabelConfig()).getJSONObject("data").getJSONArray("Color").length());
    }

    @Test
    public void serverDownServesTheCachedCopyOrNothing() throws Exception {
        StubServer.stop();
        loadAndWait();
        // With the server stopped and nothing fetched in this fresh application, the config object
        // stays null.
        assertNull("nothing fetched yet", ThemeConfigService.getThemeConfig());

        StubServer.ensureStarted();
        loadAndWait();
        // After one good load the server stops and the service resets again; reading Aurora as the
        // first theme proves the last good copy still serves.
        StubServer.stop();
        ThemeConfigService.reset(app);
        String cached = ThemeConfigService.getThemeConfigJson();
        assertEquals("Aurora", new JSONObject(cached).getJSONArray("themes").getJSONObject(0).getString("theme_name"));
    }
}
