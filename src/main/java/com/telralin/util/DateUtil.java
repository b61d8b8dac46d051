/*
 * Turns epoch-millisecond timestamps into relative or fixed Chinese-style labels, parses date
 * strings back into milliseconds, and maps a timestamp to its weekday. All formatting and parsing
 * goes through the shared static SimpleDateFormat fields, which use the default locale and time
 * zone. The parse methods report failure by returning 0, and some formatDate paths return null, so
 * callers must handle both.
 */
package com.telralin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Month-day label used only when the timestamp falls in the current year, as tested with
     * tempf.
     */
    public static SimpleDateFormat sf = new SimpleDateFormat("MM月dd日 HH:mm");
    public static SimpleDateFormat tempf = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat cf = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat lf = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat mf = new SimpleDateFormat("MM");
    public static SimpleDateFormat dayf = new SimpleDateFormat("dd");
    public static SimpleDateFormat ymf = new SimpleDateFormat("yyyy-MM");
    public static SimpleDateFormat ymdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * betweenTime is whole seconds, with the remainder dropped by the integer division.
     */
    public static String formatDate(long beginLong,long nowLong){
        Date beginDate = new Date(beginLong);
        Date endDate = new Date(nowLong);
        long betweenTime = (long)((endDate.getTime()-beginDate.getTime())/1000);
        String dateStr = null;
        // The division is on longs, so Math.ceil gets an already-floored value: 119 s gives 1 and
        // 120 s gives 2.
        int betweenMinute = (int) Math.ceil(betweenTime / 60);
        // Any gap under 120 s, negative gaps included, returns 刚刚; for example 150 s gives
        // betweenMinute 2 and betweenHour 0, so the result is 2分钟前.
        if(betweenMinute>1){
        int betweenHour = (int) Math.ceil(betweenTime / 3600);
            // Between 3600 s and 86399 s the result is whole hours, for example 7200 s gives 2小时前.
            if (betweenHour >= 1) {
                if (betweenHour >= 24) {
                    int days = (int) Math.ceil(betweenTime / 86400);
                    // 不在今年的时间返回null
                    if(tempf.format(new Date(System.currentTimeMillis())).equals(tempf.format(new Date(beginLong)))){
                        // The year check uses the device clock rather than nowLong, so the same
                        // pair of inputs can give a date label or null depending on when the call
                        // runs.
                        dateStr = sf.format(new Date(beginLong));
                    }
                } else {
                    dateStr = betweenHour + "小时前";
                }
            } else {
                dateStr = betweenMinute + "分钟前";
            }
        }else{
            dateStr = "刚刚";
        }
        return dateStr;
    }


    /**
     * Chooses between a date-plus-time label and a time-only label; for example a gap of 43199 s
     * gives betweenHour 11, so only HH:mm is returned, while 43200 s gives MM-dd HH:mm.
     */
    public static String formatChatDate(long beginLong,long nowLong){
        Date beginDate = new Date(beginLong);
        Date endDate = new Date(nowLong);
        String dateStr;
        long betweenTime = (long)((endDate.getTime()-beginDate.getTime())/1000);
        int betweenMinute = (int) Math.ceil(betweenTime / 60);
            int betweenHour = (int) Math.ceil(betweenTime / 3600);
            if(betweenHour>=12){
                dateStr = lf.format(new Date(beginLong));
            }else{
                dateStr = cf.format(new Date(beginLong));
            }
        return dateStr;
    }




    /**
     * Parses yyyy-MM-dd HH:mm:ss in local time; on a ParseException it returns 0, the same value
     * as the epoch itself.
     */
    public static long ConverStringToDate(String string){
        long time = 0;
        try {
            Date date = df.parse(string);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Parses yyyy-MM, which yields midnight on the first day of that month in local time, or 0 on
     * a ParseException.
     */
    public static long ConverStringToYeayandMonth(String string){
        long time = 0;
        try {
            Date date = ymf.parse(string);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    /**
     * Parses yyyy-MM-dd to local midnight of that day, or 0 on a ParseException.
     */
    public static long ConverStringToYeayandMonthandday(String string){
        long time = 0;
        try {
            Date date = ymdf.parse(string);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Types 1 to 4 give the year, the month, the day of month or the full timestamp; any other
     * type keeps the current-year label set just above, or null for an earlier or later year.
     */
    public static String  formatDate(long beginLong,int type){
        Date beginDate = new Date(beginLong);
        String dateStr = null;
        if(tempf.format(new Date(System.currentTimeMillis())).equals(tempf.format(new Date(beginLong)))){
            dateStr = sf.format(new Date(beginLong));
        }
        if(type==1){
            dateStr =  tempf.format(new Date(beginLong));
        }else if(type==2){
            dateStr =  mf.format(new Date(beginLong));
        }else  if(type==3){
            dateStr =  dayf.format(new Date(beginLong));
        }else if(type==4){
            dateStr =  df.format(new Date(beginLong));
        }
        return dateStr;
    }


    /**
     * Formatting to yyyy-MM-dd and parsing back moves the time to local midnight of the same day,
     * which leaves the weekday unchanged.
     */
    public static String getWeek(long resourcetime) {
        String Week = "星期";
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(resourcetime);
        String pTime = ft.format(curDate);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(ft.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int i = c.get(Calendar.DAY_OF_WEEK);//获取周几
        // Calendar numbers Sunday as 1 through Saturday as 7, so case 1 gives 星期日 and case 4 gives
        // 星期三.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                Week += "日";
                break;
            case 2:
                Week += "一";
                break;
            case 3:
                Week += "二";
                break;
            case 4:
                Week += "三";
                break;
            case 5:
                Week += "四";
                break;
            case 6:
                Week += "五";
                break;
            case 7:
                Week += "六";
                break;
            default:
                break;
        }

        return Week;
    }


    /**
     * Returns Monday as 1 through Sunday as 7; for example Calendar's Sunday value 1 becomes 7 and
     * its Wednesday value 4 becomes 3.
     */
    public static int getWeekint(long resourcetime) {
        int Week = 0;
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(resourcetime);
        String pTime = ft.format(curDate);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(ft.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int i = c.get(Calendar.DAY_OF_WEEK);//获取周几
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                Week = 7;
                break;
            case 2:
                Week = 1;
                break;
            case 3:
                Week = 2;
                break;
            case 4:
                Week = 3;
                break;
            case 5:
                Week = 4;
                break;
            case 6:
                Week = 5;
                break;
            case 7:
                Week = 6;
                break;
            default:
                break;
        }
        return Week;
    }
}
