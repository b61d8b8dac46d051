package com.telralin.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Writes a flat map as a JSON object text; null values become JSON null.
 */
public class MaptoJsonUtil {

	public static String simpleMapToJsonStr(Map<String, String> map) {
		// Each value is written as a quoted, escaped JSON string, e.g. a → 1 gives {"a":"1"}.
		return new JSONObject(map).toString();
	}
}
