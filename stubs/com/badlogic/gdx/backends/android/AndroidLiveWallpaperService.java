/*
 * Stand-in for the game engine's live wallpaper service base (libGDX's AndroidLiveWallpaperService).
 * No GL surface is made: each wallpaper engine of the service drives the one listener that
 * onCreateApplication hands to initialize. Surface changes create it once and resize it; while the
 * engine is visible a frame runs every 16 ms on the main thread; hiding pauses it, showing resumes
 * it, and the last engine's destruction disposes it. Offsets and visibility go to a
 * WallpaperListener, touches and the accelerometer to AndroidInput, and files to
 * app.backend.FileResolver, all through core.Globals.
 */
package com.badlogic.gdx.backends.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.backend.AppConfig;
import app.backend.FileResolver;
import app.backend.GlHelper;

import callbacks.WallpaperListener;

import com.badlogic.gdx.ApplicationListener;

import core.Globals;
import core.Graphics;

public abstract class AndroidLiveWallpaperService extends WallpaperService {
    static final long FRAME_MILLIS = 16;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Graphics graphics = new Graphics();
    private final AndroidInput input = new AndroidInput();
    private FileResolver files;
    private final GlHelper gl = new GlHelper();
    private ApplicationListener listener;
    private AppConfig config;
    private boolean created;
    private boolean paused = true;
    private int engines;
    private WallpaperEngine visibleEngine;

    /** Called when the first wallpaper engine is created; it must call initialize. */
    public abstract void onCreateApplication();

    /**
     * Only the two values are stored and the globals republished, while libGDX's initialize also
     * builds its graphics and input from the configuration.
     */
    public void initialize(ApplicationListener listener, AppConfig config) {
        this.listener = listener;
        this.config = config;
        makeCurrent();
    }

    /** The listener given to initialize, or null before. */
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        files = new FileResolver(getAssets(), this);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    private void makeCurrent() {
        Globals.app = this;
        Globals.graphics = graphics;
        Globals.input = input;
        Globals.files = files;
        Globals.gl = gl;
        Globals.screenWidth = graphics.getWidth();
        Globals.screenHeight = graphics.getHeight();
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Frames run on the main-thread handler instead of a separate GL render thread as in
            // libGDX, so a slow render holds up the engine's touch and lifecycle callbacks. The
            // next frame is queued only after render returns, so the real period is the render
            // time plus FRAME_MILLIS.
            if (visibleEngine == null || !created || paused) return;
            makeCurrent();
            graphics.frameStart(SystemClock.elapsedRealtimeNanos());
            listener.render();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    private final SensorEventListener accelerometer = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only the x and y axes are kept, while libGDX's input also reports the z axis.
            input.setAccelerometer(event.values[0], event.values[1]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /** The wallpaper engine: the system's callbacks for one surface, passed to the listener. */
    public class WallpaperEngine extends WallpaperService.Engine {
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            engines++;
            if (listener == null) onCreateApplication();
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            graphics.setSize(width, height);
            makeCurrent();
            if (!created) {
                created = true;
                listener.create();
            }
            listener.resize(width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            makeCurrent();
            SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (visible) {
                visibleEngine = this;
                if (listener instanceof WallpaperListener) ((WallpaperListener) listener).onVisible();
                if (config.useAccelerometer && sensors != null) {
                    Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (sensor != null) sensors.registerListener(accelerometer, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
                if (created && paused) {
                    paused = false;
                    listener.resume();
                    handler.removeCallbacks(frame);
                    handler.post(frame);
                }
            } else if (visibleEngine == this) {
                visibleEngine = null;
                if (sensors != null) sensors.unregisterListener(accelerometer);
                pauseListener();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            if (listener instanceof WallpaperListener) ((WallpaperListener) listener).scroll(xOffset);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            makeCurrent();
            input.onTouch(event);
        }

        @Override
        public void onDestroy() {
            if (visibleEngine == this) visibleEngine = null;
            pauseListener();
            if (--engines == 0 && created) {
                makeCurrent();
                listener.dispose();
                created = false;
                listener = null;
            }
            super.onDestroy();
        }
    }

    private void pauseListener() {
        handler.removeCallbacks(frame);
        if (created && !paused) {
            paused = true;
            makeCurrent();
            listener.pause();
        }
    }
}
