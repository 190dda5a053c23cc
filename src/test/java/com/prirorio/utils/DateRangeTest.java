/*
 * Robolectric tests of the dates DateRange computes. One test picks "Today" in a real box and
 * expects a search range from midnight to the day's last millisecond. Another builds several types
 * and checks that last, this and next periods touch with no gap, that their lengths are right, and
 * that "this" periods contain the current time. It also checks the rolling, past and future ends,
 * and that the custom type keeps its given dates.
 */
package com.prirorio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirorio.controls.DateComboBox;
import com.prirorio.controls.DateComboBoxTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateRangeTest {
	private static String format(Object date, String pattern) {
		// Accepts either a Calendar or a Date; the English locale keeps the digits and month names
		// fixed.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date instanceof Calendar ? ((Calendar) date).getTime() : date);
	}

	private static DateRange range(String type) {
		return new DateRange(type, null, null);
	}

	private static long millis(Calendar date) {
		return date.getTimeInMillis();
	}

	@Test
	public void pickedOptionGivesTheBoxItsSearchRange() {
		DateComboBox box = DateComboBoxTest.showBox();
		DateComboBoxTest.pick(box, DateRange.DATE_RANGE_TODAY);
		String today = format(new Date(), "yyyy-MM-dd");
		assertEquals(today + " 00:00:00.000", format(box.getSearchRangeStart(), "yyyy-MM-dd HH:mm:ss.SSS"));
		assertEquals(today + " 23:59:59.999", format(box.getSearchRangeEnd(), "yyyy-MM-dd HH:mm:ss.SSS"));
	}

	@Test
	public void eachTypeRunsOverItsPeriod() {
		// Taken before any range is built, so every "now" used inside the constructors is at or
		// after this time.
		long before = System.currentTimeMillis();
		DateRange lastHour = range(DateRange.DATE_RANGE_LASTHOUR);
		DateRange thisHour = range(DateRange.DATE_RANGE_THISHOUR);
		assertEquals(":00:00.000", format(thisHour.startDate, ":mm:ss.SSS"));
		// Last hour ends one millisecond before this hour starts.
		assertEquals(millis(thisHour.startDate), millis(lastHour.endDate) + 1);
		// An hour is 3,600,000 ms; the inclusive end is one millisecond short of that.
		assertEquals(3600000 - 1, millis(thisHour.endDate) - millis(thisHour.startDate));
		assertTrue(millis(thisHour.startDate) <= before && before <= millis(thisHour.endDate));

		DateRange lastWeek = range(DateRange.DATE_RANGE_LASTWEEK);
		DateRange thisWeek = range(DateRange.DATE_RANGE_THISWEEK);
		// Last week starts on the locale's first day of the week, at midnight.
		assertEquals(thisWeek.startDate.getFirstDayOfWeek(), lastWeek.startDate.get(Calendar.DAY_OF_WEEK));
		assertEquals("00:00:00.000", format(lastWeek.startDate, "HH:mm:ss.SSS"));
		assertEquals(millis(thisWeek.startDate), millis(lastWeek.endDate) + 1);
		// Adding 7 days to last week's start must give this week's start; Calendar.equals also
		// compares calendar settings.
		lastWeek.startDate.add(Calendar.DAY_OF_MONTH, 7);
		assertEquals(thisWeek.startDate, lastWeek.startDate);
		assertTrue(millis(thisWeek.startDate) <= before && before <= millis(thisWeek.endDate));

		DateRange thisQuarter = range(DateRange.DATE_RANGE_THISQUARTER);
		DateRange nextQuarter = range(DateRange.DATE_RANGE_NEXTQUARTER);
		// A quarter starts in a zero-based month divisible by 3: January, April, July or October.
		assertEquals(0, thisQuarter.startDate.get(Calendar.MONTH) % 3);
		assertEquals("01 00:00:00.000", format(thisQuarter.startDate, "dd HH:mm:ss.SSS"));
		assertTrue(millis(thisQuarter.startDate) <= before && before <= millis(thisQuarter.endDate));
		assertEquals(millis(nextQuarter.startDate), millis(thisQuarter.endDate) + 1);
		thisQuarter.startDate.add(Calendar.MONTH, 3);
		assertEquals(nextQuarter.startDate, thisQuarter.startDate);

		// Read from a new Calendar so it agrees with the year the constructor sees.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		DateRange next = range(DateRange.DATE_RANGE_NEXTYEAR);
		assertEquals(nextYear + "-01-01 00:00:00.000", format(next.startDate, "yyyy-MM-dd HH:mm:ss.SSS"));
		assertEquals(nextYear + "-12-31 23:59:59.999", format(next.endDate, "yyyy-MM-dd HH:mm:ss.SSS"));

		DateRange last24Hours = range(DateRange.DATE_RANGE_LAST_24_HOURS);
		// The rolling end is the construction time. Adding hours shifts by exact milliseconds, so
		// the gap is exactly 24 hours.
		assertTrue(before <= millis(last24Hours.endDate) && millis(last24Hours.endDate) <= System.currentTimeMillis());
		assertEquals(24 * 3600000, millis(last24Hours.endDate) - millis(last24Hours.startDate));
		DateRange past = range(DateRange.DATE_RANGE_IN_THE_PAST);
		assertEquals("1970-01-01 00:00:00.000", format(past.startDate, "yyyy-MM-dd HH:mm:ss.SSS"));
		// The past range ends at the current time.
		assertTrue(before <= millis(past.endDate));
		// One millisecond before 1 Jan 2100 is the last moment of 2099.
		assertEquals("2099-12-31 23:59:59.999", format(range(DateRange.DATE_RANGE_IN_THE_FUTURE).endDate, "yyyy-MM-dd HH:mm:ss.SSS"));

		Calendar start = Calendar.getInstance();
		// The custom type keeps the start it was given and leaves the null end as null.
		DateRange custom = new DateRange(DateRange.DATE_RANGE_CUSTOM, start, null);
		assertEquals(start, custom.startDate);
		assertNull(custom.endDate);
	}
}
