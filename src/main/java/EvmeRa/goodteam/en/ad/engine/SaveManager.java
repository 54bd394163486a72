/*
 * Wraps SharedPreferences. getData reads a typed value or returns the given default, and
 * updateData writes one key and commits it synchronously, so the value is stored before the call
 * returns. The caller must assign both fields before any call.
 */
package EvmeRa.goodteam.en.ad.engine;

import android.content.SharedPreferences;

/** The save file: values are read from gameStoreData, and each update is committed at once. */
public class SaveManager {
	public SharedPreferences gameStoreData;
	public SharedPreferences.Editor editor;

	public int getData(String key, int defValue) {
		return gameStoreData.getInt(key, defValue);
	}

	public String getData(String key, String defValue) {
		return gameStoreData.getString(key, defValue);
	}

	public float getData(String key, float defValue) {
		return gameStoreData.getFloat(key, defValue);
	}

	public void updateData(String key, int value) {
		editor.putInt(key, value).commit();
	}

	public void updateData(String key, String value) {
		editor.putString(key, value).commit();
	}

	public void updateData(String key, float value) {
		editor.putFloat(key, value).commit();
	}
}
