package EvmeRa.goodteam.en.ad;

/**
 * The sprite kinds passed to every Sprite: sBg for backgrounds, covers and pictures, aNum for
 * number and icon strips.
 */
public class SpriteData {
	int sBg = 0;
	int aNum = 1;
}
