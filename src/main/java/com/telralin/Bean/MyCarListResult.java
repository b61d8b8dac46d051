/*
 * Builds a serializable list of Car objects from the result array of a JSON reply, through the
 * public static factory that calls the package-private constructor and init. Parse errors are
 * printed rather than thrown, so callers must handle cars being null.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarListResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int errCode;
	private String errMessage;

	private List<Car> cars;

	public MyCarListResult() {

	}

	/** 
	 * @param json 数据json
	 * @throws ForumException 
	 */
	MyCarListResult(JSONObject json) throws ForumException {
		init(json);
	}

	private void init(JSONObject json) throws ForumException {

		try {

			if (json != null) {
				// If result is missing or is not an array, getJSONArray throws before cars is
				// assigned, so cars stays null.
				JSONArray infos=json.getJSONArray("result");

				cars= new ArrayList<Car>();
				for (int i = 0; i < infos.length(); i++) {
					Car car = new Car( infos.getJSONObject(i));
					cars.add(car);
				}                

			}

		} catch (JSONException e) {
			// A failure partway through the loop leaves cars holding the entries parsed so far;
			// errCode and errMessage are never set from JSON.
			e.printStackTrace();
		}
	}

	public static MyCarListResult constructCarListResult(JSONObject json) throws ForumException {
		MyCarListResult carListResult = new MyCarListResult(json);
		return carListResult;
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

	public List<Car> getCars() {
		return cars;
	}

	public void setCars(List<Car> cars) {
		this.cars = cars;
	}
 
	@Override
	public String toString() {
		return "MyCarListResult [errCode=" + errCode + ", errMessage=" + errMessage
				+ ", cars=" + cars + "]";
	}

 
}
