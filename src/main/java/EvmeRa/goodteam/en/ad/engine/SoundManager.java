package EvmeRa.goodteam.en.ad.engine;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** A piece of music in a MediaPlayer. setAllSilence mutes every one of them, and the effects. */
public class SoundManager {
	static boolean bAllSilence = false;
	static Set<SoundManager> mAll = Collections.newSetFromMap(new WeakHashMap<SoundManager, Boolean>());
	public MediaPlayer mMediaPlayer;

	public SoundManager(Context context, int resId) {
		mMediaPlayer = MediaPlayer.create(context, resId);
		mAll.add(this);
		setVolume();
	}

	public static void setAllSilence(boolean bSilence) {
		bAllSilence = bSilence;
		for (SoundManager sound : mAll)
			sound.setVolume();
	}

	void setVolume() {
		float volume = bAllSilence ? 0f : 1f;
		mMediaPlayer.setVolume(volume, volume);
	}

	public void play(boolean bLoop) {
		mMediaPlayer.setLooping(bLoop);
		mMediaPlayer.start();
	}

	/** Pauses the music; play starts it again where it stopped. */
	public void stop() {
		if (mMediaPlayer.isPlaying())
			mMediaPlayer.pause();
	}
}
