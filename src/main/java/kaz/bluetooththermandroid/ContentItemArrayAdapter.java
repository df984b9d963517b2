/*
 * Turns ContentItem objects into expandable list rows. Each row shows the item's header in a
 * custom font and, below it, a details panel whose HTML text is shown in a WebView. getView binds
 * either a recycled row or a newly inflated one. A list of expanded flags, one per position and
 * all false at construction, lets a row's open or closed state survive view recycling. Tapping a
 * row toggles its panel and records the new state, and links tapped inside the details open in
 * other apps.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContentItemArrayAdapter extends ArrayAdapter<ContentItem> {
	
	/**
	 * Holds the views of the row most recently bound by getView; it is reassigned on every call,
	 * so it describes the current row only during that call.
	 */
	ViewHolder viewHolder;
	
	/**
	 * Expanded flag per list position, indexed the same as the items; getView reads it and the row
	 * click listener writes it.
	 */
	ArrayList<Boolean> expandedStates = new ArrayList<Boolean>();
	
	int mLayoutResourceID;
    
	public ContentItemArrayAdapter( Context context, int layoutResourceID, List<ContentItem> items ) {
        super(context, layoutResourceID, items);
        
        for (int i = 0; i < items.size(); i++) {
        	expandedStates.add(false);
        }
        
        mLayoutResourceID = layoutResourceID;
    }
	
	@Override
    public View getView( final int pos, View view, ViewGroup parent )  {
		
        // A null view means no row is available for reuse, so a new one is inflated, its child
        // views are looked up once and cached in a holder stored as the view's tag; a reused row
        // gets its holder back from the tag instead.
        if ( view == null ) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view = vi.inflate( mLayoutResourceID, null );
            
            viewHolder = new ViewHolder();
            
            viewHolder.pnlSummary = (LinearLayout)view.findViewById( R.id.pnlSummary );
    		viewHolder.lblListItemHeader = (TextView)view.findViewById( R.id.lblListItemHeader );
    		viewHolder.pnlDetails = (LinearLayout)view.findViewById( R.id.pnlDetails );
    		viewHolder.wvListItemDetails = (WebView)view.findViewById( R.id.wvListItemDetails );
    		
            Typeface font = Typeface.createFromAsset( getContext().getAssets(), getContext().getString( R.string.font_custom ) );
        	viewHolder.lblListItemHeader.setTypeface( font );
        	
        	view.setTag( viewHolder );
        	
        } else {
        	viewHolder = (ViewHolder)view.getTag();
        }
		
		final ContentItem tip = getItem( pos );
		viewHolder.lblListItemHeader.setText( tip.getHeaderString( getContext() ) );
		
		//setup webview for details
		//inject font into details
		String formattedText = "<style type='text/css'>@font-face { "
									+ "font-family: Avenir; "
									+ "src: url('file:///android_asset/fonts/Avenir-Book.otf');} "
									+ "* { font-family: Avenir;}"
									+ "</style>"
									+ tip.getDetailsString( getContext() );
		// A style block that loads a font from the app assets and applies it to all elements is
		// put in front of the item's details, and the whole is loaded as UTF-8 HTML.
		viewHolder.wvListItemDetails.loadDataWithBaseURL( "", formattedText, "text/html", "UTF-8", "" );
		// Returning true from the override keeps the WebView from navigating itself, so the row
		// keeps its content: tel: links open the dialler with the number filled in, and any other
		// URL goes to whichever app handles ACTION_VIEW for it.
		viewHolder.wvListItemDetails.setWebViewClient( new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading( WebView view, String url ) {
		        
		    	if ( url.startsWith( "tel:" ) ) {
		    		Intent intent = new Intent( Intent.ACTION_DIAL,  Uri.parse( url ) );
		    		getContext().startActivity( intent ); 
		    	} else {
		    		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
		    		getContext().startActivity( intent );
		    	}
		        return true;
		    }
		});
		
		final View container = view;
		
		// Visibility is set from the stored flag on every bind because a recycled view still
		// carries the panel state of the row it last showed; e.g. if row 3 was expanded and its
		// view is reused for collapsed row 10, the panel is hidden here.
		boolean expanded = expandedStates.get( pos );
		if ( expanded ) {
			viewHolder.pnlDetails.setVisibility( View.VISIBLE );
		} else {
			viewHolder.pnlDetails.setVisibility( View.GONE );
		}
		// Whatever height the panel's params held is set back to wrap its content, and a layout
		// pass is requested so the row is measured again.
		viewHolder.pnlDetails.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		viewHolder.pnlDetails.requestLayout();

		
		// The listener is replaced on each bind so it captures this call's pos; it looks the panel
		// up from the captured container rather than the shared holder field, which may by then
		// point at a different row.
		container.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Toggle the details panel when this row is clicked
				
				LinearLayout pnlDetails = (LinearLayout)container.findViewById( R.id.pnlDetails );
				
				if ( pnlDetails.getVisibility() == View.GONE ) {
					pnlDetails.setVisibility( View.VISIBLE );
					
					expandedStates.set( pos, true );
				} else {
					pnlDetails.setVisibility( View.GONE );
					
					expandedStates.set( pos, false );
				}
			}
		});

        return view;
    }
	
	public class ViewHolder {
    	TextView lblListItemHeader;
    	LinearLayout pnlDetails;
    	LinearLayout pnlSummary;
    	WebView wvListItemDetails;
    }
	
}
