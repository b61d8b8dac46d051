/*
 * Holds one car record read from a JSON object: an id, a title, a plate string and the three ints
 * ccid_s0 to ccid_s2. The package-private JSON constructor fills the fields through init. The
 * public no-argument constructor and the setters let callers build or change one by hand, and
 * toString prints every field.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class Car {
	private int id;
	private String title;
	private String plate_numbers;
	private int ccid_s0;
	private int ccid_s1;
	private int ccid_s2;

	public Car() {

	}

	/**
	 * Package-private, so it can be called only from this package; CarResult uses it for the first
	 * element of its result array.
	 */
	Car(JSONObject jobj) throws ForumException {
		init(jobj);
	}

	/**
	 * A null object leaves every field at its Java default (0 and null). A present object with a
	 * missing key gets 0 or the empty string from the opt defaults, so title ends up null in the
	 * first case and "" in the second.
	 */
	private void init(JSONObject jobj) throws ForumException {
		if (jobj != null) {
			id = jobj.optInt("id", 0);
			title = jobj.optString("title", "");
			plate_numbers = jobj.optString("plate_numbers", "");;
			ccid_s0 = jobj.optInt("ccid_s0", 0);
			ccid_s1 = jobj.optInt("ccid_s1", 0);
			ccid_s2 = jobj.optInt("ccid_s2", 0);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlate_numbers() {
		return plate_numbers;
	}

	public void setPlate_numbers(String plate_numbers) {
		this.plate_numbers = plate_numbers;
	}

	public int getCcid_s0() {
		return ccid_s0;
	}

	public void setCcid_s0(int ccid_s0) {
		this.ccid_s0 = ccid_s0;
	}

	public int getCcid_s1() {
		return ccid_s1;
	}

	public void setCcid_s1(int ccid_s1) {
		this.ccid_s1 = ccid_s1;
	}

	public int getCcid_s2() {
		return ccid_s2;
	}

	public void setCcid_s2(int ccid_s2) {
		this.ccid_s2 = ccid_s2;
	}

	@Override
	public String toString() {
		return "Car [id=" + id + ", title=" + title + ", plate_numbers="
				+ plate_numbers + ", ccid_s0=" + ccid_s0 + ", ccid_s1="
				+ ccid_s1 + ", ccid_s2=" + ccid_s2 + "]";
	}

}
