// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.newpotatotech.libs.charting.data.Entry;

/** View drawn by the chart at the selected point, shifted by its offsets. */
public abstract class MarkerView extends RelativeLayout {
	private float xOffset, yOffset;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	public abstract void refreshContent(Entry e, int dataSetIndex);

	public void setOffsets(float x, float y) {
		this.xOffset = x;
		this.yOffset = y;
	}

	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}
}
