/*
 * Reads the whole city asset once in the constructor and keeps the parsed array. getProvince and
 * getCity build new Area lists from it on every call, so callers may change the lists they get.
 */
package com.telralin.UI.city;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provinces and their cities, read from the asset city.json
 * ([{"code","name","cities":[{"code","name"}]}]).
 */
public class CityDBhelper {

	private final JSONArray provinces;

	public CityDBhelper(Context context) {
		try {
			InputStream in = context.getAssets().open("city.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the asset in 4096-byte chunks until read returns -1, which marks the end.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8 before parsing.
			provinces = new JSONArray(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			// A read or parse failure becomes an unchecked IllegalStateException, so a helper
			// either holds the full data or is never built.
			throw new IllegalStateException("city.json", e);
		}
	}

	public ArrayList<Area> getProvince() {
		return toAreas(provinces);
	}

	/**
	 * Cities of the province with the given code; empty when there is none.
	 */
	public ArrayList<Area> getCity(String provinceCode) {
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject province = provinces.optJSONObject(i);
			// Exact string match on the code; the first province that matches wins.
			if (province.optString("code").equals(provinceCode)) {
				return toAreas(province.optJSONArray("cities"));
			}
		}
		return new ArrayList<Area>();
	}

	private static ArrayList<Area> toAreas(JSONArray array) {
		ArrayList<Area> areas = new ArrayList<Area>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// A missing code or name becomes an empty string.
			areas.add(new Area(o.optString("code"), o.optString("name")));
		}
		return areas;
	}
}
