/*
 * Converts between Java objects, JSON text and the org.json and Gson tree types using Gson. Each
 * call builds a fresh Gson; most disable HTML escaping so characters such as < and = are written
 * literally, while the WithNulls variants use serializeNulls so null fields appear in the output.
 * Methods returning org.json types serialize with Gson first and then reparse that text.
 */
package com.obronex.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

	public static <T> T getObjectFromJson(String json, Class<T> className) {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		return gson.fromJson(json, className);
	}

	public static Object getObjectFromJsonWithNulls(String json,
			Class className) {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.fromJson(json, className);
	}

	public static <T> T getObjectFromJson(String json, Type className) {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		return gson.fromJson(json, className);
	}

	public static String getJsonStringForObject(Object object) {
		if (object instanceof JSONObject) {
			// A JSONObject already holds JSON, so its own text is returned instead of running it
			// through Gson.
			return object.toString();
		}
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		return gson.toJson(object);
	}

	public static JSONObject getJsonForObject(Object object) throws JSONException {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// Throws JSONException when the object serializes to something other than a JSON object,
		// such as a list or a string.
		return new JSONObject(gson.toJson(object));
	}

	public static JSONObject getJsonForObjectWithNulls(Object object) throws JSONException {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return new JSONObject(gson.toJson(object));
	}

	public static HashMap<String, Object> getMap(JSONObject jsonObject) {
		// Gson reads numbers into an Object-typed map as Double, so {"n":1} gives n = 1.0.
		return new Gson().fromJson(jsonObject.toString(),
				new TypeToken<HashMap<String, Object>>() {
				}.getType());
	}

	public static JSONArray getJsonArrayForObject(Object object) throws JSONException {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// Throws JSONException when the object does not serialize to a JSON array, for example a
		// plain bean.
		return new JSONArray(gson.toJson(object));
	}

	public static JsonObject getJsonObject(String jsonString) {
		JsonParser parser = new JsonParser();
		// getAsJsonObject throws IllegalStateException when the parsed root is not an object, such
		// as "[1,2]".
		return parser.parse(jsonString).getAsJsonObject();
	}
}
