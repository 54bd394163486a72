package EvmeRa.goodteam.en.ad;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;

/** The help text. BACK returns to the screen that opened it. */
public class GameHelp extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.gamehelp);
	}
}
