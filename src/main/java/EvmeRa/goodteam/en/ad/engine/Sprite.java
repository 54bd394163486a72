package EvmeRa.goodteam.en.ad.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A strip of frames of equal width, side by side in one picture, drawn one frame at a time at
 * (x, y) with an alpha from 0 to 255.
 */
public class Sprite {
	Bitmap bmImage;
	int uFrames;
	int uFrame = 0;
	int x, y;
	int uWidth, uHeight;
	boolean bVisible = true;
	Paint mPaint = new Paint();

	/**
	 * uLayer and uKind (a SpriteData value) are taken as the callers give them; the frame strip,
	 * position and alpha are all that drawing needs.
	 */
	public Sprite(Context context, int resId, int frames, int x, int y, int uLayer, int uKind) {
		bmImage = BitmapFactory.decodeResource(context.getResources(), resId);
		uFrames = frames;
		uWidth = bmImage.getWidth() / frames;
		uHeight = bmImage.getHeight();
		this.x = x;
		this.y = y;
	}

	public void paint(Canvas canvas) {
		if (!bVisible || mPaint.getAlpha() == 0)
			return;
		Rect src = new Rect(uFrame * uWidth, 0, uFrame * uWidth + uWidth, uHeight);
		Rect dst = new Rect(x, y, x + uWidth, y + uHeight);
		canvas.drawBitmap(bmImage, src, dst, mPaint);
	}

	public void show() { bVisible = true; }
	public void hide() { bVisible = false; }
	public boolean isVisible() { return bVisible; }

	public void setFrame(int frame) { uFrame = frame; }

	public int getX() { return x; }
	public int getY() { return y; }
	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }

	/** Alpha is kept between 0 and 255, so fades can step past either end. */
	public void setAlpha(int alpha) { mPaint.setAlpha(Math.max(0, Math.min(255, alpha))); }
	public int getAlpha() { return mPaint.getAlpha(); }
}
