package com.prirorio.controls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Shows a DateComboBox, taps it, picks the option named by -Dpick and prints the range. */
@RunWith(RobolectricTestRunner.class)
public class DateComboBoxExample {
	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DateComboBox box = new DateComboBox(activity);
		box.setActualSize(400, 60);
		activity.setContentView(box);
		shadowOf(Looper.getMainLooper()).idle();

		long now = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dropdown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dropdown.clickOnItem(Arrays.asList(dropdown.getItems()).indexOf(System.getProperty("pick", "Today")));

		System.out.println("value: " + box.getSelectedValue());
		System.out.println("start: " + box.getSearchRangeStart());
		System.out.println("end:   " + box.getSearchRangeEnd());
	}
}
