/*
 * Lists readings taken by the device that have no user yet, and lets each be assigned to a user
 * and location or discarded. onCreate turns BLEService's new stored readings into blank Reading
 * rows, and the list adapter calls readingAssigned or readingDeleted with a row index. Each save
 * goes to SQLite through a new TableAdapter. A successful save removes the row, broadcasts a
 * readings update and rebuilds the list. Once the list is empty the activity finishes and opens
 * the history screen. In Save_All mode, one assignment is applied to every listed reading.
 */
package kaz.bluetooththermandroid;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReadingTable.Reading;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;
import kaz.bluetooththermandroid.UnassignedReadingArrayAdapter.OnReadingAssignedListener;
import kaz.bluetooththermandroid.UnassignedReadingArrayAdapter.OnReadingDeletedListener;

public class BlindReadingsActivity extends FragmentActivity implements OnReadingAssignedListener, OnReadingDeletedListener{
	/**
	 * The ordinal arrives as an int intent extra and is read back through values(), so 0 is
	 * Save_All and 1 is Save_Individual; reordering the constants changes what callers select.
	 */
	public enum BlindActions{
		Save_All,
		Save_Individual
	}

	TextView lblUnassigned;
	ListView lvReadings;

	/**
	 * Kept when the intent carries no extras.
	 */
	BlindActions currentAction = BlindActions.Save_Individual;
	ArrayList<Reading> readings = new ArrayList<Reading>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_blind_readings);

		initUI();

		FragmentManager fm = this.getSupportFragmentManager();
		Fragment singleFragment;

		singleFragment = fm.findFragmentById(R.id.pnlHeader);
		if (singleFragment == null){
			singleFragment = new HeaderFragment();
			fm.beginTransaction().add(R.id.pnlHeader, singleFragment).commit();
		}

		singleFragment = fm.findFragmentById(R.id.pnlMenu);
		if (singleFragment == null) {
			singleFragment = new MenuFragment();
			fm.beginTransaction().add(R.id.pnlMenu, singleFragment).commit();
		}
		
		//get data
		if (getIntent().getExtras() != null){
			Intent intent = getIntent();
			// If the extras exist but lack this key, the default 0 selects Save_All, not
			// Save_Individual.
			currentAction = BlindActions.values()[intent.getIntExtra("kaz.bluetooththermandroid.BLIND_ACTION", 0)];
            unpackReadings(BLEService.getNewStoredReadings(this));
		}
		
		//initialize unassigned readings list
		try{
			UnassignedReadingArrayAdapter adapter = new UnassignedReadingArrayAdapter(BlindReadingsActivity.this, R.layout.list_item_unassigned, readings, true, currentAction);
			lvReadings.setAdapter(adapter);
		}
		catch(Exception ex){
			Log.e("BlindReadingsActivity", "Error initializing unassigned readings adapter: " + ex.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blind_readings, menu);
		return true;
	}

	private void initUI(){
		lblUnassigned = (TextView)findViewById(R.id.lblUnassigned);
		lvReadings = (ListView)findViewById(R.id.lvReadings);

		Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
		lblUnassigned.setTypeface(fontBold);
	}

	private void unpackReadings(ArrayList<TemperatureReading> packedReadings){
		for(TemperatureReading packedReading : packedReadings){
			TableAdapter ta = new TableAdapter(this);
			Reading currentReading = ta.getReadingTable().getBlankReading();
	
			// User 0 holds the place until readingAssigned sets the chosen user.
			currentReading.setUserID(0);
			currentReading.setDate(packedReading.getDateMeasured());
            currentReading.setTemperature(packedReading.getTemperature());
            currentReading.setPosition(packedReading.getLocation());
			currentReading.setBlind(true);
			currentReading.setHidden(false);
			currentReading.setNotes("");
			
			readings.add(currentReading);
		}
	}
	
	@Override
	public void readingAssigned(int index, int selectedUserID, TemperatureLocations selectedLocation) {
		if(currentAction == BlindActions.Save_Individual){
			// The index is a position in readings, the list the adapter was built from.
			Reading reading = readings.get(index);
			reading.setUserID(selectedUserID);
			reading.setPosition(selectedLocation);		
			
			// A reading that failed to save stays in the list.
			if(saveReading(reading, false))
				removeUnassignedReading(index);						
		}
		else if(currentAction == BlindActions.Save_All){
			@SuppressWarnings("unchecked")
			ArrayList<Reading> list = (ArrayList<Reading>)readings.clone();			
			boolean allSaved = true;
			
			for(int i = 0; i < list.size(); i++){
				Reading reading = list.get(i);
				reading.setUserID(selectedUserID);
				reading.setPosition(selectedLocation);
				
				// &= does not short-circuit, so every insert runs even after one fails; with three
				// readings where the second fails, all three are attempted, allSaved ends false
				// and none leave the list.
				allSaved &= saveReading(reading, false);
			}
			
			// -1 tells removeUnassignedReading to drop every reading; after a failed save they all
			// stay listed.
			if(allSaved)
				removeUnassignedReading(-1);							
		}
	}

	@Override
	public void readingDeleted(int index) {
		Reading reading = readings.get(index);					
		// Discarding does not drop the reading; it is stored with hidden set to true, and only
		// then removed from the list.
		if(saveReading(reading, true))
			removeUnassignedReading(index);			
	}
	
	/*
	 * save reading to user, including hidden readings
	 * */
	private boolean saveReading(Reading reading, boolean hidden){
		// Each save opens its own TableAdapter, which the finally block closes whether the insert
		// succeeds or fails.
		TableAdapter ta = new TableAdapter(this);
		try{					
			// Always stored as a blind reading in Fahrenheit with empty notes; a failure shows a
			// dialog and returns false, and the table adapter is closed in every case.
			ta.getReadingTable().insertReading(
					reading.getUserID(),
					true,
					reading.getDate(),
					hidden,
					false,
					 "",
					reading.getPosition(),
					0,
					 reading.getTemperature(),
					"F");
		}
		catch(Exception ex){
			Global.makeDialog(this, "Failed to save blind reading");
			Log.e("BlindReadingsActivity", "Error inserting record in SQLite: " + ex.getMessage());
			return false;
		}
		finally{
			ta.close();
		}
		return true;
	}
	
	/*
	 * Delete unassigned reading, either when it's assigned to its users or when it's thrown out
	 * */
	private void removeUnassignedReading(int index){
		// Zero or more removes one row; -1, from Save_All, clears them all. Both paths broadcast
		// so other screens reload readings.
		if(index >= 0){								
			readings.remove(index);
			BLEService.broadcastReadingsUpdate(BlindReadingsActivity.this);
		}
		else{
			readings.clear();
			BLEService.broadcastReadingsUpdate(BlindReadingsActivity.this);
		}

		try{
			// The rebuilt list always uses Save_Individual, so rows left after a removal are
			// assigned one at a time.
			UnassignedReadingArrayAdapter adapter = new UnassignedReadingArrayAdapter(BlindReadingsActivity.this, R.layout.list_item_unassigned, readings, true, BlindActions.Save_Individual);
			lvReadings.setAdapter(adapter);
		}
		catch(Exception ex){
			Log.e("BlindReadingsActivity", "Error initializing blind readings adapter: " + ex.getMessage());
		}

		if(readings.size() == 0){
			// finish does not end this method, so the history screen is still started after it.
			finish();
			
			Intent historyIntent = new Intent(BlindReadingsActivity.this, HistoryActivity.class);
			startActivity(historyIntent);
		}
	}
}
