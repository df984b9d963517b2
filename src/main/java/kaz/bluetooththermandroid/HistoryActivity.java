/*
 * Shows stored temperature readings for one profile or for every profile, filtered by date and
 * drawn either as a list or as a chart. A carousel holds each user's picture, then an All History
 * slot and then a Create New Profile slot. Selecting a carousel item stores the chosen user ID in
 * Global, reloads readings and switches which panels are visible. Filter toggles, the date-range
 * picker fragment and the graph/list button change shared fields (selectedFilter, startDt, endDt,
 * selectedDisplayMode, showDetails) and then call loadReadingHistory. That method reads through
 * TableAdapter and feeds either the list adapter or the chart fragment. A broadcast receiver,
 * registered in onResume and removed in onPause, reloads history when readings are stored.
 */
package kaz.bluetooththermandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import kaz.bluetooththermandroid.CarouselAdapter.OnItemClickListener;
import kaz.bluetooththermandroid.CarouselAdapter.OnItemSelectedListener;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.MedicationTable.Medication;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReadingTable.Reading;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;
import kaz.bluetooththermandroid.PickerFragment.PickerMode;
import kaz.bluetooththermandroid.ReadingDetails.Symptoms;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;

/**
 * Receives callbacks from the picker fragment (a date range chosen, or the picker canceled) and
 * from the chart fragment (a point selected or cleared).
 */
public class HistoryActivity extends FragmentActivity implements PickerFragment.OnDateRangeSelectedListener, PickerFragment.OnCanceledListener, ChartFragment.OnPointSelectedListener, ChartFragment.OnNothingSelectedListener {
	
	Carousel carousel;
	TextView lblHistoryName;
	Button btnCarouselLeft;
	Button btnCarouselRight;
	ListView lvHistory;
	LinearLayout pnlDateRangeOptions;
	LinearLayout pnlParameters;
	RadioGroup rgRange;
	ToggleButton tbAll;
	ToggleButton tbDay;
	ToggleButton tbWeek;
	ToggleButton tbMonth;
	ToggleButton tbRange;
	Button btnExpandAll;
	Button btnAddEvent;
	TextView lblEditAddInfo;
	RelativeLayout pnlTakeTemp;
	TextView lblTakeTemp;
	TextView btnExport;
	Button btnFilterMode;
	Button btnGraphMode;
	TextView lblTo;
	Button btnStartDate;
	Button btnEndDate;
	FrameLayout pnlPicker;
	FrameLayout pnlShadow;
	FrameLayout pnlHistory;
	FrameLayout pnlHistoryWrapper;
	View spacerAllHistory;
	ImageView imgGraphGradient;
	RelativeLayout pnlGraphDetails;
	TextView lblGraphTemperature;
	TextView lblGraphDate;
	TextView lblGraphPositionLabel;
	TextView lblGraphPositionValue;
	TextView lblGraphSymptomsLabel;
	TextView lblGraphSymptomsValue;
	TextView lblGraphNotesLabel;
	TextView lblGraphNotesValue;
	TextView lblGraphMedsLabel;
	TextView lblGraphMedsValue;
	Button btnGraphCancel;
	Button btnGraphEditReading;
	
	/**
	 * Intent extra keys for ExportActivity, written by btnExport_Click; the filter and view extras
	 * carry enum ordinals and the date extras carry epoch milliseconds.
	 */
	public static final String SELECTED_FILTER = "kaz.bluetooththermandroid.SELECTED_FILTER";
	public static final String SELECTED_START_DATE = "kaz.bluetooththermandroid.SELECTED_START_DATE";
	public static final String SELECTED_END_DATE = "kaz.bluetooththermandroid.SELECTED_END_DATE";
	public static final String SELECTED_VIEW = "kaz.bluetooththermandroid.SELECTED_VIEW";
	
	/**
	 * Passed to HistoryArrayAdapter on every list load; btnExpandAll_Click flips it and reloads.
	 */
	boolean showDetails = false;
	/**
	 * True only until the first loadReadingHistory finishes and clears it, so the adapter sees
	 * true on the first load and false afterwards.
	 */
	boolean init = true;
	PickerFragment mPicker;
	ChartFragment mChart;
	
	/**
	 * Maps user ID to user, in the order the user table returned them. Carousel positions 0 to
	 * size-1 are these users in that order, position size is All History, and size+1 is Create New
	 * Profile. loadUsers rebuilds it on every resume.
	 */
	LinkedHashMap<Integer, User> lstUsers;
	
	/**
	 * Bounds of the current filter. updateDates sets them for Day, Week and Month,
	 * loadReadingHistory sets them from the first and last reading under All, and
	 * dateRangeSelected sets them for Range. They stay null until one of those runs.
	 */
	Date startDt;
	Date endDt;
	
	/**
	 * Order matters in three places: ToggleListener maps the N-th toggle in rgRange to
	 * values()[N], dateRangeSelected finds the Range toggle by ordinal, and btnExport_Click sends
	 * the ordinal to ExportActivity. Reordering these constants, or the toggles in the layout,
	 * changes which filter each button applies.
	 */
	private enum DateFilters {
		All, Day, Week, Month, Range
	}
	
	/**
	 * Its ordinal is also sent to ExportActivity, so the order of the constants is part of that
	 * contract.
	 */
	private enum DisplayModes {
		List, Graph
	}
	
	DateFilters selectedFilter = DateFilters.All;
	DisplayModes selectedDisplayMode = DisplayModes.List;
	
	/**
	 * Chosen from the carousel position in onItemSelected and passed to setResultsContext to
	 * decide which panels are shown.
	 */
	private enum ResultsContexts {
		User, Show_All_History, Create_New_Profile
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is added, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		
		// Views are looked up before the fragments are attached, and before onResume touches the
		// carousel.
		initUI();
		
		// On recreation the FragmentManager restores previously added fragments, so each container
		// is looked up first and a new fragment is added only when the container is empty; adding
		// unconditionally would stack duplicates.
		FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        
        if (headerFragment == null) {
        	headerFragment = new HeaderFragment();
        	fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }
        
        // mPicker and mChart are kept as fields because showPicker, onResume, loadReadingHistory
        // and the callbacks call into them directly.
        mPicker = (PickerFragment)fm.findFragmentById(R.id.pnlPicker);
        if (mPicker == null) {
        	mPicker = new PickerFragment();
        	fm.beginTransaction().add(R.id.pnlPicker, mPicker).commit();
        }
        
        mChart = (ChartFragment)fm.findFragmentById(R.id.pnlHistory);
        if (mChart == null) {
        	mChart = new ChartFragment();
        	fm.beginTransaction().add(R.id.pnlHistory, mChart).commit();
        }
        
        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        
        if (menuFragment == null) {
        	menuFragment = new MenuFragment();
        	fm.beginTransaction().add(R.id.pnlMenu, menuFragment).commit();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Users are reloaded on each resume, so profiles created in ProfileActivity appear in the
		// carousel when the user comes back.
		loadUsers();

		// A user ID passed in the starting intent takes priority. A positive ID selects that
		// user's slot; zero or less selects All History at index lstUsers.size(). The intent keeps
		// its extras, so the same choice is reapplied on every resume.
		if(getIntent().getExtras() != null && getIntent().hasExtra("kaz.bluetooththermandroid.SELECTED_USER_ID")) {
			int requestedUserID = getIntent().getIntExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", 0);
			if (requestedUserID > 0) {
				carousel.setSelectedPositionInt(Global.getIndexOfUser(lstUsers.get(requestedUserID), lstUsers));
			} else {
				carousel.setSelectedPositionInt(lstUsers.size());
			}
		} else {			
			// Without a requested user, the carousel opens on the profile that took the most
			// recent reading. lastUserID stays 0 when the query throws or returns 0, and that
			// lands on All History.
			int lastUserID = 0;
			int userIndex;
			TableAdapter ta = new TableAdapter(this);

	        try {
	        	lastUserID = ta.getReadingTable().getUserIdOfMostRecentReading();
	        } catch (Exception ex) {
	        	Log.e("HistoryActivity", "An error occurred retrieving the most recent reading's user ID " + ex.getMessage());
	        } finally {
	        	// Closed in finally so the database handle is released even when the query throws.
	        	ta.close();
	        }
			
			if(lastUserID > 0) {
				userIndex = Global.getIndexOfUser(lstUsers.get(lastUserID), lstUsers);
			} else {
				userIndex = lstUsers.size();
			}
			
			carousel.setSelectedPositionInt(userIndex);
		}
		
		// The picker fragment is switched to date-range mode on each resume, before it can be
		// shown by showPicker.
		mPicker.setPickerMode(PickerMode.Date_Range);
		
		// Registration here is paired with unregisterReceiver in onPause, so reloads happen only
		// between resume and pause. unregisterReceiver throws for a receiver that is not
		// registered, so the two calls must stay balanced.
		IntentFilter filter = new IntentFilter();
		filter.addAction("kaz.bluetooththermandroid.STORED_READINGS_BROADCAST");
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	
	/**
	 * Reloads the list or chart whenever the stored-readings broadcast arrives, using the current
	 * Global user ID and the current filter.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("kaz.bluetooththermandroid.STORED_READINGS_BROADCAST")) {
				loadReadingHistory();
			}
	  
		}
	}; 
	
	private void initUI() {
		carousel = (Carousel) findViewById(R.id.carousel);
		lblHistoryName = (TextView) findViewById(R.id.lblHistoryName);
		btnCarouselLeft = (Button) findViewById(R.id.btnCarouselLeft);
		btnCarouselRight = (Button) findViewById(R.id.btnCarouselRight);
		lvHistory = (ListView) findViewById(R.id.lvHistory);
		pnlDateRangeOptions = (LinearLayout) findViewById(R.id.pnlDateRangeOptions);
		pnlParameters = (LinearLayout) findViewById(R.id.pnlParameters);
		rgRange = (RadioGroup) findViewById(R.id.rgRange);
		tbAll = (ToggleButton) findViewById(R.id.tbAll);
		tbDay = (ToggleButton) findViewById(R.id.tbDay);
		tbWeek = (ToggleButton) findViewById(R.id.tbWeek);
		tbMonth = (ToggleButton) findViewById(R.id.tbMonth);
		tbRange = (ToggleButton) findViewById(R.id.tbRange);
		btnExpandAll = (Button) findViewById(R.id.btnExpandAll);
		btnAddEvent = (Button) findViewById(R.id.btnAddEvent);
		lblEditAddInfo = (TextView) findViewById(R.id.lblEditAddInfo);
		pnlTakeTemp = (RelativeLayout) findViewById(R.id.pnlTakeTemp);
		lblTakeTemp = (TextView) findViewById(R.id.lblTakeTemp);
		btnExport = (Button) findViewById(R.id.btnExport);
		btnFilterMode = (Button) findViewById(R.id.btnFilterMode);
		btnGraphMode = (Button) findViewById(R.id.btnGraphMode);
		btnStartDate = (Button) findViewById(R.id.btnStartDate);
		btnEndDate = (Button) findViewById(R.id.btnEndDate);
		pnlPicker = (FrameLayout) findViewById(R.id.pnlPicker);
		pnlShadow = (FrameLayout) findViewById(R.id.pnlShadow);
		pnlHistory = (FrameLayout) findViewById(R.id.pnlHistory);
		pnlHistoryWrapper = (FrameLayout) findViewById(R.id.pnlHistoryWrapper);
		pnlGraphDetails = (RelativeLayout) findViewById(R.id.pnlGraphDetails);
		lblGraphTemperature = (TextView) findViewById(R.id.lblGraphTemperature);
		lblGraphDate = (TextView) findViewById(R.id.lblGraphDate);
		lblGraphPositionLabel = (TextView) findViewById(R.id.lblGraphPositionLabel);
		lblGraphPositionValue = (TextView) findViewById(R.id.lblGraphPositionValue);
		lblGraphSymptomsLabel = (TextView) findViewById(R.id.lblGraphSymptomsLabel);
		lblGraphSymptomsValue = (TextView) findViewById(R.id.lblGraphSymptomsValue);
		lblGraphNotesLabel = (TextView) findViewById(R.id.lblGraphNotesLabel);
		lblGraphNotesValue = (TextView) findViewById(R.id.lblGraphNotesValue);
		lblGraphMedsLabel = (TextView) findViewById(R.id.lblGraphMedsLabel);
		lblGraphMedsValue = (TextView) findViewById(R.id.lblGraphMedsValue);
		btnGraphCancel = (Button) findViewById(R.id.btnGraphCancel);
		btnGraphEditReading = (Button) findViewById(R.id.btnGraphEditReading);
		lblTo = (TextView) findViewById(R.id.lblTo);
		spacerAllHistory = findViewById(R.id.spacerAllHistory);
		imgGraphGradient = (ImageView) findViewById(R.id.imgGraphGradient);
		
		// Both typefaces are loaded from asset paths named in string resources. Titles and field
		// labels get the bold face; buttons and values get the regular one.
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
		Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
		lblHistoryName.setTypeface(fontBold);
		btnExpandAll.setTypeface(font);
		btnAddEvent.setTypeface(font);
		lblEditAddInfo.setTypeface(font);
		lblTakeTemp.setTypeface(font);
		btnExport.setTypeface(font);
		tbAll.setTypeface(font);
		tbDay.setTypeface(font);
		tbWeek.setTypeface(font);
		tbMonth.setTypeface(font);
		tbRange.setTypeface(font);
		btnFilterMode.setTypeface(font);
		btnGraphMode.setTypeface(font);
		btnStartDate.setTypeface(font);
		btnEndDate.setTypeface(font);
		lblGraphTemperature.setTypeface(fontBold);
		lblGraphDate.setTypeface(font);
		lblGraphPositionLabel.setTypeface(fontBold);
		lblGraphPositionValue.setTypeface(font);
		lblGraphSymptomsLabel.setTypeface(fontBold);
		lblGraphSymptomsValue.setTypeface(font);
		lblGraphNotesLabel.setTypeface(fontBold);
		lblGraphNotesValue.setTypeface(font);
		lblGraphMedsLabel.setTypeface(fontBold);
		lblGraphMedsValue.setTypeface(font);
		btnGraphCancel.setTypeface(font);
		btnGraphEditReading.setTypeface(font);
		lblTo.setTypeface(fontBold);
		
		// A tap on a neighbouring item either scrolls it to the centre or, when it is a slot past
		// All History, opens ProfileActivity directly. A tap on the centred item does something
		// only when that item is past All History.
		carousel.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				if(lstUsers != null) {
					if(position == carousel.getPrevPosition() || position == carousel.getNextPosition()) {
						// Positions above lstUsers.size() are Create New Profile slots. With two
						// users, tapping neighbour position 3 opens the profile screen, while
						// neighbours 0 to 2 are scrolled to.
						if(position > lstUsers.size()) {
							Intent intent = new Intent(HistoryActivity.this, ProfileActivity.class);
							startActivity(intent);
						} else if (position <= lstUsers.size()) {
							carousel.scrollToChild(position);
						}
					} else if(carousel.mSelectedPosition > lstUsers.size()){
						Intent intent = new Intent(HistoryActivity.this, ProfileActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		
		// Selection drives the whole screen. It sets Global's current user ID, which
		// loadReadingHistory reads, then sets the title and the panel layout. For the All History
		// and Create New Profile slots the ID is 0, so loadReadingHistory fetches every user's
		// readings.
		carousel.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id) {
				if(lstUsers != null) {
					// The position indexes the same order in which loadUsers added the profile
					// pictures. With two users, positions 0 and 1 are users, 2 is All History and
					// 3 is Create New Profile.
					if(position < lstUsers.size()) {
						Global.setCurrentUserID(Global.getUserAtPos(position, lstUsers).getID());
						lblHistoryName.setText(Global.getUserAtPos(position, lstUsers).getName());
						loadReadingHistory();
						setResultsContext(ResultsContexts.User);
					} else if (position == lstUsers.size()){
						Global.setCurrentUserID(0);
						lblHistoryName.setText("All History");
						loadReadingHistory();
						setResultsContext(ResultsContexts.Show_All_History);
					} else {
						Global.setCurrentUserID(0);
						lblHistoryName.setText("Create New Profile");
						loadReadingHistory();
						setResultsContext(ResultsContexts.Create_New_Profile);
					}
				}
			}

			public void onNothingSelected(CarouselAdapter<?> parent) {
			}
		});
		
		// The filter toggles sit inside rgRange. onToggle turns their taps into RadioGroup checks
		// that reach ToggleListener.
		rgRange.setOnCheckedChangeListener(ToggleListener);
	}
	
	/**
	 * Rebuilds the user map and the carousel images. If the query throws, a dialog is shown and
	 * the carousel is built from whatever users were added before the failure.
	 */
	private void loadUsers() {
		lstUsers = new LinkedHashMap<Integer,User>();
		
		TableAdapter ta = new TableAdapter(this);

        try 
        {
			for (User user : ta.getUserTable().getUsers()) {
				lstUsers.put(user.getID(), user);
			}
		} 
        catch (Exception ex) 
        {
			Global.makeDialog(this, "Failed to retrieve profiles.");
			Log.e("HomeActivity", "An error occurred retrieving the list of users: " + ex.getMessage());
		}
		finally
		{
			ta.close();
		}
		
		// With no users the carousel gets three images. Index 0 equals size 0, so it is All
		// History; indices 1 and 2 both fall into the Create New Profile branch of onItemSelected.
		if(lstUsers.size() == 0) {
			ArrayList<byte[]> images = new ArrayList<byte[]>();
			Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.all_history)).getBitmap();
			// The bundled drawables are scaled to 250 by 250 and turned into byte arrays, the same
			// form as the stored profile pictures they share the image list with.
			images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(bmp, 250, 250, false)));
			images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap(), 250, 250, false)));
			images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap(), 250, 250, false)));
			carousel.SetImages(images);
			carousel.setVisibility(View.VISIBLE);
		} else {			
			// Images are added in the map's iteration order, which is insertion order for a
			// LinkedHashMap, so carousel index i is the i-th user. The All History and Create New
			// Profile images follow at size and size+1.
			ArrayList<byte[]> images = new ArrayList<byte[]>();
			for (User user : lstUsers.values()) {
				images.add(user.getProfilePic());
			}
			
			Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.all_history)).getBitmap();
			images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(bmp, 250, 250, false)));
			images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap(), 250, 250, false)));
			carousel.SetImages(images);
			carousel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Makes the toggle buttons behave like radio buttons. The toggle whose ID matches is
	 * recoloured, checked and becomes the filter; every other toggle is recoloured and unchecked.
	 * It assumes every child of the group is a ToggleButton placed in DateFilters order.
	 */
	final RadioGroup.OnCheckedChangeListener ToggleListener = 
	        new RadioGroup.OnCheckedChangeListener() 
    {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) 
        {
    		for (int j = 0; j < radioGroup.getChildCount(); j++) 
    		{
    			ToggleButton rb = (ToggleButton) radioGroup.getChildAt(j);
    			
    			if (rb.getId() == checkedId) 
    			{
    				rb.setTextColor(getResources().getColor(R.color.gray_text));
    				// The child index picks the filter; for example, the fourth toggle (j = 3)
    				// selects Month.
    				selectedFilter = DateFilters.values()[j];
    				
    				btnFilterMode.setText(rb.getText().toString());
    				
    				// updateDates runs before the reload so Day, Week and Month get fresh startDt
    				// and endDt. Under All it resets the date buttons, and loadReadingHistory then
    				// writes the first and last reading dates over them.
    				updateDates();
    				
    				// Range opens the picker. While either date button still shows its
    				// placeholder, nothing is loaded and the options panel stays open, and loading
    				// waits for dateRangeSelected. Range is the last filter, so the return only
    				// skips its own setChecked.
    				if (selectedFilter == DateFilters.Range) 
    				{
    					showPicker();
    					
    					if (btnStartDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.input_start_date)) || 
    							btnEndDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.input_end_date))) 
    					{
    						return;
    					}
    				}
    			} 
    			else 
    			{
    				rb.setTextColor(getResources().getColor(R.color.white));
    			}
    			
    			rb.setChecked(rb.getId() == checkedId);
    		}
    		
    		// Reached for every filter except a Range whose dates are not yet chosen; the options
    		// panel closes after the reload.
    		loadReadingHistory();
    		pnlDateRangeOptions.setVisibility(View.GONE);
        }
    };
    
    /**
     * Fetches readings for the current user, or for everyone when Global's user ID is 0, keeps
     * those matching selectedFilter, and hands them to the list or the chart depending on
     * selectedDisplayMode. A failed query is logged and leaves the list empty, so an empty result
     * is displayed.
     */
    private void loadReadingHistory() {
    	TableAdapter taReading = new TableAdapter(this);
    	
        ArrayList<Reading> list = new ArrayList<Reading>();
        
        int currentUserID = Global.getCurrentUserID();
		
        boolean allHistory = currentUserID == 0;
        try 
        {
        	if (allHistory) 
        	{
    			list = taReading.getReadingTable().getReadings(false);
	        }
        	else
        	{
        		list = taReading.getReadingTable().getReadingsByUserID(Global.getCurrentUserID(), false);
        	}
		} 
        catch (Exception ex) 
        {
			Log.e("HistoryActivity", "Error retrieving specific reading from SQLite: " + ex.getMessage()); 
		}
        finally
        {
        	taReading.close();
        }
        
    	SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    	
    	ArrayList<Reading> filteredList = new ArrayList<Reading>();
    	
    	for (int i = 0; i < list.size(); i++) 
    	{
    		Reading reading = list.get(i);
    		
    		// Under All, the first reading retrieved becomes startDt and the last becomes endDt,
    		// so the date buttons show the span of the data. With no readings neither bound nor
    		// button is changed here.
    		if (selectedFilter == DateFilters.All) 
    		{
    			if (i == 0)
    			{
    				startDt = reading.getDate();
    				btnStartDate.setText(sdfDate.format(reading.getDate()));
    			}
    			if (i == list.size() - 1) 
    			{
    				endDt = reading.getDate();
    				btnEndDate.setText(sdfDate.format(reading.getDate()));
    			}
			}
    		
    		// The UTC calendar only supplies the current instant. Both DateTime objects use the
    		// default time zone, so toLocalDate compares local calendar dates.
    		Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    		
    		DateTime readingDateTime = new DateTime(reading.getDate());
    		DateTime currentDateTime = new DateTime(currDt.getTime());
    		
    		switch (selectedFilter) 
		    {
				case All:
					filteredList.add(reading);
					break;
				case Month:
					// Month, Week and Day keep readings less than one whole unit apart by calendar
					// date. For Day, a reading at 23:00 yesterday checked at 00:30 today gives
					// daysBetween 1 and is dropped, while any reading dated today gives 0 and is
					// kept. Readings dated after today give negative counts and are also kept.
					if (Months.monthsBetween(readingDateTime.toLocalDate(), currentDateTime.toLocalDate()).getMonths() < 1)
					{
						filteredList.add(reading);
					}
					break;
				case Week:
					if (Weeks.weeksBetween(readingDateTime.toLocalDate(), currentDateTime.toLocalDate()).getWeeks() < 1)
					{
						filteredList.add(reading);
					}
					break;
				case Day:
					if (Days.daysBetween(readingDateTime.toLocalDate(), currentDateTime.toLocalDate()).getDays() < 1)
					{
						filteredList.add(reading);
					}
					break;
				case Range:
					// The start is inclusive and the end is exclusive at one day after endDt. For
					// example, an endDt of 03/10 00:00 keeps readings up to but not including
					// 03/11 00:00. This case needs startDt and endDt to be non-null.
					if (reading.getDate().getTime() >= startDt.getTime() && reading.getDate().getTime() < DateUtils.addDays(endDt, 1).getTime()) {
						filteredList.add(reading);
					}
					break;
		        default:
		        	break;
    		}
		}
    	
    	if (selectedDisplayMode == DisplayModes.List) 
    	{
    		// Retrieval order is reversed for the list, so under All the last reading retrieved,
    		// the one used for endDt, appears at the top.
    		Collections.reverse(filteredList);
    		
    		try 
    		{
    			// A failure while building the adapter is only logged, which leaves the previous
    			// adapter on the list.
    			HistoryArrayAdapter adapter = new HistoryArrayAdapter(this, R.layout.list_item_reading, filteredList, true, showDetails, init, allHistory, lstUsers);
    			lvHistory.setAdapter(adapter);
			} 
    		catch (Exception ex) 
    		{
    			Log.w("HistoryActivity", "Error initializing History Adapter: " + ex.getMessage());
			}
		} 
    	else if (selectedDisplayMode == DisplayModes.Graph) 
    	{
    		ArrayList<String> xValues = new ArrayList<String>();
			ArrayList<Float> yValues = new ArrayList<Float>();
			ArrayList<Integer> markerColors = new ArrayList<Integer>();
			
			for (int i = 0; i < filteredList.size(); i++)
			{
				Reading reading = filteredList.get(i);
				
				// Each x label is split at the space into two lines; for example, "03/14 09:05PM"
				// becomes "03/14" over "09:05PM".
				SimpleDateFormat sdfTime = new SimpleDateFormat("MM/dd hh:mma", Locale.ENGLISH);
				String date = sdfTime.format(reading.getDate());
				date = date.split("\\s+")[0] + "\n" + date.split("\\s+")[1];
				
				xValues.add(date);
				// Chart points keep retrieval order, unlike the reversed list. The y value is the
				// temperature converted for display, while the marker colour is chosen from the
				// raw temperature.
				yValues.add(reading.getConvertedTemperature(this));
				
				// A user without a birthday is treated as born on 1 January 2000 UTC when the
				// marker colour is chosen, the same default pointSelected uses.
				Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		    	birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0); // DEFAULT BIRTHDAY
		    	
				User user = reading.getUser();
				if (user != null && user.getBirthday() != null)
				{
					birthDt.setTime(user.getBirthday()); // SET BIRTHDAY
				}
				
				markerColors.add(TemperatureUtils.getTemperatureColorID(this, reading.getTemperature(), birthDt.getTime(), reading.getPosition()));
			}
			
			// The y axis is padded by 2 on each side; for example, readings from 97.1 to 101.3
			// give a range of 95.1 to 103.3. With no points the range is not set, since
			// Collections.min and max throw on an empty collection.
			if (yValues.size() > 0)
			{
				mChart.setYRange(Collections.min(yValues) - 2f, Collections.max(yValues) + 2f);
			}

			mChart.setXValues(xValues);
			mChart.setYValues(yValues);
			// pointSelected casts its data argument to Reading, so the chart must pass back these
			// objects.
			mChart.setPointData(filteredList);
			mChart.setMarkerColors(markerColors);
			mChart.refreshChartData(5);
		}
		
		// Cleared after the first load whichever mode ran, so only the first list adapter is built
		// with init set.
		init = false;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history, menu);
		return true;
	}
	
	/**
	 * Sets panel visibility for the kind of carousel item selected. A single user gets the
	 * take-temperature and export controls, and All History hides them and shows a spacer instead.
	 * Create New Profile hides the filters, the list and the chart. In the first two cases, the
	 * list or the chart panels are shown according to selectedDisplayMode, matching what
	 * btnGraphMode_Click sets.
	 */
	private void setResultsContext(ResultsContexts resultsContext) 
	{
		switch (resultsContext) 
		{
			case User:
				pnlParameters.setVisibility(View.VISIBLE);
				lblEditAddInfo.setVisibility(View.VISIBLE);
				pnlTakeTemp.setVisibility(View.VISIBLE);
				btnExport.setVisibility(View.VISIBLE);
				spacerAllHistory.setVisibility(View.GONE);
				if (selectedDisplayMode == DisplayModes.List) 
				{
					btnExpandAll.setVisibility(View.VISIBLE);
					btnAddEvent.setVisibility(View.VISIBLE);
					lblEditAddInfo.setVisibility(View.VISIBLE);
					lvHistory.setVisibility(View.VISIBLE);
					pnlHistory.setVisibility(View.GONE);
					pnlHistoryWrapper.setVisibility(View.GONE);
				}
				else if (selectedDisplayMode == DisplayModes.Graph) 
				{
					btnExpandAll.setVisibility(View.GONE);
					btnAddEvent.setVisibility(View.GONE);
					lblEditAddInfo.setVisibility(View.GONE);
					lvHistory.setVisibility(View.GONE);
					pnlHistory.setVisibility(View.VISIBLE);
					pnlHistoryWrapper.setVisibility(View.VISIBLE);
				}
				break;
			case Show_All_History:
				pnlParameters.setVisibility(View.VISIBLE);
				lblEditAddInfo.setVisibility(View.VISIBLE);
				pnlTakeTemp.setVisibility(View.GONE);
				btnExport.setVisibility(View.GONE);
				spacerAllHistory.setVisibility(View.VISIBLE);
				if (selectedDisplayMode == DisplayModes.List) 
				{
					btnExpandAll.setVisibility(View.VISIBLE);
					btnAddEvent.setVisibility(View.VISIBLE);
					lblEditAddInfo.setVisibility(View.VISIBLE);
					lvHistory.setVisibility(View.VISIBLE);
					pnlHistory.setVisibility(View.GONE);
					pnlHistoryWrapper.setVisibility(View.GONE);
				}
				else if (selectedDisplayMode == DisplayModes.Graph) 
				{
					btnExpandAll.setVisibility(View.GONE);
					btnAddEvent.setVisibility(View.GONE);
					lblEditAddInfo.setVisibility(View.GONE);
					lvHistory.setVisibility(View.GONE);
					pnlHistory.setVisibility(View.VISIBLE);
					pnlHistoryWrapper.setVisibility(View.VISIBLE);
				}
				break;
			case Create_New_Profile:
				btnExpandAll.setVisibility(View.GONE);
				btnAddEvent.setVisibility(View.GONE);
				pnlParameters.setVisibility(View.GONE);
				lblEditAddInfo.setVisibility(View.GONE);
				pnlTakeTemp.setVisibility(View.GONE);
				btnExport.setVisibility(View.GONE);
				spacerAllHistory.setVisibility(View.VISIBLE);
				lvHistory.setVisibility(View.GONE);
				pnlHistory.setVisibility(View.GONE);
				pnlHistoryWrapper.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sets startDt, endDt and the date button labels from the current time for Day, Week and
	 * Month. All resets the buttons to their placeholder texts, which showPicker and
	 * ToggleListener read as "no date chosen". Range is left untouched so the previous bounds
	 * survive.
	 */
	private void updateDates() 
	{
		Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar pastDt = (Calendar)currDt.clone();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		
		if (selectedFilter == DateFilters.All) 
		{
			btnStartDate.setText(R.string.input_start_date);
			btnEndDate.setText(R.string.input_end_date);
		}
		else if (selectedFilter == DateFilters.Day) 
		{
			// Day uses the same instant for both ends. Filtering for Day does not use these
			// bounds; only the labels, the picker and the export extras do.
			startDt = pastDt.getTime();
			endDt = currDt.getTime();
			
			btnStartDate.setText(sdf.format(pastDt.getTime()));
			btnEndDate.setText(sdf.format(currDt.getTime()));
		}
		else if (selectedFilter == DateFilters.Week) 
		{
		    // Subtracting one WEEK_OF_MONTH moves the date back 7 days; for example, 03/14 becomes
		    // 03/07.
		    pastDt.add(Calendar.WEEK_OF_MONTH, -1);
		    
		    startDt = pastDt.getTime();
			endDt = currDt.getTime();
		    
			btnStartDate.setText(sdf.format(pastDt.getTime()));
			btnEndDate.setText(sdf.format(currDt.getTime()));
		} 
		else if (selectedFilter == DateFilters.Month) 
		{
			// Moves one calendar month back. For example, 03/31 becomes 02/28 or 02/29, because
			// Calendar clamps to the last day of the month.
			pastDt.add(Calendar.MONTH, -1); 
			
			startDt = pastDt.getTime();
			endDt = currDt.getTime();
		    
			btnStartDate.setText(sdf.format(pastDt.getTime()));
			btnEndDate.setText(sdf.format(currDt.getTime()));
		}
	}
	
	/**
	 * RadioGroup ignores a check of the ID that is already checked. Checking 0 first moves the
	 * group's checked ID off the tapped toggle, so the second check always reaches ToggleListener,
	 * even when the same filter is tapped again.
	 */
	public void onToggle(View view) {
		RadioGroup parent = (RadioGroup)view.getParent();
		parent.check(0);
		parent.check(view.getId());
	}
	
	public void btnCarouselLeft_Click(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		carousel.scrollToChild(carousel.getPrevPosition());
	}
	
	public void btnCarouselRight_Click(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		carousel.scrollToChild(carousel.getNextPosition());
	}
	
	public void btnFilterMode_Click(View v) {
		if (pnlDateRangeOptions.getVisibility() == View.GONE) {
			pnlDateRangeOptions.setVisibility(View.VISIBLE);
		} else {
			pnlDateRangeOptions.setVisibility(View.GONE);
		}
	}
	
	public void btnStartDate_Click(View v) {
		showPicker();
	}
	
	public void btnEndDate_Click(View v) {
		showPicker();
	}
	
	/**
	 * The picker is pre-filled only with dates whose buttons show a real date rather than the
	 * placeholder, so the value behind a placeholder is never passed in.
	 */
	private void showPicker() 
	{
		if (!btnStartDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.input_start_date)))
		{
			mPicker.setSelectedStartDate(startDt);
		}
		
		if (!btnEndDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.input_end_date)))
		{
			mPicker.setSelectedEndDate(endDt);
		}

		// The panel is made visible before the slide-in starts so the animation is drawn; the
		// listeners attached here do nothing.
		pnlPicker.setVisibility(View.VISIBLE);
        Animation slideInDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        slideInDownAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
        pnlPicker.startAnimation(slideInDownAnimation);
        
        // The shadow layer fades in together with the picker's slide.
        pnlShadow.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
        pnlShadow.startAnimation(fadeInAnimation);
	}
	
	/**
	 * Reverses showPicker. Both views stay visible while they animate out and are set to GONE only
	 * in onAnimationEnd; hiding them earlier would cut the animation short.
	 */
	private void hidePicker() {
		Animation slideOutUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
        slideOutUpAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				pnlPicker.setVisibility(View.GONE);
			}
		});
        pnlPicker.startAnimation(slideOutUpAnimation);
        
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				pnlShadow.setVisibility(View.GONE);
			}
		});
        pnlShadow.startAnimation(fadeOutAnimation);
	}

	@Override
	public void canceled() {
		hidePicker();
	}

	@Override
	public void dateRangeSelected(Date startDt, Date endDt) {
		// The Range toggle is checked before validation, so Range stays selected even when the
		// chosen dates are rejected. If Range was not already checked, this runs ToggleListener,
		// which reopens the picker and, when the date buttons already show dates, reloads with the
		// old bounds first.
		rgRange.check(rgRange.getChildAt(DateFilters.Range.ordinal()).getId());
		
		Calendar currDt = Calendar.getInstance();
		
		// The checks run in order: start after end, start in the future, then end in the future; a
		// start equal to the end passes. On rejection a dialog is shown, the old dates are kept
		// and the picker stays open.
		if (startDt.after(endDt)) { // ie START must be BEFORE END
			Global.makeDialog(this, "Start date must be before end date.");
			return;
		}
		if (startDt.after(currDt.getTime())) { // ie START must be BEFORE CURR
			Global.makeDialog(this, "Start date must be before the current time.");
			return;
		}
		
		currDt = Calendar.getInstance();
		if (endDt.getTime() > currDt.getTime().getTime()) { // ie END must be BEFORE CURR
			Global.makeDialog(this, "End date must be in the past.");
			return;
		}
		
		// The parameters shadow the fields, hence the explicit this.
		this.startDt = startDt;
		this.endDt = endDt;
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		
		btnStartDate.setText(sdf.format(startDt));
		btnEndDate.setText(sdf.format(endDt));
		
		hidePicker();
		
		loadReadingHistory();
	}

	@Override
	public void pointSelected(int xIndex, float yValue, Object data) 
	{
		pnlGraphDetails.setVisibility(View.VISIBLE);
		
		Reading reading = (Reading)data;
		
		btnGraphEditReading.setTag(reading.getID());
		
		Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    	birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0); // DEFAULT BIRTHDAY
    	
		if (reading.getUser() != null && reading.getUser().getBirthday() != null)
		{
			birthDt.setTime(reading.getUser().getBirthday()); // SET BIRTHDAY
		}
		
		// The gradient and the text colour are chosen from the raw temperature, the birthday and
		// the position, with the same default birthday as the chart markers.
		int gradientID = TemperatureUtils.getTemperatureGradientID(this, reading.getTemperature(), birthDt.getTime(), reading.getPosition());
		imgGraphGradient.setImageDrawable(getResources().getDrawable(gradientID));
		
		int tempColorID = TemperatureUtils.getTemperatureColorID(this, reading.getTemperature(), birthDt.getTime(), reading.getPosition());
		lblGraphTemperature.setTextColor(tempColorID);
		lblGraphTemperature.setText(reading.getFormattedTemperature(this));
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm a", Locale.ENGLISH);
		lblGraphDate.setText(sdf.format(reading.getDate()));
		
		lblGraphPositionValue.setText(reading.getPosition().toString());
		
		// Symptoms is a bit mask. Every flag present is appended followed by ", " and the trailing
		// separator is cut off, so two set flags give their two names joined by ", ". When no flag
		// is set the string stays empty and becomes "None".
		String symptoms = "";
		for (Symptoms symptom : Symptoms.values()) {
			if ((reading.getSymptoms() & symptom.getFlag()) > 0) {
				symptoms += symptom.toString() + ", ";
			}
		}
		if (symptoms.length() > 0 && !symptoms.equalsIgnoreCase("None") && symptoms.charAt(symptoms.length() - 2) == ',') {
			symptoms = symptoms.substring(0, symptoms.length() - 2);
		} else {
			symptoms = "None";
		}
		
		lblGraphSymptomsValue.setText(symptoms);
		
		String notes = "None";
		// getNotes() is called without a null check, so a reading must carry at least an empty
		// string; empty notes are shown as "None".
		if (reading.getNotes().length() > 0) {
			notes = reading.getNotes();
		}
		
		lblGraphNotesValue.setText(notes);
		
		ArrayList<Medication> medications = new ArrayList<Medication>();
		medications = reading.getMedications();
		
		// Built the same way as the symptoms. Each medication becomes "<dosage> of <name>",
		// entries are joined with ", ", and an empty medication list shows "None".
		String medicationList = "";
		for (Medication medication : medications) {
			medicationList += medication.getDosage() + " of " + medication.getName() + ", ";
		}
		if (medicationList.length() > 0 && !medicationList.equalsIgnoreCase("None") && medicationList.charAt(medicationList.length() - 2) == ',') {
			medicationList = medicationList.substring(0, medicationList.length() - 2);
		} else {
			medicationList = "None";
		}
		
		lblGraphMedsValue.setText(medicationList);
	}

	@Override
	public void nothingSelected() 
	{
		pnlGraphDetails.setVisibility(View.GONE);
	}
	
	public void btnGraphCancel_Click(View v)
	{
		pnlGraphDetails.setVisibility(View.GONE);
	}
	
	public void btnGraphEditReading_Click(View v)
	{
		// Unboxes the reading ID that pointSelected stored in the tag and opens that reading in
		// ManualEventActivity.
		int readingID = (Integer) v.getTag();
		
		Intent editIntent = new Intent(this, ManualEventActivity.class);
        editIntent.putExtra("kaz.bluetooththermandroid.SELECTED_READING_ID", readingID);
        startActivity(editIntent);
	}
	
	public void pnlTakeTemp_Click(View v) 
	{
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Switches between list and chart, sets the button text to name the other mode, and mirrors
	 * the per-mode visibility used by setResultsContext; leaving the graph also hides the point
	 * details. The reload then fills whichever view is now active.
	 */
	public void btnGraphMode_Click(View v) 
	{
		if (selectedDisplayMode == DisplayModes.List) 
		{
			selectedDisplayMode = DisplayModes.Graph;
			btnGraphMode.setText(R.string.button_list);
			lvHistory.setVisibility(View.GONE);
			pnlHistory.setVisibility(View.VISIBLE);
			pnlHistoryWrapper.setVisibility(View.VISIBLE);
			btnExpandAll.setVisibility(View.GONE);
			btnAddEvent.setVisibility(View.GONE);
			lblEditAddInfo.setVisibility(View.GONE);
		}
		else 
		{
			selectedDisplayMode = DisplayModes.List;
			btnGraphMode.setText(R.string.button_graph);
			lvHistory.setVisibility(View.VISIBLE);
			pnlHistory.setVisibility(View.GONE);
			pnlHistoryWrapper.setVisibility(View.GONE);
			pnlGraphDetails.setVisibility(View.GONE);
			btnExpandAll.setVisibility(View.VISIBLE);
			btnAddEvent.setVisibility(View.VISIBLE);
			lblEditAddInfo.setVisibility(View.VISIBLE);
		}
		
		loadReadingHistory();
	}
	
	public void btnExpandAll_Click(View v) {
		// The reload passes the new showDetails to a fresh adapter, and the button label then
		// names the opposite action.
		showDetails = !showDetails;
		
		loadReadingHistory();
		
		if(showDetails) {
			btnExpandAll.setText(R.string.button_collapse_all);
		} else {
			btnExpandAll.setText(R.string.button_expand_all);
		}
	}
	
	public void btnAddEvent_Click(View v) {
		// Starts ManualEventActivity without a reading ID, unlike the graph edit button.
		Intent intent = new Intent(this, ManualEventActivity.class);
        startActivity(intent);
	}
	
	public void btnExport_Click(View v) {
		// Hands the current filter, bounds and view to ExportActivity. The date extras are left
		// out while the bounds are still null, so the receiver has to treat them as optional.
		Intent intent = new Intent(this, ExportActivity.class);
		intent.putExtra(SELECTED_FILTER, selectedFilter.ordinal());
		if (startDt != null)
		{
			intent.putExtra(SELECTED_START_DATE, startDt.getTime());
		}
		if (endDt != null)
		{
			intent.putExtra(SELECTED_END_DATE, endDt.getTime());
		}
		intent.putExtra(SELECTED_VIEW, selectedDisplayMode.ordinal());
		startActivity(intent);
	}
}
