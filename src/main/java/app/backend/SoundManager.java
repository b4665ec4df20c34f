/*
 * Owns one SoundPool, or none when AppConfig.audioDisabled is set; with no pool, release, pauseAll
 * and resumeAll return at once. pauseAll and resumeAll act on every stream through autoPause and
 * autoResume. release frees the pool's native resources.
 */
package app.backend;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import java.util.ArrayList;

public final class SoundManager {
	private final SoundPool soundPool;
	private final ArrayList activeSounds;

	public SoundManager(AndroidLiveWallpaperService service, AppConfig config) {
		activeSounds = new ArrayList();

		if(!config.audioDisabled) {
			// API 21 and later build the pool with game usage and sonification content; older
			// levels use the legacy constructor on the music stream. Both allow at most 16
			// simultaneous streams.
			if(Build.VERSION.SDK_INT >= 21) {
				AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
				soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(16).build();
			} else {
				soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
			}
			AudioManager audioService = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
			// The Object cast lets this check compile even though the service's declared type is
			// not an Activity. When it is one, the hardware volume keys control the music stream.
			if((Object) service instanceof Activity) {
				((Activity) (Object) service).setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
		} else {
			soundPool = null;
		}
	}

	public final void release() {
		if(soundPool == null) {
			return;
		}
		// Taken on activeSounds, the same lock used by pauseAll and resumeAll.
		synchronized(activeSounds) {
			for(Object stolenSound: new ArrayList(activeSounds)) {
				((SoundCompletionListener) stolenSound).getClass();
			}
		}
		soundPool.release();
	}

	public final void pauseAll() {
		if(soundPool == null) {
			return;
		}
		synchronized(activeSounds) {
			for(Object stolenSound: activeSounds) {
				((SoundCompletionListener) stolenSound).getClass();
			}
		}
		soundPool.autoPause();
	}

	public final void resumeAll() {
		if(soundPool == null) {
			return;
		}
		synchronized(activeSounds) {
			for(int i = 0; i < activeSounds.size(); ++i) {
				((SoundCompletionListener) this.activeSounds.get(i)).getClass();
			}
		}
		soundPool.autoResume();
	}
}
