/*
 * Works out a start and end Calendar for each named range type at construction time, in the
 * default time zone. Whole-period types are found in PERIODS. Their start is truncated to the
 * start of the unit, then shifted one unit back, not at all, or one unit forward, and the end is
 * one millisecond before the following period begins. The rolling types, "In the Past" and "In the
 * Future", keep the current time at one end. Any date the caller passes is kept, and only null
 * dates are filled in.
 */
package com.prirorio.utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A named date range and its start and end. Each type's value is also the label the user sees.
 */
public class DateRange {
	public static final String DATE_RANGE_LAST_SIXTY_MINTUES = "Last 60 Minutes";
	public static final String DATE_RANGE_LAST_24_HOURS = "Last 24 Hours";
	public static final String DATE_RANGE_LAST_7_DAYS = "Last 7 Days";
	public static final String DATE_RANGE_LASTHOUR = "Last Hour";
	public static final String DATE_RANGE_THISHOUR = "This Hour";
	public static final String DATE_RANGE_NEXTHOUR = "Next Hour";
	public static final String DATE_RANGE_YESTERDAY = "Yesterday";
	public static final String DATE_RANGE_TODAY = "Today";
	public static final String DATE_RANGE_TOMORROW = "Tomorrow";
	public static final String DATE_RANGE_LASTWEEK = "Last Week";
	public static final String DATE_RANGE_THISWEEK = "This Week";
	public static final String DATE_RANGE_NEXTWEEK = "Next Week";
	public static final String DATE_RANGE_LASTMONTH = "Last Month";
	public static final String DATE_RANGE_THISMONTH = "This Month";
	public static final String DATE_RANGE_NEXTMONTH = "Next Month";
	public static final String DATE_RANGE_LASTQUARTER = "Last Quarter";
	public static final String DATE_RANGE_THISQUARTER = "This Quarter";
	public static final String DATE_RANGE_NEXTQUARTER = "Next Quarter";
	public static final String DATE_RANGE_LASTYEAR = "Last Year";
	public static final String DATE_RANGE_THISYEAR = "This Year";
	public static final String DATE_RANGE_NEXTYEAR = "Next Year";
	public static final String DATE_RANGE_IN_THE_PAST = "In the Past";
	public static final String DATE_RANGE_IN_THE_FUTURE = "In the Future";
	/**
	 * The one type the constructor leaves as given, with no dates computed.
	 */
	public static final String DATE_RANGE_CUSTOM = "Custom";

	// The whole-period types in threes (last, this, next) per unit: hour, day, week, month,
	// quarter and year. A unit's length is PERIOD_AMOUNTS of PERIOD_FIELDS.
	private static final List<String> PERIODS = Arrays.asList(
			DATE_RANGE_LASTHOUR, DATE_RANGE_THISHOUR, DATE_RANGE_NEXTHOUR,
			DATE_RANGE_YESTERDAY, DATE_RANGE_TODAY, DATE_RANGE_TOMORROW,
			DATE_RANGE_LASTWEEK, DATE_RANGE_THISWEEK, DATE_RANGE_NEXTWEEK,
			DATE_RANGE_LASTMONTH, DATE_RANGE_THISMONTH, DATE_RANGE_NEXTMONTH,
			DATE_RANGE_LASTQUARTER, DATE_RANGE_THISQUARTER, DATE_RANGE_NEXTQUARTER,
			DATE_RANGE_LASTYEAR, DATE_RANGE_THISYEAR, DATE_RANGE_NEXTYEAR);
	private static final int[] PERIOD_FIELDS = { Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH,
			Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.MONTH, Calendar.YEAR };
	/**
	 * Indexed by unit; for example, a quarter (unit 4) is 3 of Calendar.MONTH.
	 */
	private static final int[] PERIOD_AMOUNTS = { 1, 1, 7, 1, 3, 1 };

	/**
	 * Public and mutable, so callers can change the type or dates after construction.
	 */
	public String dateRangeType;
	public Calendar startDate;
	public Calendar endDate;

	/**
	 * Keeps the given dates; a date left null is computed from the type at the current time,
	 * except for the custom type, whose null dates stay null.
	 */
	public DateRange(String dateRangeType, Calendar startDate, Calendar endDate) {
		this.dateRangeType = dateRangeType;
		this.startDate = startDate;
		this.endDate = endDate;
		if (DATE_RANGE_CUSTOM.equals(dateRangeType)) {
			return;
		}
		// Both start from the current time; end stays at that time for the rolling types and for
		// "In the Past".
		Calendar start = Calendar.getInstance();
		Calendar end = (Calendar) start.clone();
		int period = PERIODS.indexOf(dateRangeType);
		if (period >= 0) {
			// The unit is period / 3, and period % 3 is 0, 1 or 2 for last, this or next.
			int unit = period / 3;
			// Truncates to the start of the hour, which is where the hour unit (unit 0) stops.
			start.set(Calendar.MILLISECOND, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MINUTE, 0);
			if (unit > 0) {
				start.set(Calendar.HOUR_OF_DAY, 0);
			}
			if (unit == 2) {
				// Steps back to the locale's first day of the week; adding 7 keeps the remainder
				// non-negative. With Monday first and today Sunday: (1 - 2 + 7) % 7 = 6 days back.
				start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7));
			} else if (unit > 2) {
				// Day 1 exists in every month, so the month changes below cannot spill into the
				// next month.
				start.set(Calendar.DAY_OF_MONTH, 1);
				if (unit == 4) {
					// Rounds down to the quarter's first month; May (4) becomes 4 / 3 * 3 = 3,
					// which is April.
					start.set(Calendar.MONTH, start.get(Calendar.MONTH) / 3 * 3);
				} else if (unit == 5) {
					start.set(Calendar.MONTH, Calendar.JANUARY);
				}
			}
			// Shifts by (period % 3 - 1) units: -1, 0 or +1. For "Next Quarter" on 10 May: the
			// start is Apr 1, plus 3 months gives Jul 1, and the end is Sep 30 23:59:59.999.
			start.add(PERIOD_FIELDS[unit], (period % 3 - 1) * PERIOD_AMOUNTS[unit]);
			end = (Calendar) start.clone();
			end.add(PERIOD_FIELDS[unit], PERIOD_AMOUNTS[unit]);
			// Makes the end inclusive: it is one millisecond before the next period's start, so
			// adjacent periods touch without overlap.
			end.add(Calendar.MILLISECOND, -1);
		} else if (DATE_RANGE_LAST_SIXTY_MINTUES.equals(dateRangeType)) {
			// Rolling ranges move only the start back from now; the end stays at now.
			start.add(Calendar.MINUTE, -60);
		} else if (DATE_RANGE_LAST_24_HOURS.equals(dateRangeType)) {
			start.add(Calendar.HOUR_OF_DAY, -24);
		} else if (DATE_RANGE_LAST_7_DAYS.equals(dateRangeType)) {
			start.add(Calendar.DAY_OF_MONTH, -7);
		} else if (DATE_RANGE_IN_THE_PAST.equals(dateRangeType)) {
			// Local midnight on 1 Jan 1970 begins the past; the end stays at now.
			start = new GregorianCalendar(1970, Calendar.JANUARY, 1);
		} else if (DATE_RANGE_IN_THE_FUTURE.equals(dateRangeType)) {
			// Ends at 2099-12-31 23:59:59.999 local time; the start stays at now.
			end = new GregorianCalendar(2100, Calendar.JANUARY, 1);
			end.add(Calendar.MILLISECOND, -1);
		}
		// A type matched by no branch leaves both start and end at the current time.
		if (this.startDate == null) {
			this.startDate = start;
		}
		if (this.endDate == null) {
			this.endDate = end;
		}
	}
}
