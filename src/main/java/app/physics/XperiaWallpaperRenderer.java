/*
 * Draws the configured background over the whole surface and the configured number of particles
 * drifting across it; each particle moves by its velocity every frame and respawns once it leaves
 * the screen. A missing background leaves only the particles.
 */
package app.physics;

import android.opengl.GLES20;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import core.Globals;

import files.BaseFileHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import render.DrawBatch;

import texture.GlTexture;

public final class XperiaWallpaperRenderer implements ApplicationListener {
    private final WallpaperBackgroundConfig config;
    private final List<ResettingParticle> particles = new ArrayList<>();
    private DrawBatch batch;
    private GlTexture background;
    private int width;
    private int height;

    public XperiaWallpaperRenderer(AndroidLiveWallpaperService service, WallpaperBackgroundConfig config) {
        this.config = config;
    }

    @Override
    public void create() {
        batch = new DrawBatch();
        File file = new File(config.backgroundPath);
        BaseFileHandle handle = file.isAbsolute() ? new BaseFileHandle(file, 4) : Globals.files.externalHandle(config.backgroundPath);
        if (!config.backgroundPath.isEmpty() && handle.file().isFile()) background = new GlTexture(handle, 0);
    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        particles.clear();
        for (int i = 0; i < config.particleCount; i++) {
            particles.add(new ResettingParticle((float) Math.random() * width, (float) Math.random() * height, 20f, 20f));
        }
    }

    @Override
    public void render() {
        float delta = Globals.graphics.getDeltaTime();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        if (background != null) {
            batch.draw(background, 0, 0, width, height);
        }
        for (ResettingParticle particle : particles) {
            particle.center.add(particle.velocity.x * delta, particle.velocity.y * delta);
            particle.age += delta;
            particle.checkBounds();
            batch.draw(null, particle.center.x - particle.radius, particle.center.y - particle.radius, particle.radius * 2, particle.radius * 2);
        }
        batch.end();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        if (background != null) background.dispose();
        background = null;
        if (batch != null) batch.release();
        batch = null;
        particles.clear();
    }
}
