/*
 * A MediaPlayer completion listener whose onCompletion takes no action.
 */
package app.backend;

import android.media.MediaPlayer;

public final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
	}

}
