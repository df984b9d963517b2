package kaz.bluetooththermandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows three of its images in a row: the selected one in the centre between its neighbours,
 * wrapping around at the ends of the list.
 */
public class Carousel extends CarouselAdapter<byte[]> {

	// After new images the listener hears of the selection once the caller has set it, as an
	// AdapterView does when it lays out new data; a hidden carousel is not laid out, so it stays quiet.
	private final Runnable mSelectionNotifier = new Runnable() {
		public void run() {
			if (isShown())
				fireSelected();
		}
	};

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Replaces the images (encoded bitmaps) and selects the first.
	 */
	public void SetImages(ArrayList<byte[]> images) {
		mItems = images;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Always three children, whatever the number of images; with fewer than three, wrap makes
		// an image show more than once.
		for (int i = 0; i < 3; i++) {
			View item = inflater.inflate(R.layout.carousel_item, this, false);
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						int position = (Integer) v.getTag();
						mOnItemClickListener.onItemClick(Carousel.this, v, position, position);
					}
				}
			});
			addView(item);
		}
		mSelectedPosition = 0;
		showItems();
		// Dropping a pending notice first means two SetImages calls in a row tell the listener
		// only once.
		removeCallbacks(mSelectionNotifier);
		post(mSelectionNotifier);
	}

	public int getPrevPosition() {
		return wrap(mSelectedPosition - 1);
	}

	public int getNextPosition() {
		return wrap(mSelectedPosition + 1);
	}

	/**
	 * Brings the item at position to the centre.
	 */
	public void scrollToChild(int position) {
		setSelectedPositionInt(position);
	}

	@Override
	void showItems() {
		// Children 0, 1 and 2 show the previous, selected and next items.
		for (int i = 0; i < getChildCount(); i++) {
			int position = wrap(mSelectedPosition + i - 1);
			View item = getChildAt(i);
			// The click listener reads this tag, so a click reports the item's list position, not
			// the child index.
			item.setTag(position);
			byte[] bytes = mItems.get(position);
			Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			boolean selected = i == 1;
			if (selected)
				bmp = GraphicsUtils.getSelectedImageBitmap(getContext(), bmp);
			((ImageView) item.findViewById(R.id.item_image)).setImageBitmap(bmp);
			item.setAlpha(selected ? 1f : 0.6f);
			item.setScaleX(selected ? 1f : 0.75f);
			item.setScaleY(selected ? 1f : 0.75f);
		}
	}

	@Override
	View getSelectedView() {
		return getChildAt(1);
	}

	private int wrap(int position) {
		// Java's % keeps the dividend's sign, so size is added before the second %: with 4 items,
		// -1 gives (-1 + 4) % 4 = 3 and 4 gives 0. The list must not be empty, as % 0 throws
		// ArithmeticException.
		return (position % mItems.size() + mItems.size()) % mItems.size();
	}
}
