/*
 * Drives the screen for a theme that has already been downloaded. A like raises the shown count
 * and sends a vote to the stub server. Apply sends the apply and accent broadcasts and stores the
 * package. Delete broadcasts the theme's package and list position, then finishes. The second test
 * feeds an icon-shape result into the screen and checks that the shape travels with the apply
 * broadcast.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.widget.TextView;
import app.icon.theme.IconThemeLoader;
import com.welrovan.oreo.R;
import model.ThemeInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** A downloaded theme from Mine: like sends a vote, apply broadcasts and finishes, delete hands the theme to the list. */
@RunWith(RobolectricTestRunner.class)
public class ThemeApplyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the last broadcast sent with the action, or null if there was none.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found = intent;
        }
        return found;
    }

    @Test
    public void likeApplyAndDeleteADownloadedTheme() throws Exception {
        StubServer.ensureStarted();
        ThemeInfo info = new ThemeInfo();
        info.name = "Frost";
        info.packageName = "Frost";
        info.themeSource = "online";
        info.hasZip = true;
        info.likeNum = 10;
        // The position given here comes back unchanged in the uninstall broadcast.
        Intent start = new Intent(app, ThemeApplyActivity.class).putExtra("theme_data", info).putExtra("position", 2);
        ThemeApplyActivity activity = Robolectric.buildActivity(ThemeApplyActivity.class, start).setup().get();

        int votes = StubServer.records("votes.example", "/vote.php").size();
        activity.findViewById(R.id.theme_like).performClick();
        // The shown count rises from 10 to 11 at once.
        assertEquals("11", ((TextView) activity.findViewById(R.id.theme_like_num)).getText().toString());
        // Waits up to 300 rounds of 10 ms for the vote to reach the server.
        for (int i = 0; i < 300 && StubServer.records("votes.example", "/vote.php").size() == votes; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(StubServer.records("votes.example", "/vote.php").get(votes).contains("Frost"));

        activity.findViewById(R.id.theme_download_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Frost", last(app.getPackageName() + ".ACTION_APPLY_THEME").getStringExtra("EXTRA_THEME_PKG"));
        assertEquals("Frost", last(app.getPackageName() + ".ACTION_UPDATE_ACCENT").getStringExtra("EXTRA_THEME_PKG"));
        // Apply also stores the package that IconThemeLoader reads back.
        assertEquals("Frost", IconThemeLoader.getThemePackageName(app));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.delete).performClick();
        // Delete does not remove anything itself; it broadcasts the position and package for the
        // list and finishes.
        Intent uninstall = last("uninstall_theme");
        assertEquals(2, uninstall.getIntExtra("uninstall_position", -1));
        assertEquals("Frost", uninstall.getStringExtra("uninstall_pkg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppliedThemeIsAppliedAgainWithTheChosenIconShape() {
        ThemeInfo info = new ThemeInfo();
        info.name = "Dusk";
        info.packageName = "com.example.dusk";
        info.applied = true;
        Intent start = new Intent(app, ThemeApplyActivity.class).putExtra("theme_data", info).putExtra("position", 0);
        ThemeApplyActivity activity = Robolectric.buildActivity(ThemeApplyActivity.class, start).setup().get();
        // Stands in for the shape picker returning "circle" with RESULT_OK, before apply is
        // pressed.
        activity.onActivityResult(414, android.app.Activity.RESULT_OK, new Intent().putExtra("EXTRA_THEME_ICONSHAPE", "circle"));
        activity.findViewById(R.id.theme_download_button).performClick();
        // 300 ms of looper time lets the delayed apply run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("circle", last(app.getPackageName() + ".ACTION_APPLY_THEME").getStringExtra("EXTRA_THEME_ICONSHAPE"));
    }
}
