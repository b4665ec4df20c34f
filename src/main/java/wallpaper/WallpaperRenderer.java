/*
 * Drives a live wallpaper through the libGDX ApplicationListener calls. A scene holds a background
 * picture and the ParticleScreen actor, and a second particle system follows the finger and is
 * drawn after the scene. create reads the chosen particle name from shared preferences, builds
 * both particle parts, picks a drag speed factor and installs the touch listener. resize rebuilds
 * the scene and draw batch when the width changes, reloads and sizes the background, and refreshes
 * the particle screen; render needs this to have run first, because it uses the scene. scroll,
 * setScrolling and the pan handler move the background sideways in portrait, and render clamps its
 * x every frame.
 */
package wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import app.media.MediaUtils;

import callbacks.WallpaperListener;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import core.Globals;
import core.InputHandler;

import texture.GlTexture;

import java.io.File;

import render.DrawBatch;
import render.ParticleSystem;

import scene.Scene;

import widgets.Picture;

@SuppressLint("HandlerLeak")
public final class WallpaperRenderer implements ApplicationListener, WallpaperListener {

    /**
     * Both flags are set by resize; the touch system is drawn only while needsRedraw is true.
     */
    private boolean needsRedraw;
    private Scene sceneStage;
    private Picture wallpaperSprite;
    private String particleName;
    private DrawBatch modelBatch;
    private ParticleSystem batch;
    private boolean dirty;
    /**
     * Whether the background may be moved horizontally; it is cleared in landscape and when the
     * image is too narrow.
     */
    private boolean visible;
    private int lastWidth;
    private Action viewport;
    /**
     * Drag speed factor, chosen in create and applied in pan.
     */
    private float scale;
    float imageHeight;
    float imageWidth;
    private Context context;
    private boolean scrolling;
    private GlTexture backgroundTexture;
    private float touchX;
    private float touchY;
    private int lastTouchX;

    private boolean changed;
    private float offsetDelta;
    private boolean wasChanged;
    private int width;
    int height;
    private ParticleScreen particleScreen;
    private String backgroundPath;

    // the background can only be dragged in portrait while it is wider than the screen
    static boolean isScrollable(WallpaperRenderer renderer) {
        return renderer.width < renderer.height && renderer.visible;
    }

    public WallpaperRenderer(AndroidLiveWallpaperService androidLiveWallpaperService) {
        context = androidLiveWallpaperService;
    }

    @Override
    public final void create() {
        particleName = context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).getString("particle_wallpaper_name", "");
        // A second create first stops the previous screen's sensor timer.
        if (particleScreen != null) {
            particleScreen.dispose();
        }
        particleScreen = new ParticleScreen(particleName);
        batch = new ParticleSystem();
        // The touch-following system is the scaled, already started one from ParticleScaler.
        batch = new ParticleScaler(particleName, Globals.graphics.getWidth(), Globals.graphics.getHeight()).getBatch();
        int width = Globals.graphics.getWidth();
        int height = Globals.graphics.getHeight();
        // drag speed factor by screen size
        if (width < height) {
            // Portrait heights below 1280 give 0.4, 1280 to below 1920 give 0.6, exactly 1920
            // gives 0.8, and above 1920 gives 1.5.
            if (height >= 1280 && height < 1920) {
                scale = 0.6f;
            }
            if (height < 1280) {
                scale = 0.4f;
            }
            if (height > 1920) {
                scale = 1.5f;
            }
            if (height == 1920) {
                scale = 0.8f;
            }
        } else {
            // In landscape the later checks override this one: exactly 1280 with a height below
            // 1920 gives 0.6, widths below 1280 end at 0.45, exactly 1920 gives 0.8 and above 1920
            // gives 1.5. Widths strictly between 1280 and 1920 leave scale at its earlier value.
            if (width <= 1280 && height < 1920) {
                scale = 0.6f;
            }
            if (width < 1280) {
                scale = 0.45f;
            }
            if (width > 1920) {
                scale = 1.5f;
            }
            if (width == 1920) {
                scale = 0.8f;
            }
        }
        Globals.input.setInputProcessor(new TouchListener());
    }

    @Override
    public final void dispose() {
        if (particleScreen != null) {
            particleScreen.dispose();
        }
    }

    @Override
    public final void pause() {
        System.out.println("pause()");
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void render() {
        Globals.gl.getClass();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
        Globals.gl.getClass();
        GLES20.glClear(16384);
        // keep the background inside its scroll bounds
        if ((width < height) && visible && wallpaperSprite != null) {
            // With a 2000 px wide image on a 1080 px screen, x stays in [-900, -20], which keeps
            // 20 px of image past each edge.
            if (wallpaperSprite.getX() < -(imageWidth - (float) width) + 20.0f) {
                wallpaperSprite.setX(-(imageWidth - (float) width) + 20.0f);
            } else if (wallpaperSprite.getX() > -20.0f) {
                wallpaperSprite.setX(-20.0f);
            }
        }

        sceneStage.act();
        sceneStage.draw();
        // resize sets both flags, and from then on the touch system is drawn at the last touch
        // point each frame.
        if (needsRedraw || dirty) {
            batch.setPosition(touchX, touchY);
            modelBatch.begin();
            if (needsRedraw) {
                batch.draw(modelBatch, Globals.graphics.getDeltaTime());
            }
            modelBatch.end();
        }
    }

    @Override
    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        needsRedraw = true;
        dirty = true;
        float scrollValue;
        // A new width rebuilds the scene and draw batch, which drops the old actors; the
        // background and the particle screen are added again below.
        if (width != lastWidth) {
            changed = true;
            if (sceneStage != null) {
                sceneStage.dispose();
                sceneStage = null;
            }
            if (modelBatch != null) {
                modelBatch.release();
                modelBatch = null;
            }
            sceneStage = new Scene();
            modelBatch = new DrawBatch();
            if (changed) {
                wasChanged = false;
            }
        }
        visible = true;
        String backgroundPath = context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).getString("particle_wallpaper_background_path", "");
        // The background reloads when the stored path changes or when the width changes, since a
        // new scene no longer holds it. If the file is missing, backgroundPath is left as it is
        // and the next resize tries again.
        if (!backgroundPath.equals(this.backgroundPath) || width != lastWidth) {
            wallpaperSprite = null;
            File wallpaperPath = new File(Globals.files.getExternalPath() + File.separator + backgroundPath);
            if (wallpaperPath.exists() && !wallpaperPath.isDirectory()) {
                if (backgroundTexture != null) {
                    backgroundTexture.dispose();
                    backgroundTexture = null;
                }
                this.backgroundPath = backgroundPath;
                backgroundTexture = new GlTexture(Globals.files.externalHandle(this.backgroundPath), 0);
                GlTexture texture = backgroundTexture;
                wallpaperSprite = new Picture(texture);
                if (width < height) {
                    imageHeight = (float) height;
                    // Portrait fits the height and keeps the aspect ratio, so a 1600x900 image on
                    // 1080x1920 becomes about 3413x1920. An image that would end up narrower than
                    // the screen is fitted to the width instead.
                    imageWidth = (((float) texture.getWidth()) / ((float) texture.getHeight())) * ((float) height);
                    if (imageWidth < ((float) width)) {
                        imageWidth = (float) width;
                        imageHeight = (((float) texture.getHeight()) / ((float) texture.getWidth())) * ((float) width);
                    }
                } else {
                    // Landscape fits the width and centers the image vertically: a 1000x1000 image
                    // on 1920x1080 becomes 1920 high with y = -420, and scrolling is turned off.
                    imageWidth = (float) width;
                    imageHeight = (((float) texture.getHeight()) / ((float) texture.getWidth())) * ((float) width);
                    wallpaperSprite.setX(0);
                    float y = (imageHeight - (float) height) / 2.0f;
                    scrollValue = -y;
                    wallpaperSprite.setY(scrollValue);
                    visible = false;
                }
                wallpaperSprite.setWidth(imageWidth);
                wallpaperSprite.setHeight(imageHeight);
                // The background always takes the first slot, so it is drawn beneath the particle
                // screen.
                if (sceneStage.getActors().size == 0) {
                    sceneStage.addActor(wallpaperSprite);
                } else {
                    sceneStage.getActors().setFirst(wallpaperSprite);
                }
            }
        }
        // The image must be more than 60 px wider than the screen to remain scrollable.
        if (imageWidth <= width + 60) {
            visible = false;
        }
        // This reads as (!visible && sprite present && portrait) || scrolling. In either case the
        // image is centered, for example x = -(3413 - 1080) / 2 ≈ -1166.5.
        if (!visible && (wallpaperSprite != null && width < height) || scrolling) {
            if (wallpaperSprite != null) {
                wallpaperSprite.setX(-((imageWidth - (float) width) / 2.0f));
            }
        }
        // changed is forced true, so the particle screen is refreshed on every resize; refresh
        // itself skips the steps whose inputs are unchanged.
        changed = true;
        if (!sceneStage.getActors().contains(particleScreen)) {
            sceneStage.addActor(particleScreen);
        }
        if (changed) {
            particleScreen.refresh();
        }
        wasChanged = changed;
        lastWidth = width;
    }

    @Override
    public final void scroll(float position) {
        if (visible && position <= 1.0f) {
            if (width < height && wallpaperSprite != null && !scrolling) {
                // position runs from 0 to 1 across the scrollable range. A position of 0.5 with a
                // 3413 px image on a 1080 px screen targets x ≈ -1166.5, reached over 0.7 s;
                // values above 1 are ignored.
                float offset = (-position) * (imageWidth - (float) width);
                MoveToAction effect = (MoveToAction) MediaUtils.createInstance(MoveToAction.class);
                effect.setX(offset);
                effect.setDuration(0.7F);
                wallpaperSprite.addAction(effect);
            }
        }
    }

    @Override
    public final void setScrolling(boolean flag) {
        scrolling = flag;
        // While the flag is set, scroll does nothing and the portrait image is held centered.
        if (flag) {
            if (width < height && wallpaperSprite != null) {
                wallpaperSprite.setX(-(imageWidth - (float) width) / 2.0f);
            }
        }
    }

    @Override
    public final void onVisible() {
    }

    final class TouchListener implements InputHandler {
        @Override
        public final boolean touchDown(int x, int y, int pointer, int button) {
            if (batch != null) {
                // Touching restarts the effect at the finger: it is reset on down and started
                // again on up.
                batch.reset();
            }
            touchX = (float) x;
            lastTouchX = x;
            // Touch y grows downward while drawing y grows upward, so y is flipped against the
            // screen height.
            touchY = (float) (Globals.graphics.getHeight() - y);
            return false;
        }

        @Override
        public final boolean tap(int x, int y) {
            return false;
        }

        @Override
        public final boolean longPress() {
            return false;
        }

        @Override
        public final boolean touchUp(int x, int y, int pointer, int button) {
            if (batch != null) {
                batch.start();
            }
            return false;
        }

        @Override
        public final boolean pan(int x, int y, int deltaX) {
            touchX = (float) x;
            touchY = (float) (Globals.graphics.getHeight() - y);
            if (isScrollable(WallpaperRenderer.this) && wallpaperSprite != null) {
                // A lastTouchX of 0 means there is no previous x, and the previous offsetDelta is
                // reused. touchDown sets lastTouchX, so the first pan step is measured from the
                // touch point.
                if (lastTouchX != 0) {
                    offsetDelta = (float) (x - lastTouchX);
                }
                lastTouchX = x;
                float impulse;
                float damping;
                // larger drags are amplified less and damped more
                if (1.0f <= Math.abs(offsetDelta) && Math.abs(offsetDelta) <= 10.0f) {
                    offsetDelta *= 2.0f;
                    offsetDelta *= scale;
                    impulse = offsetDelta;
                    damping = 0.5f;
                } else if (10.0f < Math.abs(offsetDelta) && Math.abs(offsetDelta) <= 20.0f) {
                    offsetDelta += offsetDelta / 3.0f;
                    offsetDelta *= scale;
                    impulse = offsetDelta;
                    damping = 0.7f;
                } else if (20.0f < Math.abs(offsetDelta) && Math.abs(offsetDelta) <= 40.0f) {
                    offsetDelta += offsetDelta / 4.0f;
                    offsetDelta *= scale;
                    impulse = offsetDelta;
                    damping = 0.8f;
                } else if (40.0f < Math.abs(offsetDelta) && Math.abs(offsetDelta) <= 60.0f) {
                    offsetDelta *= scale;
                    impulse = offsetDelta;
                    damping = 0.9f;
                } else {
                    impulse = 0.0f;
                    offsetDelta = 0.0f;
                    damping = 0.2f;
                }
                viewport = MediaUtils.createSizedInstance(impulse, damping);
                float lowerLimit = -(imageWidth - (float) width) + 20.0f;
                // The action is added only when the moved x would stay strictly inside the same
                // bounds that render enforces.
                if (lowerLimit < wallpaperSprite.getX() + offsetDelta && wallpaperSprite.getX() + offsetDelta < -20.0f) {
                    wallpaperSprite.addAction(viewport);
                }
            }
            return false;
        }

        @Override
        public final boolean panStop() {
            return false;
        }

        @Override
        public final boolean zoom() {
            return false;
        }

        @Override
        public final boolean pinch() {
            return false;
        }
    }
}
