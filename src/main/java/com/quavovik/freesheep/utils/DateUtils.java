/*
 * Static helpers that format, parse and shift dates with SimpleDateFormat and Calendar, build
 * zero-padded number lists for year, month and day pickers, and turn a timestamp into relative
 * Chinese text. Each method creates its own formatter and Calendar, so calls share no state. Parse
 * errors are printed, not thrown. The result then falls back to the current time, null, an empty
 * string or true, depending on the method.
 */
package com.quavovik.freesheep.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期工具类
 *
 */
public class DateUtils{

    // 年全称
    private static final String DATE_YEAR = "yyyy";
    // 月份，不足两位补0
    private static final String DATE_MONTH = "MM";
    // 完整的日期(年月日)
    private static final String DATE_FULL = DATE_YEAR + "-" + DATE_MONTH + "-" + "dd";

    /**
     * 得到当前日期
     *
     * @return year-MM-dd 字符格式
     */
    public static String getNowDate() {
        Date date = new Date();
        // A new formatter per call avoids sharing the non-thread-safe SimpleDateFormat; the
        // default time zone and locale apply.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FULL);
        return sdf.format(date);
    }

    /**
     * 得到当前时间
     *
     * @param pattern
     *            时间日期格式
     * @return pattern 字符格式
     */
    public static String getNowSomeDate(String pattern) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 得到前/后天的时间
     *
     * @param time
     *            基点时间
     * @param day
     *            天数 -1、前一天 +1、后一天
     * @return 字符串时间
     */
    @SuppressLint("WrongConstant")
    public static String beforeDayTime(String time,int day){
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Calendar ca = Calendar.getInstance();// 得到当前日期
        Date d = null;
        try {
            // On a parse failure ca keeps the current moment, so the result is now shifted by day
            // days.
            d = sdf.parse(time);
            ca.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add rolls over month and year, so day -1 on the first of a month lands on the
        // last day of the previous month.
        ca.add(Calendar.DATE,day);
        Date sd = ca.getTime();
        return sdf.format(sd);
    }

    public static List<String> getTimeList(int size){
        List<String> list = null;
        // Returns null, not an empty list, when size is below 1; otherwise "00" to size-1, e.g.
        // size 24 gives "00" through "23".
        if(size < 1){
            return null;
        }else{
            list = new ArrayList<String>();
            for(int i=0; i<size; i++){
                list.add(i<10?"0"+i:String.valueOf(i));
            }
        }
        return list;
    }


    /**
     * 得到从2000年到当前年份的年份列表
     *
     * @return 年份列表
     */
    public static List<String> getYearList() {
        List<String> mRestoreData = new ArrayList<String>();
        List<String> mData = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_YEAR);
        Date date = new Date();
        String year = sdf.format(date);
        int startYear = 2000;
        int endYear = 0;
        try {
            endYear = Integer.parseInt(year);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int yearCount = endYear - startYear;
        // A readable year gives 2000 through the current year inclusive, yearCount + 1 entries. If
        // parsing failed, endYear stays 0, the difference is negative, and the fallback 18 yields
        // 2000 to 2018.
        yearCount = yearCount > 1 ? yearCount : 18;

        for (int i = 0; i < yearCount + 1; i++) {
            String m = String.valueOf(startYear);
            startYear++;
            mRestoreData.add(m);
        }
        mData.clear();
        mData.addAll(mRestoreData);
        return mData;
    }

    /**
     * 得到所有月份
     *
     * @return 月份列表
     */
    public static List<String> getMonthList() {
        List<String> mRestoreData = new ArrayList<String>();
        List<String> mData = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            String m = (i < 10 ? "0" + i : String.valueOf(i));
            mRestoreData.add(m);
        }
        mData.clear();
        mData.addAll(mRestoreData);
        return mData;
    }

    /**
     * 得到当月所有日期
     *
     * @param mYear
     *            年份 例如(2013)
     * @param mMonth
     *            月份 例如(01)
     * @return 日期列表
     */
    @SuppressLint("WrongConstant")
    public static List<String> getDayList(String mYear, String mMonth) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        try {
            // SimpleDateFormat ignores field width when parsing numbers, so "02" and "2" both
            // work. If parsing fails, calendar keeps today and the current month's days are
            // returned.
            Date date = sdf.parse(mYear + "-" + mMonth);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getActualMaximum follows month length and leap years, e.g. year "2013" and month "02"
        // give 28 entries.
        int dayMax = calendar.getActualMaximum(Calendar.DATE);
        List<String> date = new ArrayList<String>();
        for (int i = 1; i <= dayMax; i++) { // 生成所有日期
            String m = i < 10 ? "0" + i : String.valueOf(i);
            date.add(m);
        }
        return date;
    }

    /**
     * 比较两个时间格式为yyyy-MM-dd字符串型的时间大小，如果date1<=date2为真，反之为假
     *
     * @param one
     *            yyyy-MM-dd类型
     * @param two
     *            yyyy-MM-dd类型
     * @return 小于等于为真
     */
    public static boolean isDateBefore(String one, String two) {
        boolean isBefore = true;
        // Empty input counts as before, and so does a parse failure below, since isBefore starts
        // true.
        if (TextUtils.isEmpty(one) || TextUtils.isEmpty(two)) {
            return isBefore;
        }
        SimpleDateFormat s1s = new SimpleDateFormat(DATE_FULL);
        SimpleDateFormat s2s = new SimpleDateFormat(DATE_FULL);
        try {
            // parse(String) may stop before the end of the text, so a trailing time is ignored and
            // only the dates are compared; equal dates give true because after() is false.
            Date date1 = s1s.parse(one);
            Date date2 = s2s.parse(two);
            if (date1.after(date2)) {

                isBefore = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBefore;
    }


    /**
     * 时间字符串转换成时间
     * @param dateStr   原始字符串
     * @param format    格式化字符串
     * @return
     */
    public static Date strToDate(String dateStr, String format) {
        Date date = null;
        // Returns null for a null or empty dateStr and for text that does not match format.
        if (!TextUtils.isEmpty(dateStr)) {
            DateFormat df = new SimpleDateFormat(format);
            try {
                date = df.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }


    /**
     * 获取上一年
     * @return
     */
    public static int getLastYear(){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR,-1);
        return c.get(Calendar.YEAR);
    }

    /**
     * 获取下一年
     * @return
     */
    public static int getNextYear(){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR,1);
        return c.get(Calendar.YEAR);
    }

    /**
     * 获取上一个月
     * @return
     */
    public static int getLastMonth(){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH,-1);
        // Calendar.MONTH is zero-based, hence the +1 to give 1–12; in January the previous month
        // wraps to 12.
        return c.get(Calendar.MONTH)+1;
    }

    /**
     * 获取下一个月
     * @return
     */
    public static int getNextMonth(){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH,1);
        return c.get(Calendar.MONTH)+1;
    }

    public static String dateToString(String timeStr, String format) {
        Date time=strToDate(timeStr, format);
        String mTime = "";
        Calendar cal = Calendar.getInstance();
        // time is null when strToDate fails; the text is then empty.
        if (time == null) {
            return mTime;
        }
        cal.setTime(time);
        // Timestamps in the current year show only month and day; other years get the full form
        // down to seconds.
        if (cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            mTime = sdf.format(time);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
            mTime = sdf.format(time);
        }
        return mTime;
    }

    public static String timeLogic(String dateStr){
        Calendar cl = Calendar.getInstance();//当前时间
        int mDay=cl.get(Calendar.DAY_OF_MONTH);

        // nowTime must be read before cl.setTime reuses this Calendar for the parsed time,
        // otherwise the difference would always be zero.
        long nowTime =cl.getTimeInMillis();//当前时间毫秒数
        Date date = strToDate(dateStr, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return "";
        }
        cl.setTime(date);
        long oldTime = cl.getTimeInMillis();//消息发出时间毫秒数

        long time=(nowTime-oldTime)/1000;//两个时间差秒数

        StringBuffer sb = new StringBuffer();
        // The buckets use integer division, e.g. 150 s gives "2分钟前" and 7300 s gives "2小时前". 24–48
        // h is 昨天 and 48–72 h is 前天. Zero or negative differences fall through to the last branch.
        if (time > 0 && time < 60) {
            return sb.append(time + "秒前").toString();
        } else if (time >= 60 && time < 3600) {
            return sb.append(time/60 + "分钟前").toString();
        } else if (time >= 3600 && time < 3600 * 24) {
            return sb.append(time/3600 + "小时前").toString();
        } else if (time >= 3600 * 24 && time < 3600 * 24 *2) {
            return sb.append("昨天").toString();//前24~48小时
        } else if (time >= 3600 * 24 *2 && time < 3600 * 24 *3){
            return sb.append("前天").toString();//前48~72小时
        }else if (time>=3600 * 24 *3) {
            return dateToString(dateStr, "yyyy-MM-dd HH:mm:ss");
        }else{
            return dateToString(dateStr, "yyyy-MM-dd HH:mm:ss");
        }
    }
}
