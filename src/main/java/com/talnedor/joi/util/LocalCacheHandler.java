package com.talnedor.joi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One SharedPreferences file. Writes are kept in an editor until commitEditor.
 */
public class LocalCacheHandler {

	private static final String EXPIRE_TIME = "expire_time";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public LocalCacheHandler(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public long getLong(String key) {
		return preferences.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
	}

	public Boolean getBoolean(String key, Boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
	}

	/**
	 * The list is kept as a JSON array string. An absent key gives an empty list.
	 */
	public ArrayList<String> getArrayListString(String key) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(preferences.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++)
				list.add(array.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void putArrayListString(String key, ArrayList<String> list) {
		editor.putString(key, new JSONArray(list).toString());
	}

	/**
	 * The cache expires duration ms from now.
	 */
	public void setExpire(long duration) {
		editor.putLong(EXPIRE_TIME, System.currentTimeMillis() + duration);
	}

	/**
	 * True when no expiry was ever set, or it has passed.
	 */
	public Boolean isExpired() {
		return System.currentTimeMillis() > preferences.getLong(EXPIRE_TIME, 0);
	}

	public void commitEditor() {
		editor.commit();
	}
}
