/*
 * Names the "Date" filter comparison type as a shared constant.
 */
package com.prirorio.grids.filters;

public class FilterExpression {
	public static final String FILTER_COMPARISION_TYPE_DATE = "Date";
}
