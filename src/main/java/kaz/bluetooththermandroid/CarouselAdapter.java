package kaz.bluetooththermandroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Base of Carousel in the manner of AdapterView: it holds the items of type T, the selected
 * position and the click and selection listeners.
 */
public abstract class CarouselAdapter<T> extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(CarouselAdapter<?> parent, View view, int position, long id);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id);
		void onNothingSelected(CarouselAdapter<?> parent);
	}

	ArrayList<T> mItems = new ArrayList<T>();
	int mSelectedPosition = 0;
	OnItemClickListener mOnItemClickListener;
	OnItemSelectedListener mOnItemSelectedListener;

	public CarouselAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	/**
	 * Selects the item at position and tells the selection listener. A negative position (a user
	 * not found) selects nothing.
	 */
	public void setSelectedPositionInt(int position) {
		// Stored without a range check, so a subclass's showItems must cope with any value,
		// including -1.
		mSelectedPosition = position;
		showItems();
		fireSelected();
	}

	/** Shows the items around the selected position. */
	abstract void showItems();

	/** The view of the selected item. */
	abstract View getSelectedView();

	void fireSelected() {
		if (mOnItemSelectedListener == null)
			return;
		// Any negative position counts as no selection.
		if (mSelectedPosition < 0)
			mOnItemSelectedListener.onNothingSelected(this);
		else
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition, mSelectedPosition);
	}
}
