/*
 * Tests Carousel's wrap-around selection and its click positions with four images, then checks
 * that createProgressImage paints only the lower fraction of a mask. The first test records
 * listener callbacks in one-element arrays and traces positions through wrap.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

	@Test
	public void selectsAndClicksAroundTheRing() {
		Carousel carousel = new Carousel(RuntimeEnvironment.getApplication(), null);
		// -9 marks that the listener has not been called.
		final int[] selected = {-9}, clicked = {-9};
		carousel.setOnItemSelectedListener(new CarouselAdapter.OnItemSelectedListener() {
			public void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id) {
				selected[0] = position;
			}
			public void onNothingSelected(CarouselAdapter<?> parent) {
				selected[0] = -1;
			}
		});
		carousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {
			public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		ArrayList<byte[]> images = new ArrayList<byte[]>();
		for (int i = 0; i < 4; i++)
			images.add(GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		carousel.SetImages(images);

		// Selection is 0 after SetImages; wrap(-1) with four items is (-1 % 4 + 4) % 4 = 3.
		assertEquals(3, carousel.getPrevPosition());
		carousel.scrollToChild(carousel.getPrevPosition());
		assertEquals(3, selected[0]);
		// With 3 selected, the next position wraps: (4 % 4 + 4) % 4 = 0.
		assertEquals(0, carousel.getNextPosition());
		carousel.getChildAt(0).performClick();
		// Child 0 shows the item before the selected 3, which is 2.
		assertEquals(2, clicked[0]);
		carousel.setSelectedPositionInt(-1);
		// A negative position calls onNothingSelected, which sets -1.
		assertEquals(-1, selected[0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void progressImagePaintsTheLowerFractionOfTheMask() {
		// A new ARGB_8888 bitmap is fully transparent; the mask is opaque everywhere except pixel
		// (5, 9).
		Bitmap master = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Bitmap mask = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		mask.eraseColor(Color.BLACK);
		mask.setPixel(5, 9, Color.TRANSPARENT);

		// A fill of 0.3 on a height of 10 paints from y = 7 down, so rows 7, 8 and 9.
		Bitmap result = GraphicsUtils.createProgressImage(master, mask, Color.RED, 0.3f);

		assertEquals(Color.RED, result.getPixel(5, 8));
		// Inside the band but where the mask is transparent, so nothing is painted.
		assertEquals(Color.TRANSPARENT, result.getPixel(5, 9));
		// Row 6 lies above the band.
		assertEquals(Color.TRANSPARENT, result.getPixel(5, 6));
	}
}
