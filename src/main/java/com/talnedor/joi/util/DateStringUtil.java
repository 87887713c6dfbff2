package com.talnedor.joi.util;

import android.content.Context;
import android.content.res.Resources;

import com.talnedor.joi.R;

public class DateStringUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Words how long ago time was: "just now" under a minute (or in the future), then whole
	 * minutes, hours or days.
	 */
	public static String getTimeAgo(long time, Context context) {
		Resources res = context.getResources();
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE)
			return res.getString(R.string.time_just_now);
		if (diff < HOUR)
			return quantity(res, R.plurals.time_minutes_ago, diff / MINUTE);
		if (diff < DAY)
			return quantity(res, R.plurals.time_hours_ago, diff / HOUR);
		return quantity(res, R.plurals.time_days_ago, diff / DAY);
	}

	private static String quantity(Resources res, int id, long count) {
		return res.getQuantityString(id, (int) count, count);
	}
}
