// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.interfaces;

import android.view.MotionEvent;

public interface OnChartGestureListener {
	public void onChartLongPressed(MotionEvent me);

	public void onChartDoubleTapped(MotionEvent me);

	public void onChartSingleTapped(MotionEvent me);

	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);
}
