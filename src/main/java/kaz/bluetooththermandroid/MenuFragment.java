/*
 * Draws the bottom navigation bar that each screen embeds, and sends taps on it to the five
 * top-level screens. When its view is created it binds its widgets, offers to open Bluetooth
 * settings if the adapter is missing or off, and highlights the one tab whose group contains the
 * hosting activity. While resumed it listens for the stored-readings broadcast and shows or hides
 * a count of new blind readings. Navigation starts the target screen and finishes the current one,
 * and asks first on screens with unsaved edits.
 */
package kaz.bluetooththermandroid;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuFragment extends Fragment implements View.OnClickListener
{
	private final int REQUEST_ENABLE_BT = 1;
	
    public MenuFragment()
    {    	
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
    	// Inflated with attachToRoot false because the fragment manager adds the returned view to
    	// the container itself.
    	View v = inflater.inflate(R.layout.fragment_menu, parent, false);
    	
    	// Must run before the highlighting below and before onResume, since every widget field
    	// stays null until initUI assigns it.
    	initUI(v);
    	
    	// check if Bluetooth is turned on, show dialog if it isn't
    	checkBluetoothAvailability();    	
    	
    	// determine current active view
    	Activity parentActivity = getActivity();
    	// The active tab gets this tint on its icon and the nav_active color on its label; the
    	// other four get no tint and gray_text.
    	int activeColor = getResources().getColor(R.color.light_blue);
    	
    	// activate Profiles view
    	if (parentActivity instanceof ProfileActivity || 
    		parentActivity instanceof ProfileListActivity ||
    		parentActivity instanceof CropActivity)
    	{
    		imgProfiles.setColorFilter(activeColor);
    		lblProfiles.setTextColor(getResources().getColor(R.color.nav_active));
    		
    		// deactivate other views
    		imgTakeTemp.clearColorFilter();
    		imgHistory.clearColorFilter();
    		imgReminders.clearColorFilter();
    		imgMore.clearColorFilter();
    		lblTakeTemp.setTextColor(getResources().getColor(R.color.gray_text));
    		lblHistory.setTextColor(getResources().getColor(R.color.gray_text));
    		lblReminders.setTextColor(getResources().getColor(R.color.gray_text));
    		lblMore.setTextColor(getResources().getColor(R.color.gray_text));
    	}
    	// activate History view
    	else if (parentActivity instanceof HistoryActivity || 
    			 parentActivity instanceof ExportActivity ||
    			 parentActivity instanceof BlindReadingsActivity ||
    			 parentActivity instanceof OfflineHelpActivity)
    	{
    		// Example: hosted by ExportActivity, the Profiles test fails and this one matches, so
    		// only the History icon and label are highlighted.
    		imgHistory.setColorFilter(activeColor);
    		lblHistory.setTextColor(getResources().getColor(R.color.nav_active));
    		
    		// deactivate other views
    		imgTakeTemp.clearColorFilter();
    		imgProfiles.clearColorFilter();
    		imgReminders.clearColorFilter();
    		imgMore.clearColorFilter();
    		lblTakeTemp.setTextColor(getResources().getColor(R.color.gray_text));
    		lblProfiles.setTextColor(getResources().getColor(R.color.gray_text));
    		lblReminders.setTextColor(getResources().getColor(R.color.gray_text));
    		lblMore.setTextColor(getResources().getColor(R.color.gray_text));
    	}
    	// activate Take Temp view
    	else if (parentActivity instanceof HomeActivity || 
    			 parentActivity instanceof ThermometerActivity || 
    			 parentActivity instanceof ReadingActivity)
    	{
    		imgTakeTemp.setColorFilter(activeColor);
    		lblTakeTemp.setTextColor(getResources().getColor(R.color.nav_active));
    		
    		// deactivate other views
    		imgProfiles.clearColorFilter();
    		imgHistory.clearColorFilter();
    		imgReminders.clearColorFilter();
    		imgMore.clearColorFilter();
    		lblProfiles.setTextColor(getResources().getColor(R.color.gray_text));
    		lblHistory.setTextColor(getResources().getColor(R.color.gray_text));
    		lblReminders.setTextColor(getResources().getColor(R.color.gray_text));
    		lblMore.setTextColor(getResources().getColor(R.color.gray_text));
    	}
    	// activate Reminders view
    	else if (parentActivity instanceof ReminderListActivity ||
    			 parentActivity instanceof ReminderActivity)
    	{
    		imgReminders.setColorFilter(activeColor);
    		lblReminders.setTextColor(getResources().getColor(R.color.nav_active));
    		
    		// deactivate other views
    		imgProfiles.clearColorFilter();
    		imgHistory.clearColorFilter();
    		imgTakeTemp.clearColorFilter();
    		imgMore.clearColorFilter();
    		lblProfiles.setTextColor(getResources().getColor(R.color.gray_text));
    		lblHistory.setTextColor(getResources().getColor(R.color.gray_text));
    		lblTakeTemp.setTextColor(getResources().getColor(R.color.gray_text));
    		lblMore.setTextColor(getResources().getColor(R.color.gray_text));
    	}
    	// activate More view
    	else if (parentActivity instanceof MoreActivity ||
    			 parentActivity instanceof PairingActivity ||
    			 parentActivity instanceof SettingsActivity ||
    			 parentActivity instanceof BatteryActivity ||
    			 parentActivity instanceof TourActivity ||
    			 parentActivity instanceof WebActivity ||
    			 parentActivity instanceof FAQActivity)
    	{
    		imgMore.setColorFilter(activeColor);
    		lblMore.setTextColor(getResources().getColor(R.color.nav_active));
    		
    		// deactivate other views
    		imgProfiles.clearColorFilter();
    		imgHistory.clearColorFilter();
    		imgTakeTemp.clearColorFilter();
    		imgReminders.clearColorFilter();
    		lblProfiles.setTextColor(getResources().getColor(R.color.gray_text));
    		lblHistory.setTextColor(getResources().getColor(R.color.gray_text));
    		lblTakeTemp.setTextColor(getResources().getColor(R.color.gray_text));
    		lblReminders.setTextColor(getResources().getColor(R.color.gray_text));
    	}
    	
    	// If the host matches no branch, for example ManualEventActivity or
    	// ReadingDetailsActivity, no tint or color is set here and the tabs keep the look given by
    	// the layout.
    	return v;
    }
    
    // initialize UI elements
    private void initUI(View v)
    {
    	// initialize buttons
    	imgProfiles = (ImageView)v.findViewById(R.id.imgProfiles);
    	imgHistory = (ImageView)v.findViewById(R.id.imgHistory);
    	imgTakeTemp = (ImageView)v.findViewById(R.id.imgTakeTemp);
    	imgReminders = (ImageView)v.findViewById(R.id.imgReminders);
    	imgMore = (ImageView)v.findViewById(R.id.imgMore);
    	// The ImageButtons take the taps while the matching ImageViews and labels carry the
    	// highlight, so both sets must be bound.
    	btnProfiles = (ImageButton)v.findViewById(R.id.btnProfiles);
    	btnHistory = (ImageButton)v.findViewById(R.id.btnHistory);
    	btnTakeTemp = (ImageButton)v.findViewById(R.id.btnTakeTemp);
    	btnReminders = (ImageButton)v.findViewById(R.id.btnReminders);
    	btnMore = (ImageButton)v.findViewById(R.id.btnMore);
    	// All five buttons share this fragment's onClick, which tells them apart by view id.
    	btnProfiles.setOnClickListener(this);
    	btnHistory.setOnClickListener(this);
    	btnTakeTemp.setOnClickListener(this);
    	btnReminders.setOnClickListener(this);
    	btnMore.setOnClickListener(this);
    	
    	// initialize labels
    	lblProfiles = (TextView)v.findViewById(R.id.lblProfiles);
    	lblHistory = (TextView)v.findViewById(R.id.lblHistory);
    	lblTakeTemp = (TextView)v.findViewById(R.id.lblTakeTemp);
    	lblReminders = (TextView)v.findViewById(R.id.lblReminders);
    	lblMore = (TextView)v.findViewById(R.id.lblMore);
    	
    	// initialize blind reading panel
    	pnlBlindReadings = (RelativeLayout)v.findViewById(R.id.pnlBlindReadings);
    	// The panel and its count are later driven by updateBlindReadingCount.
    	lblReadingCount = (TextView)v.findViewById(R.id.lblReadingCount);
    	
    	// set custom font for labels
    	Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));
    	// The font comes from the asset path held in the font_custom string; only the five tab
    	// labels use it, and the reading count keeps the default face.
    	lblProfiles.setTypeface(font);
    	lblHistory.setTypeface(font);
    	lblTakeTemp.setTypeface(font);
    	lblReminders.setTypeface(font);
    	lblMore.setTypeface(font);    	
    }
    
    @Override 
    public void onResume()
    {
    	super.onResume();
    	
    	// Registering here and unregistering in onPause keeps the receiver active only while the
    	// fragment is resumed, which is also when its views exist; the two calls must stay paired,
    	// since unregistering a receiver that was never registered throws.
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("kaz.bluetooththermandroid.STORED_READINGS_BROADCAST");
    	intentFilter.addAction("kaz.bluetooththermandroid.TEMPERATURE_BROADCAST");
    	getActivity().registerReceiver(receiver, intentFilter);
    	
    	// update label if unviewed blind readings exist
    	updateBlindReadingCount(); 
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	getActivity().unregisterReceiver(receiver);
    }
    
    // broadcast receiver to get results back from service
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		// A receiver registered this way runs on the main thread, so it can update the panel
		// directly.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// handle device updating stored readings
			if (intent.getAction().equals("kaz.bluetooththermandroid.STORED_READINGS_BROADCAST"))
				updateBlindReadingCount(); 
		}
	};
    
    private void checkBluetoothAvailability()
    {    	
    	// determine if Bluetooth is enabled on device
		final BluetoothManager bluetoothManager = (BluetoothManager)getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
		// getAdapter returns null when the device has no Bluetooth, so the check below treats a
		// missing adapter the same as one that is switched off.
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
    	if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
    	{
    		showBluetoothEnableDialog();    		
    	}
    }
    
    /**
     * Kept in a field so the Settings button's listener can dismiss the dialog it belongs to.
     */
    Global.YesNoDialog btStatusDialog;
    
    private void showBluetoothEnableDialog()
    {
    	// only show this dialog once during app start up
    	if (!Global.hasShownBTEnableDialog)
    	{
    		// The flag lives on Global rather than in this fragment, so it is shared by the menu
    		// of every screen; once one of them shows the dialog, none shows it again while the
    		// flag stays set.
    		btStatusDialog = new Global.YesNoDialog(getActivity());
    		btStatusDialog.setMessage("Turn On Bluetooth to Allow \"SmartTemp\" to Connect to Accessories");
    		btStatusDialog.setPositiveButton("Settings", new View.OnClickListener()
    		{
				@Override
				public void onClick(View v)
				{
					btStatusDialog.dismiss();
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
					// Opens the system Bluetooth settings screen without finishing the current
					// screen.
					startActivity(intent);
				}
    		});
    		btStatusDialog.setNegativeButton("OK");
    		btStatusDialog.show();
    		
    		// Set as soon as the dialog is shown, whichever button the user later picks.
    		Global.hasShownBTEnableDialog = true;
    	}
    }
    
    // navigation buttons
    ImageButton btnProfiles;
    ImageButton btnHistory;
    ImageButton btnTakeTemp;
    ImageButton btnReminders;
    ImageButton btnMore;
    
    // icon images
    ImageView imgProfiles;
    ImageView imgHistory;
    ImageView imgTakeTemp;
    ImageView imgReminders;
    ImageView imgMore;
    
    /**
     * Tab captions; their color marks the active tab alongside the icon tint.
     */
    TextView lblProfiles;
    TextView lblHistory;
    TextView lblTakeTemp;
    TextView lblReminders;
    TextView lblMore;
    
    // reading count panel for blind readings
    RelativeLayout pnlBlindReadings;
    TextView lblReadingCount;
    
    public void onClick(View v)
    {
    	// Each case skips navigation when the host is already the tab's main screen. Example: on
    	// ProfileActivity, tapping Profiles still goes to ProfileListActivity, because only the
    	// list screen counts as already there.
    	switch (v.getId())
    	{
			case R.id.btnProfiles:
				
				// no need to navigate if already on list activity
				if (!(getActivity() instanceof ProfileListActivity))
				{
					Intent intent = new Intent(getActivity(), ProfileListActivity.class);
					navigate(intent);
				}
				
				break;
			case R.id.btnHistory:
				
				// no need to navigate if already on history activity
				if (!(getActivity() instanceof HistoryActivity))
				{
					Intent intent = new Intent(getActivity(), HistoryActivity.class);
					navigate(intent);
				}
				
				break;
			case R.id.btnTakeTemp:
				
				// no need to navigate if already on home activity
				if (!(getActivity() instanceof HomeActivity))
				{
					Intent intent = new Intent(getActivity(), HomeActivity.class);
					navigate(intent);
				}
				
				break;
			case R.id.btnReminders:
				
				// no need to navigate if already on list activity
				if (!(getActivity() instanceof ReminderListActivity))
				{
					Intent intent = new Intent(getActivity(), ReminderListActivity.class);
					navigate(intent);
				}
				
				break;
			case R.id.btnMore:
				
				// no need to navigate if already on more activity
				if (!(getActivity() instanceof MoreActivity))
				{
					Intent intent = new Intent(getActivity(), MoreActivity.class);
					navigate(intent);
				}
				
				break;
    	}
    }
    
    // start navigation to new screen
    private void navigate(final Intent intent)
    {
    	// check if leaving a screen with unsaved edits
    	if (getActivity() instanceof ManualEventActivity ||
    		getActivity() instanceof ReadingDetailsActivity ||
    		getActivity() instanceof ProfileActivity)
    	{
    		// Edit screens ask first; the target is started only from the Yes handler, and No has
    		// no listener here, so choosing it leaves the user on the screen.
    		Global.YesNoDialog dialog = new Global.YesNoDialog(getActivity());
    		
    		// confirm that unsaved data will be lost if leaving
    		dialog.setMessage("Are you sure you want to leave without saving changes?")
    		.setPositiveButton("Yes", new View.OnClickListener()
    		{
				@Override
				public void onClick(View v)
				{
					// Finishing after the start keeps tab switches from piling screens on the back
					// stack; the new screen replaces the current one.
					startActivity(intent);
					getActivity().finish();
				}    			
    		})
    		.setNegativeButton("No")
    		.show();
    	}
    	else
    	{
    		// Same replace step as the Yes handler, without asking.
    		startActivity(intent);
			getActivity().finish();
    	}
    }
    
    // show label for new blind readings
    private void updateBlindReadingCount()
    {
    	// get count of new blind readings
    	int readingCount = BLEService.getNewStoredReadings(getActivity()).size();
    	
    	// show/update label, or hide panel if no readings found
		if (readingCount > 0)
		{
			// Example: three new stored readings show the panel with the text 3; zero hides the
			// panel and resets the text to 0.
			pnlBlindReadings.setVisibility(View.VISIBLE);
			lblReadingCount.setText(Integer.toString(readingCount));
		}
		else
		{
			pnlBlindReadings.setVisibility(View.GONE);
			lblReadingCount.setText(Integer.toString(0));
		}
    }
}
