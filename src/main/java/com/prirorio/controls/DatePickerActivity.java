/*
 * Screen that edits the custom date range of the box returned by
 * DateComboBox.getCurrentComboBox(), so that box must be registered before this activity starts.
 * It builds its views in code: a labelled date picker for the start and for the end, each followed
 * by a time picker when the box's showTimePicker is set. OK stores the chosen dates as a new
 * custom DateRange on the box and marks the custom choice. Cancel and Back call revertToPrevious
 * on the box instead. Both paths clear the registered box and finish.
 */
package com.prirorio.controls;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prirorio.utils.DateRange;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Lets the user choose the start and end of DateComboBox.getCurrentComboBox()'s custom range.
 */
public class DatePickerActivity extends Activity {
	private DateComboBox comboBox;
	private DatePicker startDatePicker;
	private DatePicker endDatePicker;
	private TimePicker startTimePicker;
	private TimePicker endTimePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null here would make the next line throw, so the box must be registered first.
		comboBox = DateComboBox.getCurrentComboBox();
		// The box's custom dates where they are set, else its default range's.
		DateRange initial = new DateRange(comboBox.defaultDateRangeForDatePicker, comboBox.customDateRange.startDate, comboBox.customDateRange.endDate);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		startDatePicker = addDatePicker(layout, "Start date", initial.startDate);
		// Null when the box shows no time pickers; chosenDate accepts null in its place.
		startTimePicker = addTimePicker(layout, initial.startDate);
		endDatePicker = addDatePicker(layout, "End date", initial.endDate);
		endTimePicker = addTimePicker(layout, initial.endDate);
		addButton(layout, "OK").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The start is read with end = false and the end with end = true, so a date-only
				// end covers its whole day.
				comboBox.customDateRange = new DateRange(DateRange.DATE_RANGE_CUSTOM,
						chosenDate(startDatePicker, startTimePicker, false), chosenDate(endDatePicker, endTimePicker, true));
				comboBox.setCustomDateChosen(true);
				close();
			}
		});
		addButton(layout, "Cancel").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like Cancel, so leaving the screen this way also reverts the box.
		cancel();
	}

	private void cancel() {
		comboBox.revertToPrevious();
		close();
	}

	private void close() {
		// Clears the static reference before finishing, so no box stays registered once this
		// screen is gone.
		DateComboBox.setCurrentComboBox(null);
		finish();
	}

	private DatePicker addDatePicker(LinearLayout layout, String label, Calendar date) {
		TextView text = new TextView(this);
		text.setText(label);
		layout.addView(text);
		DatePicker picker = new DatePicker(this);
		// Calendar.MONTH and DatePicker months are both zero-based, so the value passes through
		// unchanged.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		layout.addView(picker);
		return picker;
	}

	private TimePicker addTimePicker(LinearLayout layout, Calendar date) {
		if (!comboBox.showTimePicker) {
			return null;
		}
		TimePicker picker = new TimePicker(this);
		// HOUR_OF_DAY runs 0 to 23, the same range setHour takes.
		picker.setHour(date.get(Calendar.HOUR_OF_DAY));
		picker.setMinute(date.get(Calendar.MINUTE));
		layout.addView(picker);
		return picker;
	}

	private Button addButton(LinearLayout layout, String text) {
		Button button = new Button(this);
		button.setText(text);
		layout.addView(button);
		return button;
	}

	// Without a time picker, a start date is its day's first moment and an end date its last.
	private Calendar chosenDate(DatePicker datePicker, TimePicker timePicker, boolean end) {
		// This constructor sets the time to midnight, so the seconds and milliseconds stay zero
		// even when hours and minutes come from a picker.
		Calendar date = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		if (timePicker != null) {
			date.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
			date.set(Calendar.MINUTE, timePicker.getMinute());
		} else if (end) {
			// For 20 Mar this gives 21 Mar 00:00:00.000, then 20 Mar 23:59:59.999.
			date.add(Calendar.DAY_OF_MONTH, 1);
			date.add(Calendar.MILLISECOND, -1);
		}
		return date;
	}
}
