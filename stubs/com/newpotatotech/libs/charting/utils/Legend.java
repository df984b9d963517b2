// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.utils;

public class Legend {
	public enum LegendPosition {
		NONE
	}

	public void setPosition(LegendPosition position) {
	}
}
