/*
 * Formats and labels dates in the fixed "yyyy-MM-dd" pattern, using the device's default time
 * zone.
 */
package com.example.cx.psofficialvisitor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间判断
 */

public class DateUtils {
    /**
     * 返回文字描述的日期  今天/明天/日期
     */
    public static String getShowDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        Date now = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        // Adding one to DAY_OF_MONTH rolls over month and year ends, so the tomorrow string is
        // always a valid date.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        final Date tomorrowDate = cal.getTime();
        String newDate = "";
        String currentDateStr = dateFormat.format(currentDate);
        String tomorrowDateStr = dateFormat.format(tomorrowDate);
        // Exact string comparison: the input must be zero-padded "yyyy-MM-dd" to be recognised;
        // any other form is returned unchanged.
        if (date.equals(currentDateStr)) {
            newDate = "今天";
        } else if (date.equals(tomorrowDateStr)) {
            newDate ="明天";
        }else{
            newDate = date;
        }
        return newDate;
    }

    /**
     * 获取星期
     * @param time 时间
     */
    public static String getWeek(String time){
        String Week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so the weekday of today is
            // returned instead.
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Only one branch can match, so Week
        // ends up holding a single label.
        if(c.get(Calendar.DAY_OF_WEEK)==1){
            Week += "星期天";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==2){
            Week += "星期一";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==3){
            Week += "星期二";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==4){
            Week += "星期三";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==5){
            Week += "星期四";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==6){
            Week += "星期五";
        }
        if (c.get(Calendar.DAY_OF_WEEK)==7){
            Week += "星期六";
        }
        return Week;
    }

    /**
     * 日期转换成指定格式的字符串
     */
    public static String Date2String(Date date) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(date);
    }

}
