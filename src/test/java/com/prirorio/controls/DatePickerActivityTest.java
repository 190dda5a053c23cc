/*
 * Robolectric tests that follow the custom-range flow from the box into DatePickerActivity and
 * back. Picking "Custom" starts the activity; the test sets the start and end dates and presses
 * OK, then checks the label drawn on the canvas, the search range and the encoded value. Picking
 * the custom label again and pressing Cancel restores the earlier choice. Setting a custom value
 * string directly on a fresh box is also checked, including that an unknown month throws
 * ToolkitException.
 */
package com.prirorio.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.prirorio.controls.core.ToolkitException;
import com.prirorio.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {
	/**
	 * Depth-first search that collects matching views and does not descend into a match's
	 * children.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	private static DatePickerActivity startedPicker(DateComboBox box) {
		// Takes the intent the box fired from its hosting activity and checks that it targets
		// DatePickerActivity.
		Intent intent = shadowOf((android.app.Activity) box.getContext()).getNextStartedActivity();
		assertEquals(DatePickerActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs onCreate with that intent, so the pickers and buttons exist afterwards.
		return Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
	}

	private static void click(DatePickerActivity picker, String text) {
		for (Button button : find(picker.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
			if (button.getText().toString().equals(text)) {
				// Clicks every button whose text matches, not only the first.
				button.performClick();
			}
		}
	}

	@Test
	public void customRangeIsChosenInThePickerAndCancelRevertsIt() throws Exception {
		DateComboBox box = DateComboBoxTest.showBox();
		DateComboBoxTest.pick(box, "Today");
		DateComboBoxTest.pick(box, "Custom");
		DatePickerActivity picker = startedPicker(box);
		// Index 0 is the start picker and index 1 the end picker, following the order onCreate
		// adds them.
		List<DatePicker> dates = find(picker.getWindow().getDecorView(), DatePicker.class, new ArrayList<DatePicker>());
		// Month 2 is March because DatePicker months are zero-based.
		dates.get(0).updateDate(2024, 2, 15);
		dates.get(1).updateDate(2024, 2, 20);
		click(picker, "OK");
		// OK ends the activity by calling finish().
		assertEquals(true, picker.isFinishing());

		assertEquals("15-Mar-2024 to 20-Mar-2024", UIUtils.getPropertyValue(box.getSelectedItem(), box.getLabelField()));
		Canvas canvas = new Canvas();
		box.draw(canvas);
		// The shadow canvas records drawText calls; the first recorded text is the label the box
		// drew.
		assertEquals("15-Mar-2024 to 20-Mar-2024", shadowOf(canvas).getDrawnTextEvent(0).text);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
		assertEquals("2024-03-15 00:00:00.000", format.format(box.getSearchRangeStart()));
		// The end is the last millisecond of 20 Mar, matching chosenDate's rule for an end date
		// picked without time fields.
		assertEquals("2024-03-20 23:59:59.999", format.format(box.getSearchRangeEnd()));
		assertEquals("Custom__15-Mar-2024__20-Mar-2024", box.getValue());

		DateComboBoxTest.pick(box, "Today");
		DateComboBoxTest.pick(box, "15-Mar-2024 to 20-Mar-2024");
		// Picking the custom label again opens the picker; Cancel then brings back the previous
		// choice, "Today".
		click(startedPicker(box), "Cancel");
		assertEquals("Today", box.getValue());

		DateComboBox fresh = DateComboBoxTest.showBox();
		fresh.setValue("Custom__01-Feb-2024__29-Feb-2024");
		assertEquals("01-Feb-2024 to 29-Feb-2024", UIUtils.getPropertyValue(fresh.getSelectedItem(), fresh.getLabelField()));
		// An end date read from a value string stays at midnight, unlike one chosen in the picker.
		assertEquals("2024-02-29 00:00:00.000", format.format(fresh.getSearchRangeEnd()));
		// An unreadable month in the value makes setValue throw ToolkitException.
		assertThrows(ToolkitException.class, () -> fresh.setValue("Custom__31-Foo-2024__01-Mar-2024"));
	}
}
