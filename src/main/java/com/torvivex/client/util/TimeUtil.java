package com.torvivex.client.util;

import java.util.Calendar;

public class TimeUtil {

	/**
	 * Whether the epoch milliseconds fall on today's date; false for text that is no number.
	 */
	public static boolean isToday(String millis) {
		Calendar then = Calendar.getInstance();
		// Long.parseLong(null) also throws NumberFormatException, so null input gives false.
		try {
			then.setTimeInMillis(Long.parseLong(millis));
		} catch (NumberFormatException e) {
			return false;
		}
		// Dates are compared in the device's default time zone.
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}
}
