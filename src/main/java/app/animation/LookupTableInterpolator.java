/*
 * Interpolator over a table of values sampled at even steps from 0 to 1; the table needs at least
 * two entries.
 */
package app.animation;

import android.view.animation.Interpolator;

abstract class LookupTableInterpolator implements Interpolator {
	private final float[] table;
	private final float step;

	public LookupTableInterpolator(float[] values) {
		table = values;
		step = 1f / (values.length - 1);
	}

	@Override
	public float getInterpolation(float input) {
		if(input >= 1f) {
			return 1f;
		} else if(input <= 0f) {
			return 0f;
		} else {
			// Capping at length - 2 keeps position + 1 in range. With 5 entries (step 0.25) and
			// input 0.6, position is 2, quantized is 0.5 and weight is 0.4, so the result lies 0.4 of the way
			// from table[2] to table[3].
			int position = Math.min((int) ((table.length - 1) * input), table.length - 2);
			float quantized = (position * step);
			float diff = input - quantized;
			float weight = diff / step;
			return (table[position + 1] - table[position]) * weight + table[position];
		}
	}
}
