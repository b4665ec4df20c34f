/*
 * Volume, looping and disposal operations for a single sound.
 */
package app.backend;

public interface SoundControl {

	void setLooping(boolean isLooping);

	void dispose2();

	void setVolume(float volume);

}
