/*
 * Runs the thermometer screen for a Bluetooth thermometer: it binds to BLEService and, while in
 * the foreground, listens for connection, temperature and pair-state broadcasts. A single help
 * overlay is driven through setDialogState, and separate error and pairing dialogs take precedence
 * over it. Immediate readings only redraw the thermometer image and labels. A Final reading is
 * also stored in SQLite and, when the temperature is valid or the screen is in monitor mode, the
 * reading screen opens and this screen finishes. First-time pairing runs a dialog plus a
 * background thread that polls BLEService.deviceConnected for up to ten seconds, sharing the
 * volatile waitForConnect flag with onPause.
 */
package kaz.bluetooththermandroid;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureTypes;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureUnits;

public class ThermometerActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Intent extra key carrying the row id returned by insertReading to ReadingActivity.
	 */
	public static final String NEW_READING_ID = "kaz.bluetooththermandroid.NEW_READING_ID";
	
	/**
	 * Which help overlay mdlMessage shows; None means the overlay is hidden and the header label
	 * is visible again.
	 */
	private enum DialogState {
		None,
		Turn_On_Therm,
		Insert_Therm,
		Tap_To_Start
	}
	
	TextView lblThermHeader;
	ImageView imgSelectedProfile;
	ImageView imgThermometer;
	TextView lblTemperature;
	TextView lblUnit;
	RelativeLayout pnlLeftColumn;
	RelativeLayout pnlRightColumn;
	TextView lblMonitorMode;
	
	/**
	 * Last state actually applied by setDialogState; a None request only hides the overlay when
	 * this is not already None.
	 */
	DialogState currState = DialogState.None;
	/**
	 * Used for the header text, the colour lookup and the stored reading; set from the launching
	 * intent and left as None in monitor mode.
	 */
	TemperatureLocations selectedLocation = TemperatureLocations.None;
	
	/**
	 * Dialogs are null when not built; onStop dismisses and nulls all three, and the pairing
	 * thread's UI callback relies on that null.
	 */
	Dialog mdlMessage;
	Dialog mdlError;
	Dialog mdlPairing;
	
	/**
	 * Lower bound for the thermometer fill, so the image never shows less than a third filled.
	 */
	private final float MIN_FILL_PERCENTAGE = 0.33f;
	
	ModalPairingThread pairingThread;
	
	/**
	 * Volatile because the UI thread writes it (confirm tap, onPause) while ModalPairingThread
	 * reads it in its polling loop; clearing it stops that loop early.
	 */
	volatile boolean waitForConnect = false;
	
	/**
	 * Stays null until onServiceConnected runs and again after onServiceDisconnected; the
	 * Tap_To_Start panel calls sendTrigger on it.
	 */
	BLEService boundService;
	
	/**
	 * Set right after bindService is called, without checking its result; it only guards the
	 * single unbindService call in onDestroy.
	 */
	boolean isBound = false;
	boolean isMonitorMode = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so this runs ahead
        // of super.onCreate and setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);  //Remove title bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer);
        
        // Field lookups must happen before the intent handling below writes to lblThermHeader and
        // lblMonitorMode.
        initUI();
        
        FragmentManager fm = super.getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        
        // After a configuration change the fragment manager restores existing fragments, so a new
        // one is added only when none is found, avoiding duplicates.
        if(headerFragment == null) {
        	headerFragment = new HeaderFragment();

            fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }
        
        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        
        if(menuFragment == null) {
        	menuFragment = new MenuFragment();

            fm.beginTransaction().add(R.id.pnlMenu, menuFragment).commit();
        }
        
        // With no extras the screen stays in normal mode with location None and no profile
        // picture.
        if (super.getIntent().getExtras() != null) {
        	Intent intent = super.getIntent();
        	isMonitorMode = intent.getBooleanExtra("kaz.bluetooththermandroid.MONITOR_MODE", false);
        	
        	if(isMonitorMode) {
        		selectedLocation = TemperatureLocations.None;
        		lblThermHeader.setText("Reading in progress...");
        		// Monitor mode sets the shared current user id to 0; getCurrentUser and the
        		// reading insert both read that id back through Global.
        		Global.setCurrentUserID(0);
        		lblMonitorMode.setVisibility(View.VISIBLE);
        	} else {
        		// The extra holds an enum ordinal; a missing extra picks the first constant, and
        		// an ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        		selectedLocation = TemperatureLocations.values()[intent.getIntExtra("kaz.bluetooththermandroid.SELECTED_LOCATION", 0)];
            
        		// Locale.ENGLISH keeps the upper-casing independent of the device language.
        		lblThermHeader.setText(selectedLocation.toString().toUpperCase(Locale.ENGLISH) + " Reading in progress...");
            
        		//Get the info for the current user:
        		TableAdapter ta = new TableAdapter(this);
            
        		// Stays null if the lookup throws; the error is only logged and the picture is
        		// then left unset.
        		User currentUser = null;
            
        		try {
        			currentUser = ta.getUserTable().getUserByID(Global.getCurrentUserID());
        		} catch (Exception ex) {
        			Log.e("ThermometerActivity", "Error retrieving specific user from SQLite: " + ex.getMessage());
        		} finally {
        			ta.close();
        		}
            
        		//Update GUI with the user's profile picture:
        		if(currentUser != null) {
        			//Round the profile image:
        			Bitmap aspectImage = BitmapFactory.decodeByteArray(currentUser.getProfilePic(), 0, currentUser.getProfilePic().length);
        			aspectImage = GraphicsUtils.getRoundBitmap(aspectImage, aspectImage.getWidth() * 10);
        			imgSelectedProfile.setImageBitmap(aspectImage);
        		}
        	}
        }

        // Binding is asynchronous; boundService is filled in later by mConnection.
        bindBLEService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.thermometer, menu);
        return true;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	//Register for broadcasts from therm service:
    	IntentFilter filter = new IntentFilter();
    	// The receiver dispatches on the extras an intent carries, not on its action, so these
    	// actions only decide which broadcasts arrive.
    	filter.addAction("kaz.bluetooththermandroid.CONNECTION_BROADCAST");
    	filter.addAction("kaz.bluetooththermandroid.TEMPERATURE_BROADCAST");
    	filter.addAction("kaz.bluetooththermandroid.PAIR_STATE_BROADCAST");
    	
    	// Registered here and unregistered in onPause, so broadcasts are handled only while the
    	// screen is in the foreground.
    	super.registerReceiver(receiver, filter);
    	
    	// No stored MAC addresses means first-time use, so pairing is offered; otherwise the
    	// overlay asks the user to turn the thermometer on or insert it.
    	if(!BLEService.deviceConnected) {
    		//Default device absent, so check for paired devices:
    		//Detect first time use:
        	if(DeviceInfo.getMACList(this).size() == 0)
        		showPairingDialog();
        	else
        		setDialogState(DialogState.Turn_On_Therm);
    	} else {
    		setDialogState(DialogState.Insert_Therm);
    	}
    	
    	// Each resume resets the display: minimum fill and temperature 0, which shows the default
    	// temperature text.
    	fillThermometer(MIN_FILL_PERCENTAGE, 0.0f, null, selectedLocation);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	super.unregisterReceiver(receiver);

		// Ends a running pairing poll early; because its counter is then below 10 no failure panel
		// is shown, and it still clears first-time pairing.
		waitForConnect = false;
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	
    	// Dismissing here keeps the dialog windows from outliving the visible activity; nulling
    	// lets setDialogState and the pairing thread see that nothing is up.
    	if(mdlMessage != null) {
    		mdlMessage.dismiss();
    		mdlMessage = null;
    	}
    	
    	if(mdlError != null) {
    		mdlError.dismiss();
    		mdlError = null;
    	}
    	
    	if(mdlPairing != null) {
    		mdlPairing.dismiss();
    		mdlPairing = null;
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	unbindBLEService();
    }
    
	@Override
	public void onClick(View v) {
		// Only the error dialog's close button is routed to this listener, so mdlError is expected
		// to be non-null in that case.
		switch(v.getId()) {
		case R.id.btnClose:
			mdlError.dismiss();
			mdlError = null;
			
			// After the error is closed the overlay falls back to the prompt that matches the
			// current connection state.
			if(!BLEService.deviceConnected) {
				setDialogState(DialogState.Turn_On_Therm);
			} else {
				setDialogState(DialogState.Insert_Therm);
			}			
			
			break;
		default:
			Log.i("ThermometerActivity", "onClick() called with unsupported View ID.");
			break;
		}
	}
	
	/***
	 * Gets an instance of the currently-logged on user.  Could be null if user is in anonymous mode.
	 */
	private User getCurrentUser() {
		// Returns null when the lookup throws or finds no user; callers then use the default
		// birthdate.
		User associatedUser = null;
		
    	TableAdapter ta = new TableAdapter(this);
        
    	try {
    		associatedUser = ta.getUserTable().getUserByID(Global.getCurrentUserID());
    	} catch (Exception ex) {
    		Log.e("ThermometerActivity", "Error retrieving specific user from SQLite: " + ex.getMessage());
    	} finally {
    		ta.close();
    	}
    	
    	return associatedUser;
    }
    
    private void showPairingDialog() {
    	// Only one pairing dialog is kept; a previous one is dismissed before the field is
    	// replaced.
    	if(mdlPairing != null)
    		mdlPairing.dismiss();
    		
		mdlPairing = new Dialog(this);
		mdlPairing.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mdlPairing.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mdlPairing.setContentView(R.layout.dialog_pairing);
		// Touches outside do nothing, while a back press cancels the dialog and finishes the
		// activity.
		mdlPairing.setCanceledOnTouchOutside(false);
		mdlPairing.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				finish();
				
			}
		});
		
		// FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, and
		// FLAG_WATCH_OUTSIDE_TOUCH also reports those touches to the dialog.
		mdlPairing.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    	
    	mdlPairing.getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
    			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
		final TextView lblPleaseConnect = (TextView) mdlPairing.findViewById(R.id.lblPleaseConnect);
		final ImageButton btnConfirmPairing = (ImageButton) mdlPairing.findViewById(R.id.btnConfirmPairing);
		final ProgressBar pbConnecting = (ProgressBar) mdlPairing.findViewById(R.id.pbConnecting);
		final TextView lblPairingFailed = (TextView) mdlPairing.findViewById(R.id.lblPairingFailed);
		final Button btnTryAgain = (Button) mdlPairing.findViewById(R.id.btnTryAgain);
		final TextView lblPairingSucceeded = (TextView) mdlPairing.findViewById(R.id.lblPairingSucceeded);
		final Button btnStartUsing = (Button) mdlPairing.findViewById(R.id.btnStartUsing);
		final RelativeLayout pnlPairing = (RelativeLayout) mdlPairing.findViewById(R.id.pnlPairing);
		final LinearLayout pnlPairingFailed = (LinearLayout) mdlPairing.findViewById(R.id.pnlPairingFailed);
		
		// Starting layout: confirm button shown, progress spinner hidden.
		pbConnecting.setVisibility(View.GONE);
		btnConfirmPairing.setVisibility(View.VISIBLE);
		
		btnConfirmPairing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Allow new device to be paired:
				BLEService.setAllowFirstTimePairing(true);
				
				// Must be set before the thread starts, otherwise its loop condition fails at once
				// and it exits without waiting.
				waitForConnect = true;
				pbConnecting.setVisibility(View.VISIBLE);
				btnConfirmPairing.setVisibility(View.GONE);
				
				// Each confirm tap starts a fresh thread; the button is hidden until a timeout
				// restores it.
				pairingThread = new ModalPairingThread();
				pairingThread.start();
			}
		});
		
		// Try again only swaps the panels back; the user must tap confirm again to start another
		// attempt.
		btnTryAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pnlPairingFailed.setVisibility(View.GONE);
				pnlPairing.setVisibility(View.VISIBLE);
			}
		});
		
		// Dismissing first means mdlPairing is no longer showing, so the setDialogState guard lets
		// the new overlay through.
		btnStartUsing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Close dialog:
				mdlPairing.dismiss();
				
				if(BLEService.deviceConnected) {
					setDialogState(DialogState.Insert_Therm);
				} else {
					setDialogState(DialogState.Turn_On_Therm);
				}
			}
		});
		
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
		Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
		
		lblPleaseConnect.setTypeface(fontBold);
		lblPairingFailed.setTypeface(font);
		btnTryAgain.setTypeface(font);
		lblPairingSucceeded.setTypeface(font);
		btnStartUsing.setTypeface(font);
		
		mdlPairing.show();
    }
    
    /**
     * Expects the temperature in Fahrenheit; 0 means no reading. Example: 98.6 F in Celsius mode
     * gives (98.6 - 32) * 0.5556 = 37.003, formatted as "37" and then padded to "37.0".
     */
    private void fillThermometer(float fillPercentage, float temperature, Date birthdate, TemperatureLocations location) {
    	// At most one decimal with half-up rounding, so 98.65 becomes 98.7.
    	DecimalFormat df = new DecimalFormat("#.#");
    	df.setRoundingMode(RoundingMode.HALF_UP);
    	
    	TemperatureUnits preferredUnits = Global.getPreferredUnits(this);
    	
    	if(preferredUnits == TemperatureUnits.Celsius) {
    		//Convert from Fahrenheit to Celsius
    		float converted = (temperature - 32.0f) * 0.5556f;
    		lblTemperature.setText(df.format(converted));
    		lblUnit.setText(getResources().getString(R.string.input_units_c));
    	} else {
    		lblTemperature.setText(df.format(temperature));
    		lblUnit.setText(getResources().getString(R.string.input_units_f));
    	}
    	
    	// The "#.#" pattern drops a zero fraction, so 37.0 formats as "37"; this appends the
    	// locale's decimal separator and 0 so the label always shows one decimal.
    	String separator = String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator());
    	if(!lblTemperature.getText().toString().contains(separator))
    		lblTemperature.setText(lblTemperature.getText().toString() + separator + "0");
    	
    	// A zero temperature overrides the formatted text set above with the default temperature
    	// string.
    	if(temperature == 0.0f)
    		lblTemperature.setText(getResources().getString(R.string.default_temp));
    	
    	// Example: a computed fill of 0.1 is raised to 0.33.
    	if(fillPercentage < MIN_FILL_PERCENTAGE)
    		fillPercentage = MIN_FILL_PERCENTAGE;
    	
    	// The same colour is used for the labels and the fill; birthdate and location are passed
    	// through to the lookup and may be null or None.
    	int thermColor = TemperatureUtils.getTemperatureColorID(this, temperature, birthdate, location);
    	
    	lblTemperature.setTextColor(thermColor);
    	lblUnit.setTextColor(thermColor);
    	
        Bitmap masterImage = BitmapFactory.decodeResource(getResources(), R.drawable.therm);
        	
        Bitmap maskImage = BitmapFactory.decodeResource(getResources(), R.drawable.therm);
        // The same drawable is decoded twice, one copy used as the base image and one as the mask.
        Bitmap resultImage = GraphicsUtils.createProgressImage(masterImage, maskImage, thermColor, fillPercentage);
        imgThermometer.setImageBitmap(resultImage);
        
        // getHeight returns 0 before the view has been laid out, so the padding is only adjusted
        // once a real height exists. Example: height 600 and fill 0.5 give a bottom padding of
        // 300.
        if(imgThermometer.getHeight() > 0) {
        	//Move the right column up with the fill level:
	        float height = imgThermometer.getHeight();
	        float pos = height * fillPercentage;
	        
	        pnlRightColumn.setPadding(0, 0, 0, Math.round(pos));
        }
    }
    
    /***
     * Grabs references to the UI elements and applies the custom fonts.
     */
    private void initUI() {
    	lblThermHeader = (TextView) findViewById(R.id.lblThermHeader);
    	imgSelectedProfile = (ImageView) findViewById(R.id.imgSelectedProfile);
    	imgThermometer = (ImageView) findViewById(R.id.imgThermometer);
    	lblTemperature = (TextView) findViewById(R.id.lblTemperature);
    	lblUnit = (TextView) findViewById(R.id.lblUnit);
    	pnlLeftColumn = (RelativeLayout) findViewById(R.id.pnlLeftColumn);
    	pnlRightColumn = (RelativeLayout) findViewById(R.id.pnlRightColumn);
    	lblMonitorMode = (TextView) findViewById(R.id.lblMonitorMode);
    	
    	Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
	    Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
	    
	    lblThermHeader.setTypeface(fontBold);
    	lblTemperature.setTypeface(fontBold);
    	lblUnit.setTypeface(fontBold);
    	
    	lblMonitorMode.setTypeface(font);
    }
    
    /***
     * Builds a new help dialog shown over the thermometer, replacing any previous one.
     */
    private void buildDialog() {
		// The bold font is loaded from assets on every rebuild.
		Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
		
    	//Start building new dialog box:
    	if(mdlMessage != null) {
    		// Only one help dialog exists at a time; the previous window is dismissed before a new
    		// one is created.
    		mdlMessage.dismiss();
    		mdlMessage = null;
    	}
    	
		mdlMessage = new Dialog(this);
		mdlMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mdlMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mdlMessage.setContentView(R.layout.dialog_help_therm);
		mdlMessage.setCanceledOnTouchOutside(false);
		mdlMessage.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// Non-touch-modal and undimmed, so the thermometer behind stays visible and touchable
		// while the overlay is up.
		mdlMessage.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		mdlMessage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mdlMessage.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
		final TextView lblHelpHeader = (TextView) mdlMessage.findViewById(R.id.lblHelpHeader);
		
		lblHelpHeader.setTypeface(fontBold);
    }
    
    private void setDialogState(DialogState reqState) {
    	// While the error or pairing dialog is showing, only a None request gets through, so
    	// prompts never cover them.
    	if((mdlError != null && mdlError.isShowing() && reqState != DialogState.None) || 
    			(mdlPairing != null && mdlPairing.isShowing() && reqState != DialogState.None))
    		//Don't overwrite currently visible error dialog or pairing dialog:
    		return;
    	
    	// A new overlay dialog is built on every call, replacing the previous one before the state
    	// is applied.
    	buildDialog();
    	
    	final TextView lblHelpHeader = (TextView) mdlMessage.findViewById(R.id.lblHelpHeader);
    	final RelativeLayout pnlThermDialog = (RelativeLayout) mdlMessage.findViewById(R.id.pnlThermDialog);
		final ImageView imgHelpImage = (ImageView) mdlMessage.findViewById(R.id.imgHelpImage);
		
		// For None the freshly built dialog is never shown, so the overlay disappears even when
		// currState was already None.
		if(reqState == DialogState.None) {
			//Don't do anything if it's already pointing at "none":
			if(currState != DialogState.None && mdlMessage != null) {
				
				//Dismiss the overlay and show the thermometer header again:
				lblThermHeader.setVisibility(View.VISIBLE);
				mdlMessage.hide();
				currState = reqState;
			}
			
			// None also clears a visible error dialog; the receiver requests None before it
			// creates a new error dialog, so that order keeps the new one on screen.
			if(mdlError != null && mdlError.isShowing()) {
				mdlError.dismiss();
				mdlError = null;
			}
		} else if (reqState == DialogState.Turn_On_Therm) {
			if(mdlMessage != null) {
				//Hide the thermometer header:
				lblThermHeader.setVisibility(View.INVISIBLE);
				
				pnlThermDialog.setBackgroundResource(R.drawable.shape_red_panel_bg);
				lblHelpHeader.setText(R.string.dialog_turn_on_therm);
				
				// Animation.INFINITE keeps the prompt text flickering until this dialog is
				// replaced.
				lblHelpHeader.startAnimation(GraphicsUtils.getFlickerAnimation(Animation.INFINITE));
				imgHelpImage.setVisibility(View.GONE);
				
				mdlMessage.show();
				currState = reqState;
			}
		} else if (reqState == DialogState.Insert_Therm) {
			if(mdlMessage != null) {
				//Hide the thermometer header:
				lblThermHeader.setVisibility(View.INVISIBLE);
				
				pnlThermDialog.setBackgroundResource(R.drawable.shape_therm_panel_bg);
				lblHelpHeader.setText(R.string.dialog_insert_therm);
				
				lblHelpHeader.startAnimation(GraphicsUtils.getFlickerAnimation(Animation.INFINITE));
				imgHelpImage.setVisibility(View.GONE);
				
				mdlMessage.show();
				currState = reqState;
			}
		} else  if(reqState == DialogState.Tap_To_Start) {
			if(mdlMessage != null) {
				lblThermHeader.setVisibility(View.INVISIBLE);

				pnlThermDialog.setBackgroundResource(R.drawable.shape_therm_panel_bg);
				
				// Tapping the panel asks the service to trigger a measurement; boundService is
				// null until the service connects.
				pnlThermDialog.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						boundService.sendTrigger();
					}
				});

				lblHelpHeader.setText(R.string.dialog_tap_to_start);
				
				lblHelpHeader.startAnimation(GraphicsUtils.getFlickerAnimation(Animation.INFINITE));
				imgHelpImage.setImageDrawable(getResources().getDrawable(R.drawable.nav_temp_white));
				
				imgHelpImage.setVisibility(View.VISIBLE);
				mdlMessage.show();
				
				currState = reqState;
			}
		}
    }
    
    /***
     * BroadcastReceiver class for reacting upon intents received as a result of the background
     * service.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		// Each extra is checked separately, so one intent carrying several extras runs several
    		// branches in this order.
    		if(intent.hasExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA")) {
    			// On connect, an open pairing dialog switches to its success panel; otherwise the
    			// overlay asks for the thermometer to be inserted. On disconnect it asks to turn
    			// the thermometer on.
    			if(intent.getBooleanExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA", false)) {
    				if(mdlPairing != null && mdlPairing.isShowing()) {
    					//Switch to pairing success dialog:
    					final TextView lblPleaseConnect = (TextView) mdlPairing.findViewById(R.id.lblPleaseConnect);
    		    		final RelativeLayout pnlPairing = (RelativeLayout) mdlPairing.findViewById(R.id.pnlPairing);
    		    		final LinearLayout pnlPairingSucceeded = (LinearLayout) mdlPairing.findViewById(R.id.pnlPairingSucceeded);
    		    		
    		    		lblPleaseConnect.setVisibility(View.GONE);
        				pnlPairing.setVisibility(View.GONE);
        				pnlPairingSucceeded.setVisibility(View.VISIBLE);
    				} else {
	    				setDialogState(DialogState.Insert_Therm);
    				}
    			} else {
	    			setDialogState(DialogState.Turn_On_Therm);
    			}
    		}
    		
    		if(intent.hasExtra("kaz.bluetooththermandroid.TEMPERATURE_EXTRA")) {
    			//Get specified date of birth in UTC:
        		Calendar birthDt;
        		birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        		// The default birthdate is 1 Jan 2000 UTC. It is
        		// used for the colour lookup when there is no user or no stored birthday.
        		birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        		
        		// A stored birthday replaces the default; with no user, or a user without a
        		// birthday, the default stays.
        		User user = getCurrentUser();
        		
        		if(user != null && user.getBirthday() != null)
        			birthDt.setTime(user.getBirthday());
    			
    			//Go ahead and dismiss warning box:
    			setDialogState(DialogState.None);
    			
    			TemperatureReading reading = intent.getParcelableExtra("kaz.bluetooththermandroid.TEMPERATURE_EXTRA");
    			
    			// Invalid temperatures only change the header; the image is still redrawn from the
    			// same value below.
    			if(!TemperatureUtils.isValidTemp(reading.getTemperature()))
    				lblThermHeader.setText("Getting temperature...");
    			else {
    				String location = "";
    				
    				if(selectedLocation != TemperatureLocations.None)
    					location = selectedLocation.toString() + " ";
    				
    				lblThermHeader.setText(location + "Reading in progress...");
    			}
    			
    			// The fill comes from the raw Fahrenheit value, whatever unit is displayed.
    			float fillPercentage = TemperatureUtils.getThermometerPercentage(reading.getTemperature());
    			
    			// Immediate readings only redraw the display; Final readings also get stored and
    			// may end this screen.
    			if(reading.getType() == TemperatureTypes.Immediate)
    				fillThermometer(fillPercentage, reading.getTemperature(), birthDt.getTime(), selectedLocation);
    			else if (reading.getType() == TemperatureTypes.Final) {    				
    				// Monitor mode skips the invalid-reading error and still stores and opens the
    				// reading.
    				if(!TemperatureUtils.isValidTemp(reading.getTemperature()) && !isMonitorMode) {
						Log.w("ThermometerActivity", "Invalid temperature received from thermometer: " + 
								reading.getTemperature());
						
						if(mdlError != null)
							mdlError.dismiss();
						
						mdlError = new Dialog(ThermometerActivity.this);
						mdlError.requestWindowFeature(Window.FEATURE_NO_TITLE);
						
						mdlError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						mdlError.setContentView(R.layout.dialog_error);

						RelativeLayout pnlDialog = (RelativeLayout) mdlError.findViewById(R.id.pnlDialog);
						TextView lblHeader = (TextView) mdlError.findViewById(R.id.lblHeader);
						TextView lblSubheader = (TextView) mdlError.findViewById(R.id.lblSubheader);
						Button btnClose = (Button) mdlError.findViewById(R.id.btnClose);
						
						pnlDialog.setBackgroundResource(R.drawable.shape_blue_panel_bg);
						// Routes the close button to this activity's onClick, which restores the
						// matching prompt.
						btnClose.setOnClickListener(ThermometerActivity.this);

						Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
						Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
						
						lblHeader.setTypeface(fontBold);
						lblHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
						lblSubheader.setTypeface(font);
						btnClose.setTypeface(font);

						lblHeader.setText(getString(R.string.error_header_invalid));
				    	lblSubheader.setText(getString(R.string.error_text_invalid));
				    	
				    	mdlError.show();
    				}
    				
    				// Final values at or below 10 F are drawn as an empty thermometer with the
    				// default text, e.g. 5.0 gives minimum fill and temperature 0.
    				if(reading.getTemperature() > 10.0f)
    					fillThermometer(fillPercentage, reading.getTemperature(), birthDt.getTime(), selectedLocation);
    				else
    					fillThermometer(MIN_FILL_PERCENTAGE, 0f, null, selectedLocation);
    				
    				TableAdapter ta = new TableAdapter(ThermometerActivity.this);
    				
    				//Get date stamp in UTC:
    				Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    				// A timestamp sent with the reading takes priority over the current UTC time.
    				Date reportedTime;
    				
    				//Check for temperature data transmitted along with date:
    	    		if(reading.getDateMeasured() != null)
    	    			reportedTime = reading.getDateMeasured();
    	    		else
    	    			reportedTime = currDt.getTime();
    	    		
    				// Stays 0 when the insert throws, which skips the navigation below.
    				long newReadingID = 0l;
    				
    				try {
    					// The value is stored in Fahrenheit with unit "F", under the current user
    					// id and selected location.
    					newReadingID = ta.getReadingTable().insertReading(Global.getCurrentUserID(), false, reportedTime, false, 
    							false, "", selectedLocation, 0, reading.getTemperature(), "F");
    				} catch (Exception ex) {
    	    			Global.makeDialog(ThermometerActivity.this, "Failed to save temperature reading");
    	    			Log.e("ThermometerActivity", "Error inserting record in SQLite: " + ex.getMessage());
    				} finally {
    					ta.close();
    				}
    				
    				if(newReadingID > 0) {
    					//Having done the logging, you can now launch the reading activity passing in the
    					//specified reading ID (if you believe you have a valid temperature):
    					
    					if(isMonitorMode || TemperatureUtils.isValidTemp(reading.getTemperature())) {
	    					Intent readingIntent = new Intent(ThermometerActivity.this, ReadingActivity.class);
	    					
	    					readingIntent.putExtra(NEW_READING_ID, newReadingID);
	    					startActivity(readingIntent);
	    					
	    					finish();
    					}
    				}

    			}
    		}
    		
    		if(intent.hasExtra("kaz.bluetooththermandroid.PAIR_STATE_EXTRA")) {
    			// hasExtra guarantees the byte is present, so the 0 default is not used; a trigger
    			// request takes priority over the connection-based prompts.
    			if(Global.thermometerWantsTrigger(intent.getByteExtra("kaz.bluetooththermandroid.PAIR_STATE_EXTRA", (byte) 0)))
    				setDialogState(DialogState.Tap_To_Start);
    			else if(!BLEService.deviceConnected)
		    		setDialogState(DialogState.Turn_On_Therm);
		    	else
		    		setDialogState(DialogState.Insert_Therm);
    		}
    	}
    };
    
    private void bindBLEService() {
    	//Need to connect to the BLE service as seen below: 	
    	//After doing so, an onServiceConnected event is raised.
    	Intent bindIntent = new Intent(this, BLEService.class);
    	// BIND_AUTO_CREATE starts the service if it is not already running.
    	super.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
    	
    	isBound = true;
    }
    
    private void unbindBLEService() {
    	if(isBound) {
    		super.unbindService(mConnection);
    		
    		isBound = false;
    	}
    }
    
    private ServiceConnection mConnection = new ServiceConnection() {
    	//Called back when the static reference to the therm service has been instantiated:
    	
    	@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			//Cast the valid IBinder to the specific BLEService binder and get access to the service.
			BLEService.LocalBinder binder = (BLEService.LocalBinder) service;
			
			//Now, service holds a reference to the BLE service that this activity can use:
			boundService = binder.getService();
		}
    	
    	@Override
		public void onServiceDisconnected(ComponentName className) {
    		// isBound stays true here, so onDestroy still calls unbindService.
    		boundService = null;
    		
			Log.w("ThermometerActivity", "Service unexpectedly disconnected - unbound state");
		}
	};
    
    /**
     * Polls once per second on a background thread; on timeout it posts the failure layout to the
     * UI thread, while a successful connect is shown by the broadcast receiver instead.
     */
    private class ModalPairingThread extends Thread {

    	//Handler that allows for running code in UI thread:
    	private Handler mHandler = new Handler();

		public void run() {

			//Time out occurs after 10 seconds of attempted connection:
			int sec = 0;
			
			//Wait specified time (10 seconds) or until connection occurs:
			while(BLEService.deviceConnected == false && sec < 10 && waitForConnect) {
				try {
					Thread.sleep(1000);
					
					sec++;
				} catch (InterruptedException e) {
					Log.w("ModalPairingThread", "Interrupted...");
				}
			}
			
			//If device is still not connected, then assume the scan failed - revert back to separate layout:
			if(sec >= 10) {
				Log.w("ThermometerActivity", "Timeout reached waiting for device.");
				
				//Bad things happen if you don't use a Handler to perform UI-based stuff:
				mHandler.post(new Runnable() {
					 public void run() {
						 //onStop has dismissed the dialog if the screen was left meanwhile:
						 if(mdlPairing == null)
							 return;
						 //Have to show an alternate Dialog view:
						 RelativeLayout pnlPairing = (RelativeLayout) mdlPairing.findViewById(R.id.pnlPairing);
						 ImageButton btnConfirmPairing = (ImageButton) mdlPairing.findViewById(R.id.btnConfirmPairing);
						 ProgressBar pbConnecting = (ProgressBar) mdlPairing.findViewById(R.id.pbConnecting);
						 LinearLayout pnlPairingFailed = (LinearLayout) mdlPairing.findViewById(R.id.pnlPairingFailed);
						 
						 if(pbConnecting != null)
							 pbConnecting.setVisibility(View.GONE);
						 if(btnConfirmPairing != null)
							 btnConfirmPairing.setVisibility(View.VISIBLE);
						 if(pnlPairing != null)
							 pnlPairing.setVisibility(View.GONE);
						 if(pnlPairingFailed != null)
							 pnlPairingFailed.setVisibility(View.VISIBLE);
					 }
				});

			}
			
			// First-time pairing is cleared on every exit path: connection, timeout or
			// cancellation.
			BLEService.setAllowFirstTimePairing(false);
		}
    }
}
