/*
 * Robolectric tests of manual readings: adding, editing, reassigning, deleting and refusing
 * readings in ManualEventActivity, plus the ReadingDetailsActivity screens it opens. The tests act
 * as a user would. They set the picker and save it, fill in a details screen built from the intent
 * started for a result, then feed its result code and intent back to the activity that asked for
 * it. Results are checked straight from the reading table. setUp creates a single profile, Ann, so
 * screens opened without a chosen user show her.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReadingTable.Reading;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;

@RunWith(RobolectricTestRunner.class)
public class ManualEventTest {

	private Application app;
	private int userID;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Global.hasShownBTEnableDialog = true;
		Global.setCurrentUserID(0);
		// The edit/add dialog preference is turned off before any screen opens.
		Global.setShowEditAddDialog(app, false);
		TableAdapter ta = new TableAdapter(app);
		// Ann is the only profile unless a test adds more. Ben is added later and comes after her
		// in the carousel.
		userID = (int) ta.getUserTable().insertUser(new Date(0), "", "Ann",
				GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		ta.close();
	}

	/**
	 * The TableAdapter is closed in finally, so it is closed whether getReadings returns or
	 * throws. Passing true also returns readings that were hidden by deletion.
	 */
	private ArrayList<Reading> readings(boolean includeHidden) {
		TableAdapter ta = new TableAdapter(app);
		try {
			return ta.getReadingTable().getReadings(includeHidden);
		} finally {
			ta.close();
		}
	}

	/**
	 * Starts from now, moves the date by `days` and sets the hour and minute. Seconds and
	 * milliseconds keep their current values. For example, daysFromNow(-1, 8, 30) is yesterday at
	 * 08:30.
	 */
	private static Date daysFromNow(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTime();
	}

	// Opens the screen's picker with the button, sets it to the date (the wheels show it) and saves.
	private static void pick(ManualEventActivity activity, int buttonID, Date date) {
		activity.findViewById(buttonID).performClick();
		// A null date leaves the picker on its first value. The location button relies on this,
		// since its first entry is Oral.
		if (date != null) {
			activity.mPicker.setSelectedStartDate(date);
		}
		activity.findViewById(R.id.btnSaveSelection).performClick();
	}

	// Opens ReadingDetailsActivity for the button, lets edit fill it in, saves and hands the result back.
	private interface DetailsEdit {
		/**
		 * Runs on the set-up details screen, before its Save button is clicked.
		 */
		void fill(ReadingDetailsActivity details);
	}

	private static void editDetails(ManualEventActivity activity, int buttonID, DetailsEdit edit) {
		activity.findViewById(buttonID).performClick();
		// The button starts the details screen for a result. This request holds the intent, which
		// carries the detail type and the current selections.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		ReadingDetailsActivity details = Robolectric.buildActivity(ReadingDetailsActivity.class, request.intent).setup().get();
		edit.fill(details);
		details.findViewById(R.id.btnSave).performClick();
		// Hands the saved result to the activity's result handling, matched by the request's
		// intent, just as if the details screen had finished and returned.
		shadowOf(activity).receiveResult(request.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
	}

	private static View row(Activity activity, int listID, int position) {
		ListView list = (ListView) activity.findViewById(listID);
		// Passing null builds a fresh row view. The tests click controls inside it and then expect
		// the change in the saved result.
		return list.getAdapter().getView(position, null, list);
	}

	private static String latestDialogText() {
		// The validation test reads this after each refused save to see which check failed.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogText)).getText().toString();
	}

	private int addReading(float temperature, String notes) {
		TableAdapter ta = new TableAdapter(app);
		// The reading is dated yesterday at 09:00, taken orally in Fahrenheit, and belongs to Ann.
		int id = (int) ta.getReadingTable().insertReading(userID, false, daysFromNow(-1, 9, 0), false, true, notes,
				TemperatureLocations.Mouth, 0, temperature, "F");
		ta.close();
		return id;
	}

	private ManualEventActivity openToEdit(int readingID) {
		// As a History row does: the owner becomes the current user.
		Global.setCurrentUserID(userID);
		// The reading id goes in the extra that ManualEventActivity reads when it opens for
		// editing.
		Intent intent = new Intent(app, ManualEventActivity.class).putExtra(HistoryArrayAdapter.SELECTED_READING_ID, readingID);
		ManualEventActivity activity = Robolectric.buildActivity(ManualEventActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void manualReadingIsStoredWithItsDetailsAndListedOnHistory() {
		// History is opened with no user extra. Its add-event intent is then used to build the
		// manual screen.
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		history.findViewById(R.id.btnAddEvent).performClick();
		Intent addEvent = shadowOf(history).getNextStartedActivity();
		ManualEventActivity activity = Robolectric.buildActivity(ManualEventActivity.class, addEvent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.lblSelectedUser)).getText().toString());

		((EditText) activity.findViewById(R.id.txtTemperatureValue)).setText("99.5");
		// The date and time are picked separately. The assertions below take the day from the date
		// pick, and the hour and minute from the time pick.
		Date yesterday = daysFromNow(-1, 12, 0);
		pick(activity, R.id.btnSelectDate, yesterday);
		pick(activity, R.id.btnSelectTime, daysFromNow(-1, 8, 30));
		// Oral is the first location offered.
		pick(activity, R.id.btnSelectLocation, null);
		assertEquals("Oral", ((TextView) activity.findViewById(R.id.btnSelectLocation)).getText().toString());
		// Toggling symptom rows 0 and 2 should store the Cough and Chills flags ORed together.
		editDetails(activity, R.id.btnSymptoms, new DetailsEdit() {
			public void fill(ReadingDetailsActivity details) {
				row(details, R.id.lvSymptoms, 0).findViewById(R.id.swItemToggle).performClick();
				row(details, R.id.lvSymptoms, 2).findViewById(R.id.swItemToggle).performClick();
			}
		});
		editDetails(activity, R.id.btnMeds, new DetailsEdit() {
			public void fill(ReadingDetailsActivity details) {
				// Naming "Syrup" with dosage "5 ml" should read back as "5 ml of Syrup".
				View medication = row(details, R.id.lvMedications, 0);
				((EditText) medication.findViewById(R.id.txtItemName)).setText("Syrup");
				((EditText) medication.findViewById(R.id.txtItemDosage)).setText("5 ml");
			}
		});
		editDetails(activity, R.id.btnNotes, new DetailsEdit() {
			public void fill(ReadingDetailsActivity details) {
				((EditText) details.findViewById(R.id.txtNotes)).setText("Resting");
			}
		});
		activity.findViewById(R.id.btnSave).performClick();

		// false leaves out hidden readings. Exactly one reading should have been stored.
		ArrayList<Reading> stored = readings(false);
		assertEquals(1, stored.size());
		Reading reading = stored.get(0);
		assertEquals(99.5f, reading.getTemperature(), 0.001f);
		assertEquals(userID, reading.getUserID());
		assertTrue(reading.isManual());
		// The button showed "Oral", but the reading is stored with the Mouth location.
		assertEquals(TemperatureLocations.Mouth, reading.getPosition());
		assertEquals(ReadingDetails.Symptoms.Cough.getFlag() | ReadingDetails.Symptoms.Chills.getFlag(), reading.getSymptoms());
		assertEquals("Resting", reading.getNotes());
		assertEquals("5 ml of Syrup", ReadingDetails.getMedicationsString(reading.getMedications()));
		Calendar taken = Calendar.getInstance();
		taken.setTime(reading.getDate());
		Calendar picked = Calendar.getInstance();
		picked.setTime(yesterday);
		assertEquals(picked.get(Calendar.DAY_OF_YEAR), taken.get(Calendar.DAY_OF_YEAR));
		assertEquals(8, taken.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, taken.get(Calendar.MINUTE));

		// After saving, History is started for the same user, and that screen lists the new
		// reading.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(userID, next.getIntExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", 0));
		history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) history.findViewById(R.id.lvHistory)).getAdapter().getCount());
	}

	@Test
	public void editWithNoCurrentUserKeepsTheReadingsOwner() {
		// As the graph of All History opens it: no current user is set.
		TableAdapter ta = new TableAdapter(app);
		// Bob is inserted and the reading is created without setting a current user, so the save
		// must take the owner from the reading itself.
		int bob = (int) ta.getUserTable().insertUser(new Date(0), "", "Bob",
				GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		int id = (int) ta.getReadingTable().insertReading(bob, false, daysFromNow(-1, 9, 0), false, true, "",
				TemperatureLocations.Mouth, 0, 99.5f, "F");
		ta.close();
		Intent intent = new Intent(app, ManualEventActivity.class).putExtra(HistoryArrayAdapter.SELECTED_READING_ID, id);
		ManualEventActivity activity = Robolectric.buildActivity(ManualEventActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnSave).performClick();
		assertEquals(bob, readings(false).get(0).getUserID());
	}

	@Test
	public void editingKeepsTheTemperatureAndStoresNewNotes() {
		int id = addReading(99.5f, "Old");
		ManualEventActivity activity = openToEdit(id);
		// When editing, the stored temperature appears as a formatted label, and the editable
		// field is hidden.
		assertEquals("99.5° F", ((TextView) activity.findViewById(R.id.lblTemperatureValue)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.txtTemperatureValue).getVisibility());

		editDetails(activity, R.id.btnNotes, new DetailsEdit() {
			public void fill(ReadingDetailsActivity details) {
				EditText txtNotes = (EditText) details.findViewById(R.id.txtNotes);
				// The notes screen opens already filled with the reading's notes.
				assertEquals("Old", txtNotes.getText().toString());
				txtNotes.setText("Better now");
			}
		});
		activity.findViewById(R.id.btnSave).performClick();

		Reading reading = readings(false).get(0);
		assertEquals(99.5f, reading.getTemperature(), 0.001f);
		assertEquals("Better now", reading.getNotes());
		assertEquals(userID, reading.getUserID());
		// Saving an edited reading finishes the manual screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRecycledMedicationRowLeavesTheOtherMedications() {
		ArrayList<ReadingDetails.Medication> given = new ArrayList<ReadingDetails.Medication>();
		given.add(new ReadingDetails.Medication("Syrup", "5 ml"));
		given.add(new ReadingDetails.Medication("Drops", "2 ml"));
		// The details screen gets the Medications type ordinal and two medications as a parcelable
		// list, the same way ManualEventActivity passes them.
		Intent intent = new Intent(app, ReadingDetailsActivity.class)
				.putExtra(ManualEventActivity.SELECTED_DETAIL_TYPE, ReadingDetails.ReadingDetailTypes.Medications.ordinal())
				.putParcelableArrayListExtra(ManualEventActivity.CURRENT_SELECTIONS, given);
		ReadingDetailsActivity details = Robolectric.buildActivity(ReadingDetailsActivity.class, intent).setup().get();
		ListView list = (ListView) details.findViewById(R.id.lvMedications);
		// The first row's view is bound again for the second medication, as scrolling does.
		list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		details.findViewById(R.id.btnSave).performClick();

		ArrayList<ReadingDetails.Medication> saved = shadowOf(details).getResultIntent()
				.getParcelableArrayListExtra(ReadingDetailsActivity.READING_DETAILS);
		assertEquals("Syrup", saved.get(0).getName());
		assertEquals("5 ml", saved.get(0).getDosage());
		assertEquals("Drops", saved.get(1).getName());
	}

	@Test
	public void reassigningMovesTheReadingToTheChosenProfile() {
		TableAdapter ta = new TableAdapter(app);
		int benID = (int) ta.getUserTable().insertUser(new Date(0), "", "Ben",
				GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		ta.close();
		ManualEventActivity activity = openToEdit(addReading(98.6f, ""));

		activity.findViewById(R.id.btnAssignProfile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// One step right in the dialog's carousel moves from Ann to Ben. OK then shows Ben in the
		// subheader.
		dialog.findViewById(R.id.btnDialogCarouselRight).performClick();
		assertEquals("Ben", ((TextView) dialog.findViewById(R.id.lblDialogSelectedUser)).getText().toString());
		dialog.findViewById(R.id.btnDialogOK).performClick();
		assertEquals("Ben", ((TextView) activity.findViewById(R.id.lblSubheader)).getText().toString());
		activity.findViewById(R.id.btnSave).performClick();

		assertEquals(benID, readings(false).get(0).getUserID());
	}

	@Test
	public void deletingHidesTheReading() {
		int id = addReading(98.6f, "");
		ManualEventActivity activity = openToEdit(id);
		activity.findViewById(R.id.btnDelete).performClick();
		// Confirming the delete hides the reading rather than removing it. It disappears from
		// readings(false) but remains in readings(true), flagged as hidden, and History opens
		// next.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();

		assertTrue(readings(false).isEmpty());
		assertTrue(readings(true).get(0).isHidden());
		assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingOrOutOfRangeTemperatureFutureDateAndNoLocationAreRefused() {
		// Opened with no extras, so the screen starts with no temperature and no location chosen.
		ManualEventActivity activity = Robolectric.buildActivity(ManualEventActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		EditText txtTemperatureValue = (EditText) activity.findViewById(R.id.txtTemperatureValue);
		View btnSave = activity.findViewById(R.id.btnSave);

		// No save below sets a location. The message shown each time therefore also shows that the
		// temperature and date are checked before the location.
		btnSave.performClick();
		assertEquals("You must enter a valid numeric temperature.", latestDialogText());

		// 110 is numeric but out of range, so the save is refused with the too-high message.
		txtTemperatureValue.setText("110");
		btnSave.performClick();
		assertTrue(latestDialogText().startsWith("The temperature is too high."));

		txtTemperatureValue.setText("99.5");
		pick(activity, R.id.btnSelectDate, daysFromNow(1, 12, 0));
		btnSave.performClick();
		assertEquals("Reading date must be in the past.", latestDialogText());

		pick(activity, R.id.btnSelectDate, daysFromNow(-1, 12, 0));
		btnSave.performClick();
		assertEquals("You must select a Location to continue.", latestDialogText());

		// None of the refused saves stored anything, not even a hidden row, and the screen stays
		// open.
		assertTrue(readings(true).isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leavingWithChangesAsksFirst() {
		Intent intent = new Intent(app, ReadingDetailsActivity.class)
				.putExtra(ManualEventActivity.SELECTED_DETAIL_TYPE, ReadingDetails.ReadingDetailTypes.Symptoms.ordinal());
		ReadingDetailsActivity details = Robolectric.buildActivity(ReadingDetailsActivity.class, intent).setup().get();
		// Toggling symptom row 1 counts as an unsaved change, so Back asks for confirmation
		// instead of finishing.
		row(details, R.id.lvSymptoms, 1).findViewById(R.id.swItemToggle).performClick();
		details.onBackPressed();
		assertFalse(details.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		assertTrue(details.isFinishing());
		// Leaving through the confirmation returns RESULT_CANCELED with no data, so the caller
		// keeps its earlier selections.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
		assertNull(shadowOf(details).getResultIntent());

		ManualEventActivity activity = Robolectric.buildActivity(ManualEventActivity.class).setup().get();
		activity.findViewById(R.id.btnHistory).performClick();
		// The History button starts nothing until Yes is clicked in the dialog it shows.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
