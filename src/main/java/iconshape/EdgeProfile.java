package iconshape;

/**
 * Values sampled along one edge of an icon, with their running min and max.
 */
final class EdgeProfile {

    float min = 0.0f;
    float max = 0.0f;
    float[] values;
    private boolean seeded = false;

    /**
     * Stores a sample and updates min/max.
     *
     * @param value sample value
     * @param index sample index
     */
    final void add(float value, int index) {
        // The first sample seeds both bounds.
        if (!seeded) {
            min = max = value;
            seeded = true;
        }
        if (value < min) {
            min = value;
        }
        if (value > max) {
            max = value;
        }
        // The index must be below the size given to the constructor, or the store throws.
        values[index] = value;
    }

    EdgeProfile(int numSamples) {
        values = new float[numSamples];
    }

    /**
     * Counts how many samples are ≥ threshold.
     */
    final int countAtLeast(float threshold) {
        int count = 0;
        // The count is over every slot, including those never set through add.
        for (int i = 0; i < values.length; ++i) {
            if (values[i] >= threshold) {
                count++;
            }
        }
        return count;
    }
}
