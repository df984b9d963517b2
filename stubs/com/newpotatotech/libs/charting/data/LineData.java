// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.data;

import java.util.ArrayList;

public class LineData {
	private ArrayList<String> xVals;
	private ArrayList<LineDataSet> dataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}
}
