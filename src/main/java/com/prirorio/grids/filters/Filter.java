package com.prirorio.grids.filters;

public class Filter {
	/** The value of a filter's "All" item. */
	public static final String ALL_ITEM = "All";
}
