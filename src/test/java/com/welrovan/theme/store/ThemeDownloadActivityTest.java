/*
 * Drives the detail screen for a catalogue theme. A like raises the count and sends one vote. The
 * first download-button click fetches the zip from the stub server and unpacks it under the save
 * path, then broadcasts that a theme was installed. A second click on the completed button sends
 * the apply broadcasts. A zip the server does not have returns the button to its initial state and
 * leaves no folder. Downloads run off the main thread, so the test polls the main looper.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.icon.theme.IconThemeLoader;
import app.prefs.CommonUtils;
import com.welrovan.oreo.R;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;
import model.ThemeInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Theme detail: like sends a vote, download fetches and unzips the theme, apply broadcasts it; a failed download leaves nothing. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String themeDir;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // Kept so that the tests can check files under the same directory the store writes to.
        themeDir = app.getExternalFilesDir(null).getPath() + "/.ThemePlay/";
        CommonUtils.savePath = themeDir; // as the store host sets it
    }

    /** A catalogue entry as the latest-themes loader builds it. */
    private ThemeInfo theme(String name, String zipUrl) {
        ThemeInfo info = new ThemeInfo();
        info.name = name;
        info.packageName = name;
        info.themeSource = "online";
        info.likeNum = 120;
        info.dirPath = themeDir;
        info.zipUrl = zipUrl;
        // Two preview URLs per theme, built from its name.
        info.previews.add("https://theme-server.example/theme/preview/" + name + "_1.png");
        info.previews.add("https://theme-server.example/theme/preview/" + name + "_2.png");
        return info;
    }

    private ThemeDownloadActivity start(ThemeInfo info) {
        Intent intent = new Intent(app, ThemeDownloadActivity.class).putExtra("theme_data", info);
        return Robolectric.buildActivity(ThemeDownloadActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, then a final idle. It returns on a timeout without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean sent(String action) {
        // True if any recorded broadcast has the action, however many were sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void likeDownloadUnzipAndApply() throws Exception {
        ThemeDownloadActivity activity = start(theme("Aurora", "https://theme-server.example/theme/zip/Aurora.zip"));
        assertEquals("120", ((TextView) activity.findViewById(R.id.theme_like_num)).getText().toString());

        int votes = StubServer.records("votes.example", "/vote.php").size();
        activity.findViewById(R.id.theme_like).performClick();
        assertEquals("121", ((TextView) activity.findViewById(R.id.theme_like_num)).getText().toString());
        waitFor(() -> StubServer.records("votes.example", "/vote.php").size() > votes);
        List<String> records = StubServer.records("votes.example", "/vote.php");
        // Exactly one new record: one like sends one request.
        assertEquals(votes + 1, records.size());
        // The record itself is the failure message, so a mismatch shows the request body.
        assertTrue(records.get(records.size() - 1), records.get(records.size() - 1).contains("Aurora"));

        DownLoadButton button = activity.findViewById(R.id.theme_download_button);
        button.performClick();
        // This file exists only if the zip was downloaded and unpacked into a folder named after
        // the theme.
        File wallpaper = new File(themeDir + "Aurora/wallpaper.png");
        // Completion and the installed broadcast can arrive in separate posts, so the wait needs
        // both.
        waitFor(() -> button.getState() == DownLoadButton.STATE_COMPLETE && sent("com.welrovan.themeaction_installed_theme"));
        assertEquals(DownLoadButton.STATE_COMPLETE, button.getState());
        assertTrue(wallpaper.exists());

        button.performClick();
        // Both apply broadcasts are checked before any idle, so the click sends them at once; the
        // idle then lets the stored package and the dialog update.
        assertTrue(sent("action_download_and_apply_theme"));
        assertTrue(sent(app.getPackageName() + ".ACTION_APPLY_THEME"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aurora", IconThemeLoader.getThemePackageName(app));
        assertFalse("the applying dialog closes when the apply finishes", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadReturnsTheButtonAndLeavesNoTheme() throws Exception {
        // The stub server does not serve this zip, so the download fails.
        ThemeDownloadActivity activity = start(theme("Missing", "https://theme-server.example/theme/zip/Missing.zip"));
        DownLoadButton button = activity.findViewById(R.id.theme_download_button);
        button.performClick();
        // A condition that is never true uses the full wait, so the failure has time to be
        // handled.
        waitFor(() -> false);
        // After a failure the button is back in its initial state, no folder is left and no
        // installed broadcast was sent.
        assertEquals(DownLoadButton.STATE_INIT, button.getState());
        assertFalse(new File(themeDir + "Missing").exists());
        assertFalse(sent("com.welrovan.themeaction_installed_theme"));
    }
}
