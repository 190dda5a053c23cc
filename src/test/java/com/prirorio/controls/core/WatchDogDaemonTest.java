/*
 * Robolectric test of the startup trial check in ExtendedViewBase. It clears the private static
 * token by reflection, so creating a box runs the check. It then expects an expiry dialog with one
 * OK button, the activity finishing exactly 5 seconds later, and no new dialog when a second box
 * is created.
 */
package com.prirorio.controls.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.prirorio.controls.DateComboBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WatchDogDaemonTest {
	@Test
	public void firstControlShowsTheExpiryAndEndsTheActivity5SecondsLater() throws Exception {
		// The check runs once a process: this test makes itself the first.
		Field token = ExtendedViewBase.class.getDeclaredField("trialCheckToken");
		token.setAccessible(true);
		// A null token tells ExtendedViewBase that no check has run yet in this process.
		token.set(null, null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new DateComboBox(activity);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Trial Expired", shadowOf(dialog).getTitle().toString());
		assertEquals("Acme Trial Expired!. Application will now exit.", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// At 4.9 s the activity must still be running, so the finish comes no earlier than 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(activity.isFinishing());
		// The remaining 100 ms reaches the 5-second mark, when the activity must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());

		new DateComboBox(activity);
		// The check has already run, so the second box opens no new dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
