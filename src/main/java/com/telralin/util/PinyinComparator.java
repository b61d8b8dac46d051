/*
 * Compares two KeyValue entries by index letter, taking the stored letter or else the upper-cased
 * first pinyin letter of the value, and breaks ties by comparing the full pinyin.
 */
package com.telralin.util;

import com.telralin.Bean.KeyValue;

import java.util.Comparator;

/**
 * Orders car names by their index letter, "#" last, then by pinyin.
 */
public class PinyinComparator implements Comparator<KeyValue> {

	@Override
	public int compare(KeyValue o1, KeyValue o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		if (!l1.equals(l2)) {
			if ("#".equals(l1)) {
				return 1;
			}
			if ("#".equals(l2)) {
				return -1;
			}
			return l1.compareTo(l2);
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getValue()).compareTo(parser.getSelling(o2.getValue()));
	}

	private static String letterOf(KeyValue kv) {
		String letter = kv.getLetter();
		if (letter == null || letter.length() == 0) {
			String selling = CharacterParser.getInstance().getSelling(kv.getValue());
			// Empty pinyin or a first character outside A to Z, such as a digit, files the entry
			// under #.
			char first = selling.length() > 0 ? Character.toUpperCase(selling.charAt(0)) : '#';
			letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
		}
		return letter.toUpperCase();
	}
}
