package EvmeRa.goodteam.en.ad.engine;

import EvmeRa.goodteam.en.ad.R;

import android.content.Context;

/**
 * A button drawn as a Sprite: frame 1 shows while a finger is on it, and the frame it had before
 * comes back when the finger lifts.
 */
public class PicButton extends Sprite {
	static SfxManager sfPress;
	boolean bPressed = false;
	int uFrameUp = 0;
	int uBlockLeft, uBlockTop, uBlockRight, uBlockBottom;

	public PicButton(Context context, int resId, int frames, int x, int y, int uLayer) {
		super(context, resId, frames, x, y, uLayer, 0);
	}

	/** Loads the press sound that every button plays. */
	public static void InitSfxSound(Context context) {
		sfPress = new SfxManager(context);
		sfPress.loadSfx(R.raw.press, 1);
	}

	/** Moves each edge of the touch box inwards by the given pixels; negative values widen it. */
	public void setBlock(int left, int top, int right, int bottom) {
		uBlockLeft = left;
		uBlockTop = top;
		uBlockRight = right;
		uBlockBottom = bottom;
	}

	boolean inside(float fx, float fy) {
		return fx >= x + uBlockLeft && fx < x + uWidth - uBlockRight
				&& fy >= y + uBlockTop && fy < y + uHeight - uBlockBottom;
	}

	/** type 0 is a finger down, type 1 a move. */
	public void listener(float fx, float fy, int type) {
		if (!bVisible)
			return;
		boolean bIn = inside(fx, fy);
		if (type == 0 && bIn) {
			uFrameUp = uFrame;
			bPressed = true;
			setFrame(1);
			if (sfPress != null)
				sfPress.play(1, 0);
		} else if (bPressed && type == 1) {
			setFrame(bIn ? 1 : uFrameUp);
		}
	}

	/** True when this button was pressed and the finger lifts inside its box. */
	public boolean release(float fx, float fy) {
		if (!bPressed)
			return false;
		bPressed = false;
		setFrame(uFrameUp);
		return bVisible && inside(fx, fy);
	}
}
