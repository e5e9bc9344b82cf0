package com.dalnetix.assistance.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A set of useful utilities for handling dates/timestamps objects
 *
 */
public class DateUtils {

	/**
	 * GMT TimeZone ID String
	 */
	public static final String TIME_ZONE_GMT = "GMT";

	public static final String DATE_FORMAT_UTC = "yyyy-MM-dd HH:mm:ss";

	/**
	 * One formatter is shared by every method here. Each method sets its time zone just before
	 * use, under the class lock, so no call may rely on the zone left by a previous one.
	 */
	private static SimpleDateFormat dateUtcFormatter = new SimpleDateFormat(
			DATE_FORMAT_UTC, Locale.getDefault());

	/**
	 * Returns current date string <b>yyyy-MM-dd HH:mm:ss</b> of current
	 * instance (GMT)
	 * 
	 * @return string representing current date/time following format
	 *         <b>yyyy-MM-dd HH:mm:ss</b>
	 */
	public static String getCurrentTimeStampInGMT() {
		return getCurrentTimeStamp(TimeZone.getTimeZone(TIME_ZONE_GMT));
	}

	/**
	 * Return the current UTC timestamp in GMT milliseconds
	 */
	public static long getCurrentTimeStampInGMTMilliseconds() {
		// Create a calendar object that will convert the date and time value in
		// milliseconds to date.
		Calendar calendar = Calendar
				.getInstance(TimeZone.getTimeZone(TIME_ZONE_GMT));

		// get current date in time zone GMT
		return calendar.getTimeInMillis();
	}

	/**
	 * Returns current date string <b>yyyy-MM-dd HH:mm:ss</b> of current
	 * instance
	 * 
	 * @param timeZone
	 *            {@link TimeZone} of date you want to format
	 * @return string representing current date/time following format
	 *         <b>yyyy-MM-dd HH:mm:ss</b>
	 */
	public static synchronized String getCurrentTimeStamp(TimeZone timeZone) {
		// The calendar's zone does not change getTime(). Only the formatter's zone decides the
		// printed wall-clock time.
		Calendar calendar = Calendar.getInstance(timeZone);

		// converts the date in milliseconds to date and formats it in a
		// simple
		// way.
		dateUtcFormatter.setTimeZone(timeZone);
		return dateUtcFormatter.format(calendar.getTime());
	}

	/**
	 * Parse date string <b>yyyy-MM-dd HH:mm:ss</b> to {@link Date}
	 * 
	 * @throws ParseException
	 * 
	 * @return parsed date (GMT)
	 */
	public static Date dateFromUtcInGMT(String dateString)
			throws ParseException {
		return dateFromUtc(dateString, TimeZone.getTimeZone(TIME_ZONE_GMT));
	}

	/**
	 * Parse date string <b>yyyy-MM-dd HH:mm:ss</b> to {@link Date}
	 * 
	 * @throws ParseException
	 * 
	 * @return parsed date in the given time zone
	 */
	public static synchronized Date dateFromUtc(String dateString, TimeZone timeZone)
			throws ParseException {
		// The text carries no zone, so the given zone decides which instant it means. Text that
		// does not match the pattern throws ParseException.
		dateUtcFormatter.setTimeZone(timeZone);
		return dateUtcFormatter.parse(dateString);
	}

	/**
	 * <p>
	 * Create a {@link Calendar} object from an UTC timestamp, expressed in
	 * seconds. Calendar object will be in GMT timezone
	 * </p>
	 *
	 * @param timestamp
	 *            A long which represent seconds since 1970
	 * @return The result
	 */
	public static Calendar calendarFromTimestampInGMT(long timestamp) {
		return calendarFromTimestamp(timestamp, TimeZone.getTimeZone(TIME_ZONE_GMT));
	}

	/**
	 * <p>
	 * Create a {@link Calendar} object from an UTC timestamp, expressed in
	 * seconds
	 * </p>
	 *
	 * @param timestamp
	 *            A long which represent seconds since 1970
	 * @param timeZone
	 *            {@link TimeZone} to use for creating the {@link Calendar}
	 *            object
	 * @return The result
	 */
	public static Calendar calendarFromTimestamp(long timestamp,
			TimeZone timeZone) {
		Calendar cal = Calendar.getInstance(timeZone);
		// Seconds become milliseconds, e.g. 1700 s becomes 1,700,000 ms. Values above about 9.2e15
		// seconds overflow the long.
		cal.setTimeInMillis(timestamp * 1000);
		return cal;
	}
}
