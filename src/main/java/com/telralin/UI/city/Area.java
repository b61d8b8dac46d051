package com.telralin.UI.city;

/**
 * A province or city: its area code and name.
 */
public class Area {

	private final String code;
	private final String name;

	/**
	 * Values are fixed at construction; the code is what CityDBhelper.getCity compares to find a
	 * province's cities.
	 */
	public Area(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
