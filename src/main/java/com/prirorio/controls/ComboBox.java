/*
 * Displays the selected item's label and lets a tap pick another item from a single-choice dialog.
 * Each item is read through getters found by reflection in UIUtils: getName() supplies the label
 * text and getValue() the data value. A tap runs performClick, which opens the dropdown. A pick
 * sets selectedIndex, which redraws the view, and then sends a change Event to the listeners
 * registered for that type. setDataProvider must be called before the dropdown opens or a value is
 * set, because those paths read the list without a null check.
 */
package com.prirorio.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedViewBase;
import com.prirorio.controls.core.Function;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A box that draws the selected item's label; a click opens a dropdown of all the items' labels.
 */
public class ComboBox extends ExtendedViewBase {
	// These have no initializers: a subclass's initializeComponent sets them from the base
	// constructor, before this class's field initializers run.
	private List<?> dataProvider;
	/**
	 * Created lazily by the first addEventListener call; until then dispatchEvent finds no
	 * listeners and does nothing.
	 */
	private Map<String, List<Function>> listeners;
	private String filterComparisionType;

	/**
	 * -1 means nothing is selected: getSelectedItem returns null and onDraw draws no text.
	 */
	private int selectedIndex = -1;
	/**
	 * One Paint is reused for every draw, so onDraw allocates nothing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ComboBox(Context context) {
		super(context);
	}

	public ComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initializeComponent() {
		super.initializeComponent();
		// Without this, a tap would not reach performClick and the dropdown would never open.
		this.setClickable(true);
	}

	@Override
	public boolean performClick() {
		// Calling super first still runs any OnClickListener set on the view; returning true
		// reports the click as handled.
		super.performClick();
		openDropdown();
		return true;
	}

	protected void openDropdown() {
		// Throws NullPointerException when no data provider has been set.
		CharSequence[] labels = new CharSequence[dataProvider.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = String.valueOf(UIUtils.getPropertyValue(dataProvider.get(i), getLabelField()));
		}
		// Passing selectedIndex pre-checks the current item; -1 leaves every row unchecked.
		new AlertDialog.Builder(getContext()).setSingleChoiceItems(labels, selectedIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The index is set before the event is dispatched, so listeners read the
						// new selection.
						setSelectedIndex(which);
						dispatchEvent(new Event(Event.EVENT_CHANGE));
					}
				}).show();
	}

	/**
	 * The same listener can be added more than once, and it is then called once per add, in the
	 * order added.
	 */
	public void addEventListener(String type, Function listener) {
		if (listeners == null) {
			listeners = new HashMap<String, List<Function>>();
		}
		if (!listeners.containsKey(type)) {
			listeners.put(type, new ArrayList<Function>());
		}
		listeners.get(type).add(listener);
	}

	protected void dispatchEvent(Event event) {
		if (listeners != null && listeners.containsKey(event.getType())) {
			// Listeners run in the order they were added; an exception thrown by one stops the
			// rest.
			for (Function listener : listeners.get(event.getType())) {
				listener.call(event);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Object item = getSelectedItem();
		if (item != null) {
			// Text size is half the height and the baseline sits at 70% of it; for a 60 px tall
			// box, that is 30 px text on a baseline at y = 42.
			paint.setTextSize(getHeight() / 2f);
			canvas.drawText(String.valueOf(UIUtils.getPropertyValue(item, getLabelField())),
					getPaddingLeft(), getHeight() * 0.7f, paint);
		}
	}

	/**
	 * Left empty because there are no child views to place.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public List<?> getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(List<?> dataProvider) {
		this.dataProvider = dataProvider;
		// Clears the selection, so an old index never points into the new list.
		this.setSelectedIndex(-1);
	}

	public String getLabelField() {
		return "name";
	}

	public String getDataField() {
		return "value";
	}

	public void setFilterComparisionType(String filterComparisionType) {
		this.filterComparisionType = filterComparisionType;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// The index is not range-checked; a value at or past the list size makes getSelectedItem
		// throw.
		this.invalidate();
	}

	public Object getSelectedItem() {
		return selectedIndex >= 0 ? dataProvider.get(selectedIndex) : null;
	}

	public Object getSelectedValue() {
		Object item = getSelectedItem();
		return item != null ? UIUtils.getPropertyValue(item, getDataField()) : null;
	}

	public void setSelectedValue(Object value) {
		// When no item's value matches, the search returns null and indexOf(null) gives -1, so the
		// selection is cleared.
		this.setSelectedIndex(dataProvider.indexOf(UIUtils.doesArrayContainValue(dataProvider, getDataField(), value)));
	}

	public Object getValue() {
		return getSelectedValue();
	}

	public void setValue(Object value) {
		this.setSelectedValue(value);
	}

	public void clear() {
		this.setSelectedIndex(-1);
	}
}
