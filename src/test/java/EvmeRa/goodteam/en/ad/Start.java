/*
 * Runs the app from a launcher intent and follows it screen by screen, printing what happens
 * without asserting anything. For 600 frames it draws the current screen onto a bitmap, idles the
 * main looper, prints each dialog the first time it is showing, and switches to each activity the
 * screen starts. Intents that name no component are printed and skipped.
 */
package EvmeRa.goodteam.en.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the phone would (README): the host's part and no more. It is not one of the
 * tests; run it with: mvn -B test -Dtest=Start
 */
public class Start extends GameTestBase {
	@Test
	public void run() {
		// The bitmap is 480 by 320, and every frame draws the content view onto it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("EvmeRa.goodteam.en.ad", Logo.class.getName());
		Activity screen = Robolectric.buildActivity(Logo.class, launch).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		Dialog shown = null;
		for (int frame = 0; frame < 600; frame++) {
			// A finishing screen is no longer drawn, but the looper still idles.
			if (!screen.isFinishing())
				screen.findViewById(android.R.id.content).draw(canvas);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Comparing with shown prints each dialog once, not on every frame it stays up.
			if (dialog != null && dialog != shown && dialog.isShowing()) {
				shown = dialog;
				ShadowAlertDialog alert = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog) : null;
				System.out.println("dialog: " + (alert == null ? dialog : alert.getTitle() + " / " + alert.getMessage()));
			}
			// Reading the next started intent consumes it, so each intent is handled only once.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				// An intent with no component, such as one that opens a link, only has its action
				// and data printed.
				if (next.getComponent() == null) {
					System.out.println("opens: " + next.getAction() + " " + next.getData());
					continue;
				}
				try {
					// Builds the named activity class from the intent. A name that cannot be
					// loaded fails the run with a RuntimeException.
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					screen = Robolectric.buildActivity(type, next).setup().get();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				System.out.println("screen: " + screen.getClass().getSimpleName());
			}
		}
	}
}
