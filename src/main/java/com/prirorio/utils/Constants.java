package com.prirorio.utils;

import com.prirorio.controls.DatePickerActivity;

public class Constants {
	/** The activity in which a DateComboBox's custom range is chosen. */
	public static final Class<?> DATE_PICKER_ACTIVITY = DatePickerActivity.class;
}
