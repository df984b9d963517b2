/*
 * Adapts a list of strings to rows of a given layout, writing each string into a chosen TextView
 * that gets a caller-supplied typeface.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {

	Typeface mCustomFont;
	int mLayoutResourceID;
	int mTextViewResourceID;
	
	public CustomArrayAdapter( Context context, int layoutResourceID, int textViewResourceID, List<String> items, Typeface customFont ) {
        super(context, layoutResourceID, textViewResourceID, items );
		
		mCustomFont = customFont;
		mLayoutResourceID = layoutResourceID;
		mTextViewResourceID = textViewResourceID;
	}
	
	@Override
    public View getView( int pos, View view, ViewGroup parent )  {
        if ( view == null ) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // Inflating with the parent but attachToRoot false resolves the row's layout params
            // against the list without adding the row to it.
            view = vi.inflate( mLayoutResourceID, parent, false );
        }
        
        TextView textView = (TextView)view.findViewById( mTextViewResourceID );
		
		// Font and text are set on every call because a recycled row still holds the previous
		// item's values.
		textView.setTypeface( mCustomFont ); //set custom font
		textView.setText( getItem( pos ) );
		
        return view;
    }
	
	
}
