package EvmeRa.goodteam.en.ad.engine;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** Sprites in numbered layers; paint draws layer 0 first, each layer in the order appended. */
public class LayerManager {
	TreeMap<Integer, ArrayList<Sprite>> mLayers = new TreeMap<Integer, ArrayList<Sprite>>();

	public void append(Sprite sprite, int layer) {
		if (!mLayers.containsKey(layer))
			mLayers.put(layer, new ArrayList<Sprite>());
		mLayers.get(layer).add(sprite);
	}

	public void paint(Canvas canvas) {
		for (Map.Entry<Integer, ArrayList<Sprite>> layer : mLayers.entrySet())
			for (Sprite sprite : layer.getValue())
				sprite.paint(canvas);
	}
}
