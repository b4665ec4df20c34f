/*
 * Tests launcher folders on a home screen whose default layout gathers the installed apps into two
 * folders. It covers opening a folder onto the DragLayer, launching an app from it, renaming it,
 * closing it by Back or by a touch outside, and the expanded view that shows its apps as cells.
 * The last test checks the preview layout rules, which place folder items on the grid chosen in
 * the ui_folder_preview_grid_layout preference.
 */
package com.torrovex.launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderTest {
    private Context ctx;
    private ComponentName maps;

    @Before
    public void setUp() throws Exception {
        prefs.FreshPreferenceStore.reset();
        ctx = RuntimeEnvironment.getApplication();
        // the default workspace gathers these into the folders Google and Tools
        TestApps.install(ctx, "Gmail", "com.google.android.gm", Color.RED);
        // The returned component is kept so the launch checks can compare against it.
        maps = TestApps.install(ctx, "Maps", "com.google.android.apps.maps", Color.GREEN);
        TestApps.install(ctx, "YouTube", "com.google.android.youtube", Color.MAGENTA);
        TestApps.install(ctx, "Calculator", "com.android.calculator2", Color.GRAY);
        TestApps.install(ctx, "Clock", "com.android.deskclock", Color.BLUE);
        TestApps.installAll(ctx, "Alarm:#111111;Books:#222222;Camera:#333333;Docs:#444444;Email:#555555;Files:#666666");
    }

    private Launcher start() {
        // Past the first run: its terms overlay would hide the home screen.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_first_run_welcome", false).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        return launcher;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static FolderIcon folder(Launcher launcher, String title) {
        // Returns null when no view has that title, and throws ClassCastException when the view
        // found is not a FolderIcon.
        return (FolderIcon) TestApps.findByText(launcher.mWorkspace, title);
    }

    @Test
    public void folderShowsItsAppsOpensRenamesAndCloses() {
        Launcher launcher = start();
        FolderIcon google = folder(launcher, "Google");
        assertNotNull(folder(launcher, "Tools"));
        assertNull(TestApps.findByText(launcher.mWorkspace, "Gmail")); // in the folder, not on a page
        // The layout rule's preview draws three of the first folder's items.
        assertEquals(3, google.getLayoutRule().getItemsToDisplay(google.getFolder()).size());

        google.performClick();
        idle();
        Folder open = google.getFolder();
        // An open folder is attached to the DragLayer and is detached again when it closes.
        assertSame(launcher.getDragLayer(), open.getParent());
        assertEquals(Folder.STATE_OPEN, open.mState);
        TestApps.findByText(open, "Maps").performClick();
        // Clicking an app inside the folder starts that app's component.
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());

        // The name field gets focus first; IME_ACTION_DONE then commits the text to the title in
        // the folder's info.
        open.mFolderName.requestFocus();
        idle();
        open.mFolderName.setText("Work");
        open.mFolderName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Work", google.mInfo.title.toString());
        // Back closes the open folder.
        launcher.onBackPressed();
        idle();
        assertNull(open.getParent());
        assertEquals(Folder.STATE_CLOSED, open.mState);

        // After startLoader, the folder is looked up by its new title in what the model loaded.
        launcher.getModel().startLoader(); // the name is kept
        FolderIcon work = folder(launcher, "Work");
        work.performClick();
        idle();
        long now = SystemClock.uptimeMillis();
        // A down event near the DragLayer's corner closes the open folder.
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertFalse(work.getFolder().isOpen());
        assertNull(work.getFolder().getParent());
    }

    @Test
    public void expandedFolderLaunchesItsAppsAndItsLastCellOpensTheFolder() {
        Launcher launcher = start();
        // After expanding, the folder is looked up again, and its expand layout holds a
        // RecyclerView of cells.
        folder(launcher, "Google").expandFolder(0);
        idle();
        FolderIcon google = folder(launcher, "Google");
        assertNotNull(google.mExpandLayout);
        RecyclerView cells = google.mExpandLayout.findViewById(R.id.folder_expand_rv);
        assertEquals(9, cells.getChildCount());
        cells.getChildAt(1).performClick(); // the second app in the folder's order: Maps
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());
        // The ninth cell, index 8, opens the full folder instead of launching an app.
        cells.getChildAt(8).performClick();
        idle();
        assertTrue(google.getFolder().isOpen());

        launcher.onBackPressed();
        // collapseFolder drops the expand layout and leaves the field null.
        folder(launcher, "Google").collapseFolder();
        assertNull(folder(launcher, "Google").mExpandLayout);
        // The second folder, expanded with argument 1, shows four cells.
        folder(launcher, "Tools").expandFolder(1);
        idle();
        cells = folder(launcher, "Tools").mExpandLayout.findViewById(R.id.folder_expand_rv);
        assertEquals(4, cells.getChildCount());
    }

    @Test
    public void previewRulesPlaceItemsOnTheChosenGrid() {
        // The grid size comes from this preference, which is set here before each rule is built
        // and initialised.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("ui_folder_preview_grid_layout", "3x3").commit();
        RoundFolderIconLayoutRule round = new RoundFolderIconLayoutRule();
        // A 100 by 100 space lets the checks below read as percentages of it.
        round.init(ctx, 100, 100, false);
        assertEquals(9, round.maxNumItems());
        FolderIcon.PreviewItemDrawingParams first = round.computePreviewItemDrawingParams(0, 9, null);
        FolderIcon.PreviewItemDrawingParams fifth = round.computePreviewItemDrawingParams(4, 9, null);
        // a cell is a third of 75% of the space; the middle item sits one cell right and down
        assertEquals(25, fifth.transX - first.transX, 0.01);
        assertEquals(fifth.transX, fifth.transY, 0.01);
        // 0.24 is 25 / 100 less 0.01, the same cell-to-scale rule the 4x4 check below states.
        assertEquals(0.24f, first.scale, 0.001);
        // an item past the grid is centred
        FolderIcon.PreviewItemDrawingParams extra = round.computePreviewItemDrawingParams(9, 10, null);
        // Centred means the scaled icon's left edge sits half its scaled width left of the middle:
        // with scale s, transX = 50 - 50s.
        assertEquals(50 - 100 * extra.scale / 2, extra.transX, 0.01);

        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("ui_folder_preview_grid_layout", "4x4").commit();
        SquareFolderIconLayoutRule square = new SquareFolderIconLayoutRule();
        square.init(ctx, 100, 100, false);
        assertEquals(16, square.maxNumItems());
        // the 4x4 grid sizes an icon to its cell like the others: a quarter of 91% of the space, less 0.01
        assertEquals(0.2175f, square.computePreviewItemDrawingParams(0, 3, null).scale, 0.001);
        // The scale does not change with the item count, whether 3 or 5.
        assertEquals(0.2175f, square.computePreviewItemDrawingParams(0, 5, null).scale, 0.001);
    }
}
