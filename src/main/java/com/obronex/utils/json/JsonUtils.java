package com.obronex.utils.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * A new object with every key of base, then every key of extra on top of it.
	 */
	public static JSONObject merge(JSONObject base, JSONObject extra) throws JSONException {
		JSONObject merged = new JSONObject(base.toString());
		Iterator<String> keys = extra.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			merged.put(key, extra.get(key));
		}
		return merged;
	}

	public static String[] toStringArray(JSONArray array) throws JSONException {
		String[] out = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			out[i] = array.getString(i);
		}
		return out;
	}
}
