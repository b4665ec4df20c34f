/*
 * Mutable backend settings: two sensor flags, the audio switch that SoundManager reads, and a
 * display strategy.
 */
package app.backend;

import display.DisplayStrategy;

public final class AppConfig {
	public boolean useAccelerometer = true;
	public boolean useCompass = true;
	/**
	 * when set, no sound pool is created
	 */
	public boolean audioDisabled = false;

	public DisplayStrategy displayStrategy = new DisplayStrategy();
}
