package com.telralin.Bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of a choice list (car brand, series, model, type): id, key, shown value and the index
 * letter it is sorted under.
 */
public class KeyValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int key;
	private String value;
	private String letter;

	/**
	 * A null object leaves id and key at 0 and value null. A missing value field gives an empty
	 * string. letter is set only through setLetter.
	 */
	public KeyValue(JSONObject json) {
		if (json != null) {
			id = json.optInt("id");
			key = json.optInt("key");
			value = json.optString("value", "");
		}
	}

	public int getId() {
		return id;
	}

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
