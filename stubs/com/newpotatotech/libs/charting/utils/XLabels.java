// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.utils;

import android.graphics.Typeface;

public class XLabels {
	public enum XLabelPosition {
		BOTTOM
	}

	private int spaceBetweenLabels = 4;
	private Typeface typeface;

	public void setPosition(XLabelPosition position) {
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
	}

	public void setAdjustXLabels(boolean enabled) {
	}

	/** Free space left between two drawn labels, in characters. */
	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}

	public void setSpaceBetweenLabels(int characters) {
		this.spaceBetweenLabels = characters;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
}
