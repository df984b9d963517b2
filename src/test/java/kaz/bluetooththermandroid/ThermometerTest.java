/*
 * Runs the thermometer screens end to end against FakeThermometer, which feeds BLE packets through
 * a BLEService bound into the app by Robolectric. setUp stores one user as current and binds the
 * fake's service. home() records the fake's address as paired, builds Home and has the fake
 * advertise. oralReading() continues from Home's Oral button into ThermometerActivity. Tests then
 * notify measurement, immediate or pair-state packets, and check the stored readings, the shown
 * text and colours, the dialogs and the started intents.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReadingTable.Reading;
import kaz.bluetooththermandroid.GATTProfile.Characteristics;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThermometerTest {

	/** Final or Immediate packet: Fahrenheit and location flags, 98.6 as a little-endian float, Oral. */
	private static final byte[] ORAL_98_6 = {0x05, 0x33, 0x33, (byte) 0xC5, 0x42, 0x06};
	/** 80.0 F, below the valid range. */
	private static final byte[] ORAL_80 = {0x05, 0x00, 0x00, (byte) 0xA0, 0x42, 0x06};

	private Application app;
	private FakeThermometer thermometer;
	private int userID;
	/**
	 * Kept so the rotation test can change the configuration of, and then pause and stop, the same
	 * Home that home() built.
	 */
	private ActivityController<HomeActivity> homeController;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Global.hasShownBTEnableDialog = true;
		TableAdapter ta = new TableAdapter(app);
		// This user's ID becomes current; finalReadingIsStoredAndShown expects the stored reading
		// to carry it.
		userID = (int) ta.getUserTable().insertUser(new Date(0), "F", "Sam",
				GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		ta.close();
		Global.setCurrentUserID(userID);
		BLEService service = FakeThermometer.startBLEService();
		// Robolectric will now answer any bindService to BLEService's component with this binder,
		// so every activity talks to the one service instance the fake drives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), service.onBind(null));
		thermometer = new FakeThermometer();
	}

	/** Home, with the thermometer paired before and now connected. */
	private Activity home() {
		HashMap<String, String> macs = new HashMap<String, String>();
		// Maps the fake's address to "1" in DeviceInfo's MAC list, which makes the thermometer
		// count as paired before Home starts.
		macs.put(FakeThermometer.ADDRESS, "1");
		DeviceInfo.setMACList(app, macs);
		homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		Activity home = homeController.get();
		// advertise must report success; with the MAC already listed, this is the reconnect path,
		// unlike firstUseOffersPairing which passes true.
		assertTrue(thermometer.advertise(false));
		return home;
	}

	private ThermometerActivity oralReading() {
		Activity home = home();
		home.findViewById(R.id.btnOral).performClick();
		// Builds the Thermometer screen from the intent Home started, so it receives the location
		// extra exactly as Home set it.
		return Robolectric.buildActivity(ThermometerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens and closes its own adapter so that each count reads the database as it is at that
	 * moment.
	 */
	private int readingCount() {
		TableAdapter ta = new TableAdapter(app);
		int count = ta.getReadingTable().getReadings(true).size();
		ta.close();
		return count;
	}

	@Test
	public void finalReadingIsStoredAndShown() {
		ThermometerActivity therm = oralReading();
		thermometer.notifyPacket(Characteristics.TEMP_MEASUREMENT, ORAL_98_6);

		// A final (TEMP_MEASUREMENT) packet is expected to store a reading and open
		// ReadingActivity with nothing more from the test.
		Intent shown = shadowOf(therm).getNextStartedActivity();
		assertEquals(ReadingActivity.class.getName(), shown.getComponent().getClassName());
		TableAdapter ta = new TableAdapter(app);
		// The new row's ID comes as a long extra under NEW_READING_ID and is cast to int for the
		// lookup. A missing extra gives 0.
		Reading stored = ta.getReadingTable().getReadingByID((int) shown.getLongExtra(ThermometerActivity.NEW_READING_ID, 0));
		ta.close();
		assertEquals(userID, stored.getUserID());
		// Pressing Oral on Home must be stored as the Mouth location.
		assertEquals(TemperatureLocations.Mouth, stored.getPosition());

		ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class, shown).setup().get();
		assertEquals("98.6", text(reading, R.id.lblTemperature));
		assertEquals("Oral", text(reading, R.id.lblLocation));
		// The history list holds exactly the one reading just stored.
		assertEquals(1, ((ListView) reading.findViewById(R.id.lstHistory)).getAdapter().getCount());
		reading.findViewById(R.id.pnlReadingColor).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		reading.findViewById(R.id.pnlRetakeTemp).performClick();
		Intent retake = shadowOf(reading).getNextStartedActivity();
		assertEquals(ThermometerActivity.class.getName(), retake.getComponent().getClassName());
		// Retake reopens the Thermometer screen with the same location, Mouth, passed as its
		// ordinal.
		assertEquals(TemperatureLocations.Mouth.ordinal(), retake.getIntExtra(HomeActivity.SELECTED_LOCATION, -1));
	}

	@Test
	public void firstUseOffersPairing() throws Exception {
		// Built with no intent and without home(), so no MAC is listed and the first-use pairing
		// dialog is expected.
		ThermometerActivity therm = Robolectric.buildActivity(ThermometerActivity.class).setup().get();
		Dialog pairing = ShadowDialog.getLatestDialog();
		pairing.findViewById(R.id.btnConfirmPairing).performClick();
		assertTrue(thermometer.advertise(true));
		((Thread) therm.pairingThread).join();
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.pnlPairingSucceeded).getVisibility());

		pairing.findViewById(R.id.btnStartUsing).performClick();
		assertFalse(pairing.isShowing());
		// After Start Using, the next dialog is expected to ask for the thermometer to be
		// inserted.
		assertEquals(app.getString(R.string.dialog_insert_therm),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblHelpHeader)).getText().toString());
	}

	@Test
	public void immediateReadingMovesGaugeWithoutStoring() {
		ThermometerActivity therm = oralReading();
		// An immediate packet only moves the gauge: the test expects the text and green colour for
		// 98.6, no started screen, and nothing stored.
		thermometer.notifyPacket(Characteristics.TEMP_IMMEDIATE, ORAL_98_6);

		assertEquals("98.6", text(therm, R.id.lblTemperature));
		assertEquals(app.getResources().getColor(R.color.therm_green), ((TextView) therm.findViewById(R.id.lblTemperature)).getCurrentTextColor());
		assertNull(shadowOf(therm).getNextStartedActivity());
		assertEquals(0, readingCount());
	}

	@Test
	public void immediateReadingShowsTheLocalesDecimalSeparator() {
		Locale given = Locale.getDefault();
		// Locale.setDefault changes the JVM-wide default; the finally restores it so later tests
		// are not affected. The German locale uses a comma as decimal separator, hence "98,6".
		Locale.setDefault(Locale.GERMANY);
		try {
			ThermometerActivity therm = oralReading();
			thermometer.notifyPacket(Characteristics.TEMP_IMMEDIATE, ORAL_98_6);
			assertEquals("98,6", text(therm, R.id.lblTemperature));
		} finally {
			Locale.setDefault(given);
		}
	}

	@Test
	public void rotatingTheScreenKeepsTheThermometerConnected() {
		// Only the activities of this test count.
		ReflectionHelpers.setStaticField(ActivityStateWatcher.class, "started", 0);
		ReflectionHelpers.setStaticField(ActivityStateWatcher.class, "stopped", 0);
		home();
		// The Gatt is taken before rotating so that the same connection object is checked
		// afterwards.
		BluetoothGatt gatt = BLEService.getCurrentGatt();
		Configuration landscape = new Configuration(app.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// ActivityController recreates Home for the new orientation; the connection is expected to
		// stay open across that recreation.
		homeController.configurationChange(landscape);
		assertTrue(shadowOf(gatt).isConnected());

		// Pausing and stopping the only started activity is expected to close the connection.
		homeController.pause().stop();
		assertFalse(shadowOf(gatt).isConnected());
	}

	@Test
	public void invalidFinalReadingShowsError() {
		ThermometerActivity therm = oralReading();
		// 80.0 °F is out of range, so instead of a reading screen an error dialog with the
		// invalid-reading header is expected.
		thermometer.notifyPacket(Characteristics.TEMP_MEASUREMENT, ORAL_80);

		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(app.getString(R.string.error_header_invalid), ((TextView) error.findViewById(R.id.lblHeader)).getText().toString());
		assertNull(shadowOf(therm).getNextStartedActivity());
	}

	@Test
	public void tapToStartSendsTrigger() {
		ThermometerActivity therm = oralReading();
		// A single-byte PAIR_STATE packet carrying WANTS_TRIGGER_FLAG should bring up the
		// tap-to-start dialog.
		thermometer.notifyPacket(Characteristics.PAIR_STATE, new byte[] {Global.WANTS_TRIGGER_FLAG});

		Dialog tap = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_tap_to_start), ((TextView) tap.findViewById(R.id.lblHelpHeader)).getText().toString());
		tap.findViewById(R.id.pnlThermDialog).performClick();
		// Tapping the dialog must write exactly SEND_TRIGGER_VALUE to the current Gatt, which its
		// shadow records as the latest written bytes.
		assertArrayEquals(new byte[] {Global.SEND_TRIGGER_VALUE}, shadowOf(BLEService.getCurrentGatt()).getLatestWrittenBytes());
	}

	@Test
	public void readingOnAnotherScreenCanBeSavedAndViewed() {
		Activity home = home();
		// The final packet arrives while Home, not the Thermometer screen, is in front, so Home is
		// expected to show a reading-detected dialog.
		thermometer.notifyPacket(Characteristics.TEMP_MEASUREMENT, ORAL_98_6);

		Dialog detected = ShadowDialog.getLatestDialog();
		detected.findViewById(R.id.btnReadingSaveView).performClick();
		assertFalse(detected.isShowing());
		Intent shown = shadowOf(home).getNextStartedActivity();
		assertEquals(ReadingActivity.class.getName(), shown.getComponent().getClassName());
		TableAdapter ta = new TableAdapter(app);
		Reading stored = ta.getReadingTable().getReadingByID((int) shown.getLongExtra(ThermometerActivity.NEW_READING_ID, 0));
		ta.close();
		// The temperature is stored as a float, so it is compared with a 0.01 tolerance.
		assertEquals(98.6f, stored.getTemperature(), 0.01f);
	}

	@Test
	public void readingOnAnotherScreenCanBeDeleted() {
		Activity home = home();
		thermometer.notifyPacket(Characteristics.TEMP_MEASUREMENT, ORAL_98_6);

		Dialog detected = ShadowDialog.getLatestDialog();
		detected.findViewById(R.id.btnReadingDelete).performClick();
		assertFalse(detected.isShowing());
		// Delete dismisses the dialog without starting any screen or storing a reading.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(0, readingCount());

		// The next measurement's prompt opens the Thermometer screen; the deleted reading stays gone.
		thermometer.notifyPacket(Characteristics.TEMP_IMMEDIATE, ORAL_98_6);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnReadingSaveView).performClick();
		assertEquals(ThermometerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, readingCount());
	}
}
