package com.talnedor.joi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateCreator {

	/**
	 * Reads the API's "yyyy-MM-dd HH:mm:ss" date in the device's time zone. An unreadable date
	 * gives 0.
	 */
	public static long getTimeMilisFromString(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
