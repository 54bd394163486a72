/*
 * Shows the background and the item button at the position saved under propX and propY (428, 122
 * when unset), lets a finger drag it, and stores its x and y when BACK is pressed. The view
 * redraws itself every frame, and each touch records the finger's point so that a move shifts the
 * button by the change since the last event. MenuUi.mySaveFile must exist before this screen
 * starts, because the view's constructor reads it.
 */
package EvmeRa.goodteam.en.ad;

import EvmeRa.goodteam.en.ad.engine.PicButton;
import EvmeRa.goodteam.en.ad.engine.Sprite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/** The game's background with the item button, which a finger drags; BACK stores where it is. */
public class ChangeItemsPosition extends Activity {
	Context context = this;
	GameRun grGameRun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		grGameRun = new GameRun();
		setContentView(grGameRun);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both values are saved on key down, before the default BACK handling closes the
			// screen.
			MenuUi.mySaveFile.updateData("propX", grGameRun.bProp.getX());
			MenuUi.mySaveFile.updateData("propY", grGameRun.bProp.getY());
		}
		return super.onKeyDown(keyCode, msg);
	}

	public class GameRun extends View {
		SpriteData sData = new SpriteData();
		Sprite sBg;
		PicButton bProp;
		boolean bDragging = false;
		float fLastX, fLastY;

		public GameRun() {
			super(context);
			sBg = new Sprite(context, R.drawable.ui_bg, 1, 0, 0, 5, sData.sBg);
			bProp = new PicButton(context, R.drawable.prop01, 2, MenuUi.mySaveFile.getData("propX", 428),
					MenuUi.mySaveFile.getData("propY", 122), 0);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			sBg.paint(canvas);
			bProp.paint(canvas);
			invalidate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press lands only inside the button's box, and release at once reports that and
				// restores the frame, so dragging starts only when the finger goes down on the
				// button.
				bProp.listener(x, y, 0);
				bDragging = bProp.release(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (bDragging) {
					// For example, a down at (440, 140) and then a move to (300, 200) shifts the
					// button by (-140, +60), from (428, 122) to (288, 182).
					bProp.setX(bProp.getX() + (int) (x - fLastX));
					bProp.setY(bProp.getY() + (int) (y - fLastY));
				}
				break;
			case MotionEvent.ACTION_UP:
				bDragging = false;
				break;
			}
			// These are updated after every action, including the down, so the first move measures
			// from where the finger went down.
			fLastX = x;
			fLastY = y;
			return true;
		}
	}
}
