// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.utils;

public interface ValueFormatter {
	public String getFormattedValue(float value);
}
