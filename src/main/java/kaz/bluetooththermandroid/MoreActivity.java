/*
 * Builds the More screen: the shared header and navigation fragments plus a list of options whose
 * rows come from the MoreOptions enum. Row positions follow the enum's declaration order, and the
 * click handler maps a position back to its constant, so the two stay in step only while both read
 * values() in that order. Each option either opens another screen, opens a web page through
 * Global.launchWebsite, or shows the temperature chart dialog. Screens opened from here are
 * started without finishing this activity, so Back returns to it.
 */
package kaz.bluetooththermandroid;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MoreActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is added, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		FragmentManager fm = getSupportFragmentManager();
	    Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
	    
	    // The fragment manager restores fragments when the activity is recreated, so adding only
	    // into an empty container avoids stacking a second header or menu.
	    if (headerFragment == null) 
	    {
	    	Fragment newHeaderFragment = new HeaderFragment();
	        fm.beginTransaction()
	           .add(R.id.pnlHeader, newHeaderFragment)
	           .commit();
	    }
	    
	    Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
	    if (menuFragment == null)
	    {
	    	Fragment newMenuFragment = new MenuFragment();
	        fm.beginTransaction()
	           .add(R.id.pnlMenu, newMenuFragment)
	           .commit();
	    }
	    
	    // get handle to more list view
	    ListView listview = (ListView)findViewById(R.id.lvMoreOptions);
	    
	    // load list data
	    ArrayList<String> list = new ArrayList<String>();
	    // Rows are added in enum declaration order using each constant's display text, so position
	    // 2 shows Temperature Reference Chart.
	    for (MoreOptions option : MoreOptions.values())
	    	list.add(option.toString());
	    
	    // create custom font
	    Typeface font = Typeface.createFromAsset(this.getAssets(), getString(R.string.font_custom));
	    
	    // If the adapter cannot be built the error is logged and the list stays empty, but the
	    // click listener is still attached.
	    try
	    {
	    	CustomArrayAdapter adapter = new CustomArrayAdapter(this, R.layout.list_item_more, R.id.lblListItemTitle, list, font);
		    listview.setAdapter(adapter);
	    }
	    catch (Exception ex)
	    {
	    	Log.e("MoreActivity", "Error initializing more list adapter: " + ex.getMessage());
	    }
	    
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Example: a tap at position 2 gives values()[2], which is Temp_Chart, and opens
				// the chart dialog. A constant with no case here makes its row do nothing.
				switch (MoreOptions.values()[position])
				{
					case Add_Device:
						Intent intent = new Intent(MoreActivity.this, PairingActivity.class);
						// Marks the pairing screen as opened to add a new device, using the key
						// defined below.
						intent.putExtra(ADD_NEW_DEVICE, true);
						startActivity(intent);
						break;
					case App_Tour:
						intent = new Intent(MoreActivity.this, TourActivity.class);
						intent.putExtra("kaz.bluetooththermandroid.PAIR_AFTER_TOUR", false);
						startActivity(intent);
						break;
					case Battery:
						intent = new Intent(MoreActivity.this, BatteryActivity.class);
						startActivity(intent);
						break;
					case Temp_Chart:
						showTemperatureChart();
						break;
					case FAQ:
						intent = new Intent(MoreActivity.this, FAQActivity.class);
						// FAQs and Troubleshooting open the same activity and differ only in this
						// ordinal passed as the content type.
						intent.putExtra("kaz.bluetooththermandroid.CONTENT_TYPE", FAQActivity.ContentTypes.FAQs.ordinal());
						startActivity(intent);
						break;
					case Troubleshooting:
						intent = new Intent(MoreActivity.this, FAQActivity.class);
						intent.putExtra("kaz.bluetooththermandroid.CONTENT_TYPE", FAQActivity.ContentTypes.Troubleshooting.ordinal());
						startActivity(intent);
						break;
					case User_Manual:
						// Each web option passes a URL and a description, both read from string
						// resources.
						Global.launchWebsite(MoreActivity.this, getResources().getString(R.string.manual_url), getResources().getString(R.string.manual_desc));
						break;
					case Settings:
						intent = new Intent(MoreActivity.this, SettingsActivity.class);
						startActivity(intent);
						break;
					case Tips:
						Global.launchWebsite(MoreActivity.this, getResources().getString(R.string.tips_url), getResources().getString(R.string.tips_desc));
						break;
					case Website:
						Global.launchWebsite(MoreActivity.this, getResources().getString(R.string.vicks_url), getResources().getString(R.string.vicks_desc));
						break;
					case Browse:
						Global.launchWebsite(MoreActivity.this, getResources().getString(R.string.browse_url), getResources().getString(R.string.browse_desc));
						break;
					case Support:
						Global.launchWebsite(MoreActivity.this, getResources().getString(R.string.support_url), getResources().getString(R.string.support_desc));
						break;
				}
			}
	    });
	}
	
	// dialog for showing temperature chart
	Dialog mdlReadingColor;
	
	// enum to track more option labels
	public enum MoreOptions
	{
		/**
		 * The order of the constants is the order of rows on screen; toString returns the display
		 * text the list shows.
		 */
		Add_Device("Add New Device"),
		Settings("Settings"),
		Temp_Chart("Temperature Reference Chart"),
		App_Tour("App Tour"),
		FAQ("Frequently Asked Questions"),
		Troubleshooting("Errors & Troubleshooting"),
		User_Manual("User Manual"),
		Battery("Battery"),
		Tips("Advice for Colds & Flu"),
		Website("Vicks.com"),
		Browse("Browse All Products"), 
		Support("Contact Tech support");
		
		private final String text;
		
		MoreOptions(String text)
		{
			this.text = text;
		}
		
		@Override
		public String toString()
		{
			return text;
		}
	}
	
	// showing dialog with color-code chart and reference for different fever degrees
	private void showTemperatureChart()
	{
		// A new dialog is built on every call and replaces the one held in the field, which the OK
		// button then dismisses.
		mdlReadingColor = new Dialog(this);
		mdlReadingColor.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout visible instead of the
		// default dialog frame.
		mdlReadingColor.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mdlReadingColor.setContentView(R.layout.dialog_reading_color);
		
		TextView lblColorText = (TextView)mdlReadingColor.findViewById(R.id.lblColorText);
		TextView lblColorNote = (TextView)mdlReadingColor.findViewById(R.id.lblColorNote);
		
		Button btnColorOK = (Button)mdlReadingColor.findViewById(R.id.btnColorOK);
		
		Typeface font = Typeface.createFromAsset(this.getAssets(), getString(R.string.font_custom));
		lblColorText.setTypeface(font);
		lblColorNote.setTypeface(font);
		btnColorOK.setTypeface(font);
		
		btnColorOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// dismiss releases the window; the next tap builds a new dialog.
				mdlReadingColor.dismiss();
			}
		});
		
		mdlReadingColor.show();
	}
	
	public static final String ADD_NEW_DEVICE = "kaz.bluetooththermandroid.ADD_NEW_DEVICE";

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.more, menu);
		return true;
	}
}
