/*
 * Stand-in for the renamed game engine's particle effect (libGDX's ParticleEffect). load reads the
 * effect file's emitters: each block starts with the emitter's name and holds "- Section -" headers
 * followed by "key: value" lines; "Count" max, "Spawn Width"/"Spawn Height" highMin/highMax,
 * "Scale" and "Spread" lowMin/highMax and "Image Path" (its size gives the sprite size) are used.
 * draw counts the live particles into the batch; nothing reaches GL.
 */
package render;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import files.BaseFileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ParticleSystem {
    private final Array<Emitter> emitters = new Array<>();
    private float x;
    private float y;

    public void load(BaseFileHandle effectFile, BaseFileHandle imagesDir) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(effectFile.read(), "UTF-8"))) {
            Emitter emitter = null;
            String section = "";
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) {
                    emitter = null;
                } else if (emitter == null) {
                    emitter = new Emitter();
                    emitters.add(emitter);
                } else if (line.startsWith("- ") && line.endsWith(" -")) {
                    section = line.substring(2, line.length() - 2);
                } else if (section.equals("Image Path")) {
                    setImageSize(emitter, imagesDir.child(line));
                } else if (line.indexOf(':') > 0) {
                    String key = line.substring(0, line.indexOf(':')).trim();
                    set(emitter, section, key, Float.parseFloat(line.substring(line.indexOf(':') + 1).trim()));
                }
            }
        } catch (IOException | NumberFormatException e) {
            throw new GdxRuntimeException("Error loading effect: " + effectFile, e);
        }
    }

    private static void set(Emitter emitter, String section, String key, float value) {
        switch (section + "/" + key) {
            case "Count/max": emitter.maxParticles = (int) value; break;
            case "Spawn Width/highMin": emitter.getSpawnWidth().setMin(value); break;
            case "Spawn Width/highMax": emitter.getSpawnWidth().setMax(value); break;
            case "Spawn Height/highMin": emitter.getSpawnHeight().setMin(value); break;
            case "Spawn Height/highMax": emitter.getSpawnHeight().setMax(value); break;
            case "Scale/lowMin": emitter.getSize().setLow(value); break;
            case "Scale/highMax": emitter.getSize().setHigh(value); break;
            case "Spread/lowMin": emitter.getSpread().setLow(value); break;
            case "Spread/highMax": emitter.getSpread().setHigh(value); break;
            default: break;
        }
    }

    private static void setImageSize(Emitter emitter, BaseFileHandle image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = image.read()) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error loading image: " + image, e);
        }
        emitter.setWidth(options.outWidth);
        emitter.setHeight(options.outHeight);
    }

    public Array<Emitter> getEmitters() {
        return emitters;
    }

    public void start() {
        for (Emitter emitter : emitters) emitter.start();
    }

    public void reset() {
        // This stub's Emitter.reset stops emission, so draw shows nothing until start; libGDX's
        // reset restarts its emitters instead.
        for (Emitter emitter : emitters) emitter.reset();
    }

    /**
     * Unlike libGDX, which moves every emitter, this stub only stores the point, and draw uses it
     * for all emitters.
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void draw(DrawBatch batch, float delta) {
        for (Emitter emitter : emitters) {
            for (int i = emitter.update(delta); i > 0; i--) {
                // Each live particle becomes one null-texture draw at the effect's position and
                // the image's size, so the batch only counts them.
                batch.draw(null, x, y, emitter.getWidth(), emitter.getHeight());
            }
        }
    }
}
