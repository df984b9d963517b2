/*
 * Wraps a LineChart from the charting library for the host activity. The host sets x labels, y
 * values, per-point circle colors and optional per-point data, then calls refreshChartData to
 * build one data set and redraw. onAttach requires the host to implement both selection listeners.
 * Selecting a point passes its x index, value and attached data to the host, and clearing a
 * selection calls nothingSelected. mChart exists only after onCreateView runs initUI, so
 * setYRange, getChart and refreshChartData need the view created first. xValues, yValues,
 * markerColors and data must be set before a refresh.
 */
package kaz.bluetooththermandroid;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.newpotatotech.libs.charting.charts.BarLineChartBase;
import com.newpotatotech.libs.charting.charts.LineChart;
import com.newpotatotech.libs.charting.data.Entry;
import com.newpotatotech.libs.charting.data.LineData;
import com.newpotatotech.libs.charting.data.LineDataSet;
import com.newpotatotech.libs.charting.interfaces.OnChartGestureListener;
import com.newpotatotech.libs.charting.interfaces.OnChartValueSelectedListener;
import com.newpotatotech.libs.charting.utils.Legend;
import com.newpotatotech.libs.charting.utils.ValueFormatter;
import com.newpotatotech.libs.charting.utils.XLabels;
import com.newpotatotech.libs.charting.utils.YLabels;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChartFragment extends Fragment implements View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener{
	LineChart mChart;
	/**
	 * Labels for the x axis; its size also sets the zoom in refreshChartData.
	 */
	ArrayList<String> xValues;
	ArrayList<Float> yValues;
	ArrayList<Integer> markerColors;
	/**
	 * Objects attached to points by index; it may be shorter than yValues.
	 */
	ArrayList<?> data;

	OnNothingSelectedListener nothingSelectedListener;
	OnPointSelectedListener pointSelectedListener;
	
	public interface OnNothingSelectedListener{
		public void nothingSelected();
	}
	
	public interface OnPointSelectedListener{
		public void pointSelected(int index, float value, Object data);
	}
	
	public ArrayList<String> getXValues(){
		return xValues;
	}
	
	public void setXValues(ArrayList<String> values){
		this.xValues = values;
	}
	
	public ArrayList<Float> getYValues(){
		return yValues;
	}
	
	public void setYValues(ArrayList<Float> values){
		this.yValues = values;
	}
	
	public void setPointData(ArrayList<?> data){
		this.data = data;
	}

	public void setMarkerColors(ArrayList<Integer> colors){
		this.markerColors = colors;
	}
	
	/**
	 * Uses mChart, so it fails if called before onCreateView.
	 */
	public void setYRange(float min, float max){
		mChart.setYRange(min, max, true);
	}

	public LineChart getChart(){
		return this.mChart;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Inflate the layout containing a chart view
		View v = inflater.inflate(R.layout.fragment_chart, parent, false);		
		initUI(v);
		return v;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			// A host that lacks either interface fails here with a message naming the missing one,
			// not later at the first selection.
			pointSelectedListener = (OnPointSelectedListener)activity;
		}
		catch (ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnPointSelectedListener to use ChartFragment");      
		}
		
		try{
			nothingSelectedListener = (OnNothingSelectedListener)activity;
		}
		catch (ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnNothingSelectedListener to use ChartFragment");      
		}			
	}

	/*
	 * Attach events to chart, set up styling and custom marker which shows temp value when a data point is selected
	 * */
	private void initUI(View view){
		mChart = (LineChart)view.findViewById(R.id.lcChart);
		mChart.setOnChartGestureListener(this);
		mChart.setOnChartValueSelectedListener(this);
		
		// Degree sign with a leading space, drawn after values inside the chart.
		mChart.setUnit(" \u00b0");
		mChart.setDrawUnitsInChart(true);
		mChart.setStartAtZero(false);

		mChart.setDrawYValues(false);
		mChart.setDrawBorder(true);
		// Only the bottom edge gets a border line.
		mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] { BarLineChartBase.BorderPosition.BOTTOM });
		mChart.setDescription("");
		mChart.setNoDataTextDescription("No history found");
        mChart.setDrawGridBackground(false);

		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		// Scaling by touch is off; zooming happens only through refreshChartData, and dragging
		// then pans the zoomed view.
		mChart.setScaleEnabled(false);
		mChart.setPinchZoom(false);
		
		//custom marker view
		int SIZE = GraphicsUtils.convertDpToPx(getActivity(), 40);
		CustomMarkerView mv = new CustomMarkerView(getActivity(), R.layout.custom_marker_view, SIZE, SIZE);   
		mv.setOffsets(-SIZE/2, -SIZE/2);
		mChart.setMarkerView(mv);

		mChart.setHighlightIndicatorEnabled(false);

		mChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
		mChart.getXLabels().setAvoidFirstLastClipping(false);
		mChart.getXLabels().setSpaceBetweenLabels(3);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));
		mChart.getXLabels().setTypeface(font);
		
		mChart.getYLabels().setPosition(YLabels.YLabelPosition.RIGHT);
		mChart.getYLabels().setTypeface(font);
		
		mChart.getYLabels().setFormatter(new ValueFormatter() {			
			@Override
			public String getFormattedValue(float v) {
				// DecimalFormat drops a trailing zero, so .0 (with the locale's separator) is added
				// back to keep one decimal: 98 shows as 98.0, 98.6 stays 98.6.
				DecimalFormat df = new DecimalFormat("#.#");
				String formattedValue = df.format(v);
				String separator = String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator());
				if(!formattedValue.contains(separator)){
					formattedValue += separator + "0";
				}
				return formattedValue;
			}
		});
		
		mChart.setGridWidth(3);
	}

	/*
	 * refresh graph values
	 * */
	public void refreshChartData(int pointsVisible){
		ArrayList<Entry> yCoords = new ArrayList<Entry>();
		
		for(int i = 0; i < yValues.size(); i++){
			// Each entry takes its list position as its x index, which onValueSelected later
			// reports back as the point index.
			Entry entry = new Entry(yValues.get(i), i);
			// Points past the end of data get no attached object, so a shorter data list is
			// allowed.
			if(data.size() > i){
				entry.setData(data.get(i));
			}
			yCoords.add(entry);
		}
		
		LineDataSet ds = new LineDataSet(yCoords, "Series");
		ds.setFillColor(Color.BLACK);
		ds.setColor(Color.BLACK);
		ds.setCircleColors(markerColors);
		ds.setLineWidth(2f);
		ds.setCircleSize(8f);
		
		ArrayList<LineDataSet> datasets = new ArrayList<LineDataSet>();
		datasets.add(ds);
		
		// This local data hides the field of the same name for the rest of the method.
		LineData data = new LineData(xValues, datasets);
		mChart.setData(data);		
			
		Legend l = mChart.getLegend();
		if(l != null){
			l.setPosition(Legend.LegendPosition.NONE);
		}
		
		if(pointsVisible > 0){
			// fitScreen resets any earlier zoom first, so repeated refreshes do not multiply the
			// scale.
			mChart.fitScreen();		
	        // Zoom factor is labels over points shown; with 30 labels and pointsVisible 10, scaleX
	        // is 3 and about a third of the points fill the width, zoomed from the origin.
	        float scaleX = (float)xValues.size() / pointsVisible;  	        
		    mChart.zoom(scaleX, 1, 0, 0);
		    // Labels are laid out as set when zoomed and adjusted by the chart when everything
		    // fits; zero or a negative count shows all points.
		    mChart.getXLabels().setAdjustXLabels(false);

		}
		else{
			mChart.getXLabels().setAdjustXLabels(true);
		}
		
		mChart.animateX(250); 
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	public void onChartLongPressed(MotionEvent me) {
	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {
	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {
	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
		// The x index matches the position in yValues and data set during refreshChartData.
		pointSelectedListener.pointSelected(e.getXIndex(), e.getVal(), e.getData());
	}

	@Override
	public void onNothingSelected() {
		nothingSelectedListener.nothingSelected();
	}
}
