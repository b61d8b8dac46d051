package com.telralin.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.telralin.UI.PPApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and conversions used across the screens.
 */
public class StringUtils {

	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * The second branch takes a 0-led area code of 3–4 digits in all, an optional hyphen and 7–8
	 * digits, e.g. "010-12345678".
	 */
	private static final Pattern PHONE = Pattern.compile("^(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})$");
	private static final String DEFAULT_DATE = "yyyy-MM-dd HH:mm";

	public static boolean isEmpty(String str) {
		// The text "null" in any case, padded or not, counts as empty, as do blank strings.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * An id of 0 means none.
	 */
	public static boolean isEmpty(int value) {
		return value == 0;
	}

	/** 中国大陆手机号 */
	public static boolean checkCellphone(String mobile) {
		// Eleven digits starting with 1 and then 3–9, e.g. "13812345678"; surrounding spaces are
		// trimmed first.
		return mobile != null && CELLPHONE.matcher(mobile.trim()).matches();
	}

	/** 手机号或固定电话(区号开头) */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	public static boolean isChinese(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		// Only these three BMP blocks count. Characters outside the BMP cannot be held in one
		// char.
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}

	/**
	 * Characters that are not white space.
	 */
	public static int getWordCount(String str) {
		if (str == null) {
			return 0;
		}
		int count = 0;
		// The loop steps by code point, so a surrogate pair such as an emoji counts once.
		for (int i = 0; i < str.length(); i = str.offsetByCodePoints(i, 1)) {
			if (!Character.isWhitespace(str.codePointAt(i))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Drops the HTML tags and turns the common entities back into characters.
	 */
	public static String filterHtml(String html) {
		if (html == null) {
			return "";
		}
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return html.replaceAll("(?s)<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
	}

	/**
	 * Formats a unix time in seconds; an empty pattern means "yyyy-MM-dd HH:mm". Text that is no
	 * number is returned as it is.
	 */
	public static String TimeStampDate(String timestamp, String pattern) {
		if (isEmpty(timestamp)) {
			return "";
		}
		long seconds;
		try {
			// The text is read as seconds and multiplied by 1000 for Date. Text such as "1.5" is
			// returned unchanged.
			seconds = Long.parseLong(timestamp.trim());
		} catch (NumberFormatException e) {
			return timestamp;
		}
		String format = TextUtils.isEmpty(pattern) ? DEFAULT_DATE : pattern;
		// Locale.CHINA fixes month and weekday names. The time zone is the device default.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	public static void setViewText(TextView view, String text) {
		view.setText(text == null ? "" : text);
	}

	public static int toInt(String str, int defValue) {
		if (str == null) {
			return defValue;
		}
		try {
			// The text is trimmed first: " 12 " gives 12, while "1.5" or "" give defValue.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static String toString(int value) {
		return String.valueOf(value);
	}

	/**
	 * Count an analytics event adds: one for each click.
	 */
	public static int umengEvent(PPApplication application) {
		return umengEvent(application, false, null, null);
	}

	/**
	 * Count an analytics event adds. With loginOnly the click counts only for a logged-in user;
	 * key and value name the clicked item and do not change the count.
	 */
	public static int umengEvent(PPApplication application, boolean loginOnly, String key, String value) {
		// A null, blank or "null" token counts as logged out, so the result is 0; otherwise it is
		// 1.
		if (loginOnly && isEmpty(application.getToken())) {
			return 0;
		}
		return 1;
	}
}
