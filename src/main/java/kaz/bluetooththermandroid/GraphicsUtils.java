package kaz.bluetooththermandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap and animation helpers shared by the screens.
 */
public class GraphicsUtils {

	/**
	 * PNG bytes of the bitmap (keeping transparency), as profile pictures are stored.
	 */
	public static byte[] getBitmapBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * The bitmap with its corners rounded by radius px. A radius beyond half the shorter side is
	 * cut to it, so a large radius gives a circle for a square bitmap.
	 */
	public static Bitmap getRoundBitmap(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For a 100x60 bitmap and radius 50, r is cut to 30, half of 60.
		float r = Math.min(radius, Math.min(width, height) / 2f);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
		// SRC_IN keeps the bitmap only where the round rect already covers the canvas, so the
		// shape must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	/**
	 * The look of the selected carousel item: the bitmap inside a ring of the selected colour.
	 */
	public static Bitmap getSelectedImageBitmap(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For a 120x120 bitmap the ring is 10 px wide.
		float stroke = Math.min(width, height) / 12f;
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(R.color.selected_carousel_item));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// The stroke straddles the circle, so the radius is cut by half a stroke: (120 - 10) / 2 =
		// 55 puts the outer edge at 60, the bitmap's edge.
		canvas.drawCircle(width / 2f, height / 2f, (Math.min(width, height) - stroke) / 2f, paint);
		return result;
	}

	/**
	 * A fade out and back in, repeated repeatCount times (Animation.INFINITE for ever).
	 */
	public static Animation getFlickerAnimation(int repeatCount) {
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(500);
		animation.setRepeatCount(repeatCount);
		// REVERSE runs each repeat back towards opaque, so one fade out and in takes 1 s.
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}

	/**
	 * The master image with the lower fill fraction (0 to 1) of the mask's shape painted in
	 * color, as the thermometer and battery gauges show their level.
	 */
	public static Bitmap createProgressImage(Bitmap master, Bitmap mask, int color, float fill) {
		int width = master.getWidth();
		int height = master.getHeight();
		Bitmap level = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(level);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// With height 10 and fill 0.3 the band runs from y 7 to 10, the three lowest rows.
		canvas.drawRect(0, height * (1 - fill), width, height, paint);
		// Keep the painted band only where the mask is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// The mask is stretched to the master's size.
		canvas.drawBitmap(mask, null, new Rect(0, 0, width, height), paint);

		// A mutable copy, so the master itself is left as it was.
		Bitmap result = master.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawBitmap(level, 0, 0, null);
		return result;
	}

	public static int convertDpToPx(Context context, float dp) {
		// Rounded to the nearest pixel: 3 dp at density 1.5 gives 4.5, then 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The bitmap scaled, keeping its aspect ratio, to a height of dp.
	 */
	public static Bitmap scaleDownBitmap(Bitmap bitmap, int dp, Context context) {
		int height = convertDpToPx(context, dp);
		// The float cast avoids integer division: 200x100 scaled to 50 px high is 100 px wide.
		int width = Math.round((float) bitmap.getWidth() * height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
