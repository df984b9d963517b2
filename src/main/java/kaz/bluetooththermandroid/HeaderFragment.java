/*
 * Builds the status header shown on each screen: Bluetooth, thermometer and battery indicators, a
 * back panel, and the dialogs that react to device events. While the fragment is resumed, a
 * broadcast receiver listens for adapter, connection, battery, temperature, stored-reading and
 * decode-failure actions; onPause unregisters it. Temperature broadcasts pass through the receiver
 * into the reading-detected dialog. That dialog's buttons, handled in onClick, save or discard the
 * reading using the shared currentReading and ignoreNextReading fields. Stored readings from the
 * device are listed in a dialog on the History screen. Its buttons either hand off to
 * BlindReadingsActivity or insert the readings directly and broadcast an update.
 */
package kaz.bluetooththermandroid;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The display for a fragment which is shown at the top of every screen.
 */
public class HeaderFragment extends Fragment implements View.OnClickListener {
	/**
	 * Status and help buttons are bound in initUI, so they stay null until onCreateView has run;
	 * onResume and the receiver read them only after that point in the fragment lifecycle.
	 */
	Button btnThermometerStatus;
	Button btnBluetoothStatus;
	Button btnBluetoothHelp;
	Button btnPairingHelp;
	Button btnBatteryStatus;
	
	/**
	 * The back panel and its label are made visible in initUI only when the hosting activity
	 * declares a parent activity.
	 */
	LinearLayout pnlBack;
	TextView lblBack;
	
	/**
	 * Each dialog field is null until its dialog is first built, and a fresh Dialog replaces it on
	 * every show. mdlReadingDetected is also reset to null after either of its buttons is tapped.
	 */
	Dialog mdlBluetoothHelp;
	Dialog mdlPairingHelp;
	Dialog mdlBatteryHelp;
	Dialog mdlReadingDetected;
	Dialog mdlBlindReadings;
	
    /**
     * Set when the user discards the reading-detected prompt while no Final reading is held. While
     * it is set, Immediate readings raise no prompt and the next Final reading is saved straight
     * away, which clears the flag again.
     */
    boolean ignoreNextReading = false;
    /**
     * Holds the Final reading waiting for the user's choice. It stays null while only Immediate
     * readings have arrived, and then the save button starts a new ThermometerActivity instead of
     * saving.
     */
    TemperatureReading currentReading;
    
    /**
     * Intent extra key carrying a BlindReadingsActivity.BlindActions ordinal, which tells that
     * activity whether to save all stored readings or assign them one by one.
     */
    public static final String BLIND_ACTION = "kaz.bluetooththermandroid.BLIND_ACTION";

	/**
	 * Returns false before the stored-readings dialog has ever been built. onResume uses it so
	 * that a second copy of the dialog is not stacked on an open one.
	 */
	public boolean isShowingBlindReadings() {
		return (mdlBlindReadings == null) ? false : mdlBlindReadings.isShowing();
	}

	/**
	 * On the terms screen the receiver keeps the Bluetooth help button hidden even when the
	 * adapter is off.
	 */
	private boolean isTermsActivity() {
		return getActivity() instanceof TermsConditionsActivity;
	}
	
	/**
	 * The Take Temp screens are HomeActivity, ThermometerActivity and ReadingActivity. The pairing
	 * help button is made visible only on these screens when no device is connected.
	 */
	private boolean isTakeTempTab() {
		return (getActivity() instanceof HomeActivity) || (getActivity() instanceof ThermometerActivity)
				|| (getActivity() instanceof ReadingActivity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view to the parent itself.
		View v = inflater.inflate(R.layout.fragment_header, parent, false);
		
		initUI(v);
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Registered on every resume and paired with unregisterReceiver in onPause. The receiver
		// dispatches mostly on which extra an intent carries; only the stored-readings case is
		// matched by its action string.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("kaz.bluetooththermandroid.BT_ADAPTER_BROADCAST");
		intentFilter.addAction("kaz.bluetooththermandroid.CONNECTION_BROADCAST");
		intentFilter.addAction("kaz.bluetooththermandroid.BATTERY_BROADCAST");
		intentFilter.addAction("kaz.bluetooththermandroid.TEMPERATURE_BROADCAST");
		intentFilter.addAction("kaz.bluetooththermandroid.STORED_READINGS_BROADCAST");
		intentFilter.addAction("kaz.bluetooththermandroid.FAILED_DECODE_BROADCAST");
		getActivity().registerReceiver(receiver, intentFilter);

		// The receiver only sees later changes, so the starting indicator state is taken here from
		// BLEService.deviceConnected.
		if (!BLEService.deviceConnected) {
			// No device connected, so offer pairing help on the Take Temp screens and dim the thermometer status.
			if (isTakeTempTab()) {
				btnPairingHelp.setVisibility(View.VISIBLE);
			}
			btnThermometerStatus.setAlpha(.5f);
		} else {
			// A negative stored level skips the battery check. A level from zero up to but not
			// including LOW_BATTERY shows the indicator.
			float lastBatteryLevel = DeviceInfo.getLastBatteryLevel(getActivity());
			if (lastBatteryLevel >= 0.0f && lastBatteryLevel < DeviceInfo.LOW_BATTERY) {
				// Passing false makes the battery button flicker without opening the modal, so a
				// resume does not repeat the warning dialog.
				showBatteryDialog(false, lastBatteryLevel);
			}
		}
		
		// If stored readings exist and we're on the History screen, show them, unless their dialog is still open.
		if (getActivity() instanceof HistoryActivity && BLEService.getNewStoredReadings(getActivity()).size() > 0 && !isShowingBlindReadings()) {
			showBlindReadingsDialog();			
		}
		
		// If the BLE Service isn't running for some reason, start it here (so we can receive future broadcasts).
		if (!Global.isBLEServiceRunning(getActivity())) {
			Log.e("BLEService", "BLE Service is not running");
			getActivity().startService(new Intent(getActivity(), BLEService.class));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Paired with the registration in onResume, so a paused fragment receives no header
		// updates and opens no dialogs from broadcasts.
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Binds the header views, applies the custom font to the back label and wires the click
	 * listeners. Only the two help buttons and the back panel get listeners; the three status
	 * buttons do not.
	 */
	private void initUI(View v) {
		btnBluetoothHelp = (Button)v.findViewById(R.id.btnBluetoothHelp);
		btnPairingHelp = (Button)v.findViewById(R.id.btnPairingHelp);
		btnBatteryStatus = (Button)v.findViewById(R.id.btnBatteryStatus);
		
		pnlBack = (LinearLayout)v.findViewById(R.id.pnlBack);
		lblBack = (TextView)v.findViewById(R.id.lblBack);
		btnThermometerStatus = (Button)v.findViewById(R.id.btnThermometerStatus);
		btnBluetoothStatus = (Button)v.findViewById(R.id.btnBluetoothStatus);
		
		// The font is created from the asset path named by a string resource. Each dialog builder
		// below loads it again the same way.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));		
		lblBack.setTypeface(font);
		
		// getParentActivityIntent returns null when the activity declares no parent, so the back
		// panel stays in its layout state on top-level screens.
		if (getActivity().getParentActivityIntent() != null) pnlBack.setVisibility(View.VISIBLE);
		
		btnBluetoothHelp.setOnClickListener(this);
		btnPairingHelp.setOnClickListener(this);
		pnlBack.setOnClickListener(this);
	}
	
	/**
	 * Always shows the battery button with a never-ending flicker, and builds the modal only when
	 * showModal is true. Example: a level equal to NO_BATTERY takes the replace branch. A level
	 * above NO_BATTERY and at most VERY_LOW_BATTERY takes the 10% branch, and a level above
	 * VERY_LOW_BATTERY and at most LOW_BATTERY takes the 20% branch.
	 */
	private void showBatteryDialog(boolean showModal, float batteryLevel) {
		btnBatteryStatus.setVisibility(View.VISIBLE);
		// The flicker runs until the receiver calls clearAnimation, which it does on Bluetooth
		// off, on disconnect, or on a level above LOW_BATTERY.
		btnBatteryStatus.startAnimation(GraphicsUtils.getFlickerAnimation(Animation.INFINITE));
		
		if (showModal) {
			// The field is replaced before show, so the btnClose case in onClick and the dismiss
			// in the receiver act on the latest battery dialog.
			mdlBatteryHelp = new Dialog(getActivity());
	        mdlBatteryHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        mdlBatteryHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        mdlBatteryHelp.setContentView(R.layout.dialog_error);
	
	        RelativeLayout pnlDialog = (RelativeLayout)mdlBatteryHelp.findViewById(R.id.pnlDialog);
	        TextView lblHeader = (TextView)mdlBatteryHelp.findViewById(R.id.lblHeader);
	        TextView lblSubheader = (TextView)mdlBatteryHelp.findViewById(R.id.lblSubheader);
	        Button btnClose = (Button)mdlBatteryHelp.findViewById(R.id.btnClose);
	        
	        // The red panel background sets this dialog apart from the other dialogs, which share
	        // its window setup but use other layouts.
	        pnlDialog.setBackgroundResource(R.drawable.shape_red_panel_bg);
	        
	        btnClose.setOnClickListener(this);
	        
	        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));
	        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom_bold));
	        
	        lblHeader.setTypeface(fontBold);
	        lblSubheader.setTypeface(font);
	        btnClose.setTypeface(font);
	        
	        String message = "";
	        // NO_BATTERY is compared with exact float equality, so only that exact level reaches
	        // the replace message; any other level falls to the threshold checks below.
	        if (batteryLevel == DeviceInfo.NO_BATTERY) {
	        	// Battery level 0% shows the "Please Replace Battery" dialog.
	        	lblHeader.setText(R.string.battery_replace);
	        	message = getString(R.string.battery_replace_text);
	        } else if (batteryLevel <= DeviceInfo.VERY_LOW_BATTERY) {
	        	// Battery levels up to 10% show the "Low Battery" warning message, warning about 10% once.
	        	if (Global.getHasVeryLowBatteryWarningBeenShown(getActivity()))
	        		return;
	        	
	        	lblHeader.setText(R.string.battery_warning);
	        	// The format placeholder in battery_warning_text is filled with the literal "10%",
	        	// and the 20% branch below passes "20%".
	        	message = String.format(getString(R.string.battery_warning_text), "10%");
	        	// The flag is set only after the text is prepared, so this threshold's modal
	        	// appears at most once while the flag stays set.
	        	Global.setHasVeryLowBatteryWarningBeenShown(getActivity(), true);
	        } else if (batteryLevel <= DeviceInfo.LOW_BATTERY) {
	        	// Battery levels between 10 and 20% show the "Low Battery" warning message, warning about 20% once.
	        	if (Global.getHasLowBatteryWarningBeenShown(getActivity()))
	        		return;
	        	
	        	lblHeader.setText(R.string.battery_warning);
	        	message = String.format(getString(R.string.battery_warning_text), "20%");
	        	Global.setHasLowBatteryWarningBeenShown(getActivity(), true);
	        }
	        
	        lblSubheader.setText(message);
	        
	        mdlBatteryHelp.show();
		}
	}
	
	/**
	 * Saves temperature reading to the database and returns the new reading's ID.
	 */
	private long saveReadingDetected(TemperatureReading reading) {
        // A new table adapter is opened for each save and closed in finally, so it is released
        // even when the insert throws.
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(getActivity());
        // The saved time is the current moment in UTC when the save runs, not a time carried by
        // the reading.
        Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // If the insert throws, the user sees an error dialog and 0 is returned.
        // btnReadingSaveView still opens ReadingActivity with that ID.
        long newReadingID = 0;
        try {
        	// The reading is stored with location None, unit "F" and only its temperature taken
        	// from the reading. The second argument is false here, while the stored-reading
        	// inserts in onClick pass true.
        	newReadingID = ta.getReadingTable().insertReading(0, false, currDt.getTime(), false, false, "",
        		TemperatureUtils.TemperatureLocations.None, 0, reading.getTemperature(), "F");
        } catch (Exception ex) {
            Global.makeDialog(getActivity(), "Failed to save temperature reading");
            Log.e("HeaderFragment", "Error inserting record in SQLite: " + ex.getMessage());
        } finally {
        	ta.close();
        }
        
        return newReadingID;
	}
	
	/**
	 * Shows a dialog asking if the user wants to save the reading that was just taken, or to take another reading.
	 */
	private void showReadingDetectedDialog() {
		// Dismissing any earlier instance keeps a single reading-detected dialog. A Final reading
		// that arrives while an Immediate prompt is open replaces that prompt.
		if (mdlReadingDetected != null) { 
			mdlReadingDetected.dismiss();
			mdlReadingDetected = null;
		}
		
		mdlReadingDetected = new Dialog(getActivity());
		mdlReadingDetected.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mdlReadingDetected.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mdlReadingDetected.setContentView(R.layout.dialog_reading_detected);
		
		TextView lblReadingHeader = (TextView)mdlReadingDetected.findViewById(R.id.lblReadingHeader);
		Button btnReadingSaveView = (Button)mdlReadingDetected.findViewById(R.id.btnReadingSaveView);
		Button btnReadingDelete = (Button)mdlReadingDetected.findViewById(R.id.btnReadingDelete);
		
		// Both buttons route to onClick, which decides between saving and restarting based on
		// whether currentReading is set.
		btnReadingSaveView.setOnClickListener(this);
		btnReadingDelete.setOnClickListener(this);
		
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom_bold));
		
        lblReadingHeader.setTypeface(fontBold);
        btnReadingSaveView.setTypeface(font);
        btnReadingDelete.setTypeface(font);
		
		mdlReadingDetected.show();
	}
	
	/**
	 * Shows a list of the stored readings received from the device.
	 */
	private void showBlindReadingsDialog() {
		// The adapter gets its own ArrayList built from the service's stored readings rather than
		// that list object itself.
		ArrayList<TemperatureReading> readings = new ArrayList<TemperatureReading>(BLEService.getNewStoredReadings(getActivity()));
		
		mdlBlindReadings = new Dialog(getActivity());
		mdlBlindReadings.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mdlBlindReadings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mdlBlindReadings.setContentView(R.layout.dialog_blind_readings);
		
		TextView lblBlindHeader = (TextView)mdlBlindReadings.findViewById(R.id.lblBlindHeader);
		Button btnBlindSaveAll = (Button)mdlBlindReadings.findViewById(R.id.btnBlindSaveAll);
		Button btnBlindSave = (Button)mdlBlindReadings.findViewById(R.id.btnBlindSave);
		Button btnBlindDeleteAll = (Button)mdlBlindReadings.findViewById(R.id.btnBlindDeleteAll);
		Button btnBlindSaveLater = (Button)mdlBlindReadings.findViewById(R.id.btnBlindSaveLater);
		ImageView btnReadingsInfo = (ImageView)mdlBlindReadings.findViewById(R.id.btnReadingsInfo);
		
		// All five controls route to onClick. The two save options launch BlindReadingsActivity,
		// the other two write the readings directly, and the info image opens OfflineHelpActivity.
		btnBlindSaveAll.setOnClickListener(this);
		btnBlindSave.setOnClickListener(this);
		btnBlindDeleteAll.setOnClickListener(this);
		btnBlindSaveLater.setOnClickListener(this);
		btnReadingsInfo.setOnClickListener(this);
		
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom_bold));
        
        lblBlindHeader.setTypeface(fontBold);
        btnBlindSaveAll.setTypeface(font);
        btnBlindSave.setTypeface(font);
        btnBlindDeleteAll.setTypeface(font);
        btnBlindSaveLater.setTypeface(font);
		
        ListView lvBlindReadings = (ListView)mdlBlindReadings.findViewById(R.id.lvBlindReadings);
        
		// If the adapter cannot be built, the error is only logged and the dialog still shows,
		// with no list contents.
		try {
			BlindReadingArrayAdapter adapter = new BlindReadingArrayAdapter(getActivity(), R.layout.list_item_blind, readings);
			lvBlindReadings.setAdapter(adapter);
		} catch (Exception ex) {
			Log.e("HeaderFragment", "Error initializing Blind Reading adapter: " +  ex.getMessage());
		}
		
		mdlBlindReadings.show();
	}
	
	/**
	 * The branches are tested in a fixed order: adapter, connection, battery, temperature, the
	 * stored-readings action, then decode failure. An intent that carries several of these extras
	 * is handled only by the first matching branch.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Bluetooth Adapter status update.
			if (intent.hasExtra("kaz.bluetooththermandroid.BT_ADAPTER_EXTRA")) {
				// Defaults to false, so an unreadable extra is handled as Bluetooth being off.
				boolean btEnabled = intent.getBooleanExtra("kaz.bluetooththermandroid.BT_ADAPTER_EXTRA", false);
				
				// The help button is hidden on the Terms & Conditions activity even if BT is off.
				if (btEnabled == false) {
					if (!isTermsActivity())
						btnBluetoothHelp.setVisibility(View.VISIBLE);
					// With the adapter off, the pairing and battery indicators are hidden, the
					// flicker is stopped and the Bluetooth status is dimmed to half opacity.
					btnPairingHelp.setVisibility(View.GONE);
					btnBatteryStatus.setVisibility(View.GONE);
					btnBatteryStatus.clearAnimation();
					btnBluetoothStatus.setAlpha(0.5f);
				} else {
					btnBluetoothHelp.setVisibility(View.GONE);
					
					// When Bluetooth comes back on with no device connected on a Take Temp screen,
					// pairing help reappears and the thermometer status is dimmed again.
					if (!BLEService.deviceConnected && isTakeTempTab()) {
						btnPairingHelp.setVisibility(View.VISIBLE);
						btnThermometerStatus.setAlpha(0.5f);
					}
					
					btnBluetoothStatus.setAlpha(1.0f);
				}
			}
			
			// Device Connection status update.
			else if (intent.hasExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA")) {
				boolean connected = intent.getBooleanExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA", false);
				
				Log.i("Head BroadcastReceiver", "Connection state change received. Connected: " + connected + " is Take Temp tab: " + isTakeTempTab());
				
				// If the device has disconnected, show the pairing help button on the Take Temp screens.
				if (connected == false) {
					// Pairing help reappears only on Take Temp screens. The battery indicator and
					// its flicker are cleared on every screen because a disconnected device sends
					// no battery level.
					if (isTakeTempTab())
						btnPairingHelp.setVisibility(View.VISIBLE);
					
					btnBatteryStatus.setVisibility(View.GONE);
					btnBatteryStatus.clearAnimation();
					
					btnThermometerStatus.setAlpha(0.5f);
				} else {
					btnPairingHelp.setVisibility(View.GONE);
					btnThermometerStatus.setAlpha(1.0f);
				}
			}
			
			// Device battery level update.
			else if (intent.hasExtra("kaz.bluetooththermandroid.BATTERY_EXTRA")) {
				// Levels from 0 up to LOW_BATTERY inclusive open the modal, and higher levels hide
				// the indicator and dismiss any open battery dialog. The default of -1 matches
				// neither branch and changes nothing.
				float batteryLevel = intent.getFloatExtra("kaz.bluetooththermandroid.BATTERY_EXTRA", -1.0f);
				
				if (batteryLevel >= 0f && batteryLevel <= DeviceInfo.LOW_BATTERY) {
					showBatteryDialog(true, batteryLevel);
				} else if (batteryLevel > DeviceInfo.LOW_BATTERY) {
					btnBatteryStatus.setVisibility(View.GONE);
					btnBatteryStatus.clearAnimation();
					if (mdlBatteryHelp != null) mdlBatteryHelp.dismiss();
				}
			}
			
			// Device temperature reading update.
			else if (intent.hasExtra("kaz.bluetooththermandroid.TEMPERATURE_EXTRA")) {
				TemperatureReading reading = intent.getParcelableExtra("kaz.bluetooththermandroid.TEMPERATURE_EXTRA");
				
				// Readings are not handled here while the ThermometerActivity is showing.
				if (! (getActivity() instanceof ThermometerActivity)) {
					// Special case if we're showing the ReadingActivity when a reading is detected.
					if (getActivity() instanceof ReadingActivity) {
						// On ReadingActivity, an Immediate reading replaces the screen with a
						// ThermometerActivity preselected to the reading's location ordinal. A
						// Final reading instead prompts to save.
						if (reading.getType() == TemperatureUtils.TemperatureTypes.Immediate) {
							// Start a new Thermometer Activity to handle the new reading.
							Intent readingIntent = new Intent(getActivity(), ThermometerActivity.class);
							readingIntent.putExtra("kaz.bluetooththermandroid.SELECTED_LOCATION", reading.getLocation().ordinal());
							getActivity().startActivity(readingIntent);
							getActivity().finish();
						} else if (reading.getType() == TemperatureUtils.TemperatureTypes.Final) {
	        				currentReading = reading;
	        				showReadingDetectedDialog();
	        			}
					} else {
	        			// Prompt the user whether they want to save the reading or not.
	        			if (reading.getType() == TemperatureUtils.TemperatureTypes.Immediate) {
	        				if (ignoreNextReading == false) {
	        					// Only show the dialog if it isn't already showing.
	        					if (mdlReadingDetected == null || !mdlReadingDetected.isShowing()) {
	        						// currentReading is not set here, so if it is still null,
	        						// tapping save in this prompt starts a new ThermometerActivity
	        						// instead of saving.
	        						showReadingDetectedDialog();
	        					}
	        				}
	        			} else if (reading.getType() == TemperatureUtils.TemperatureTypes.Final) {
	        				// Example: the user taps delete while only Immediate readings have
	        				// arrived, so ignoreNextReading becomes true. Later Immediate readings
	        				// show nothing. The Final reading is then saved through
	        				// saveReadingDetected without a prompt, and the flag resets so prompts
	        				// resume.
	        				if (ignoreNextReading == false) {
	        					currentReading = reading;
	        					showReadingDetectedDialog();	        					
	        				} else {
	        					// If taking a new reading, just save the final reading immediately and reset our flag.
	        					saveReadingDetected(reading);
	        					ignoreNextReading = false;
	        				}
	        			}
	        		}
				}
			}
			
			// Stored readings, so show the list of them if we're on the History Activity.
			else if (intent.getAction().equals("kaz.bluetooththermandroid.STORED_READINGS_BROADCAST")) {
				// Stored reading still exist, so show the popup to assign them.
				ArrayList<TemperatureReading> readings = BLEService.getNewStoredReadings(getActivity());
				// The list is only checked for size here; showBlindReadingsDialog fetches it again
				// and copies it. Nothing is shown off the History screen or while the dialog is
				// already open.
				if (readings.size() > 0 && getActivity() instanceof HistoryActivity){
					if (mdlBlindReadings == null || !mdlBlindReadings.isShowing())
						showBlindReadingsDialog();
				}
			}
			
			// Device temperature reading decoding error, so show an error to the user.
			else if (intent.hasExtra("kaz.bluetooththermandroid.FAILED_DECODE_EXTRA")) {
				// Decode failures carry no detail that is shown, only a fixed message.
				Global.makeDialog(getActivity(), "An error occurred processing data sent from the device.");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Handles the header buttons and every dialog control, told apart by view ID, because each
		// builder registers this fragment as the listener.
		switch (v.getId()) {
			case R.id.btnClose:
				mdlBatteryHelp.dismiss();
				break;
			case R.id.btnReadingsInfo:
				// Show the Help Activity.
				Intent helpIntent = new Intent(getActivity(), OfflineHelpActivity.class);
				startActivity(helpIntent);
				break;
			case R.id.btnBlindSaveAll:
				// Both save options dismiss the dialog and open BlindReadingsActivity, differing
				// only in the BlindActions ordinal passed under BLIND_ACTION. No database write
				// happens in these two cases.
				mdlBlindReadings.dismiss();
					
				// Show the Blind Readings Activity to save all readings.
				Intent assignIntent = new Intent(getActivity(), BlindReadingsActivity.class);
				assignIntent.putExtra(BLIND_ACTION, BlindReadingsActivity.BlindActions.Save_All.ordinal());
				startActivity(assignIntent);
				
				break;
			case R.id.btnBlindSave:
				mdlBlindReadings.dismiss();
				
				// Show the Blind Reading Assignment Activity.
				Intent assignIndividualIntent = new Intent(getActivity(), BlindReadingsActivity.class);
				assignIndividualIntent.putExtra(BLIND_ACTION, BlindReadingsActivity.BlindActions.Save_Individual.ordinal());
				startActivity(assignIndividualIntent);
				
				break;
			case R.id.btnBlindDeleteAll:
				// Each stored reading is inserted keeping its own measured date, location and
				// temperature, with the second and fourth arguments true. The loop runs over a
				// copy of the service's list.
				DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(getActivity());
				for (TemperatureReading blindReading: new ArrayList<TemperatureReading>(BLEService.getNewStoredReadings(getActivity()))) {
					// Insert the new reading as a blind reading, and mark it for deletion immediately.
			        try {
			        	ta.getReadingTable().insertReading(0, true, blindReading.getDateMeasured(),
							true, false, "", blindReading.getLocation(), 0, blindReading.getTemperature(), "F");
			        } catch (Exception ex) {
			            Global.makeDialog(getActivity(), "Failed to process blind reading");
			            Log.e("ThermometerActivity", "Error inserting record in SQLite: " + ex.getMessage());
			        } finally {
			        	ta.close();
			        }
			        
					mdlBlindReadings.dismiss();	
				}
				
				// The readings update is broadcast after the loop even when some inserts failed;
				// each failure has already shown its own dialog.
				BLEService.broadcastReadingsUpdate(getActivity()); 
				break;
			case R.id.btnBlindSaveLater:
				// Save Later repeats the Delete All insert except that it passes false as the
				// fourth argument, and it dismisses the dialog once after the loop.
				DataAccessLayer.TableAdapter taSaveLater = new DataAccessLayer.TableAdapter(getActivity());
				for (TemperatureReading blindReading: new ArrayList<TemperatureReading>(BLEService.getNewStoredReadings(getActivity()))) {
					// Insert the new reading as a blind reading, but don't mark it for deletion.
					try {
			        	taSaveLater.getReadingTable().insertReading(0, true, blindReading.getDateMeasured(),
							false, false, "", blindReading.getLocation(), 0, blindReading.getTemperature(), "F");
			        } catch (Exception ex) {
			            Global.makeDialog(getActivity(), "Failed to save blind reading");
			            Log.e("ThermometerActivity", "Error inserting record in SQLite: " + ex.getMessage());
			        } finally {
			        	taSaveLater.close();
			        }
				}
				
				mdlBlindReadings.dismiss();
				
				BLEService.broadcastReadingsUpdate(getActivity());
				break;
			case R.id.btnBtOK:
				// A later button press builds a new dialog in its place.
				if (mdlBluetoothHelp != null) mdlBluetoothHelp.dismiss();
				break;
			case R.id.btnBtDontShow:
				if (mdlBluetoothHelp != null) mdlBluetoothHelp.dismiss();
				break;
			case R.id.btnAddNewDevice:
				// Show the Pairing Activity to add a new device.
				Intent addDeviceIntent = new Intent(getActivity(), PairingActivity.class);
				// ADD_NEW_DEVICE set to true tells PairingActivity that it was opened from pairing
				// help to add a device.
				addDeviceIntent.putExtra("kaz.bluetooththermandroid.ADD_NEW_DEVICE", true);
				
				mdlPairingHelp.dismiss();
				startActivity(addDeviceIntent);

				break;
			case R.id.btnPairingOK:
				if (mdlPairingHelp != null) mdlPairingHelp.dismiss();
				break;
			case R.id.btnPairingDontShow:
				if (mdlPairingHelp != null) mdlPairingHelp.dismiss();
				break;
			case R.id.btnReadingSaveView:
				// A null currentReading means the prompt came from an Immediate reading. In that
				// case the current user ID is reset to 0 and ThermometerActivity is restarted,
				// finishing this screen. Otherwise the held reading is saved and ReadingActivity
				// opens on its new ID.
				if (currentReading == null) {
					// If no saved reading is stored in this class, start a new Thermometer Activity to take a new reading.
					Global.setCurrentUserID(0);
					Intent readingIntent = new Intent(getActivity(), ThermometerActivity.class);
					getActivity().startActivity(readingIntent);
					getActivity().finish();
				} else {
					// If there's a saved reading, save it to the DB and view that reading.
            		long newReadingID = saveReadingDetected(currentReading);
				    Intent readingIntent = new Intent(getActivity(), ReadingActivity.class);
				    readingIntent.putExtra("kaz.bluetooththermandroid.NEW_READING_ID", newReadingID);
				    startActivity(readingIntent);
				}
				
				// Both fields are cleared in either case, so the next temperature broadcast starts
				// fresh and showReadingDetectedDialog finds nothing to dismiss.
				currentReading = null;
			    mdlReadingDetected.dismiss();
			    mdlReadingDetected = null;
				break;
			case R.id.btnReadingDelete:
				// ignoreNextReading is set only when no Final reading is held; deleting a held
				// Final reading just drops it.
				if (currentReading == null)
					ignoreNextReading = true;
				currentReading = null;
			    mdlReadingDetected.dismiss();
			    mdlReadingDetected = null;
				break;
			case R.id.pnlBack:
				// Navigates to the same declared parent whose presence made pnlBack visible in
				// initUI.
				NavUtils.navigateUpFromSameTask(getActivity()); 
				break;
			case R.id.btnBluetoothHelp:
				// The Bluetooth help dialog is rebuilt on every tap and replaces the field that
				// the OK and Don't Show cases dismiss.
				mdlBluetoothHelp = new Dialog(getActivity());
		        mdlBluetoothHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        mdlBluetoothHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        mdlBluetoothHelp.setContentView(R.layout.dialog_help_bluetooth);
		        
		        TextView lblHelpHeader = (TextView)mdlBluetoothHelp.findViewById(R.id.lblHelpHeader);
		        TextView lblHelpSubheader = (TextView)mdlBluetoothHelp.findViewById(R.id.lblHelpSubheader);
		        Button btnBtOK = (Button)mdlBluetoothHelp.findViewById(R.id.btnBtOK);
		        Button btnBtDontShow = (Button)mdlBluetoothHelp.findViewById(R.id.btnBtDontShow);
		        
		        btnBtOK.setOnClickListener(this);
		        btnBtDontShow.setOnClickListener(this);
		        
		        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));
		        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom_bold));
		        
		        lblHelpHeader.setTypeface(fontBold);
		        lblHelpSubheader.setTypeface(font);
		        btnBtOK.setTypeface(font);
		        btnBtDontShow.setTypeface(font);
		        
		        mdlBluetoothHelp.show();
		        
		        break;
			case R.id.btnPairingHelp:
				// The pairing help dialog is rebuilt on every tap. Its Add New Device, OK and
				// Don't Show buttons are handled by the cases above.
				mdlPairingHelp = new Dialog(getActivity());
		        mdlPairingHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        mdlPairingHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        mdlPairingHelp.setContentView(R.layout.dialog_help_pairing);
		        
		        TextView lblHelpHeader2 = (TextView)mdlPairingHelp.findViewById(R.id.lblHelpHeader);
		        TextView lblHelpSubheader2 = (TextView)mdlPairingHelp.findViewById(R.id.lblHelpSubheader);
		        
		        TextView lblTroubleshootOne = (TextView)mdlPairingHelp.findViewById(R.id.lblTroubleshootOne); 
		        TextView lblTroubleshootTwo = (TextView)mdlPairingHelp.findViewById(R.id.lblTroubleshootTwo); 
		        TextView lblTroubleshootThree = (TextView)mdlPairingHelp.findViewById(R.id.lblTroubleshootThree); 
		        TextView lblTroubleshootFour = (TextView)mdlPairingHelp.findViewById(R.id.lblTroubleshootFour); 
		        
		        Button btnAddNewDevice = (Button)mdlPairingHelp.findViewById(R.id.btnAddNewDevice);
		        Button btnPairingOK = (Button)mdlPairingHelp.findViewById(R.id.btnPairingOK);
		        Button btnPairingDontShow = (Button)mdlPairingHelp.findViewById(R.id.btnPairingDontShow);
		        
		        btnAddNewDevice.setOnClickListener(this);
		        btnPairingOK.setOnClickListener(this);
		        btnPairingDontShow.setOnClickListener(this);
		        
		        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));
		        Typeface fontBold2 = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom_bold));
		        
		        lblHelpHeader2.setTypeface(fontBold2);
		        lblHelpSubheader2.setTypeface(font2);
		        
		        lblTroubleshootOne.setTypeface(font2);
		        lblTroubleshootTwo.setTypeface(font2);
		        lblTroubleshootThree.setTypeface(font2);
		        lblTroubleshootFour.setTypeface(font2);
		        
		        btnAddNewDevice.setTypeface(font2);
		        btnPairingOK.setTypeface(font2);
		        btnPairingDontShow.setTypeface(font2);
		        
		        // Html.fromHtml renders markup held in the pairing_add_new string resource as
		        // styled button text.
		        btnAddNewDevice.setText(Html.fromHtml(getString(R.string.pairing_add_new)));
		        
		        mdlPairingHelp.show();
		        
		        break;
			default:
				// Unrecognised IDs are logged and otherwise ignored.
				Log.i("HeaderFragment", "onClick() called with unsupported View ID.");
		}
		
	}
}
