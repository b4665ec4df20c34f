/*
 * Draws a particle effect as a scene actor and shifts it with device tilt. refresh loads the
 * effect once, scales its emitters by the same size rules as ParticleScaler, sets the spawn area
 * to the screen size and attaches a looping move action to this actor. render then draws the
 * system at a fixed point of the screen plus the actor's x and y, which that action moves. A
 * daemon Timer only raises a volatile flag; render consumes it and calls updateSensor, so sensor
 * reads and action changes happen on the rendering thread.
 */
package wallpaper;

import android.opengl.GLES20;
import android.text.TextUtils;

import app.media.MediaUtils;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Array;

import core.Globals;

import java.util.Timer;
import java.util.TimerTask;

import render.DrawBatch;
import render.Emitter;
import render.ParticleSystem;

import scene.SceneActor;

public final class ParticleScreen extends SceneActor {

    private ParticleSystem batch;
    private Emitter particle;

    private Array<Emitter> particles;

    /**
     * Size factors for a shorter side of at most 480, at most 720, below 1080 and from 1440 up;
     * the range from 1080 to below 1440 uses 1.
     */
    private float smallScale = 0.5f;
    private float mediumScale = 0.6f;
    private float largeScale = 0.7f;
    private float hugeScale = 1.2f;

    private int scaledMinSize;
    private int scaledMaxSize;
    private int scaledWidth;
    private int scaledHeight;
    private int scaledSpread;

    /**
     * The four flags start at -1 so the first refresh loads and scales everything. refresh sets
     * them to 0 at its end, and only refresh writes them, so later calls skip loading and scaling.
     */
    private int scaleDirty = -1;
    private int offsetDirty = -1;
    private int sizeDirty = -1;
    private int spreadDirty = -1;

    private int screenHeight;
    private int screenWidth;

    private int lastWidth;
    private float sensorY;
    private float sensorX;
    private String[] particleNames = {"p2.p"};

    private float deltaX;
    private float deltaY;
    private boolean wasActive;

    private MoveToAction tiltEffect;

    private float lastSensorX;
    private float lastSensorY;
    private boolean active;
    private TimerTask task = new SensorTask();
    private volatile boolean sensorPending;
    private final Timer timer = new Timer(true);

    /**
     * Only computes the scaled values from the current particle, which is the first emitter right
     * after a load; refresh's loops write them to the emitters.
     */
    private void applyScale(float scale) {
        scaledWidth = (int) (particle.getWidth() * scale);
        scaledHeight = (int) (particle.getHeight() * scale);
        scaledMinSize = (int) (particle.getSize().getLow() * scale);
        scaledMaxSize = (int) (particle.getSize().getHigh() * scale);
        scaledSpread = (int) (particle.getSpread().getHigh() * scale);
        particle.getSpread().getLow();
    }

    public ParticleScreen(String particle) {
        if (TextUtils.equals(particle, "Sky")) {
            particleNames = new String[]{"p3.p"};
        }
        screenWidth = Globals.graphics.getWidth();
        screenHeight = Globals.graphics.getHeight();
        batch = new ParticleSystem();
        MoveToAction effect = (MoveToAction) MediaUtils.createInstance(MoveToAction.class);
        effect.setX(0);
        effect.setDuration(1);
        // This action is not attached to the actor; refresh replaces tiltEffect with the action it
        // wraps and attaches.
        tiltEffect = effect;
        // Polls the sensor every 200 ms after a one second delay, until dispose cancels the timer.
        timer.schedule(task, 1000, 200);
        refresh();
    }

    // moves the particles along with the device tilt
    static void updateSensor(ParticleScreen screen) {
        if (screen.active) {
            screen.lastSensorX = screen.sensorX;
            screen.lastSensorY = screen.sensorY;
            screen.sensorX = Globals.input.getAccelerometerX();
            screen.sensorY = Globals.input.getAccelerometerY();
            // Each axis reacts only to a change of at least 0.3 since the previous poll, and a
            // change of 10 or more is ignored for that axis.
            screen.deltaX = Math.abs(screen.sensorX - screen.lastSensorX);
            screen.deltaY = Math.abs(screen.sensorY - screen.lastSensorY);
            if (screen.deltaX >= 0.3f || screen.deltaY >= 0.30000001f) {
                if (screen.deltaX >= 0.3f && screen.deltaX < 10) {
                    // The target offset is 1.5% of the screen side per unit of reading: on a
                    // 1080-wide screen a reading of 2.0 gives 0.15 * 1080 / 10 * 2.0 = 32.4 px.
                    screen.tiltEffect.setX((0.15f * screen.screenWidth / 10) * screen.sensorX);
                }
                if (screen.deltaY >= 0.3f && screen.deltaY < 10) {
                    screen.tiltEffect.setY((0.15f * screen.screenHeight / 10) * screen.sensorY);
                }
                screen.tiltEffect.setDuration(0.2f);
                // restart reuses the action held inside the repeating wrapper, moving the actor to
                // the new target over 0.2 s.
                screen.tiltEffect.restart();
            }
        }
    }

    public void refresh() {
        screenWidth = Globals.graphics.getWidth();
        screenHeight = Globals.graphics.getHeight();
        active = true;
        float scale;
        int width;
        int height;
        float spawnHeight;
        float spawnWidth;
        MoveToAction effect;
        RepeatAction firstEffect;
        RepeatAction secondEffect;
        if (scaleDirty != 0) {
            width = screenWidth;
            height = screenHeight;
            // After loading, particles and particle are fetched again, and lastWidth is zeroed so
            // the spawn area is refitted further down in this call.
            batch.load(Globals.files.internalHandle("animal3d/particle/" + particleNames[0]), Globals.files.internalHandle("animal3d/particle/"));
            particles = batch.getEmitters();
            particle = particles.first();
            scaleDirty = -1;
            sizeDirty = -1;
            offsetDirty = -1;
            spreadDirty = -1;
            lastWidth = 0;
            // scale factor depends on the shorter screen side
            if (width < height) {
                // For 720x1280 the width 720 is not above 720, so mediumScale 0.6 applies; 1440 or
                // wider gives hugeScale.
                if (width <= 480) {
                    scale = smallScale;
                    applyScale(scale);
                } else {
                    if (width > 720) {
                        if (width < 1080) {
                            scale = largeScale;
                            applyScale(scale);
                        } else {
                            if (width >= 1440) {
                                scale = hugeScale;
                                applyScale(scale);
                            } else {
                                applyScale(1.0F);
                            }
                        }
                    } else {
                        scale = mediumScale;
                        applyScale(scale);
                    }
                }
            } else if (height <= 480) {
                scale = smallScale;
                applyScale(scale);
            } else {
                if (height > 720) {
                    if (height < 1080) {
                        scale = largeScale;
                        applyScale(scale);

                    } else if (height < 1440) {
                        applyScale(1.0F);
                    } else {
                        scale = hugeScale;
                        applyScale(scale);
                    }
                } else {
                    scale = mediumScale;
                    applyScale(scale);
                }

            }
        }
        // Each of the three loops copies the values computed by applyScale into every emitter.
        if (offsetDirty != 0) {
            for (int i = 0; i < particles.size; i++) {
                particle = particles.get(i);
                particle.setWidth(scaledWidth);
                particle.setHeight(scaledHeight);
            }
        }
        if (sizeDirty != 0) {
            for (int i = 0; i < particles.size; i++) {
                particle = particles.get(i);
                particle.getSize().setLow(scaledMinSize);
                particle.getSize().setHigh(scaledMaxSize);
            }
        }
        if (spreadDirty != 0) {
            for (int i = 0; i < particles.size; i++) {
                particle = particles.get(i);
                particle.getSpread().setLow(scaledSpread);
                particle.getSpread().setHigh(scaledSpread);
            }
        }
        // On the first call wasActive is false and active is true, so a MoveToAction repeated
        // three times inside a forever repeat is added to this actor. tiltEffect becomes that
        // inner action, for updateSensor to retarget.
        if (active != wasActive) {
            if (active) {
                effect = (MoveToAction) MediaUtils.createInstance(MoveToAction.class);
                effect.setX(0.0F);
                effect.setDuration(1);
                tiltEffect = effect;
                firstEffect = (RepeatAction) MediaUtils.createInstance(RepeatAction.class);
                firstEffect.setCount(3);
                firstEffect.setAction(effect);
                secondEffect = (RepeatAction) MediaUtils.createInstance(RepeatAction.class);
                secondEffect.setCount(RepeatAction.FOREVER);
                secondEffect.setAction(firstEffect);
                addAction(secondEffect);
            } else {
                clearActions();
                setX(0);
                setY(0);
            }
        }
        // Spawn height and width each get equal min and max, set to the screen size, so each refit
        // pins the spawn area to the full screen.
        if (screenWidth != lastWidth) {
            width = screenWidth;
            height = screenHeight;
            for (int i = 0; i < particles.size; i++) {
                particle = particles.get(i);
                Emitter.Span heightSpan = particle.getSpawnHeight();
                spawnHeight = (float) height;
                heightSpan.setMax(spawnHeight);
                particle.getSpawnHeight().setMin((float) height);
                Emitter.Span widthSpan = particle.getSpawnWidth();
                spawnWidth = (float) width;
                widthSpan.setMax(spawnWidth);
                particle.getSpawnWidth().setMin(spawnWidth);
            }
        }
        scaleDirty = 0;
        offsetDirty = 0;
        sizeDirty = 0;
        spreadDirty = 0;
        wasActive = active;
        lastWidth = screenWidth;
    }

    @Override
    public void render(DrawBatch batch, float parentAlpha) {
        float delta = Globals.graphics.getDeltaTime();
        // Consumes the flag set by SensorTask, giving at most one sensor update per frame.
        if (sensorPending) {
            sensorPending = false;
            updateSensor(this);
        }
        Globals.gl.getClass();
        GLES20.glClear(16384);
        // this.batch is the particle system and the batch parameter is the draw batch. The system
        // sits at 30% of the width and 40% of the height, offset by the actor's position, which
        // the tilt action moves.
        this.batch.setPosition(((float) this.screenWidth * 0.3f) + getX(), ((float) this.screenHeight * 0.4f) + getY());
        this.batch.draw(batch, delta);
    }

    /** Stops the sensor polling; the screen is not used afterwards. */
    public void dispose() {
        timer.cancel();
        active = false;
    }

    final class SensorTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer's daemon thread, so it touches nothing but the volatile flag.
            sensorPending = true;
        }
    }
}
