/*
 * Works out, for one calendar year, the length of each month with February set for leap years, the
 * number of days, and one day-of-month label per day.
 */
package com.zalvirel.workout.util;

import com.zalvirel.workout.log.Logger;

import java.util.Calendar;

public class WeightChartData {
	private final String tag = WeightChartData.class.getSimpleName();
	/**
	 * Instance copy that the constructor changes for leap years; getDaysInMonth returns this same
	 * array, so a caller's changes show up here too.
	 */
	private int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	private Calendar calendar = Calendar.getInstance();
	private int daysInYear = 365;
	private int year;

	public WeightChartData(int year) {
		Logger.debug(tag, "------>year:" + year);
		this.year = year;
		// Month 11 is December in Calendar's zero-based months, so DAY_OF_YEAR reads 366 in a leap
		// year and 365 otherwise.
		calendar.set(year, 11, 31);
		daysInYear = calendar.get(Calendar.DAY_OF_YEAR);
		if (daysInYear == 366) {
			daysInMonth[1] = 29;
		}
	}


	public String[] getDayLabels() {
		String[] strings = new String[daysInYear];
		int index = 0;
		for (int i = 0; i < daysInMonth.length; i++) {
			int days = daysInMonth[i];
			// Writes labels restarting at "1" each month: index 0 is "1" for 1 January and index
			// 31 is "1" for 1 February. The total matches daysInYear because both follow the
			// leap-year check.
			for (int j = 1; j < days + 1; j++) {
				strings[index] = String.valueOf(j);
				index++;
			}
		}
		return strings;
	}

	public int[] getDaysInMonth() {
		return daysInMonth;
	}

	public int getDaysInYear() {
		return daysInYear;
	}
}
