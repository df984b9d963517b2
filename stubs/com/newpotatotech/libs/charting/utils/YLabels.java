// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.utils;

import android.graphics.Typeface;

public class YLabels {
	public enum YLabelPosition {
		LEFT, RIGHT
	}

	private YLabelPosition position = YLabelPosition.LEFT;
	private Typeface typeface;
	private ValueFormatter formatter;

	public YLabelPosition getPosition() {
		return position;
	}

	public void setPosition(YLabelPosition position) {
		this.position = position;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public ValueFormatter getFormatter() {
		return formatter;
	}

	public void setFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}
}
