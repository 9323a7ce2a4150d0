/*
 * Converts between Date, millisecond timestamps and strings in a set of fixed patterns, does
 * calendar arithmetic (day and hour offsets, age, first day of month, next week's Monday and
 * Sunday), and opens date and time picker dialogs that write the choice into a TextView. Most
 * helpers build a new SimpleDateFormat on each call. getDateTimeFormat and getDateTimeFormatNoHMS
 * instead cache one formatter each on a lazily created singleton, and toDate, toDateNoSec and
 * isToday go through those cached instances. Parse and format failures are printed and turned into
 * null rather than thrown.
 */
package com.miroro.fresh.frame.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtils {

	/*
	 * 日期时间格式yyyy-MM-dd HH:mm
	 */
	public static final String DATE_FORMAT_HM = "yyyy-MM-dd HH:mm";

	/*
	 * 日期格式yyyy-MM-dd HH:mm:ss
	 */
	public static final String DATE_FORMAT_HMS = "yyyy-MM-dd HH:mm:ss";

	/*
	 * 时间格式HH:mm:ss
	 */
	public static final String DATE_FORMAT_TIME_HMS = "HH:mm:ss";

	/*
	 * 时间格式HH:mm
	 */
	public static final String DATE_FORMAT_TIME_HM = "HH:mm";

	/*
	 * 日期格式yyyy-MM-dd 刚好到最后一秒
	 */
	public static final String DATE_FORMAT_LAST_SECOND = "yyyy-MM-dd 23:59:59";
	/*
	 * 日期格式yyyy-MM
	 */
	public static final String DATE_FORMAT_YM = "yyyy-MM";
	/*
	 * 日期格式yyyy
	 */
	public static final String DATE_FORMAT_Y = "yyyy";

	/*
	 * 日期格式yyyy-MM-dd
	 */
	public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";

	/*
	 * 日期格式yyyy-MM-dd 00:00:00
	 */
	public static final String DATE_FORMAT_ZZZ = "yyyy-MM-dd 00:00:00";

	/*
	 * 日期格式yyyy/MM/dd
	 */
	public static final String DATE_FORMAT_YMD_1 = "yyyy/MM/dd";

	/*
	 * 日期格式yy-MM-dd
	 */
	public static final String DATE_FORMAT_YYMD = "yy-MM-dd";

	/*
	 * 日期格式yyyyMMdd
	 */
	public static final String DATE_FORMAT_YMD_STRING = "yyyyMMdd";

	/*
	 * 日期格式yyyyMMDDHHmmss
	 */
	public static final String DATE_FORMAT_TIME_YMD_STR = "yyyyMMDDHHmmss";

	public static final String DATE_FORMAT_TIME_YMD_HME = "yyMMDDHHmmss";

	/**
	 * Lazily created by getInstance; it only exists to hold the two cached formatters below.
	 */
	private static DateUtils singleInstance;
	/**
	 * Created on first use by getDateTimeFormat with the yyyy-MM-dd HH:mm:ss pattern and reused
	 * after that; the field below does the same for yyyy-MM-dd.
	 */
	private SimpleDateFormat dateTimeFormat;
	private SimpleDateFormat dateTimeFormatNoHMS;

	private DateUtils() {
	}

	public static SimpleDateFormat getDateTimeFormat() {
		if (getInstance().dateTimeFormat == null) {
			getInstance().dateTimeFormat = new SimpleDateFormat(DATE_FORMAT_HMS);
		}
		return getInstance().dateTimeFormat;
	}

	public static SimpleDateFormat getDateTimeFormatNoHMS() {
		if (getInstance().dateTimeFormatNoHMS == null) {
			getInstance().dateTimeFormatNoHMS = new SimpleDateFormat(DATE_FORMAT_YMD);
		}
		return getInstance().dateTimeFormatNoHMS;
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance; the formatter
	 * getters call it each time rather than keeping their own reference.
	 */
	public static synchronized DateUtils getInstance() {
		if (singleInstance == null) {
			singleInstance = new DateUtils();
		}
		return singleInstance;
	}

	/**
	 * 格式化日期
	 * 
	 * @param datetime
	 *            日期
	 * @param dateFormat
	 *            格式化格式
	 * @return
	 */
	public static String format(Date datetime, String dateFormat) {
		// A null date short-circuits to null. An invalid pattern makes the SimpleDateFormat
		// constructor throw, which is caught, so the method also returns null.
		if (datetime == null) {
			return null;
		}
		String result = null;
		try {
			SimpleDateFormat formater = new SimpleDateFormat(dateFormat);
			result = formater.format(datetime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same null handling as format(Date, String), fixed to yyyy-MM-dd HH:mm; formatday and
	 * formatTimes below differ only in the pattern they use.
	 */
	public static String formatMinute(Date datetime) {
		if (datetime == null) {
			return null;
		}
		String result = null;
		try {
			SimpleDateFormat formater = new SimpleDateFormat(DATE_FORMAT_HM);
			result = formater.format(datetime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String formatday(Date datetime) {
		if (datetime == null) {
			return null;
		}
		String result = null;
		try {
			SimpleDateFormat formater = new SimpleDateFormat(DATE_FORMAT_YMD);
			result = formater.format(datetime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String formatTimes(Date datetime) {
		if (datetime == null) {
			return null;
		}
		String result = null;
		try {
			SimpleDateFormat formater = new SimpleDateFormat(DATE_FORMAT_HMS);
			result = formater.format(datetime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The string must be in yyyy-MM-dd HH:mm:ss, because toDate parses it that way before it is
	 * reformatted; for example, 14:30:00 on some day with pattern HH:mm gives 14:30. A string that
	 * does not parse leaves toDate returning null, which format rejects with an exception that is
	 * caught, so the result is null.
	 */
	public static String format(String str, String dateFormat) {
		if (str == null) {
			return null;
		}
		String result = null;
		try {
			SimpleDateFormat formater = new SimpleDateFormat(dateFormat);
			result = formater.format(toDate(str));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过字符串得到日期，不包含秒
	 * 
	 * @param date
	 * @return
	 */
	public static Date toDateNoSec(String date) {
		if (date == null) {
			return null;
		}
		Date ret = null;
		try {
			// Uses the cached yyyy-MM-dd formatter. parse(String) reads from the start and ignores
			// trailing text, so a full yyyy-MM-dd HH:mm:ss string also parses, to midnight of its
			// day.
			ret = getDateTimeFormatNoHMS().parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 根据String型的日期，生成Date并返回
	 * 
	 * @param str
	 * @return Date
	 */
	public static Date StringToDate(String str) {
		// Same pattern as toDate but with a fresh formatter; the parsed value is also printed to
		// standard output.
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_HMS);
		Date date = null;
		try {
			date = formatter.parse(str);
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 通过字符串得到日期
	 * 
	 * @param date
	 * @return
	 */
	public static Date toDate(String date) {
		if (date == null) {
			return null;
		}
		Date ret = null;
		try {
			ret = getDateTimeFormat().parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	static public boolean isToday(String date) {
		if (date == null) {
			return false;
		}
		boolean isToday = false;
		Date date1 = toDate(date);
		Date date2 = new Date();
		// A date counts as today when its yyyy-MM-dd rendering equals that of the current time, so
		// only the day matters and not the time; null or unparsable input gives false.
		if ((date1 != null) && getDateTimeFormatNoHMS().format(date2).equals(getDateTimeFormatNoHMS().format(date1))) {
			isToday = true;
		}
		return isToday;
	}

	/**
	 * 通过字符串得到日期
	 * 
	 * @param date
	 * @return
	 */
	public static Date minuteToDate(String date) {
		if (date == null) {
			return null;
		}
		// Expects yyyy-MM-dd HH:mm. A string with seconds still parses because trailing text is
		// ignored, and the seconds are simply dropped.
		DateFormat df = new SimpleDateFormat(DATE_FORMAT_HM);
		Date time = null;
		try {
			time = df.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取系统时间long值
	 * 
	 * @return
	 */
	public static long getLongTime() {
		Date date = new Date();
		return date.getTime();
	}

	/***
	 * 从long值获取Date
	 * 
	 * @return
	 */
	public static Date longToDate(long timestamp) {
		return new Date(timestamp);
	}

	/**
	 * 显示 datepicker对话框
	 * 
	 * @param context
	 * @param theme
	 * @param textView
	 * @param calendar
	 */
	public static void showDatePickerDialog(Activity context, int theme, final TextView textView, Calendar calendar) {
		// Opens the picker at the calendar's year, month and day, and on confirm the text view
		// shows the chosen date. DatePicker months are zero-based like Calendar.MONTH, which is
		// why the listener adds one while the initial month is passed unchanged.
		DatePickerDialog dialog = new DatePickerDialog(context, theme, new DatePickerDialog.OnDateSetListener() {
			// 绑定监听器(How the parent is notified that the date is set.)
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				textView.setText("您选择了：" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
			}
		}
				// 绑定监听器(How the parent is notified that the date is set.)
				, calendar.get(Calendar.YEAR) // 传入年份
				, calendar.get(Calendar.MONTH) // 传入月份
				, calendar.get(Calendar.DAY_OF_MONTH) // 传入天数
		);
		dialog.show();
	}

	public static void showTimePickerDialog(Activity context, int theme, final TextView textView, Calendar calendar) {
		// A 24-hour picker seeded from the calendar. The chosen hour and minute are written
		// without padding, so 9:05 shows as 9时5分.
		TimePickerDialog dialog = new TimePickerDialog(context, theme, new TimePickerDialog.OnTimeSetListener() {
			// 绑定监听器(How the parent is notified that the date is set.)
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				textView.setText("您选择了：" + hourOfDay + "时" + minute + "分");
			}
		}
				// 绑定监听器
				, calendar.get(Calendar.HOUR_OF_DAY) // 传入小时
				, calendar.get(Calendar.MINUTE) // 传入分钟
				, true // 是否为24小时制
		);
		dialog.show();
	}

	public static String getMonthFirstDate() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YMD);
		Calendar c = Calendar.getInstance();
		// add(MONTH, 0) leaves the date unchanged; setting DAY_OF_MONTH to 1 then moves to the
		// first of the current month, which is formatted as yyyy-MM-dd.
		c.add(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);
		String first = format.format(c.getTime());
		return first;
	}

	/**
	 * An instance method, so it is reached through getInstance(). Subtracting one DATE lets
	 * Calendar roll back across month and year boundaries.
	 */
	public String getYesterdayTime() {
		Calendar calendar = Calendar.getInstance();// 此时打印它获取的是系统当前时间
		calendar.add(Calendar.DATE, -1); // 得到前一天
		Date date = calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YMD);
		String yesterday = format.format(date);
		return yesterday;
	}

	/**
	 * 多少天后的时间
	 * 
	 * @param date
	 *            给定日期
	 * @param n
	 *            n天之后
	 * @return
	 */
	public static Date getAfterDate(Date date, int n) {
		// n may be negative. Calendar carries overflow into the month and year, so adding 1 to the
		// 31st of a 31-day month gives the 1st of the next month; the time of day is kept.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, n);
		return c.getTime();
	}

	/**
	 * 多少小时后的时间
	 * 
	 * @param date
	 *            给定日期
	 * @param n
	 *            n小时之后
	 * @return
	 */
	public static Date getAfterHoursDate(Date date, int n) {
		// Hours roll over into the date, so adding 3 to 22:00 gives 01:00 on the next day.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.HOUR_OF_DAY, n);
		return c.getTime();
	}

	/**
	 * 按指定格式截取日期
	 * 
	 * @param date
	 *            日期
	 * @param parrern
	 *            格式
	 * @return 返回按格式截取后的日期
	 */
	public static Date formatDateToDate(Date date, String parrern) {
		// Formats and then re-parses with the same pattern, which drops every field the pattern
		// lacks. With yyyy-MM-dd the result is midnight of the same day; with HH:mm it is that
		// time on the epoch's first day.
		SimpleDateFormat df = getFormat(parrern);
		String result1 = df.format(date);
		return str2Date(result1, parrern);
	}

	/**
	 * 取出一个指定格式的日期
	 * 
	 * @param dateStr
	 *            String 字符型日期
	 * @param parrern
	 *            String 格式
	 * @return Date 返回定格式日期
	 */
	public static Date str2Date(String dateStr, String parrern) {
		// Null or empty input and unparsable text all give null, so callers have to handle a null
		// result.
		if (dateStr == null || "".equals(dateStr))
			return null;
		try {
			SimpleDateFormat df = getFormat(parrern);
			return df.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns a new formatter on every call, so callers never share its mutable state.
	 */
	public static SimpleDateFormat getFormat(String parrern) {
		SimpleDateFormat df = new SimpleDateFormat(parrern);
		return df;
	}

	/**
	 * 计算实际年龄
	 * 
	 * @param birthDateCompare
	 * @return
	 */
	public static int calAge(Date birthDateCompare) {
		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		calendar.setTime(now);
		int yearNow = calendar.get(Calendar.YEAR);
		int monthNow = calendar.get(Calendar.MONTH);
		int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.setTime(birthDateCompare);
		int yearBirth = calendar.get(Calendar.YEAR);
		int monthBirth = calendar.get(Calendar.MONTH);
		int dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH);
		// Subtracts the birth year from the current year, then takes one off if this year's
		// birthday (compared by month, then by day) has not yet come. Someone born on month 6, day
		// 15, with today being month 6, day 10, gets the year difference minus one; on day 15
		// itself they get the full difference.
		int age = yearNow - yearBirth;
		// 今年的生日还没到
		if (monthNow < monthBirth || (monthNow == monthBirth && dayOfMonthNow < dayOfMonthBirth)) {
			age--;
		}
		return age;
	}

	public static int calAge(String birthDateCompare) {
		// Expects a yyyy-MM-dd birth date string, which is parsed through str2Date.
		Date birth = str2Date(birthDateCompare, DATE_FORMAT_YMD);
		return calAge(birth);
	}

	/**
	 * 返回星期中文
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeekStr(Date date) {
		Calendar cal = Calendar.getInstance();
		// A null date falls back to the current day, since the calendar starts at now.
		if (date != null) {
			cal.setTime(date);
		}
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			return "星期日";
		case Calendar.MONDAY:
			return "星期一";
		case Calendar.TUESDAY:
			return "星期二";
		case Calendar.WEDNESDAY:
			return "星期三";
		case Calendar.THURSDAY:
			return "星期四";
		case Calendar.FRIDAY:
			return "星期五";
		case Calendar.SATURDAY:
			return "星期六";
		default:
			return "";
		}
	}

	/**
	 * 取得下一周的周一
	 **/
	public static String getNextWeekFirstDay() {
		Calendar cal = Calendar.getInstance();
		// With Monday as the first day of the week, moving ahead one week and then setting
		// DAY_OF_WEEK to Monday lands on the Monday of the following Monday-to-Sunday week.
		cal.setFirstDayOfWeek(Calendar.MONDAY);// 以周一为首日
		cal.add(Calendar.WEEK_OF_MONTH, 1);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return format(cal.getTime(), DATE_FORMAT_YMD);
	}

	/**
	 * 取得下一周的周日
	 **/
	public static String getNextWeekLastDay() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);// 以周一为首日
		cal.add(Calendar.WEEK_OF_MONTH, 1);// 移到下一周
		// Sunday is the last day of a Monday-first week, so this gives the Sunday six days after
		// the Monday returned by getNextWeekFirstDay.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return format(cal.getTime(), DATE_FORMAT_YMD);
	}

}
