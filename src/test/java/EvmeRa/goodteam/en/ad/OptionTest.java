/*
 * Tests the options screen: the sound, vibration and refresh toggles, renaming, accelerometer
 * calibration, the item position row, and reset to defaults. Each test starts MenuUi before any
 * options screen and then checks results through its static save file, MenuUi.mySaveFile. Rows are
 * chosen by tapRow, and each tap is followed by an idle of the main looper so dialogs and started
 * screens exist before the asserts. Tests that close the rename reminder or the calibration
 * message end with waitClosed, which waits for that dialog and for serverThread to finish.
 */
package EvmeRa.goodteam.en.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Options and rename. */
public class OptionTest extends GameTestBase {

	// Rows of the options list as a tap finds them, categories included.
	static final int SOUND = 1, VIBRATION = 2, REFRESH = 3, RENAME = 5, CALIBRATE = 6, ITEMS = 7, RESET = 9;

	/**
	 * Starts MenuUi before Option because the assertions read the save file through MenuUi's
	 * static field.
	 */
	Option options() {
		start(MenuUi.class);
		return start(Option.class);
	}

	static void tapRow(Option option, int row) {
		// The row number is passed as the list position, with a null parent, a null view and id 0.
		option.getPreferenceScreen().onItemClick(null, null, row, 0);
		// Runs the work the tap posted, such as showing a dialog, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the message that serverListener closes is gone and the listener has ended. */
	static void waitClosed(Option option, Dialog dialog) throws InterruptedException {
		// Polls up to 1000 times with 5 ms sleeps, so about five seconds at most. Each pass idles
		// the main looper so whatever closes the dialog can run.
		for (int i = 0; i < 1000 && (dialog.isShowing() || option.serverThread != null); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
		assertNull(option.serverThread);
		assertEquals(0, option.adCalibrateTimeCount);
	}

	@Test
	public void togglesAreStoredOnBackWithTheirFeedback() {
		Option option = options();
		tapRow(option, SOUND);
		tapRow(option, VIBRATION);
		tapRow(option, REFRESH);
		// Refresh reads 0 here but 1 after back, so this toggle only reaches the save file when
		// the screen is left.
		assertEquals(0, MenuUi.mySaveFile.getData("refreshData", 1));
		// Going back stores sound and vibration as 0 and refresh as 1, and finishes the screen.
		back(option);
		assertEquals(0, MenuUi.mySaveFile.getData("soundEffects", 1));
		assertEquals(0, MenuUi.mySaveFile.getData("vibrateEffects", 1));
		assertEquals(1, MenuUi.mySaveFile.getData("refreshData", 0));
		assertTrue(option.isFinishing());

		// A fresh screen sees both toggles off, so these taps turn them back on. Turning them on
		// plays the press sound and vibrates for 120 ms.
		option = start(Option.class);
		tapRow(option, SOUND);
		tapRow(option, VIBRATION);
		assertTrue(shadowOf(soundPool(Option.sfxManager)).wasResourcePlayed(R.raw.press));
		assertEquals(120, shadowOf(MenuUi.vibrator).getMilliseconds());
	}

	@Test
	public void renameIsSavedAndRemindedUntilClosed() throws InterruptedException {
		start(MenuUi.class);
		// Uses a controller so Option can be paused and resumed around the rename screen.
		ActivityController<Option> controller = Robolectric.buildActivity(Option.class).setup();
		tapRow(controller.get(), RENAME);
		OpInputName rename = follow(controller.get(), OpInputName.class);
		// Pauses Option while OpInputName is on top, as the phone would, so the resume below runs
		// the reminder.
		controller.pause();
		EditText name = (EditText) rename.findViewById(R.id.text1);
		// Before any rename the saved name is the text "null".
		assertEquals("null", name.getText().toString());
		name.setText("Falcon7");
		rename.findViewById(R.id.button1).performClick();
		assertTrue(rename.isFinishing());
		assertEquals("Falcon7", MenuUi.mySaveFile.getData("myName", ""));
		// Resuming shows a reminder naming the new name and clears bUpdateNameRemind.
		controller.resume();
		assertFalse(Option.bUpdateNameRemind);
		AlertDialog remind = controller.get().adNameRemindDialog;
		assertTrue(shadowOf(remind).getMessage().toString().contains("Falcon7"));
		waitClosed(controller.get(), remind);
	}

	@Test
	public void badRenameOpensErrorAndPutsBackSavedName() {
		start(MenuUi.class);
		MenuUi.mySaveFile.updateData("myName", "Falcon7");
		OpInputName rename = start(OpInputName.class);
		EditText name = (EditText) rename.findViewById(R.id.text1);
		// An empty name keeps the screen open and animates the field instead of showing a dialog.
		name.setText("");
		rename.findViewById(R.id.button1).performClick();
		assertFalse(rename.isFinishing());
		assertNotNull(name.getAnimation());
		// The hyphen leads to the input error dialog. Its positive button restores the saved name
		// "Falcon7" and saves nothing.
		name.setText("Fal-con");
		rename.findViewById(R.id.button1).performClick();
		AlertDialog error = (AlertDialog) latestDialog();
		assertEquals(rename.getString(R.string.inputerror_title), shadowOf(error).getTitle().toString());
		click(error, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Falcon7", name.getText().toString());
		assertEquals("Falcon7", MenuUi.mySaveFile.getData("myName", ""));
		assertFalse(Option.bUpdateNameRemind);
	}

	@Test
	public void calibrationOkStoresTiltAndResetStoresZero() throws InterruptedException {
		start(MenuUi.class);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adds an accelerometer so Option has a sensor to register sensorListener with.
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<Option> controller = Robolectric.buildActivity(Option.class).setup();
		Option option = controller.get();
		tapRow(option, CALIBRATE);
		AlertDialog calibrate = (AlertDialog) latestDialog();
		// Stopping unregisters the listener, and restarting registers it again.
		controller.pause().stop();
		assertFalse(shadowOf(sensors).hasListener(option.sensorListener));
		controller.restart().resume();
		assertTrue(shadowOf(sensors).hasListener(option.sensorListener));
		// A tilt of 2.4 on the y axis sets the bar to 62 and disables it.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 2.4F, 0}).build());
		assertEquals(62, option.calibrateBar.getProgress());
		assertFalse(option.calibrateBar.isEnabled());
		click(calibrate, DialogInterface.BUTTON_POSITIVE);
		// OK stores -2 as calibrateEffect and shows "Current setting: +0.12".
		assertEquals(-2F, MenuUi.mySaveFile.getData("calibrateEffect", 0F), 0.001F);
		assertEquals("Current setting: +0.12", shadowOf(option.adCalibrateDialog).getMessage().toString());
		waitClosed(option, option.adCalibrateDialog);

		tapRow(option, CALIBRATE);
		// The click goes to the dialog object taken on the first tap. Neutral stores 0.
		click(calibrate, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0F, MenuUi.mySaveFile.getData("calibrateEffect", 1F), 0F);
		waitClosed(option, option.adCalibrateDialog);
	}

	@Test
	public void itemPositionOpensUnlessARoundIsRunning() {
		Option option = options();
		tapRow(option, ITEMS);
		follow(option, ChangeItemsPosition.class);
		MenuUi.mySaveFile.updateData("bPropMoving", 1);
		// With bPropMoving saved as 1, a new options screen disables the item position row.
		assertFalse(start(Option.class).itemPositionPref.isEnabled());
	}

	@Test
	public void resetPutsBackTheDefaults() {
		Option option = options();
		MenuUi.mySaveFile.updateData("propX", 300);
		MenuUi.mySaveFile.updateData("calibrateEffect", 2F);
		tapRow(option, SOUND);
		tapRow(option, REFRESH);
		tapRow(option, RESET);
		// Confirming the reset restores the defaults: propX 428, propY 122, sound on, refresh 0
		// and calibrateEffect 0. The toggles on screen follow those values.
		click((AlertDialog) latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(option.soundPref.isChecked());
		assertFalse(option.refreshPref.isChecked());
		assertEquals(428, MenuUi.mySaveFile.getData("propX", 0));
		assertEquals(122, MenuUi.mySaveFile.getData("propY", 0));
		assertEquals(1, MenuUi.mySaveFile.getData("soundEffects", 0));
		assertEquals(0, MenuUi.mySaveFile.getData("refreshData", 1));
		assertEquals(0F, MenuUi.mySaveFile.getData("calibrateEffect", 1F), 0F);
	}
}
