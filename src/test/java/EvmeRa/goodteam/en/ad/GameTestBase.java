package EvmeRa.goodteam.en.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part, as the phone plays it: a device id, media info, frames, touches and screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));

	@Before
	public void setUpPhone() {
		setDeviceId("356938035643809");
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MenuUi.bPK = false;
		MenuUi.viewDialog = false;
		MenuUi.uEnterType = 0;
		GamePlay.bDestroy = false;
		Option.bUpdateNameRemind = false;
	}

	static void setDeviceId(String id) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Builds the activity that from last started, as the host does, and checks its class. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("no activity started", intent);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Draws n frames of the view, running the main looper between them. */
	void frames(View view, int n) {
		for (int i = 0; i < n; i++) {
			view.draw(canvas);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Draws frames until the condition holds, letting server threads run; fails after 15 s. */
	void framesUntil(View view, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			frames(view, 1);
			Thread.sleep(2);
		}
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The Back key pressed and let go, as the phone sends it. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
	}

	static android.media.SoundPool soundPool(EvmeRa.goodteam.en.ad.engine.SfxManager sfx) {
		try {
			java.lang.reflect.Field pool = sfx.getClass().getDeclaredField("mSoundPool");
			pool.setAccessible(true);
			return (android.media.SoundPool) pool.get(sfx);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses a dialog button and lets its click reach the listener. */
	static void click(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int frameOf(EvmeRa.goodteam.en.ad.engine.Sprite sprite) {
		try {
			java.lang.reflect.Field frame = EvmeRa.goodteam.en.ad.engine.Sprite.class.getDeclaredField("uFrame");
			frame.setAccessible(true);
			return frame.getInt(sprite);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Dialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}
}
