/*
 * Tests the splash screen, MenuUi's first start, name entry and the menu's settings button and
 * back key. Timed behaviour is driven by advancing grGameRun a given number of frames through
 * frames. New screens are checked with follow, and dialogs are reached through latestDialog.
 */
package EvmeRa.goodteam.en.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Splash, main menu and name entry, and the menu's own buttons. */
public class StartTest extends GameTestBase {

	@Test
	public void splashFadesThenOpensMenu() {
		Logo logo = start(Logo.class);
		// After 180 frames the splash has finished and started MenuUi.
		frames(Logo.grGameRun, 180);
		assertTrue(logo.isFinishing());
		follow(logo, MenuUi.class);
	}

	@Test
	public void firstStartFillsDefaultsAndAsksForName() {
		MenuUi menu = start(MenuUi.class);
		// The first start writes the defaults: propX 428, sound on, myMid set to the phone's
		// device id, and myName the text "null". It then opens InputName.
		assertEquals(428, MenuUi.mySaveFile.getData("propX", 0));
		assertEquals(1, MenuUi.mySaveFile.getData("soundEffects", 0));
		assertEquals("356938035643809", MenuUi.mySaveFile.getData("myMid", ""));
		assertEquals("null", MenuUi.mySaveFile.getData("myName", ""));
		follow(menu, InputName.class);
	}

	@Test
	public void phoneWithoutDeviceIdGetsRunErrorThatCloses() {
		// With no device id the menu shows an error dialog and starts no screen. After OK and 15
		// frames it finishes.
		setDeviceId(null);
		MenuUi menu = start(MenuUi.class);
		AlertDialog dialog = (AlertDialog) latestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		frames(MenuUi.grGameRun, 15);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void goodNameIsSavedAndBringsIntro() {
		ActivityController<MenuUi> menu = Robolectric.buildActivity(MenuUi.class).setup();
		InputName input = follow(menu.get(), InputName.class);
		// Pausing the menu while InputName is on top lets the resume below show the intro dialog.
		menu.pause();
		((EditText) input.findViewById(R.id.text1)).setText("Pigeon01");
		input.findViewById(R.id.button1).performClick();
		assertTrue(input.isFinishing());
		assertEquals("Pigeon01", MenuUi.mySaveFile.getData("myName", ""));
		menu.resume();
		AlertDialog intro = (AlertDialog) latestDialog();
		assertEquals(menu.get().getString(R.string.intro_word1), shadowOf(intro).getMessage().toString());
	}

	@Test
	public void nameWithWrongCharacterOpensErrorAndSavesNothing() {
		MenuUi menu = start(MenuUi.class);
		InputName input = follow(menu, InputName.class);
		((EditText) input.findViewById(R.id.text1)).setText("Pi geon");
		input.findViewById(R.id.button1).performClick();
		AlertDialog error = (AlertDialog) latestDialog();
		assertEquals(input.getString(R.string.inputerror_title), shadowOf(error).getTitle().toString());
		assertFalse(input.isFinishing());
		assertEquals("null", MenuUi.mySaveFile.getData("myName", ""));
	}

	@Test
	public void settingsButtonOpensOptionAndBackAsksToExit() {
		MenuUi menu = start(MenuUi.class);
		// Consumes the InputName intent from the first start so that follow finds Option.
		shadowOf(menu).getNextStartedActivity();
		frames(MenuUi.grGameRun, 10);
		// After 10 frames, a tap at x 430, y 185 hits the settings button.
		tap(MenuUi.grGameRun, 430, 185);
		follow(menu, Option.class);
		// Back brings up the exit dialog. After OK and 15 frames the menu finishes.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) latestDialog();
		assertEquals("Are you sure to exit?", shadowOf(exit).getTitle().toString());
		click(exit, DialogInterface.BUTTON_POSITIVE);
		frames(MenuUi.grGameRun, 15);
		assertTrue(menu.isFinishing());
	}
}
