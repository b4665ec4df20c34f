/*
 * Exercises the wallpaper store screens under Robolectric with native graphics, so bitmaps hold
 * real pixels and can be encoded to files. Catalogue tests start the StubServer, retrying while
 * another run holds its port, and wait on the looper for fetched data. The other tests build a
 * setter, cropper or mine-tab screen from a local PNG made by imageFile. Each setting flow ends in
 * a target list that chooseTarget answers and a toast the tests wait for before they read the
 * shadow WallpaperManager's system and lock bitmaps. File tests rely on AppInitializer.init having
 * set the static storage paths first.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import com.edmodo.cropper.CropImageView;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.WpaperConfigService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import app.wallpaper.AppInitializer;
import model.WallpaperData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The wallpaper store's jobs: the online catalogue by category, setting a wallpaper, cropping one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStoreTest {
    /**
     * JUnit builds a fresh instance for every test method, so each test reads the application
     * Robolectric set up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Same polling as the other test files: up to 500 rounds of idle plus a 10 ms sleep, about 5
     * seconds in all. A Callable lets the condition throw, and the final idle runs the last posted
     * work.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid red PNG of the given size into the cache directory and returns its file URI.
     * The name holds only the width, so two calls with the same width share one file. The tests
     * pass 90x160 (portrait), 160x90 and 400x300 (landscape).
     */
    private Uri imageFile(int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), "pick_" + width + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Takes the newest dialog, which must be the list the set button just opened, and clicks item
     * which. The tests use 0 for the home screen alone and 2 for home plus lock, as their asserts
     * show.
     */
    private static void chooseTarget(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
    }

    @Test
    public void categoryListsTheFetchedCatalogueAndRefreshesWhenItArrives() throws Exception {
        // Another test run on this machine may hold the server's port for a while.
        for (int i = 0; i < 120 && !StubServer.ensureStarted(); i++) {
            Thread.sleep(1000);
        }
        assertTrue(StubServer.ensureStarted());
        // init sets rootPath. Deleting the cached catalogue JSON makes the screen open empty, so
        // the first count is 0 and the later count proves the refresh.
        AppInitializer.init();
        new File(AppInitializer.rootPath, AppInitializer.WALLPAPER_JSON).delete();
        WallpaperEachCategoryActivity activity = Robolectric.buildActivity(WallpaperEachCategoryActivity.class,
                new Intent(app, WallpaperEachCategoryActivity.class).putExtra("wallpaper_data", "Scenery")).setup().get();
        GridView grid = activity.findViewById(R.id.photo_grid);
        assertEquals(0, grid.getAdapter().getCount());

        // Resetting the config service starts the fetch; the grid then fills when the data
        // arrives.
        WpaperConfigService.reset(app);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Lake, Dunes and Broken are sceneries; the city ones are left out.
        assertEquals(3, grid.getAdapter().getCount());

        // The store's latest page lists the latest ones; a tap on a category opens its screen.
        WallpaperLatestView latest = new WallpaperLatestView(activity, null);
        // These views are built directly on the category activity, with no parent to drive them,
        // so onCreate and onStart are called by hand.
        latest.onCreate();
        latest.onStart();
        RecyclerView list = latest.findViewById(R.id.wallpaper_item_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        WallpaperCategoryView categories = new WallpaperCategoryView(activity, null, 0);
        categories.onCreate();
        GridView cells = categories.findViewById(R.id.grid_view);
        // GridView creates cells only after measure and layout, so without these getChildAt(6)
        // would have no view to click; position 6 is the City category, as the extra check shows.
        cells.measure(720, 1280);
        cells.layout(0, 0, 720, 1280);
        cells.performItemClick(cells.getChildAt(6), 6, 6);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperEachCategoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("City", opened.getStringExtra("wallpaper_data"));
    }

    @Test
    public void setsThePickedImageAsHomeAndLockWallpaper() throws Exception {
        WallpaperSetActivity activity = Robolectric.buildActivity(WallpaperSetActivity.class,
                new Intent(app, WallpaperSetActivity.class).setData(imageFile(90, 160))).setup().get();
        // The intent's data URI is the picked image; this click opens the target list that
        // chooseTarget answers.
        activity.findViewById(R.id.wallpaperset).performClick();
        chooseTarget(2);
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // The toast is the sign that setting finished, so the bitmap checks come after it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void theWaitingSpinnerGoesOnceTheWallpaperIsSet() throws Exception {
        WallpaperSetActivity activity = Robolectric.buildActivity(WallpaperSetActivity.class,
                new Intent(app, WallpaperSetActivity.class).setData(imageFile(90, 160))).setup().get();
        activity.findViewById(R.id.wallpaperset).performClick();
        chooseTarget(0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The spinner's visibility is checked only once the success toast shows that setting is
        // done.
        assertEquals(android.view.View.INVISIBLE, activity.findViewById(R.id.watting).getVisibility());
    }

    @Test
    public void severalPickedImagesOpenTheFirst() throws Exception {
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        // wallpaperView is private, so it is read by reflection to call onActivityResult directly
        // with a two-image clip, request code 1 and RESULT_OK.
        java.lang.reflect.Field page = MineTabActivity.class.getDeclaredField("wallpaperView");
        page.setAccessible(true);
        Uri first = imageFile(90, 160);
        ClipData clip = new ClipData("images", new String[]{"image/*"}, new ClipData.Item(first));
        clip.addItem(new ClipData.Item(imageFile(160, 90)));
        Intent result = new Intent();
        result.setClipData(clip);
        ((MineWallpaperView) page.get(mine)).onActivityResult(1, android.app.Activity.RESULT_OK, result);
        // The clip holds the 90x160 image first and the 160x90 one second; only the first URI may
        // reach the started activity.
        assertEquals(first, shadowOf(mine).getNextStartedActivity().getData());
    }

    @Test
    public void homeScreenTargetLeavesTheLockWallpaper() throws Exception {
        WallpaperManager manager = WallpaperManager.getInstance(app);
        Bitmap lock = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
        // The lock bitmap is set before the screen is built, so assertSame can prove that a
        // home-only set left this exact object in the lock slot.
        manager.setBitmap(lock, null, true, WallpaperManager.FLAG_LOCK);
        WallpaperSetActivity activity = Robolectric.buildActivity(WallpaperSetActivity.class,
                new Intent(app, WallpaperSetActivity.class).setData(imageFile(90, 160))).setup().get();
        activity.findViewById(R.id.wallpaperset).performClick();
        chooseTarget(0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertSame(lock, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void cropsToTheChosenScreenRatioAndSetsTheHomeWallpaper() throws Exception {
        // 400x300 is wider than it is tall, so the cropper starts on the scroll ratio; the test
        // switches to static before it crops.
        WallpaperCropperActivity activity = Robolectric.buildActivity(WallpaperCropperActivity.class,
                new Intent(app, WallpaperCropperActivity.class).setData(imageFile(400, 300))).setup().get();
        // A landscape picture starts on the scrolling (2x) ratio.
        assertTrue(((RadioButton) activity.findViewById(R.id.scroll_type)).isChecked());
        ((RadioButton) activity.findViewById(R.id.static_type)).setChecked(true);
        CropImageView crop = activity.findViewById(R.id.CropImageView);
        // A non-null crop shows that the crop view holds the loaded picture.
        assertNotNull(crop.getCroppedImage());
        activity.findViewById(R.id.wallpaperset).performClick();
        chooseTarget(0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        Bitmap home = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        // Target 0 sets the home screen only, so the lock slot stays empty in this test's fresh
        // manager.
        assertNull("the home screen alone", shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void aWallpaperThatFailsToDownloadIsToldAndTheScreenStays() throws Exception {
        for (int i = 0; i < 120 && !StubServer.ensureStarted(); i++) {
            Thread.sleep(1000);
        }
        // The category test counts Broken as a scenery; here its download is expected to fail.
        WallpaperData broken = new WallpaperData();
        broken.name = "Broken";
        broken.url = "https://theme-server.example/wp/thumb/Broken.png";
        broken.imageUrl = "https://theme-server.example/wp/image/Broken.png";
        WallpaperSetActivity activity = Robolectric.buildActivity(WallpaperSetActivity.class,
                new Intent(app, WallpaperSetActivity.class).putExtra("wallpaper_data", broken)).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.wallpaper_download_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the progress bar is GONE and the activity is not finishing, so the
        // user stays on the screen.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertTrue(!activity.isFinishing());
    }
    @Test
    public void myWallpapersOpenThePickedImageAndAWaterRippleAndDeleteOnLongPress() throws Exception {
        // initStoragePaths sets sdCardPath, the root of the lake folder below, and init sets
        // wallpaperDir, which saveImage and the lookups use.
        KKStoreTabHostActivity.initStoragePaths(app);
        AppInitializer.init();
        // a downloaded water ripple wallpaper: its thumbnail in the list, its images in its folder
        File lake = new File(KKStoreTabHostActivity.sdCardPath, ".ThemePlay/wallpaper/LiveWallpaper/lake");
        lake.mkdirs();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(new File(lake, "background.png")));
        // Writes background.png, renames it to mask.png, then writes background.png again, leaving
        // both images in the lake folder.
        new File(lake, "background.png").renameTo(new File(lake, "mask.png"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(new File(lake, "background.png")));
        // This thumbnail's name joins the water-ripple type prefix and the folder name lake; the
        // lookup below finds it under thumb/ in wallpaperDir.
        AppInitializer.saveImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "type_water_ripple_wallpaperlake.png", false);
        // Each plain wallpaper gets a thumbnail through saveImage and a full JPEG beside it in
        // wallpaperDir; the long-press delete must remove both.
        for (String name : new String[]{"mine_a", "mine_b"}) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            AppInitializer.saveImage(bitmap, name + ".png", false);
            try (FileOutputStream out = new FileOutputStream(new File(AppInitializer.wallpaperDir, name + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        int saved = AppInitializer.getWallpaperPaths().size();
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        java.lang.reflect.Field page = MineTabActivity.class.getDeclaredField("wallpaperView");
        page.setAccessible(true);
        GridView grid = ((MineWallpaperView) page.get(mine)).findViewById(R.id.photo_grid);
        // A leading picker tile comes before the saved wallpapers, so the count is saved + 1 and
        // list index i sits at grid position i + 1.
        assertEquals(saved + 1, grid.getAdapter().getCount());

        // the first tile opens the picker; the picked image goes to the setter
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The picker is started for a result; receiveResult feeds the picked URI back, and the
        // page then starts the setter with that URI.
        Intent picker = shadowOf(mine).getNextStartedActivityForResult().intent;
        Uri picked = imageFile(90, 160);
        shadowOf(mine).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        Intent set = shadowOf(mine).getNextStartedActivity();
        assertEquals(WallpaperSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(picked, set.getData());

        // the water ripple tile opens the live wallpaper picker for the ripple service
        int ripple = 1 + AppInitializer.getWallpaperPaths().indexOf(new File(AppInitializer.wallpaperDir, "thumb/type_water_ripple_wallpaperlake.png").getPath());
        // Drains the started-activity queue so the next read returns the ripple tile's intent.
        while (shadowOf(mine).getNextStartedActivity() != null) {
        }
        grid.performItemClick(grid.getAdapter().getView(ripple, null, grid), ripple, ripple);
        Intent live = shadowOf(mine).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
        assertEquals(new android.content.ComponentName(app, com.welrovan.theme.store.livewallpaper.wave.WaveLiveWallpaperService.class),
                live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The stored mask path is relative to sdCardPath: it starts at .ThemePlay, with no root.
        assertEquals(".ThemePlay/wallpaper/LiveWallpaper/lake/mask.png", app.getSharedPreferences("live_wallpaper_shared_preferences", 0)
                .getString("water_ripple_wallpaper_mask_path", null));

        // a long press on a wallpaper asks, then deletes the image and its thumbnail
        String thumb = new File(AppInitializer.wallpaperDir, "thumb/mine_a.png").getPath();
        int index = 1 + AppInitializer.getWallpaperPaths().indexOf(thumb);
        android.view.View tile = grid.getAdapter().getView(index, null, grid);
        // The listener is called directly. The confirm dialog here is the AndroidX AlertDialog,
        // not the platform one chooseTarget reads.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, index, index);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!new File(thumb).exists());
        // The full image path comes from the thumbnail path by dropping thumb/ and swapping .png
        // for .jpg, so .../thumb/mine_a.png maps to .../mine_a.jpg.
        assertTrue(!new File(thumb.replace("thumb/", "").replace(".png", ".jpg")).exists());
        // One tile fewer than before: back to saved.
        assertEquals(saved, grid.getAdapter().getCount());
    }
}
