/*
 * Robolectric tests of DateComboBox driven through real touches and the dropdown dialog; showBox
 * and pick are shared with the other test classes. One test checks that a pick selects the option
 * and exposes its name as the value. It also checks that setValue and setDateRange select without
 * opening a dialog, that clear empties the selection, and that a custom value survives a round
 * trip. The other test checks that a box without a size fills its parent.
 */
package com.prirorio.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.utils.DateRange;
import com.prirorio.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateComboBoxTest {
	public static DateComboBox showBox() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DateComboBox box = new DateComboBox(activity);
		// Gives the box an explicit size; aBoxWithNoSizeTakesItsParentsSize leaves out this call
		// to check the size it takes instead.
		box.setActualSize(400, 60);
		activity.setContentView(box);
		// Runs the pending main-looper work, such as layout, so the box is measured and laid out
		// before use.
		shadowOf(Looper.getMainLooper()).idle();
		return box;
	}

	// Taps the box as a user would, and picks the label in the dropdown that opens.
	public static void pick(DateComboBox box, String label) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap; the view posts performClick
		// on the up, which idling then runs.
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dropdown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The label must be present in the dropdown; its position in the dialog's items is the
		// index clicked.
		dropdown.clickOnItem(Arrays.asList(dropdown.getItems()).indexOf(label));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickingAnOptionSelectsItAndTheSettersOpenNothing() {
		DateComboBox box = showBox();
		pick(box, "Yesterday");
		// The dialog lists the box's options in the same order, and there are as many options as
		// DateRange has type constants.
		assertArrayEquals(box.getDateRangeOptions().toArray(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		assertEquals(24, box.getDateRangeOptions().size());
		assertEquals("Yesterday", UIUtils.getPropertyValue(box.getSelectedItem(), box.getLabelField()));
		assertEquals("Yesterday", box.getSelectedValue());
		assertEquals("Yesterday", box.getValue());
		pick(box, "Today");
		assertEquals("Today", box.getValue());

		// Kept so the assertSame below proves that neither setter opened a new dialog.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		box.setValue("This Month");
		assertEquals("This Month", box.getSelectedValue());
		box.setDateRange(new DateRange("Next Week", null, null));
		assertEquals("Next Week", box.getValue());
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

		box.clear();
		assertEquals(-1, box.getSelectedIndex());
		// After clear there is no selection, so there is no date range.
		assertNull(box.getDateRange());
		// A custom value set after clear() comes back the same, also on a French device.
		Locale.setDefault(Locale.FRANCE);
		box.setValue("Custom__15-Mar-2024__20-Mar-2024");
		box.setValue(box.getValue());
		assertEquals("Custom__15-Mar-2024__20-Mar-2024", box.getValue());
	}

	@Test
	public void aBoxWithNoSizeTakesItsParentsSize() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DateComboBox box = new DateComboBox(activity);
		activity.setContentView(box);
		shadowOf(Looper.getMainLooper()).idle();
		// Without setActualSize, the box's width and height match its parent's after layout.
		assertEquals(((View) box.getParent()).getWidth(), box.getWidth());
		assertEquals(((View) box.getParent()).getHeight(), box.getHeight());
	}
}
