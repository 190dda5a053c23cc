package com.prirorio.controls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shows a DateComboBox, taps it, picks the option named by -Dpick and prints the range. */
@RunWith(RobolectricTestRunner.class)
public class DateComboBoxExample {
	@Test
	public void run() {
		DateComboBox box = DateComboBoxTest.showBox();
		DateComboBoxTest.pick(box, System.getProperty("pick", "Today"));

		System.out.println("value: " + box.getSelectedValue());
		System.out.println("start: " + box.getSearchRangeStart());
		System.out.println("end:   " + box.getSearchRangeEnd());
	}
}
