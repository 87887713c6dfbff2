package com.talnedor.joi.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one JSON object. A missing key gives "", 0 or an empty list instead of an exception.
 */
public class NewJSONParser {

	private JSONObject json;

	public NewJSONParser(String json) {
		try {
			this.json = new JSONObject(json);
		} catch (JSONException e) {
			this.json = new JSONObject();
		}
	}

	public NewJSONParser(JSONObject json) {
		this.json = json;
	}

	public String getString(String key) {
		return json.optString(key);
	}

	/**
	 * Reads key from the object held under parentObject, such as the name of the "author".
	 */
	public String getString(String key, String parentObject) {
		JSONObject parent = json.optJSONObject(parentObject);
		return parent == null ? "" : parent.optString(key);
	}

	public int getInt(String key) {
		return json.optInt(key);
	}

	/**
	 * Reads key from each object of the array held under parentArray, such as the id of every
	 * "attachments" entry.
	 */
	public ArrayList<String> getListString(String key, String parentArray) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray array = json.optJSONArray(parentArray);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			list.add(item == null ? "" : item.optString(key));
		}
		return list;
	}
}
