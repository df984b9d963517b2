// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.data;

public class Entry {
	private float val;
	private int xIndex;
	private Object data;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
