package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

/**
 * Reads a value with a default for a key that is absent or can't be read as that type.
 */
public class JsonUtils {

	public static int GetInt(JSONObject json, String key, int def) {
		try {
			return json.has(key) ? json.getInt(key) : def;
		} catch (Exception e) {
			return def;
		}
	}

	public static String GetString(JSONObject json, String key, String def) {
		try {
			return json.has(key) ? json.getString(key) : def;
		} catch (Exception e) {
			return def;
		}
	}
}
