package kaz.bluetooththermandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.newpotatotech.libs.charting.data.Entry;
import com.newpotatotech.libs.charting.utils.MarkerView;

import java.util.Calendar;
import java.util.TimeZone;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReadingTable.Reading;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;

/**
 * Custom implementation of the MarkerView.
 */
public class CustomMarkerView extends MarkerView {
	
    private ImageView imgMarker;
	
    int width, height;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public CustomMarkerView(Context context, int layoutResource, int height, int width) {
        super(context, layoutResource);

        this.height = height;
        this.width = width;
        
        imgMarker = (ImageView) findViewById(R.id.imgMarker);
        imgMarker.getLayoutParams().height = height;
        imgMarker.getLayoutParams().width = width;
        
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        // Each Entry must carry a Reading as its data, or the cast fails.
        Reading reading = (Reading)e.getData();
        
        //set user birthday if user is assigned to reading
  		Calendar birthDt = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
  		birthDt.set( 2000, Calendar.JANUARY, 1, 0, 0, 0 );
  		User user = reading.getUser();
  		if ( user != null && user.getBirthday() != null ) {
  			birthDt.setTime( user.getBirthday() );
  		}
  		
  		//change color of the marker image based on the temperature reading
  		int circleColor =  TemperatureUtils.getTemperatureColorID( 
							        									getContext(), 
							        									reading.getTemperature(), 
							        									birthDt.getTime(), 
							        									reading.getPosition() );
  		
  		drawMarker( circleColor );
    }
    
    private void drawMarker( int circleColor ) {
    	Bitmap circle = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		// The copy asks for a mutable bitmap so the Canvas can draw on it.
		circle = circle.copy( circle.getConfig(), true );
		Canvas cvsCircle = new Canvas( circle );
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setColor( circleColor );
		paint.setStyle( Paint.Style.FILL_AND_STROKE );
		paint.setStrokeWidth( 5 );
		// The centre is the middle of the bitmap; the radius is about 30% of the height, so 60 px
		// gives 18 px.
		cvsCircle.drawCircle( width / 2.0f, height / 2.0f, height / 3.33333f, paint );
		
		imgMarker.setImageBitmap( circle );
    }

}
