/*
 * Parses a reply envelope into an error code, a relogin flag, and either an error message or a
 * list of KeyValue entries. constructKeyValueResult is the public entry and passes the JSON
 * through the package-private constructor into init. The code 1000 selects the success branch; any
 * other code stores errMessage and leaves keyvalues null.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int errCode;
	private String errMessage;
	private int relogin;
	private List<KeyValue> keyvalues;

	public KeyValueResult() {

	}

	KeyValueResult(JSONObject jobj) throws ForumException {
		init(jobj);

	}

	private void init(JSONObject jobj) throws ForumException {
		if (jobj != null) {
			try {
				// optInt gives 0 for a missing or unparseable errCode, which takes the failure
				// branch because it is not 1000.
				errCode = jobj.optInt("errCode");
				setRelogin(jobj.optInt("relogin"));
				if (this.errCode != 1000) {
					errMessage = jobj.optString("errMessage");
				} else {
					// A missing or null "info" leaves keyvalues null even on success; an info
					// object without a "result" array makes getJSONArray throw JSONException,
					// which is caught below.
					if (!jobj.isNull("info")) {
						JSONObject infoobj = jobj.getJSONObject("info");
						JSONArray resultarr = infoobj.getJSONArray("result");
						keyvalues = new ArrayList<KeyValue>(
								resultarr.length());
						// If an element fails partway through, the entries parsed before it stay
						// in the list, because the exception is only printed.
						for (int i = 0; i < resultarr.length(); i++) {
							KeyValue item = new KeyValue(
									resultarr.getJSONObject(i));
							keyvalues.add(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static KeyValueResult constructKeyValueResult(JSONObject jobj)
			throws ForumException {
		return new KeyValueResult(jobj);

	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}


	public int getRelogin() {
		return relogin;
	}

	public void setRelogin(int relogin) {
		this.relogin = relogin;
	}

	public List<KeyValue> getKeyvalues() {
		return keyvalues;
	}

	public void setKeyvalues(List<KeyValue> keyvalues) {
		this.keyvalues = keyvalues;
	}

	@Override
	public String toString() {
		return "KeyValueResult [errCode=" + errCode + ", errMessage="
				+ errMessage + ", relogin=" + relogin + ", keyvalues="
				+ keyvalues + "]";
	}
	

}
