/*
 * Robolectric tests that drive the round, its pause menu, help and the item-position screen by
 * drawing frames and sending touches and keys by hand. Each test first starts MenuUi, so that
 * MenuUi.mySaveFile and the other static state exist. Results are then read from the save file,
 * from the view's fields and from the activities each screen starts.
 */
package EvmeRa.goodteam.en.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The round (and the PK result it leaves), its pause menu, help and item position. */
public class GamePlayTest extends GameTestBase {

	/**
	 * Also passed as the event with KEYCODE_MENU, since GamePlay.onKeyDown looks only at the key
	 * code.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** A menu, so that the save file, vibrator and sounds are set up as the round finds them. */
	MenuUi menu() {
		MenuUi menu = start(MenuUi.class);
		// Takes whatever the menu started while launching off the queue, so that a later follow on
		// the menu sees the activity the test triggers.
		shadowOf(menu).getNextStartedActivity();
		return menu;
	}

	/** Runs a round until the box meets the pigeon, after the given frames of flight. */
	void hitAfter(GamePlay game, int flown) {
		GamePlay.GameRun run = game.grGameRun;
		// Moving the box above the screen keeps it from touching the pigeon, whose y never goes
		// below 0.
		run.sBox.setY(-100);
		// The cover's alpha falls from 255 by 30 per frame and reaches 0 on frame 9, so flight
		// starts on frame 10.
		frames(run, 10 + flown);
		run.sBox.setY(run.sGezi.getY());
		// The box sits 20 px to the pigeon's right at the same height; the next frame moves it 8
		// px left, to 12 px, which still overlaps, so endRound runs.
		run.sBox.setX(run.sGezi.getX() + 20);
		// The fade-out climbs 30 per frame to 255 on frame 9, and FadeOutCount passes 1 on frame
		// 10, so exactly these ten frames finish the activity.
		frames(run, 10);
	}

	@Test
	public void quickGameEndsOnBoxHitAndReturnsToMenu() {
		MenuUi menu = menu();
		frames(MenuUi.grGameRun, 10);
		tap(MenuUi.grGameRun, 60, 260);
		frames(MenuUi.grGameRun, 12);
		GamePlay game = follow(menu, GamePlay.class);
		// onCreate sets this flag, and the end of the fade-out clears it, as asserted below.
		assertEquals(1, MenuUi.mySaveFile.getData("bPropMoving", 0));
		hitAfter(game, 20);
		assertTrue(game.isFinishing());
		int score = MenuUi.mySaveFile.getData("currentPosition", 0);
		// Each flown frame scores 1 before the collision check, so the hit frame counts too.
		assertTrue(score >= 20);
		assertEquals(score, MenuUi.mySaveFile.getData("maxPosition", 0));
		assertEquals(0, MenuUi.mySaveFile.getData("bPropMoving", 1));
		follow(game, MenuUi.class);
	}

	@Test
	public void pkRoundSetsWinOrFailAgainstTheSavedScore() {
		menu();
		MenuUi.bPK = true;
		MenuUi.mySaveFile.updateData("uPKScore", 5);
		// bPK is static and is read in endRound, so it must be set before the round starts.
		GamePlay won = start(GamePlay.class);
		hitAfter(won, 20);
		assertEquals(1, MenuUi.mySaveFile.getData("pkwin", 0));
		assertEquals(0, MenuUi.mySaveFile.getData("pkfail", 1));
		// With bSave still true, a PK round's fade-out opens GameRank rather than the menu.
		assertEquals(GameRank.class.getName(), shadowOf(won).getNextStartedActivity().getComponent().getClassName());

		// A round of about twenty frames cannot pass 100000, so the comparison goes the other way.
		MenuUi.mySaveFile.updateData("uPKScore", 100000);
		GamePlay lost = start(GamePlay.class);
		hitAfter(lost, 20);
		assertEquals(0, MenuUi.mySaveFile.getData("pkwin", 1));
		assertEquals(1, MenuUi.mySaveFile.getData("pkfail", 0));
	}

	@Test
	public void tiltWithCalibrationMovesPigeonAndItemClearsBox() {
		menu();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The y reading of 3 plus this -1 gives fTilt 2, and fly moves the pigeon by fTilt * 2 = 4
		// px per frame.
		MenuUi.mySaveFile.updateData("calibrateEffect", -1F);
		GamePlay game = start(GamePlay.class);
		GamePlay.GameRun run = game.grGameRun;
		frames(run, 9);
		run.sBox.setY(-100);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 3, 0}).build());
		int y = run.sGezi.getY();
		frames(run, 5);
		// Five frames at 4 px each, starting near y 145, stay well inside the 0 to 290 clamp.
		assertEquals(y + 5 * 4, run.sGezi.getY());

		run.sBox.setY(100);
		// The tap lands inside the item button, so its release calls useProp, which hides the
		// button and sends the box back to x 480.
		tap(run, 428 + 24, 122 + 24);
		assertEquals(480, run.sBox.getX());
		assertFalse(run.bProp.isVisible());
	}

	@Test
	public void pauseMenuResumesOrQuitsTheRound() {
		menu();
		// The controller is kept so that the test can pause and resume the round itself, since
		// GamePlay reads bDestroy in onResume.
		ActivityController<GamePlay> controller = Robolectric.buildActivity(GamePlay.class).setup();
		GamePlay game = controller.get();
		GamePlay.GameRun run = game.grGameRun;
		frames(run, 10);
		run.sBox.setY(-100);
		// After ten frames the fade-in is over, so BACK pauses and opens MenuList.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals(1, MenuUi.mySaveFile.getData("bPausing", 0));
		MenuList pause = follow(game, MenuList.class);
		controller.pause();
		int score = run.uScore;
		frames(run, 5);
		// While bPaused is set, onDraw skips fly, so the score stays where it was.
		assertEquals(score, run.uScore);

		pause.findViewById(R.id.button1).performClick();
		assertTrue(pause.isFinishing());
		// onResume clears bPaused, so five more frames add five points.
		controller.resume();
		frames(run, 5);
		assertEquals(score + 5, run.uScore);

		// MENU pauses exactly as BACK does.
		game.onKeyDown(KeyEvent.KEYCODE_MENU, BACK);
		pause = follow(game, MenuList.class);
		controller.pause();
		pause.findViewById(R.id.button4).performClick();
		// Quitting sets GamePlay.bDestroy, so onResume clears bSave and starts the fade-out. That
		// takes ten frames from alpha 0, and endRound never runs, so currentPosition keeps its
		// default of 0.
		controller.resume();
		frames(run, 12);
		assertTrue(game.isFinishing());
		assertEquals(0, MenuUi.mySaveFile.getData("currentPosition", 0));
		follow(game, MenuUi.class);
	}

	@Test
	public void dragOfItemButtonIsStoredOnBack() {
		menu();
		ChangeItemsPosition screen = start(ChangeItemsPosition.class);
		touch(screen.grGameRun, MotionEvent.ACTION_DOWN, 440, 140);
		touch(screen.grGameRun, MotionEvent.ACTION_MOVE, 300, 200);
		touch(screen.grGameRun, MotionEvent.ACTION_UP, 300, 200);
		back(screen);
		assertEquals(428 - 140, MenuUi.mySaveFile.getData("propX", 0));
		assertEquals(122 + 60, MenuUi.mySaveFile.getData("propY", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void helpOpensFromMenuAndPauseMenu() {
		MenuUi menu = menu();
		frames(MenuUi.grGameRun, 10);
		tap(MenuUi.grGameRun, 40, 185);
		follow(menu, GameHelp.class);
		GamePlay game = start(GamePlay.class);
		// During the fade-in, uFadeing is -1 and BACK does nothing. Only the second press, after
		// ten frames, opens the pause menu.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		frames(game.grGameRun, 10);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		MenuList pause = follow(game, MenuList.class);
		pause.findViewById(R.id.button2).performClick();
		follow(pause, GameHelp.class);
	}
}
