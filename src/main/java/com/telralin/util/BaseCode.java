package com.telralin.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "key" of an API request: the callback name (module.method), its params and the user,
 * city and device fields, sent as one plain JSON text.
 */
public class BaseCode {

	private String callback;
	/**
	 * This one object is written by every putParam and read by every getBaseCode. A param put
	 * after one key is built shows up in the next key.
	 */
	private final JSONObject params = new JSONObject();
	private int uid;
	private String token;
	private String username;
	private int cityid;
	private int timestamp;
	private String URLs;
	private String deviceName;
	private String systemVersion;
	private String appversion;

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setURLs(String URLs) {
		this.URLs = URLs;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public void putParam(String name, String value) {
		put(name, value);
	}

	public void putParam(String name, boolean value) {
		put(name, value);
	}

	public void putParam(String name, double value) {
		put(name, value);
	}

	public void putParam(String name, List<?> value) {
		// The list becomes a JSON array. A null list is stored as JSON null, not dropped.
		put(name, value == null ? null : new JSONArray(value));
	}

	private void put(String name, Object value) {
		try {
			// A null value is stored as JSONObject.NULL so the name stays in params. A NaN or
			// infinite double makes org.json throw; that is rethrown with the param name.
			params.put(name, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The whole key: callback, params and the user fields.
	 */
	public String getBaseCode() {
		return getBaseCode(1);
	}

	/**
	 * withCall 0 gives the user fields only, as web pages take them; any other value adds the
	 * callback and its params.
	 */
	public String getBaseCode(int withCall) {
		// The text is rebuilt on every call, so it carries the field values current at that
		// moment.
		JSONObject key = new JSONObject();
		try {
			if (withCall != 0) {
				// org.json drops a name whose value is null. A null callback, token or other
				// String field is therefore left out of the key, not sent as null.
				key.put("callback", callback);
				key.put("params", params);
			}
			key.put("uid", uid);
			key.put("token", token);
			key.put("username", username);
			key.put("cityid", cityid);
			key.put("timestamp", timestamp);
			key.put("urls", URLs);
			key.put("device", deviceName);
			key.put("system_version", systemVersion);
			key.put("appversion", appversion);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return key.toString();
	}
}
