/*
 * Converts between date strings, second-based timestamps and millisecond durations, and splits
 * durations into day, hour, minute and second parts. Each method builds its own SimpleDateFormat
 * with Locale.CHINA in the default time zone, so the methods share no state. Parse failures are
 * logged or printed and turned into a fallback value (0, zeros or null) instead of being thrown.
 */
package com.norbemex.library.utils;

import android.text.TextUtils;

import com.norbemex.library.utils.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	public static final int ONE_MIUNUTE		= 60;			// 一分钟
	public static final int ONE_HOUR 		= 60 * 60;		// 一小时
	public static final int ONE_DAY 		= 24 * 60 * 60;	// 一天
	/**
	 * Uses a fixed 365-day year, so leap days are not counted.
	 */
	public static final int ONE_YEAR		= 365 * 24 * 60 * 60;	// 一年

	public static final String TIME_FORMAT_MDHM = "MM-dd HH:mm";
	public static final String TIME_FORMAT_HM = "HH:mm";
	public static final String TIME_FORMAT_HMS = "HH:mm:ss";
	public static final String TIME_FORMAT_YMD = "yyyy-MM-dd";
	public static final String TIME_FORMAT_yMD = "yy-MM-dd";
	public static final String TIME_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
	public static final String TIME_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

	public static final String TIME_FORMAT_YMD_HM = "yyyy年MM月dd日 HH:mm";

	/** 测试两个时间差，以分钟为单位，负数代表时间1早于时间2，正数代表时间1晚于时间2，阳历，不支持时间戳 */
	public static long compareTime(String time1, String time2) {
		long minute = 0;
		String style = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.CHINA);
		try {
			Date d1 = sdf.parse(time1);
			Date d2 = sdf.parse(time2);

			// Integer division truncates toward zero: a 90-second gap gives 1 and -90 seconds
			// gives -1; unparsable input returns 0.
			long diff = d1.getTime() - d2.getTime();
			minute = diff / (1000 * 60);
		} catch (Exception e) {
			Logger.e(e);
		}

		return minute;
	}

	/** 求两个时间差,日，时，分，秒，数组下标从0~3, 阳历，不支持时间戳 */
	public static int[] dateDiff(String startTime, String endTime) {
		long mss = 0;
		String format = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);

		try {
			Date end = sdf.parse(endTime);
			Date start = sdf.parse(startTime);
			mss = end.getTime() - start.getTime();
		} catch (ParseException e) {
			Logger.e(e);
		}

		// Only days is a plain split. Hours and minutes add back the larger units, so they are
		// totals: 90,061,000 ms (1d 1h 1m 1s) gives {1, 25, 1501, 1}. A parse failure leaves mss
		// at 0 and gives all zeros.
		long days = mss / (24 * 60 * 60 * 1000);
		long hours = (mss % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000) + 24 * days;
		long minutes = mss % (60 * 60 * 1000) / (60 * 1000) + 60 * hours;
		long second = mss % (60 * 1000) / 1000;

		return new int[] {(int)days,(int)hours,(int)minutes,(int)second};
	}

	/**
	 * 获取后一天的时间
	 */
	public static String getTomorrowTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Adding 24 hours keeps the current time of day, and the result uses the same yyyy-MM-dd
		// HH:mm:ss layout that the parsers above expect.
		calendar.add(Calendar.HOUR_OF_DAY, 24);
		return df.format(calendar.getTime());
	}

	/** 以毫秒为单位计时，剩余天数 */
	public static int getDays2Second(long second) {
		return (int)(second / (24 * 60 * 60 * 1000));
	}

	/** 以毫秒为单位计时，剩余时数 */
	public static int getHour2Second(long second) {
		// The input is milliseconds. Taking it modulo one day keeps it under 86,400,000 before the
		// int cast; for 90,061,000 the four helpers give 1 day, 1 hour, 1 minute and 1 second.
		return (int)(second % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
	}

	/** 以毫秒为单位计时，剩余分数 */
	public static int getMinute2Second(long second) {
		return (int)(second % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)
				/ (60 * 1000);
	}

	/** 以毫秒为单位计时，剩余秒数 */
	public static int getMills2Second(long second) {
		return (int)(second % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000) % (60 * 1000)
				/ 1000;
	}

	/**
	 * 获取当前时间 秒数
	 */
	public static int getCurrentTimeStamp() {
		return (int)(System.currentTimeMillis() / 1000);
	}

	/**
	 * 获取当前时间字符串
	 */
	public static String getCurrentTimeStr(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 秒级时间戳转时间字符串
	 */
	public static String timeStamp2Str(String time, String pattern) {
		if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern))
			return null;

		// time must be decimal digits for Long.valueOf to parse it.
		return timeStamp2Str(Long.valueOf(time), pattern);
	}

	/**
	 * 秒级时间戳转时间字符串
	 */
	public static String timeStamp2Str(long timestamp, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(new Date(timestamp * 1000));
	}

	/**
	 * 时间字符串转秒级时间戳
	 */
	public static String str2TimeStamp(String time, String pattern) {
		String timeStr = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			// Returns the seconds as a string, or null when time does not match pattern.
			timeStr = String.valueOf(sdf.parse(time).getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	public static final String getHaodaiTimeRule(long timeStamp, String pattern) {
		String postedAt = "刚刚";
		long days = 0;
		long hours = 0;
		long minutes = 0;
		try {
			// Uses the absolute gap, so a future timestamp gets the same label as one equally far
			// in the past.
			long t = Math.abs(timeStamp - (System.currentTimeMillis() / 1000));
			days = t / 24 / 60 / 60;
			hours = t / 60 / 60;
			minutes = t / 60 - 24 * days * 60 - 60 * hours;

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Picks the coarsest unit reached: 7 days or more shows the formatted date, 1 to 6 days
		// shows days, under a day shows hours, and under an hour shows minutes.
		if (days >= 7) { // 7天前
			postedAt = timeStamp2Str(timeStamp, pattern);

		} else if (days >= 1) { // 大于1天以后，显示天前
			postedAt = days + "天前";
		} else { // 小于1天，按照小时或者分钟
			if (hours >= 1) // 小时
				postedAt = hours + "小时前";
			else { // 分钟
				// Here days and hours are both 0, so minutes is the whole gap in minutes: 150
				// seconds shows 2分钟前, while 90 seconds gives 1 and still shows 刚刚.
				if (minutes > 1)
					postedAt = minutes + "分钟前";
				else
					postedAt = "刚刚";
			}

		}

		return postedAt;
	}

	public static int getHourOfDay(long timestamp) {
		// timestamp here is milliseconds, unlike the second-based converters above, and the hour
		// runs from 0 to 23 in the default time zone.
		Date d = new Date(timestamp);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/** 把秒数解析成时，分，秒 */
	public static final int[] getHourMinuteSecond(long duration) {
		// Zero or negative durations give null. Hours are not capped at 24: 3725 seconds gives {1,
		// 2, 5} and 90000 gives {25, 0, 0}.
		if (duration > 0) {
			int[] times = new int[3];
			times[0] = (int) (duration / (60 * 60));
			times[1] = (int) (duration % (60 * 60) / 60);
			times[2] = (int) (duration % (60 * 60) % 60);
			return times;
		}

		return null;
	}

	/** 获取当前年 */
	public static final int getCurrentYear() {
		long d = System.currentTimeMillis();
		Date date = new Date(d);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}

	/** 获取当前的月份，从0~11 */
	public static final int getCurrentMonth() {
		long d = System.currentTimeMillis();
		Date date = new Date(d);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is zero-based, so January returns 0.
		return calendar.get(Calendar.MONTH);
	}

	/** 获取当前的日 */
	public static final int getCurrentDay() {
		long d = System.currentTimeMillis();
		Date date = new Date(d);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
}
