package EvmeRa.goodteam.en.ad.engine;

import android.graphics.Canvas;

import java.util.ArrayList;

/** The buttons of one screen: drawn together, and each one told of every touch. */
public class ButtonManager {
	ArrayList<PicButton> mButtons = new ArrayList<PicButton>();

	public void append(PicButton button) {
		mButtons.add(button);
	}

	public void paint(Canvas canvas) {
		for (PicButton button : mButtons)
			button.paint(canvas);
	}

	/** type 0 is a finger down, type 1 a move. */
	public void listener(float x, float y, int type) {
		for (PicButton button : mButtons)
			button.listener(x, y, type);
	}
}
