// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BarLineChartBase extends View {
	public enum BorderPosition {
		BOTTOM
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
