package EvmeRa.goodteam.en.ad;

import EvmeRa.goodteam.en.ad.engine.ButtonManager;
import EvmeRa.goodteam.en.ad.engine.LayerManager;
import EvmeRa.goodteam.en.ad.engine.PicButton;
import EvmeRa.goodteam.en.ad.engine.Sprite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.util.Random;

/**
 * The game round. The pigeon flies at a fixed x and the phone's tilt moves it up and down; boxes
 * cross from right to left, and the first one it meets ends the round. Each frame flown scores 1.
 */
public class GamePlay extends Activity {
	/** Set by the pause menu's quit button: on resume the round ends unsaved. */
	static boolean bDestroy = false;

	Context context = this;
	SensorManager mSensorManager;
	Sensor sensor;
	SensorEventListener sensorListener;
	/** The accelerometer's y reading plus the stored calibration, in pixels per frame. */
	float fTilt = 0;
	boolean bPaused = false;
	GameRun grGameRun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		bDestroy = false;
		// Options opened from the pause menu read this to keep the item button where it is.
		MenuUi.mySaveFile.updateData("bPropMoving", 1);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new SensorEventListener() {
			public void onSensorChanged(SensorEvent event) {
				fTilt = event.values[1] + MenuUi.mySaveFile.getData("calibrateEffect", 0F);
			}
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		grGameRun = new GameRun();
		grGameRun.setKeepScreenOn(true);
		setContentView(grGameRun);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		bPaused = false;
		if (bDestroy) {
			bDestroy = false;
			grGameRun.bSave = false;
			grGameRun.uFadeing = 1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(sensorListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			// Only a running round pauses; the fades finish on their own.
			if (grGameRun.uFadeing == 0) {
				MenuUi.mySaveFile.updateData("bPausing", 1);
				bPaused = true;
				startActivity(new Intent(context, MenuList.class));
			}
			return true;
		default:
			return super.onKeyDown(keyCode, msg);
		}
	}

	public class GameRun extends View {
		LayerManager lm = new LayerManager();
		ButtonManager bm = new ButtonManager();
		SpriteData sData = new SpriteData();
		Sprite sBg, sGezi, sBox, sFadeOut;
		Sprite[] asScore = new Sprite[6];
		PicButton bProp;
		Random rd = new Random();
		/** -1 fades in, 0 runs the round, 1 fades out and then leaves. */
		int uFadeing = -1;
		int FadeOutCount = 0;
		int uScore = 0;
		int uBoxSpeed = 8;
		/** Cleared when the round is quit from the pause menu, so nothing is stored. */
		boolean bSave = true;

		public GameRun() {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
			sBg = new Sprite(context, R.drawable.ui_bg, 1, 0, 0, 5, sData.sBg);
			lm.append(sBg, 0);
			sGezi = new Sprite(context, R.drawable.gezi0003, 1, 60, 145, 5, sData.sBg);
			lm.append(sGezi, 1);
			sBox = new Sprite(context, R.drawable.box, 1, 480, 0, 5, sData.sBg);
			lm.append(sBox, 1);
			newBox();
			for (int i = 0; i < 6; i++) {
				asScore[i] = new Sprite(context, R.drawable.wind_n_00, 10, i * 9 + 200, 8, 5, sData.aNum);
				lm.append(asScore[i], 2);
			}
			updateScoreNum();
			bProp = new PicButton(context, R.drawable.prop01, 2, MenuUi.mySaveFile.getData("propX", 428),
					MenuUi.mySaveFile.getData("propY", 122), 0);
			bm.append(bProp);
			sFadeOut = new Sprite(context, R.drawable.fadeout, 1, 0, 0, 5, sData.sBg);
			sfx(4);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (lm == null)
				return;
			lm.paint(canvas);
			bm.paint(canvas);
			if (uFadeing == 0 && !bPaused)
				fly();
			judgeFadeOut(canvas);
			invalidate();
		}

		/** One frame of the round: move, score, and end it when the pigeon meets the box. */
		void fly() {
			int y = sGezi.getY() + (int) (fTilt * 2);
			sGezi.setY(Math.max(0, Math.min(320 - 30, y)));
			sBox.setX(sBox.getX() - uBoxSpeed);
			if (sBox.getX() < -40)
				newBox();
			uScore++;
			updateScoreNum();
			if (sBox.getX() < sGezi.getX() + 40 && sGezi.getX() < sBox.getX() + 40
					&& sBox.getY() < sGezi.getY() + 30 && sGezi.getY() < sBox.getY() + 40)
				endRound();
		}

		void newBox() {
			sBox.setX(480);
			sBox.setY(rd.nextInt(320 - 40));
			sfx(3);
		}

		/** The round's one item clears the box. */
		void useProp() {
			bProp.hide();
			sfx(5);
			newBox();
		}

		void endRound() {
			sfx(2);
			if (MenuUi.mySaveFile.getData("vibrateEffects", 0) == 1)
				MenuUi.vibrator.vibrate(120);
			MenuUi.mySaveFile.updateData("currentPosition", uScore);
			if (uScore > MenuUi.mySaveFile.getData("maxPosition", 0))
				MenuUi.mySaveFile.updateData("maxPosition", uScore);
			if (MenuUi.bPK) {
				boolean bWin = uScore > MenuUi.mySaveFile.getData("uPKScore", 0);
				MenuUi.mySaveFile.updateData("pkwin", bWin ? 1 : 0);
				MenuUi.mySaveFile.updateData("pkfail", bWin ? 0 : 1);
			}
			uFadeing = 1;
		}

		void sfx(int id) {
			if (GameMenu_GameRun.sfSfxManager != null)
				GameMenu_GameRun.sfSfxManager.play(id, 0);
		}

		/** Six digits, as the menu draws its best score. */
		void updateScoreNum() {
			for (int i = 5, n = uScore; i >= 0; i--, n /= 10)
				asScore[i].setFrame(n % 10);
		}

		void judgeFadeOut(Canvas canvas) {
			if (uFadeing == -1) {
				sFadeOut.setAlpha(sFadeOut.getAlpha() - 30);
				sFadeOut.paint(canvas);
				if (sFadeOut.getAlpha() <= 0)
					uFadeing = 0;
			} else if (uFadeing == 1) {
				sFadeOut.setAlpha(sFadeOut.getAlpha() + 30);
				sFadeOut.paint(canvas);
				if (sFadeOut.getAlpha() >= 255 && ++FadeOutCount > 1) {
					lm = null;
					bm = null;
					MenuUi.mySaveFile.updateData("bPropMoving", 0);
					finish();
					startActivity(new Intent(context, MenuUi.bPK && bSave ? GameRank.class : MenuUi.class));
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (uFadeing != 0 || bm == null)
				return true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				bm.listener(event.getX(), event.getY(), 0);
				break;
			case MotionEvent.ACTION_MOVE:
				bm.listener(event.getX(), event.getY(), 1);
				break;
			case MotionEvent.ACTION_UP:
				if (bProp.isVisible() && bProp.release(event.getX(), event.getY()))
					useProp();
				break;
			}
			return true;
		}
	}
}
