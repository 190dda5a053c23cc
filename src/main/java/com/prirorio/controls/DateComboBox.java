/*
 * Presents named date ranges in a drop-down and turns the choice into a range for a date filter.
 * initializeComponent fills the list with range names and sends each change event to onItemClick.
 * Choosing the custom entry opens a date picker activity, and the box is recorded in a static slot
 * that the picker reads and clears. The custom start and end dates live in customDateRange:
 * getValue encodes them into a string that setValue parses back, and getDateRange and the
 * search-range getters turn the selection into Date bounds. The selection at drop-down open is
 * remembered so that revertToPrevious can restore it.
 */
package com.prirorio.controls;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.ToolkitException;
import com.prirorio.controls.interfaces.filters.IDateComboBox;
import com.prirorio.controls.interfaces.filters.IRangeFilterControl;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.utils.Constants;
import com.prirorio.utils.DateRange;
import com.prirorio.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateComboBox extends ComboBox implements IDateComboBox,IRangeFilterControl {
	private List<String> dateRangeOptions;
	
	public String dateFormatString="dd-MMM-yyyy";
	public String defaultDateRangeForDatePicker=DateRange.DATE_RANGE_LAST_7_DAYS;
	public boolean showTimePicker=false;
	/**
	 * Shared by every instance and null when no picker is open, so at most one picker launch
	 * across all boxes is in progress at a time.
	 */
	private static DateComboBox currentComboBox;
	
	SimpleOnGestureListener gestureListener=new SimpleOnGestureListener(){
		@Override
		public boolean onDown(MotionEvent e) {
			// onDown fires at the start of every touch, so the selection is captured before a tap
			// can replace it.
			onDropdownOpen();		
			return super.onDown(e);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	};
	GestureDetector gestureDetector= new GestureDetector(gestureListener);
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// The base handler decides the result; the gesture detector only watches the same event so
		// that onDown can fire.
		boolean handled= super.onTouchEvent(event);
		 gestureDetector.onTouchEvent(event);
		
		return handled;
	}
	@Override
	public void initializeComponent() {
		super.initializeComponent();
		// Each name becomes both the name and the value of a NameValue, which rebuilds the data
		// provider.
		this.setDateRangeOptions(Arrays.asList(
				DateRange.DATE_RANGE_LAST_SIXTY_MINTUES,
				DateRange.DATE_RANGE_LAST_24_HOURS,
				DateRange.DATE_RANGE_LAST_7_DAYS,
				DateRange.DATE_RANGE_LASTHOUR,
				DateRange.DATE_RANGE_THISHOUR,
				DateRange.DATE_RANGE_NEXTHOUR,
				DateRange.DATE_RANGE_YESTERDAY,				
				DateRange.DATE_RANGE_TODAY,
				DateRange.DATE_RANGE_TOMORROW,
				DateRange.DATE_RANGE_LASTWEEK,
				DateRange.DATE_RANGE_THISWEEK,
				DateRange.DATE_RANGE_NEXTWEEK,				
				DateRange.DATE_RANGE_LASTMONTH,
				DateRange.DATE_RANGE_THISMONTH,
				DateRange.DATE_RANGE_NEXTMONTH,
				DateRange.DATE_RANGE_LASTQUARTER,
				DateRange.DATE_RANGE_THISQUARTER,
				DateRange.DATE_RANGE_NEXTQUARTER,				
				DateRange.DATE_RANGE_LASTYEAR,
				DateRange.DATE_RANGE_THISYEAR,
				DateRange.DATE_RANGE_NEXTYEAR,				
				DateRange.DATE_RANGE_IN_THE_PAST,
				DateRange.DATE_RANGE_IN_THE_FUTURE,
				DateRange.DATE_RANGE_CUSTOM
		));
		
		this.setFilterComparisionType(FilterExpression.FILTER_COMPARISION_TYPE_DATE);		
		this.addEventListener(Event.EVENT_CHANGE, new Function(this,"onItemClick"));
	}
	@Override
	public void clear() {
		// The custom dates are reset before the base clear, so a later custom choice starts with
		// no start or end date.
		this.customDateRange = new DateRange(DateRange.DATE_RANGE_CUSTOM,null,null);
		super.clear();
	}
	public DateComboBox(Context context) {
		super(context);		
	}

	public DateComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DateComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean performClick() {
		boolean handled= super.performClick();
		onDropdownOpen();  
		return handled;	
	}
	protected void onDropdownOpen(){
		// This index is what revertToPrevious restores, undoing any selection made after the
		// drop-down opened.
		this.previousSelectedIndex=this.getSelectedIndex();
	}
	public void revertToPrevious(){
		this.setSelectedIndex(previousSelectedIndex);
	}	
	public DateRange customDateRange=new DateRange(DateRange.DATE_RANGE_CUSTOM,null,null);
	private int previousSelectedIndex;
	private boolean customDateChosen;
	public boolean getCustomDateChosen(){
		return this.customDateChosen;
	}
	public void setCustomDateChosen(boolean customDateChosen){
		this.customDateChosen = customDateChosen;
		// The custom item's label is rewritten only when the custom entry is selected, both dates
		// are set and the flag is true. It becomes "<start> to <end>", with each date in
		// dateFormatString. Passing false leaves the label as it was.
		if(this.getSelectedValue()!=null && this.getSelectedValue().equals(DateRange.DATE_RANGE_CUSTOM) 
				&& this.customDateRange!=null && this.customDateRange.startDate!=null && this.customDateRange.endDate!=null
				&& this.customDateChosen){
			//update the current one..
			Object customItem= UIUtils.doesArrayContainValue(this.getDataProvider(), this.getDataField(), DateRange.DATE_RANGE_CUSTOM);
			if(customItem!=null){
				UIUtils.setPropertyValue(customItem, this.getLabelField(), DateFormat.format(this.dateFormatString, this.customDateRange.startDate) + " to " + DateFormat.format(this.dateFormatString, this.customDateRange.endDate));				
			}
		}
	}
	public void onItemClick(Event e){
		if(this.getSelectedValue()!=null && this.getSelectedValue().equals(DateRange.DATE_RANGE_CUSTOM)){
			// The picker activity starts only when no box's picker is open. This box is recorded
			// first, and the picker clears it when it closes.
			if(currentComboBox==null){
				currentComboBox=this;
				this.getContext().startActivity(new Intent(this.getContext(),Constants.DATE_PICKER_ACTIVITY));
			}
		}else{
			// Any non-custom choice clears the flag, and the custom label is not touched.
			this.setCustomDateChosen(false);
		}
	}
	public void setDateRange(DateRange dateRange){
		// The selection changes only when some item's data field equals the range type; a null or
		// unknown type leaves it unchanged.
		if(dateRange==null) return;		
		for(Object obj:this.getDataProvider()){			
			if(dateRange.dateRangeType.equals(UIUtils.getPropertyValue(obj, this.getDataField()))){
				this.setSelectedValue(dateRange.dateRangeType);				
				return;
			}				
		}		
	}
	@Override
	public Object getValue() {
		// A custom selection is encoded as three "__"-separated parts: type, start and end. If a
		// date is missing, the matching end of defaultDateRangeForDatePicker is used instead. The
		// dates are written in English, as setValue reads them.
		if(DateRange.DATE_RANGE_CUSTOM.equals(this.getSelectedValue())){
			DateRange defDr=new DateRange(defaultDateRangeForDatePicker,null,null);
			SimpleDateFormat sdf = new SimpleDateFormat(this.dateFormatString, Locale.ENGLISH);
			return DateRange.DATE_RANGE_CUSTOM + "__" + sdf.format((customDateRange.startDate!=null?customDateRange.startDate:defDr.startDate).getTime()) + "__" + sdf.format((customDateRange.endDate!=null?customDateRange.endDate: defDr.endDate).getTime());
		}
		return super.getValue();
	}
	@Override
	public void setValue(Object value) {
		SimpleDateFormat sdf = new SimpleDateFormat(this.dateFormatString, Locale.ENGLISH);
		// Only values that begin with the custom type name are decoded; a null value throws here
		// because toString is called on it.
		if(value.toString().indexOf(DateRange.DATE_RANGE_CUSTOM)==0){
			String[] parts=value.toString().split("__");
			// Any other part count, such as the bare custom name (one part), goes to the base
			// setValue and leaves customDateRange unchanged.
			if(parts.length==3){
				// The custom entry is selected first so that setCustomDateChosen below finds it
				// selected and relabels the item.
				super.setValue(parts[0]);
				customDateRange.startDate=new GregorianCalendar();
				try {
					customDateRange.startDate.setTime(sdf.parse(parts[1]));
				} catch (ParseException e) {
					// A bad start date aborts the call, and startDate has already been replaced by
					// a fresh calendar holding the current time.
					throw new ToolkitException("Invalid date time specified for custom date range",e);
				}
				customDateRange.endDate=new GregorianCalendar();
				try {
					customDateRange.endDate.setTime(sdf.parse(parts[2]));
				} catch (ParseException e) {
					// A bad end date aborts the call after startDate has already been set from the
					// string.
					throw new ToolkitException("Invalid date time specified for custom date range",e);
				}
				this.setCustomDateChosen(true);
			}else{
				super.setValue(value);
			}
		}else{
			super.setValue(value);
		}
	}
	public DateRange getDateRange(){
		// No selection, or the all item, means no filter range.
		if(this.getSelectedItem()==null || this.getSelectedValue().equals(Filter.ALL_ITEM)) return null;		
		if(this.getSelectedValue().equals(DateRange.DATE_RANGE_CUSTOM) ){
			// If either custom date is unset, or both are the same instant, no range is returned.
			if(customDateRange.startDate!=null && customDateRange.endDate!=null  &&  !customDateRange.startDate.getTime().equals(customDateRange.endDate.getTime())){
				return customDateRange;
			}
			return null;
		}
		// Selecting a named range discards the custom dates, so switching back to custom starts
		// empty.
		this.customDateRange=new DateRange(DateRange.DATE_RANGE_CUSTOM,null,null);
		return new DateRange(((String)this.getValue()), null, null);	
	}
	
	
	public Object getSearchRangeStart() {
		if(this.getDateRange()!=null){
			// getDateRange is evaluated again here, so a named range is rebuilt by a second
			// constructor call.
			return this.getDateRange().startDate.getTime();
		}
		return null;
	}

	public Object getSearchRangeEnd() {
		if(this.getDateRange()!=null){
			return this.getDateRange().endDate.getTime();
		}		
		return null;
	}

	public Object getMaxValue() {
		// A fixed upper bound that is the same on every call; getMinValue gives the matching lower
		// bound.
		return new GregorianCalendar(2099, Calendar.FEBRUARY, 1).getTime();
	}

	public Object getMinValue() {
		return new GregorianCalendar(1970, Calendar.FEBRUARY, 1).getTime();
	}

	public void setDateRangeOptions(List<String> dateRangeOptions) {
		// The caller's list is kept as given, while the data provider gets new NameValue wrappers.
		this.dateRangeOptions = dateRangeOptions;
		List<NameValue>  dpList= new ArrayList<NameValue>();
		for(String d:dateRangeOptions){
			dpList.add(new NameValue(d,d));
		}
		this.setDataProvider(dpList);
	}
	public void setDataProvider(List<?> list) {
		super.setDataProvider(list);
	}
	public List<String> getDateRangeOptions() {
		return dateRangeOptions;
	}
	public static DateComboBox getCurrentComboBox() {
		return currentComboBox;
	}
	public static void setCurrentComboBox(DateComboBox currentComboBox) {
		// Setting null lets the next custom selection launch the picker again.
		DateComboBox.currentComboBox = currentComboBox;
	}

	
}
