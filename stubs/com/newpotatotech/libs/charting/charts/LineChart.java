// Stand-in for the app maker's chart library (which no registry serves).
package com.newpotatotech.libs.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.newpotatotech.libs.charting.data.Entry;
import com.newpotatotech.libs.charting.data.LineData;
import com.newpotatotech.libs.charting.data.LineDataSet;
import com.newpotatotech.libs.charting.interfaces.OnChartGestureListener;
import com.newpotatotech.libs.charting.interfaces.OnChartValueSelectedListener;
import com.newpotatotech.libs.charting.utils.Legend;
import com.newpotatotech.libs.charting.utils.MarkerView;
import com.newpotatotech.libs.charting.utils.XLabels;
import com.newpotatotech.libs.charting.utils.YLabels;

import java.util.Arrays;

/**
 * Draws each data set as a line through its points with a circle on each, the x labels below and
 * five y labels in a column at one side. A tap within TOUCH_RADIUS_DP of a point selects it and
 * draws the marker there; a tap elsewhere clears the selection. A zoomed chart is dragged sideways.
 */
public class LineChart extends BarLineChartBase {
	private static final float TOUCH_RADIUS_DP = 24;

	private LineData data;
	private OnChartGestureListener gestureListener;
	private OnChartValueSelectedListener selectionListener;
	private MarkerView marker;
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private final Legend legend = new Legend();
	private String unit = "", noDataText = "";
	private boolean drawUnits, startAtZero = true, drawBorder, highlightEnabled = true, touchEnabled = true, fixedRange;
	private boolean dragEnabled, dragged;
	private BorderPosition[] borderPositions = {};
	private float yMin, yMax = 1, scaleX = 1, dragOffset, downX, lastTouchX;
	private Entry selected;
	private int selectedSet;
	private final float density = getResources().getDisplayMetrics().density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnChartGestureListener(OnChartGestureListener l) {
		this.gestureListener = l;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		this.selectionListener = l;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDrawUnitsInChart(boolean enabled) {
		this.drawUnits = enabled;
	}

	public void setStartAtZero(boolean enabled) {
		this.startAtZero = enabled;
	}

	public void setDrawYValues(boolean enabled) {
	}

	public void setDrawBorder(boolean enabled) {
		this.drawBorder = enabled;
	}

	public void setBorderPositions(BorderPosition[] positions) {
		this.borderPositions = positions;
	}

	public void setDescription(String desc) {
	}

	public void setNoDataTextDescription(String text) {
		this.noDataText = text;
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setHighlightEnabled(boolean enabled) {
		this.highlightEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	public void setGridWidth(float width) {
	}

	public void setMarkerView(MarkerView v) {
		this.marker = v;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public Legend getLegend() {
		return legend;
	}

	/** Fixes the y axis to min..max for this and later data. */
	public void setYRange(float min, float max, boolean invalidate) {
		fixedRange = true;
		yMin = min;
		yMax = max;
		if (invalidate) {
			invalidate();
		}
	}

	/** Shows the data and clears the selection; without a fixed range the y axis spans the values. */
	public void setData(LineData data) {
		this.data = data;
		selected = null;
		if (!fixedRange) {
			yMin = startAtZero ? 0 : Float.MAX_VALUE;
			yMax = -Float.MAX_VALUE;
			for (LineDataSet set : data.getDataSets()) {
				for (Entry e : set.getYVals()) {
					yMin = Math.min(yMin, e.getVal());
					yMax = Math.max(yMax, e.getVal());
				}
			}
			if (yMax <= yMin) {
				yMin = yMax == -Float.MAX_VALUE ? 0 : yMin - 1;
				yMax = yMin + 2;
			}
		}
		invalidate();
	}

	public void fitScreen() {
		scaleX = 1;
		dragOffset = 0;
		invalidate();
	}

	/** Widens the x spacing by scaleX from the left edge; the other arguments are not used. */
	public void zoom(float scaleX, float scaleY, float x, float y) {
		this.scaleX *= scaleX;
		invalidate();
	}

	public void animateX(int durationMillis) {
		invalidate();
	}

	private String yLabel(int i) {
		float v = yMin + (yMax - yMin) * i / 4;
		String text = yLabels.getFormatter() != null ? yLabels.getFormatter().getFormattedValue(v) : String.valueOf(v);
		return drawUnits ? text + unit : text;
	}

	// The y labels' column: the widest label with half a text height on each side.
	private float labelColumn() {
		Typeface typeface = paint.getTypeface();
		paint.setTypeface(yLabels.getTypeface());
		float widest = 0;
		for (int i = 0; i <= 4; i++) {
			widest = Math.max(widest, paint.measureText(yLabel(i)));
		}
		paint.setTypeface(typeface);
		return widest + paint.getTextSize();
	}

	// Content area: room for the y labels at their side and two lines of x labels below.
	private float left() {
		return yLabels.getPosition() == YLabels.YLabelPosition.LEFT ? labelColumn() : paint.getTextSize();
	}

	private float right() {
		return getWidth() - (yLabels.getPosition() == YLabels.YLabelPosition.RIGHT ? labelColumn() : paint.getTextSize());
	}

	private float bottom() {
		return getHeight() - paint.getTextSize() * 3;
	}

	private float xPos(int xIndex) {
		return left() + dragOffset + (right() - left()) * scaleX / data.getXVals().size() * (xIndex + 0.5f);
	}

	private float yPos(float val) {
		float top = paint.getTextSize();
		return bottom() - (val - yMin) / (yMax - yMin) * (bottom() - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float ts = paint.getTextSize();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		if (data == null || data.getXVals().isEmpty()) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		if (drawBorder && Arrays.asList(borderPositions).contains(BorderPosition.BOTTOM)) {
			canvas.drawLine(left(), bottom(), right(), bottom(), paint);
		}

		boolean yLeft = yLabels.getPosition() == YLabels.YLabelPosition.LEFT;
		float left = left(), right = right();
		paint.setTypeface(yLabels.getTypeface());
		paint.setTextAlign(yLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
		for (int i = 0; i <= 4; i++) {
			canvas.drawText(yLabel(i), yLeft ? left - ts / 2 : right + ts / 2, yPos(yMin + (yMax - yMin) * i / 4) + ts / 3, paint);
		}

		// Labels may hold several lines; only every n-th is drawn so that neighbours keep the set space.
		paint.setTypeface(xLabels.getTypeface());
		paint.setTextAlign(Paint.Align.CENTER);
		float widest = 0;
		for (String x : data.getXVals()) {
			for (String line : x.split("\n")) {
				widest = Math.max(widest, paint.measureText(line));
			}
		}
		float step = xPos(1) - xPos(0);
		int every = Math.max(1, (int) Math.ceil((widest + xLabels.getSpaceBetweenLabels() * paint.measureText("0")) / step));
		for (int i = 0; i < data.getXVals().size(); i += every) {
			if (xPos(i) < left || xPos(i) > right) {
				continue;
			}
			String[] lines = data.getXVals().get(i).split("\n");
			for (int l = 0; l < lines.length; l++) {
				canvas.drawText(lines[l], xPos(i), bottom() + ts * (l + 1.2f), paint);
			}
		}

		// The lines and points stay between the label column and the other side.
		canvas.save();
		canvas.clipRect(left, 0, right, getHeight());
		for (LineDataSet set : data.getDataSets()) {
			path.reset();
			for (Entry e : set.getYVals()) {
				if (path.isEmpty()) {
					path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
				} else {
					path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * density);
			paint.setColor(set.getColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < set.getYVals().size(); i++) {
				Entry e = set.getYVals().get(i);
				paint.setColor(set.getCircleColor(i));
				canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), set.getCircleSize() * density / 2, paint);
			}
		}
		canvas.restore();

		if (selected != null && marker != null) {
			marker.refreshContent(selected, selectedSet);
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			marker.measure(unspecified, unspecified);
			marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
			canvas.save();
			canvas.translate(xPos(selected.getXIndex()) + marker.getXOffset(), yPos(selected.getVal()) + marker.getYOffset());
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragged = false;
			downX = lastTouchX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && dragEnabled && data != null) {
			// A move past the touch slop drags the zoomed chart sideways, no further than its first or last point.
			dragged |= Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragged) {
				float width = right() - left();
				dragOffset = Math.max(width - width * scaleX, Math.min(0, dragOffset + event.getX() - lastTouchX));
				lastTouchX = event.getX();
				invalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && !dragged) {
			if (gestureListener != null) {
				gestureListener.onChartSingleTapped(event);
			}
			selected = null;
			float best = TOUCH_RADIUS_DP * density;
			for (int s = 0; highlightEnabled && data != null && s < data.getDataSets().size(); s++) {
				for (Entry e : data.getDataSets().get(s).getYVals()) {
					float d = (float) Math.hypot(event.getX() - xPos(e.getXIndex()), event.getY() - yPos(e.getVal()));
					if (d <= best) {
						best = d;
						selected = e;
						selectedSet = s;
					}
				}
			}
			if (selectionListener != null) {
				if (selected != null) {
					selectionListener.onValueSelected(selected, selectedSet);
				} else {
					selectionListener.onNothingSelected();
				}
			}
			invalidate();
		}
		return true;
	}
}
