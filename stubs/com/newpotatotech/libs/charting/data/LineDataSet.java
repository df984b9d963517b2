// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.data;

import java.util.ArrayList;

public class LineDataSet {
	private ArrayList<Entry> yVals;
	private int color;
	private ArrayList<Integer> circleColors;
	private float lineWidth = 1f;
	private float circleSize = 4f;

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public void setFillColor(int color) {
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** Colour for the circle of entry i; without circle colours, the line colour. */
	public int getCircleColor(int i) {
		return circleColors == null || circleColors.isEmpty() ? color : circleColors.get(i % circleColors.size());
	}

	public void setCircleColors(ArrayList<Integer> colors) {
		this.circleColors = colors;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setCircleSize(float size) {
		this.circleSize = size;
	}
}
