/*
 * Builds each row of a list of temperature readings. Each row shows the date, or "???" when the
 * reading has none, in the regular font, and the formatted temperature in the bold font. A top
 * border is shown on the first row only. Recycled row views are reused, and the layout given to
 * the constructor is inflated only when no view is passed in.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BlindReadingArrayAdapter extends ArrayAdapter<TemperatureReading> {

    /**
     * Layout kept from the constructor so getView can inflate new rows from it.
     */
    int mLayoutResourceID;
    
	public BlindReadingArrayAdapter(Context context, int layoutResourceID, List<TemperatureReading> items) {
		super(context, layoutResourceID, items);
		mLayoutResourceID = layoutResourceID;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent){
		if (view == null) { 
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
            // With a null parent, the layout_* attributes of the row's root are not applied during
            // inflation.
            view = vi.inflate(mLayoutResourceID, null);
        }
		
		TemperatureReading reading = getItem(pos);
		
		//set font
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom));
		Typeface fontBold = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom_bold));
		
		TextView lblReadingDate = (TextView)view.findViewById(R.id.lblReadingDate);
		lblReadingDate.setTypeface(font);
		
		// Two-digit month, day and year joined by slashes; Locale.ENGLISH keeps the output the
		// same on any device language.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
		if(reading.getDateMeasured() != null){
			lblReadingDate.setText(sdf.format(reading.getDateMeasured()));
		}
		else{
			lblReadingDate.setText("???");
		}			
		
		TextView lblReadingTemp = (TextView)view.findViewById(R.id.lblReadingTemp);
		lblReadingTemp.setTypeface(fontBold);
		lblReadingTemp.setText(reading.getFormattedTemperature(getContext()));
		
		ImageView imgTopBorder = (ImageView)view.findViewById(R.id.imgTopBorder);
		
		// Only the first row shows the top border; a recycled first row hides it again.
		if(pos == 0){
			imgTopBorder.setVisibility(View.VISIBLE);
		}
		else{
			imgTopBorder.setVisibility(View.GONE);
		}
		
		return view;
	}
}
