// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.interfaces;

import com.newpotatotech.libs.charting.data.Entry;

public interface OnChartValueSelectedListener {
	public void onValueSelected(Entry e, int dataSetIndex);

	public void onNothingSelected();
}
