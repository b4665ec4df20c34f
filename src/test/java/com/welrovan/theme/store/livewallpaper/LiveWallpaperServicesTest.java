/*
 * Runs the app's libGDX live wallpaper services inside Robolectric. image writes real PNGs under
 * the external files directory, and putPath stores their paths in the live wallpaper preferences
 * the services read. start creates and shows one engine on a 1080x1920 surface, and field reads
 * private renderer state by reflection. Frames come from advancing the main looper, touches go
 * through engine.onTouchEvent, and a package broadcast asks the water ripple service to reload.
 * Tests end by destroying the engine, after which the checked services report no application
 * listener.
 */
package com.welrovan.theme.store.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.welrovan.theme.store.livewallpaper.bezierclock.BezierWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.wave.WaveLiveWallpaperService;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ01WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ03WallpaperServices;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import graphics.ShaderProgram;
import texture.GlTexture;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a blank PNG of the given size at a path relative to the external files directory,
     * creating parent folders. putPath mostly stores that same relative path.
     */
    private File image(String relativePath, int width, int height) throws Exception {
        File file = new File(context.getExternalFilesDir(null), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void putPath(String key, String value) {
        // commit writes synchronously, so a service created next reads the value at once.
        context.getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Starts the service and one engine on a 1080x1920 surface, shown. */
    private static WallpaperService.Engine start(AndroidLiveWallpaperService service) {
        // Null holders are passed; onSurfaceChanged sets the 1080x1920 size, and becoming visible
        // lets frames run.
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void touch(WallpaperService.Engine engine, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event whose down time and event time are both now, with meta state 0.
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void waterRippleLoadsSavedImagesRipplesOnTouchAndReloadsOnChange() throws Exception {
        image("ripple/bg.png", 40, 20);
        image("ripple/mask.png", 40, 20);
        putPath("water_ripple_wallpaper_background_path", "ripple/bg.png");
        putPath("water_ripple_wallpaper_mask_path", "ripple/mask.png");
        WaveLiveWallpaperService service = Robolectric.buildService(WaveLiveWallpaperService.class).create().get();
        WallpaperService.Engine engine = start(service);
        ApplicationListener ripple = service.getApplicationListener();
        // Width 40 matches bg.png, so the saved background loaded at start.
        assertEquals(40, ((GlTexture) field(ripple, "backgroundTexture")).getWidth());

        // the first frame opens a 500 ms window with no input; the next frame after it takes the touch
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The sleep is real time and passes 500 ms, so the input window is over when the touch
        // arrives; the next 16 ms frame takes the touch and sets the third touch value to 1.
        Thread.sleep(550);
        touch(engine, MotionEvent.ACTION_DOWN, 100, 200);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShaderProgram wave = (ShaderProgram) field(ripple, "waveShader");
        assertEquals(1f, wave.getUniform("touch")[2], 0f);

        // hidden: no more frames
        engine.onVisibilityChanged(false);
        // While hidden, an up event plus 600 ms of looper time must leave the uniform unchanged,
        // which shows that no frame ran.
        touch(engine, MotionEvent.ACTION_UP, 100, 200);
        float[] before = wave.getUniform("touch").clone();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(before[2], wave.getUniform("touch")[2], 0f);

        image("ripple/bg2.png", 64, 32);
        putPath("water_ripple_wallpaper_background_path", "ripple/bg2.png");
        // The broadcast asks for a reload from the new 64x32 background; once the engine is
        // visible again, 50 ms of frames bring the width to 64.
        context.sendBroadcast(new Intent("action_change_wave_wallpaper").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(64, ((GlTexture) field(ripple, "backgroundTexture")).getWidth());

        engine.onDestroy();
        service.onDestroy();
    }

    @Test
    public void waterRippleWithNoSavedImagesShowsTheFirstOnePicked() throws Exception {
        // With no saved paths the service starts with no images; the broadcast after they are
        // written loads them within the next 50 ms of frames.
        WaveLiveWallpaperService service = Robolectric.buildService(WaveLiveWallpaperService.class).create().get();
        WallpaperService.Engine engine = start(service);
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        image("ripple/bg.png", 64, 32);
        image("ripple/mask.png", 64, 32);
        putPath("water_ripple_wallpaper_background_path", "ripple/bg.png");
        putPath("water_ripple_wallpaper_mask_path", "ripple/mask.png");
        context.sendBroadcast(new Intent("action_change_wave_wallpaper").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(64, ((GlTexture) field(service.getApplicationListener(), "backgroundTexture")).getWidth());
        engine.onDestroy();
        service.onDestroy();
    }

    @Test
    public void particleWallpaperDrawsSavedBackgroundAndParticles() throws Exception {
        image("particle/bg.png", 200, 100);
        putPath("particle_wallpaper_name", "Sky");
        putPath("particle_wallpaper_background_path", "particle/bg.png");
        ParticleWallpaperServices service = Robolectric.buildService(ParticleWallpaperServices.class).create().get();
        WallpaperService.Engine engine = start(service);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ApplicationListener renderer = service.getApplicationListener();
        // a 200x100 image on a 1080x1920 portrait surface fills the height: 3840 wide
        assertEquals(3840f, (float) field(renderer, "imageWidth"), 0.5f);
        scene.Scene scene = (scene.Scene) field(renderer, "sceneStage");
        // Two actors: the test below shows that one of them is the particle screen.
        assertEquals(2, scene.getActors().size);
        Object screen = field(renderer, "particleScreen");
        // The timer is read before destroy, since the listener is gone afterwards.
        java.util.Timer timer = (java.util.Timer) field(screen, "timer");

        engine.onDestroy();
        assertNull(service.getApplicationListener());
        // the sensor timer was cancelled: scheduling on it fails
        try {
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so reaching the AssertionError means it was not.
            timer.schedule(new java.util.TimerTask() { public void run() { } }, 10);
            throw new AssertionError("timer still running");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void particleBackgroundDragsOnA1600HighScreen() throws Exception {
        image("particle/bg.png", 200, 100);
        putPath("particle_wallpaper_background_path", "particle/bg.png");
        ParticleWallpaperServices service = Robolectric.buildService(ParticleWallpaperServices.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        // At 1600 high, the 200x100 image scales to 3200 wide, more than the 1080 screen. Dragging
        // right 30 px and back 12 px queues one move action on the background.
        engine.onSurfaceChanged(null, 0, 1080, 1600);
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        scene.SceneActor background = (scene.SceneActor) field(service.getApplicationListener(), "wallpaperSprite");
        touch(engine, MotionEvent.ACTION_DOWN, 500, 800);
        touch(engine, MotionEvent.ACTION_MOVE, 530, 800);
        touch(engine, MotionEvent.ACTION_MOVE, 518, 800);
        assertEquals("the drag moves the background", 1, background.getActions().size);
        engine.onDestroy();
    }

    @Test
    public void particleLayerStaysWhenABackgroundIsChosenLater() throws Exception {
        ParticleWallpaperServices service = Robolectric.buildService(ParticleWallpaperServices.class).create().get();
        WallpaperService.Engine engine = start(service);
        image("particle/bg.png", 200, 100);
        putPath("particle_wallpaper_background_path", "particle/bg.png");
        // The surface change comes after a background is saved; the stage must still hold the
        // particle screen, two actors in all.
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        scene.Scene stage = (scene.Scene) field(service.getApplicationListener(), "sceneStage");
        assertTrue(stage.getActors().contains((scene.SceneActor) field(service.getApplicationListener(), "particleScreen")));
        assertEquals(2, stage.getActors().size);
        engine.onDestroy();
    }

    @Test
    public void eachWallpaperServiceStartsRunsFramesAndStops() throws Exception {
        // One 30x30 image serves every service: the xpzria keys get the relative path, the clock
        // keys the absolute path and the space key its folder.
        File bg = image("xperia/bg.png", 30, 30);
        for (String key : new String[]{"xpzria01_wallpaper_background_path", "xpzria02_wallpaper_background_path", "xpzria03_wallpaper_background_path"}) {
            putPath(key, "xperia/bg.png");
        }
        putPath("bezier_clock_wallpaper_background_path", bg.getAbsolutePath());
        putPath("hypnotic_clock_wallpaper_background_path", bg.getAbsolutePath());
        putPath("pace_wallpaper_res_dir_path", bg.getParent());
        Class<?>[] services = {XperiaZ01WallpaperServices.class, XperiaZ02WallpaperServices.class, XperiaZ03WallpaperServices.class,
                GradientWallpaperService.class, BezierWallpaperService.class, Clock2WallpaperService.class, SpaceWallpaperServices.class};
        for (Class<?> type : services) {
            @SuppressWarnings("unchecked")
            AndroidLiveWallpaperService service = Robolectric.buildService((Class<AndroidLiveWallpaperService>) type).create().get();
            WallpaperService.Engine engine = start(service);
            ApplicationListener listener = service.getApplicationListener();
            assertNotNull(type.getSimpleName(), listener);
            // The gradient renderer has no background, so the test instead shows that the third
            // stop value changes over 100 ms of frames. Every other service must load a background
            // at start.
            if (listener instanceof app.gradient.GradientRenderer) {
                float start = ((float[]) field(listener, "stops"))[2];
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                assertNotEquals(start, ((float[]) field(listener, "stops"))[2], 0f);
            } else {
                assertNotNull(type.getSimpleName(), field(listener, "background"));
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            // Hide, then destroy engine and service; the listener must be null after each service.
            engine.onVisibilityChanged(false);
            engine.onDestroy();
            service.onDestroy();
            assertNull(service.getApplicationListener());
        }
        assertTrue(true);
    }
}
