/*
 * Lets the user pick a single date, a date range, a time of day or one entry of a keyed list with
 * up to six NumberPickers, then hands the choice to the host activity. Setters store values and,
 * once the view exists, call updateUI, which sets the header and save button text, shows or hides
 * the end pickers, and loads each picker's range and labels for the mode. In the date modes a
 * month or year change refits the day picker's maximum. A click on the save button reads the
 * pickers back into Dates or an item key and passes them to whichever listener interface the
 * activity implements; a click on the host's pnlShadow cancels.
 */
package kaz.bluetooththermandroid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * A picker of one date, a date range, a time of day or one of a list of items, shown in the host's
 * pnlPicker. Hosts are told of the choice through the listener interfaces they implement.
 */
public class PickerFragment extends Fragment implements View.OnClickListener, NumberPicker.OnValueChangeListener {
	/**
	 * Each mode carries the string resources of its default header and save button text.
	 */
	public enum PickerMode {
		Single_Date(R.string.header_select_date_single, R.string.button_save_date),
		Date_Range(R.string.header_select_date_range, R.string.button_save_range),
		Time(R.string.header_select_time, R.string.button_save_time),
		Generic(R.string.header_select_item, R.string.button_save_item);

		/**
		 * Used by updateUI only while promptText or saveText is null.
		 */
		final int headerID, saveID;

		PickerMode(int headerID, int saveID) {
			this.headerID = headerID;
			this.saveID = saveID;
		}
	}

	/**
	 * The host activity implements these; onClick checks each with instanceof, so a host lacking
	 * an interface gets no callback and no error.
	 */
	public interface OnDateSelectedListener {
		void dateSelected(Date date);
	}

	public interface OnDateRangeSelectedListener {
		void dateRangeSelected(Date startDt, Date endDt);
	}

	public interface OnIndexSelectedListener {
		void indexSelected(int index);
	}

	public interface OnCanceledListener {
		void canceled();
	}

	/**
	 * Looked up in onCreateView and null before it, which is why refresh checks getView first.
	 */
	TextView lblPickerHeader;
	TextView lblRangeTo;
	View pnlEnd;
	/**
	 * In the date modes One, Two and Three are month, day and year; in Time they are hour, minute
	 * and AM/PM; in Generic only npStartOne is used.
	 */
	NumberPicker npStartOne, npStartTwo, npStartThree;
	NumberPicker npEndOne, npEndTwo, npEndThree;
	Button btnSaveSelection;

	PickerMode pickerMode = PickerMode.Single_Date;
	/**
	 * In Time mode this also supplies the day that a picked time is placed on.
	 */
	Date selectedStartDate = new Date();
	Date selectedEndDate = new Date();
	// Null means the mode's own header and button text.
	String promptText;
	String saveText;
	/**
	 * Insertion order maps picker index to key: index 0 is the first key put.
	 */
	LinkedHashMap<Integer, String> genericItems = new LinkedHashMap<Integer, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_picker, parent, false);

		lblPickerHeader = (TextView)v.findViewById(R.id.lblPickerHeader);
		lblRangeTo = (TextView)v.findViewById(R.id.lblRangeTo);
		pnlEnd = v.findViewById(R.id.pnlEnd);
		npStartOne = (NumberPicker)v.findViewById(R.id.npStartOne);
		npStartTwo = (NumberPicker)v.findViewById(R.id.npStartTwo);
		npStartThree = (NumberPicker)v.findViewById(R.id.npStartThree);
		npEndOne = (NumberPicker)v.findViewById(R.id.npEndOne);
		npEndTwo = (NumberPicker)v.findViewById(R.id.npEndTwo);
		npEndThree = (NumberPicker)v.findViewById(R.id.npEndThree);
		btnSaveSelection = (Button)v.findViewById(R.id.btnSaveSelection);

		// Month and year change how many days the day picker offers.
		npStartOne.setOnValueChangedListener(this);
		// The day picker is left out, as a day change does not change how many days a month has.
		npStartThree.setOnValueChangedListener(this);
		npEndOne.setOnValueChangedListener(this);
		npEndThree.setOnValueChangedListener(this);
		btnSaveSelection.setOnClickListener(this);
		// Tapping the host's shade outside the picker cancels it.
		getActivity().findViewById(R.id.pnlShadow).setOnClickListener(this);

		// Shows whatever the setters stored before the view existed.
		updateUI();

		return v;
	}

	public PickerMode getPickerMode() {
		return pickerMode;
	}

	/** Also brings back the mode's own header and button text. */
	public void setPickerMode(PickerMode pickerMode) {
		this.pickerMode = pickerMode;
		promptText = null;
		saveText = null;
		refresh();
	}

	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	public void setSelectedStartDate(Date selectedStartDate) {
		this.selectedStartDate = selectedStartDate;
		refresh();
	}

	public void setSelectedEndDate(Date selectedEndDate) {
		this.selectedEndDate = selectedEndDate;
		refresh();
	}

	public void setPromptText(String promptText) {
		this.promptText = promptText;
		refresh();
	}

	public void setSaveText(String saveText) {
		this.saveText = saveText;
		refresh();
	}

	/** Items are shown in the map's order; the chosen item's key goes back through indexSelected. */
	public void setGenericItems(LinkedHashMap<Integer, String> genericItems) {
		this.genericItems = genericItems;
		refresh();
	}

	// Setters may run before the view exists; onCreateView then shows what they set.
	private void refresh() {
		if (getView() != null) {
			updateUI();
		}
	}

	private void updateUI() {
		// For example, after setPickerMode(Time) with no prompt set, the header is
		// header_select_time and the button reads button_save_time.
		lblPickerHeader.setText(promptText != null ? promptText : getString(pickerMode.headerID));
		btnSaveSelection.setText(saveText != null ? saveText : getString(pickerMode.saveID));

		int rangeVisibility = pickerMode == PickerMode.Date_Range ? View.VISIBLE : View.GONE;
		lblRangeTo.setVisibility(rangeVisibility);
		pnlEnd.setVisibility(rangeVisibility);
		// Generic hides the second and third start pickers, so one list remains.
		int dateTimeVisibility = pickerMode == PickerMode.Generic ? View.GONE : View.VISIBLE;
		npStartTwo.setVisibility(dateTimeVisibility);
		npStartThree.setVisibility(dateTimeVisibility);

		if (pickerMode == PickerMode.Generic) {
			// setPickerMode comes before setGenericItems, so the list can still be empty here.
			if (!genericItems.isEmpty()) {
				// For example, the map {7:"A", 3:"B"} gives a picker from 0 to 1 labelled "A" and
				// "B", starting on "A".
				setValues(npStartOne, 0, genericItems.size() - 1, genericItems.values().toArray(new String[genericItems.size()]), 0);
			}
		} else if (pickerMode == PickerMode.Time) {
			Calendar c = Calendar.getInstance();
			c.setTime(selectedStartDate);
			String[] minutes = new String[60];
			for (int i = 0; i < minutes.length; i++) {
				minutes[i] = String.format("%02d", i);
			}
			// Calendar.HOUR runs 0 to 11, so 0 is shown as 12; 00:30 shows 12, 30, AM.
			setValues(npStartOne, 1, 12, null, c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR));
			setValues(npStartTwo, 0, 59, minutes, c.get(Calendar.MINUTE));
			// The two AM/PM strings of the default locale label values 0 and 1, matching
			// Calendar.AM_PM.
			setValues(npStartThree, 0, 1, new DateFormatSymbols().getAmPmStrings(), c.get(Calendar.AM_PM));
		} else {
			showDate(selectedStartDate, npStartOne, npStartTwo, npStartThree);
			showDate(selectedEndDate, npEndOne, npEndTwo, npEndThree);
		}
	}

	// Month, day, year.
	private void showDate(Date date, NumberPicker month, NumberPicker day, NumberPicker year) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The year range reaches at least the current year, and further if the date lies later, so
		// setValue stays in range.
		int maxYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), c.get(Calendar.YEAR));
		// getShortMonths can return a thirteenth entry, so the array is cut to the 12 labels that
		// the range 0 to 11 needs.
		setValues(month, 0, 11, Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12), c.get(Calendar.MONTH));
		// The day range depends on the date's month, for example 1 to 29 for February 2024.
		setValues(day, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), null, c.get(Calendar.DAY_OF_MONTH));
		setValues(year, 1900, maxYear, null, c.get(Calendar.YEAR));
	}

	private void setValues(NumberPicker np, int min, int max, String[] displayedValues, int value) {
		// The old labels are dropped first, as NumberPicker checks them against each new bound.
		np.setDisplayedValues(null);
		np.setMinValue(min);
		np.setMaxValue(max);
		np.setDisplayedValues(displayedValues);
		// Runs last, once the range and labels for this value are in place.
		np.setValue(value);
	}

	@Override
	public void onValueChange(NumberPicker np, int oldVal, int newVal) {
		// Time and Generic pickers have no day to refit.
		if (pickerMode == PickerMode.Single_Date || pickerMode == PickerMode.Date_Range) {
			fitDays(npStartOne, npStartTwo, npStartThree);
			// Both sets are refitted whichever picker changed; the end set is hidden outside
			// Date_Range, so refitting it has no visible effect.
			fitDays(npEndOne, npEndTwo, npEndThree);
		}
	}

	private void fitDays(NumberPicker month, NumberPicker day, NumberPicker year) {
		Calendar c = Calendar.getInstance();
		// clear drops the time fields so only year, month and day 1 decide the month length, for
		// example 2023 and 1 (February) give 28.
		c.clear();
		c.set(year.getValue(), month.getValue(), 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** A date comes back at the start of its day; a time keeps the day of the selected start date. */
	private Date readDate(NumberPicker one, NumberPicker two, NumberPicker three) {
		Calendar c = Calendar.getInstance();
		if (pickerMode == PickerMode.Time) {
			c.setTime(selectedStartDate);
			// Hour 1 to 12 plus AM/PM becomes 0 to 23: 12 AM gives 0, 12 PM gives 12, 3 PM gives
			// 15.
			c.set(Calendar.HOUR_OF_DAY, one.getValue() % 12 + 12 * three.getValue());
			c.set(Calendar.MINUTE, two.getValue());
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		} else {
			// Clearing first leaves the time at midnight, so the date comes back at the start of
			// its day.
			c.clear();
			// Calendar.set takes year, month, day, which sit in pickers three, one and two.
			c.set(three.getValue(), one.getValue(), two.getValue());
		}
		return c.getTime();
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();

		// The only other view listening is the host's shade, so any click besides save counts as
		// cancel.
		if (v != btnSaveSelection) {
			if (activity instanceof OnCanceledListener) {
				((OnCanceledListener)activity).canceled();
			}
		} else if (pickerMode == PickerMode.Generic) {
			// The picker's value is a list index, turned back into a key through the map's key
			// order; with {7:"A", 3:"B"} and value 1 the key is 3.
			int key = new ArrayList<Integer>(genericItems.keySet()).get(npStartOne.getValue());
			if (activity instanceof OnIndexSelectedListener) {
				((OnIndexSelectedListener)activity).indexSelected(key);
			}
		} else if (pickerMode == PickerMode.Date_Range) {
			// Both dates are kept, so a later updateUI shows the range just saved.
			selectedStartDate = readDate(npStartOne, npStartTwo, npStartThree);
			selectedEndDate = readDate(npEndOne, npEndTwo, npEndThree);
			if (activity instanceof OnDateRangeSelectedListener) {
				((OnDateRangeSelectedListener)activity).dateRangeSelected(selectedStartDate, selectedEndDate);
			}
		} else {
			// Single_Date and Time both end here; for Time, readDate keeps the day of the previous
			// start date.
			selectedStartDate = readDate(npStartOne, npStartTwo, npStartThree);
			if (activity instanceof OnDateSelectedListener) {
				((OnDateSelectedListener)activity).dateSelected(selectedStartDate);
			}
		}
	}
}
