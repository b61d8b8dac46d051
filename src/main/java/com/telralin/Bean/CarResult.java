/*
 * Wraps a server reply whose "result" array carries car records, and keeps only the first one as a
 * Car. constructCarResult is the public entry; it goes through the package-private constructor
 * into init. errCode, errMessage and relogin are not read from the JSON here, so they stay at
 * their defaults unless a setter is called.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int errCode;
	private String errMessage;
	private int relogin;
	private Car car;

	public CarResult() {

	}

	CarResult(JSONObject jobj) throws ForumException {
		init(jobj);

	}

	private void init(JSONObject jobj) throws ForumException {
		try {
			// isNull is true both for a missing key and for a JSON null, so either case leaves car
			// null; a "result" that is not an array also gives null from optJSONArray.
			if (jobj != null && !jobj.isNull("result")) {
				JSONArray mjarr = jobj.optJSONArray("result");
				if (mjarr != null) {
					// getJSONObject(0) throws JSONException on an empty array or a non-object
					// first element; the catch below prints it and car stays null.
					car = new Car(mjarr.getJSONObject(0));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static CarResult constructCarResult(JSONObject jobj)
			throws ForumException {
		return new CarResult(jobj);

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

	public Car getCar() {
		return car;
	}

	public void setCar(Car car) {
		this.car = car;
	}

	@Override
	public String toString() {
		return "CarResult [errCode=" + errCode + ", errMessage=" + errMessage
				+ ", relogin=" + relogin + ", car=" + car + "]";
	}

}
