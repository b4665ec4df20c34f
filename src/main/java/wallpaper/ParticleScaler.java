/*
 * Loads one particle effect from the internal particle assets, starts it, and scales all of its
 * emitters by a factor picked from the shorter screen side. Width, height, size range and spread
 * are read from the first emitter only, multiplied, and then written to every emitter, so all
 * emitters end up with the first one's scaled values. getBatch hands the running system to its
 * caller.
 */
package wallpaper;

import android.text.TextUtils;

import com.badlogic.gdx.utils.Array;

import core.Globals;

import render.Emitter;
import render.ParticleSystem;

public final class ParticleScaler {
    private String[] particleNames = new String[]{"f1.p"};

    private ParticleSystem batch;
    private int scaledMaxSize;
    private int scaledMinSize;
    private int scaledHeight;
    private int scaledWidth;
    private int scaledSpread;
    private Array<Emitter> particles;
    private Emitter particle;

    public ParticleScaler(String particleName, int width, int height) {
        if (TextUtils.equals(particleName, "Sky")) {
            // Any name other than "Sky", null included, keeps the default asset.
            particleNames = new String[]{"f2.p"};
        }
        batch = new ParticleSystem();
        batch.load(Globals.files.internalHandle("animal3d/particle/" + particleNames[0]), Globals.files.internalHandle("animal3d/particle/"));
        particles = batch.getEmitters();
        particle = particles.first();
        batch.start();
        // scale factor depends on the shorter screen side
        float scale;
        // For a 1080x1920 portrait screen the width, 1080, falls in [1080, 1440) and gives 1.
        // Exactly 720 gives 0.6, and 480 or less gives 0.5.
        if (width < height) {
            if (width > 480 && width <= 720) {
                scale = 0.6F;
            } else if (width > 720 && width < 1080) {
                scale = 0.7F;
            } else if (width >= 1080 && width < 1440) {
                scale = 1;
            } else if (width >= 1440) {
                scale = 1.2F;
            } else {
                scale = 0.5F;
            }
        } else {
            if (height > 480 && height <= 720) {
                scale = 0.6F;
            } else if (height > 720 && height < 1080) {
                scale = 0.7F;
            } else if (height >= 1080 && height < 1440) {
                scale = 1;
            } else if (height >= 1440) {
                scale = 1.2F;
            } else {
                scale = 0.5F;
            }
        }
        // All five values come from the first emitter, before the loop below reassigns particle.
        scaledWidth = (int) (particle.getWidth() * scale);
        scaledHeight = (int) (particle.getHeight() * scale);
        scaledMinSize = (int) (particle.getSize().getLow() * scale);
        scaledMaxSize = (int) (particle.getSize().getHigh() * scale);
        scaledSpread = (int) (particle.getSpread().getHigh() * scale);
        particle.getSpread().getClass();
        for (int i = 0; i < particles.size; i++) {
            particle = particles.get(i);
            particle.setWidth(scaledWidth);
            particle.setHeight(scaledHeight);
            particle.getSize().setLow(scaledMinSize);
            particle.getSize().setHigh(scaledMaxSize);
            // Both spread bounds take the scaled upper bound, so the spread becomes one fixed
            // value.
            particle.getSpread().setLow(scaledSpread);
            particle.getSpread().setHigh(scaledSpread);
        }
    }

    final ParticleSystem getBatch() {
        return batch;
    }
}
