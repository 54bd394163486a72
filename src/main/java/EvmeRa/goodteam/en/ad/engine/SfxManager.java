package EvmeRa.goodteam.en.ad.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/** Short sound effects in a SoundPool, each loaded under an id of the caller's choice. */
public class SfxManager {
	Context context;
	SoundPool mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	HashMap<Integer, Integer> mSounds = new HashMap<Integer, Integer>();

	public SfxManager(Context context) {
		this.context = context;
	}

	public void loadSfx(int resId, int id) {
		mSounds.put(id, mSoundPool.load(context, resId, 1));
	}

	/** loop is the number of repeats after the first play; -1 repeats until stopped. */
	public void play(int id, int loop) {
		Integer sound = mSounds.get(id);
		if (sound != null && !SoundManager.bAllSilence)
			mSoundPool.play(sound, 1f, 1f, 1, loop, 1f);
	}
}
