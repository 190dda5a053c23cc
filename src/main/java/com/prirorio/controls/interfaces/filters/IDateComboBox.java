/*
 * Lets callers read the selected date range of a date control, or replace it.
 */
package com.prirorio.controls.interfaces.filters;

import com.prirorio.utils.DateRange;

public interface IDateComboBox {
	DateRange getDateRange();

	void setDateRange(DateRange dateRange);
}
