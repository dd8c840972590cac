/*
 * Holds a normalised year and month, so callers can step months by plain addition or subtraction.
 */
package com.qualario.watch.calendar.data;

/**
 * A year and a zero-based month. A month below 0 or past 11 carries into the year, e.g. month 13
 * of 2026 is February 2027 and month -1 is December of the year before.
 */
public class YearMonthInfo {
	public int year;
	public int month;
	
	public YearMonthInfo(int year, int month){
		// floorDiv and floorMod round toward negative infinity. Month -13 of 2026 gives year 2024
		// and month 11, whereas plain / and % would give 2025 and -1.
		this.year = year + Math.floorDiv(month, 12);
		this.month = Math.floorMod(month, 12);
	}
}
