package com.telralin.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin, for sorting and searching names. Uses the platform ICU
 * transliterator "Han-Latin" and drops the tone marks; other characters stay as they are.
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final Transliterator transliterator;

	private CharacterParser() {
		// Han-Latin gives toned pinyin, Latin-ASCII strips the tone marks and Any-Lower
		// lower-cases the result. android.icu needs API level 24 or later.
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * Lower-case pinyin without spaces, e.g. "奥迪" gives "aodi".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		// The transliterator puts a space between syllables. Removing it gives "aodi" instead of
		// "ao di".
		return transliterator.transliterate(chs).replace(" ", "");
	}
}
