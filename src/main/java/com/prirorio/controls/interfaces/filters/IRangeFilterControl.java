/*
 * Exposes a range control's search bounds and its minimum and maximum values.
 */
package com.prirorio.controls.interfaces.filters;

public interface IRangeFilterControl {
	Object getSearchRangeStart();

	Object getSearchRangeEnd();

	Object getMinValue();

	Object getMaxValue();
}
