/*
 * Calendar-day arithmetic and today's date strings, all using SimpleDateFormat in the default time
 * zone and locale; each call builds its own formatter, so no formatter is shared between calls.
 */
package com.ixmelia.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static int daysBetween(Date smdate, Date bdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting then reparsing with yyyy-MM-dd drops the time of day, so the result counts
		// calendar days: midnight on one day to 23:59 the next gives 1, and an earlier bdate gives
		// a negative count.
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}

	public static int daysBetween(String smdate, String bdate) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// Each string must begin with a yyyy-MM-dd date; text after it is ignored, and an
		// unparsable start throws ParseException.
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}


	/**
	 * 获取今日日期
	 */
	public static String getTodayDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return simpleDateFormat.format(curDate);
	}

	/**
	 * 获取当前月
	 */
	public static String getTodayMonth() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return simpleDateFormat.format(curDate);
	}

}
