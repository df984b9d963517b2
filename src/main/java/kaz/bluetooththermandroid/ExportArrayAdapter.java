/*
 * Binds Reading objects to rows of a given layout, filling in each reading's date, time,
 * temperature, position, symptoms, notes and medications. The temperature text is coloured through
 * TemperatureUtils, and the other labels use the app's custom font.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReadingTable.Reading;

public class ExportArrayAdapter extends ArrayAdapter<Reading> {
	
	int mLayoutResourceID;
    
	public ExportArrayAdapter( Context context, int layoutResourceID, List<Reading> items ) {
        super(context, layoutResourceID, items);
        mLayoutResourceID = layoutResourceID;
	}
	
	@Override
    public View getView( int pos, View view, ViewGroup parent )  {
        // Only a null view is inflated; a recycled row is rebound in full below, since every label
        // is set on each call.
        if ( view == null ) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view = vi.inflate( mLayoutResourceID, null );
        }
        
        Reading reading = getItem( pos );
        
        // The typeface is created from the asset on each getView call rather than kept between
        // calls.
        Typeface font = Typeface.createFromAsset( getContext().getAssets(), getContext().getString( R.string.font_custom ) );
        
        //find views
        TextView lblDate = (TextView)view.findViewById( R.id.lblDate );
        lblDate.setTypeface( font );
        // The date is shown as month/day and the time in 12-hour form with AM/PM, e.g. a reading
        // at 14:07 on 5 March shows "03/05" and "02:07 PM"; the English locale fixes the AM/PM
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd", Locale.ENGLISH );
        lblDate.setText( sdf.format( reading.getDate() ) );
        
        TextView lblTime = (TextView)view.findViewById( R.id.lblTime );
        lblTime.setTypeface( font );
        SimpleDateFormat sdf1 = new SimpleDateFormat( "hh:mm a", Locale.ENGLISH );
        lblTime.setText( sdf1.format( reading.getDate() ) );
        
        TextView lblTemp = (TextView)view.findViewById( R.id.lblTemp );
        lblTemp.setText( reading.getFormattedTemperature( getContext() ) );
        
        // The colour lookup gets a fixed birth date of 1 January 2000, 00:00:00 UTC; no user
        // birthday is read here.
        Calendar birthDt = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
		birthDt.set( 2000, Calendar.JANUARY, 1, 0, 0, 0 );
        
    	int colorID = TemperatureUtils.getTemperatureColorID( getContext(), reading.getTemperature(), birthDt.getTime(), reading.getPosition() );
    	lblTemp.setTextColor( colorID );
    	
        TextView lblLocation = (TextView)view.findViewById( R.id.lblLocation );
        lblLocation.setTypeface( font );
        // The location label shows whatever the position's toString returns.
        lblLocation.setText( reading.getPosition().toString() );
        
        TextView lblSymptoms = (TextView)view.findViewById( R.id.lblSymptoms );
        lblSymptoms.setTypeface( font );
        String symptoms = ReadingDetails.getSymptomString( reading.getSymptoms() );
        lblSymptoms.setText( symptoms );
        
        TextView lblNotes = (TextView)view.findViewById( R.id.lblNotes );
        lblNotes.setTypeface( font );
        String notes = ReadingDetails.getNotesString( reading.getNotes() );
        lblNotes.setText( notes );

        TextView lblMeds = (TextView)view.findViewById( R.id.lblMeds );
        lblMeds.setTypeface( font );
        String medications = ReadingDetails.getMedicationsString( reading.getMedications() );
        lblMeds.setText( medications );
        
        return view;
    }
	
}
