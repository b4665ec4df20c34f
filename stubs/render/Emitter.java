/*
 * Stand-in for the renamed game engine's particle emitter (libGDX's ParticleEmitter, trimmed): the
 * sprite size, the particle size and spread ranges, the spawn area, and an emission that fills up
 * to the maximum count over one second after a start. Particles are counted, not drawn by GL.
 */
package render;

public class Emitter {
    private int width;
    private int height;
    private final Range size = new Range();
    private final Range spread = new Range();
    private final Span spawnWidth = new Span();
    private final Span spawnHeight = new Span();
    int maxParticles = 1;
    private float emissionTime;
    private boolean emitting = true;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Range getSize() {
        return size;
    }

    public Range getSpread() {
        return spread;
    }

    public Span getSpawnWidth() {
        return spawnWidth;
    }

    public Span getSpawnHeight() {
        return spawnHeight;
    }

    void start() {
        emitting = true;
        emissionTime = 0;
    }

    void reset() {
        emitting = false;
        emissionTime = 0;
    }

    /** Advances the emission and returns the number of live particles. */
    int update(float delta) {
        if (!emitting) return 0;
        emissionTime = Math.min(1f, emissionTime + delta);
        return Math.round(maxParticles * emissionTime);
    }

    /** A low-high range of one value. */
    public static class Range {
        private float low;
        private float high;

        public float getLow() {
            return low;
        }

        public float getHigh() {
            return high;
        }

        public void setLow(float low) {
            this.low = low;
        }

        public void setHigh(float high) {
            this.high = high;
        }
    }

    /** A min-max span of the spawn area. */
    public static class Span {
        private float min;
        private float max;

        public void setMin(float min) {
            this.min = min;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public float getMax() {
            return max;
        }
    }
}
