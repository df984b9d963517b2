/*
 * Robolectric tests that readings stored on a fake thermometer reach History, appear in its
 * dialog, and are saved to a profile through BlindReadingsActivity, either one at a time or all
 * together. setUp resets static state left by earlier tests, registers the fake device's address
 * and inserts the user Ann. historyWithStoredReadings builds History and feeds it packets from the
 * thermometer; open clicks a dialog button and builds the BlindReadingsActivity that History
 * started; assertOpensHistory checks that the activity returns to History with nothing left
 * pending.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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
public class BlindReadingsTest {

	// Seconds from 1970 to 2000-01-01 UTC, the thermometer's epoch.
	private static final long EPOCH_2000 = 946684800L;

	private Application app;
	/**
	 * ID of the user inserted in setUp; the tests check which readings were saved under it.
	 */
	private int ann;
	/**
	 * Kept so a test can pause and resume History.
	 */
	private ActivityController<HistoryActivity> historyController;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Static fields in Global, ActivityStateWatcher and BLEService outlive each test, so they
		// are reset here before each one.
		Global.hasShownBTEnableDialog = true;
		Global.setCurrentUserID(0);
		ReflectionHelpers.setStaticField(ActivityStateWatcher.class, "started", 0);
		ReflectionHelpers.setStaticField(ActivityStateWatcher.class, "stopped", 0);
		// Replaced through reflection with an empty list, so no readings left by an earlier test
		// are pending.
		ReflectionHelpers.setStaticField(BLEService.class, "storedReadings", new ArrayList<TemperatureReading>());
		BLEService.deviceConnected = false;
		HashMap<String, String> macs = new HashMap<String, String>();
		// Maps the fake thermometer's address to "1" in the device list.
		macs.put(FakeThermometer.ADDRESS, "1");
		DeviceInfo.setMACList(app, macs);
		TableAdapter ta = new TableAdapter(app);
		ann = (int) ta.getUserTable().insertUser(new Date(0), "F", "Ann",
				GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		ta.close();
	}

	/** Opens History, connects the thermometer holding these readings (an hour apart) and returns History. */
	private HistoryActivity historyWithStoredReadings(float... temperatures) {
		// setup takes History through create, start and resume before the thermometer connects.
		historyController = Robolectric.buildActivity(HistoryActivity.class).setup();
		HistoryActivity history = historyController.get();
		FakeThermometer.startBLEService();
		FakeThermometer thermometer = new FakeThermometer();
		// The count of stored readings is sent as a single byte.
		thermometer.set(Characteristics.STORES_NUM_READINGS, new byte[] {(byte) temperatures.length});
		assertTrue(thermometer.advertise(false));
		for (int i = 0; i < temperatures.length; i++) {
			// Seconds since the thermometer's epoch, with reading i placed (n - i) hours before
			// now; with two readings the first is two hours old and the second one hour old.
			long seconds = System.currentTimeMillis() / 1000 - EPOCH_2000 - (temperatures.length - i) * 3600;
			// Nine little-endian bytes: 0x01 (1 byte), the temperature as a float (4) and the
			// seconds as an int (4).
			byte[] packet = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
					.put((byte) 0x01).putFloat(temperatures[i]).putInt((int) seconds).array();
			thermometer.notifyPacket(Characteristics.STORES_READING, packet);
		}
		// Runs the work posted on the main looper so the readings have reached History before the
		// test checks it.
		shadowOf(Looper.getMainLooper()).idle();
		return history;
	}

	private BlindReadingsActivity open(HistoryActivity history, int button) {
		// Clicks a button in the dialog History shows for stored readings; History must respond by
		// starting BlindReadingsActivity, which is then built from that same intent.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals(BlindReadingsActivity.class.getName(), intent.getComponent().getClassName());
		BlindReadingsActivity blind = Robolectric.buildActivity(BlindReadingsActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return blind;
	}

	private void assertOpensHistory(BlindReadingsActivity blind) {
		assertTrue(blind.isFinishing());
		assertEquals(HistoryActivity.class.getName(), shadowOf(blind).getNextStartedActivity().getComponent().getClassName());
		// No stored readings may remain pending after the activity is done.
		assertEquals(0, BLEService.getNewStoredReadings(app).size());
	}

	private List<Reading> readingsOf(int userID) {
		TableAdapter ta = new TableAdapter(app);
		List<Reading> readings = ta.getReadingTable().getReadingsByUserID(userID, false);
		ta.close();
		return readings;
	}

	@Test
	public void storedReadingsReachHistoryAndAreAssignedOneByOne() {
		HistoryActivity history = historyWithStoredReadings(99.5f, 100.1f);
		ListView shown = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvBlindReadings);
		assertEquals(2, shown.getAdapter().getCount());
		assertEquals("2", ((TextView) history.findViewById(R.id.lblReadingCount)).getText().toString());
		// History resuming under the open dialog does not stack a second one over it.
		historyController.pause().resume();
		// The latest dialog is still the first one, so resuming did not open a second.
		assertEquals(shown.getRootView(), ShadowDialog.getLatestDialog().getWindow().getDecorView());

		BlindReadingsActivity blind = open(history, R.id.btnBlindSave);
		ListView list = (ListView) blind.findViewById(R.id.lvReadings);
		assertEquals(2, list.getAdapter().getCount());
		// getView builds a fresh row for position 0, whose assign button opens the assign dialog.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnBlindAssign).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog assign = ShadowDialog.getLatestDialog();
		// Save stays disabled until a location is picked.
		assertFalse(assign.findViewById(R.id.btnDialogSave).isEnabled());
		assign.findViewById(R.id.btnDialogRectal).performClick();
		assign.findViewById(R.id.btnDialogSave).performClick();

		// The assigned reading leaves the list, leaving only 100.1.
		assertEquals(1, list.getAdapter().getCount());
		// Deleting the last remaining reading finishes the activity.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnBlindDelete).performClick();
		assertOpensHistory(blind);
		List<Reading> saved = readingsOf(ann);
		assertEquals(1, saved.size());
		// Only the assigned 99.5 reading is saved; the deleted one is not.
		assertEquals(99.5f, saved.get(0).getTemperature(), 0.001f);
		assertEquals(TemperatureLocations.Rectum, saved.get(0).getPosition());
	}

	@Test
	public void saveAllAssignsEveryReadingToTheChosenProfileAndLocation() {
		HistoryActivity history = historyWithStoredReadings(98.9f, 99.9f);
		// Save all opens one assign dialog for every reading.
		BlindReadingsActivity blind = open(history, R.id.btnBlindSaveAll);

		Dialog assign = ShadowDialog.getLatestDialog();
		assign.findViewById(R.id.btnDialogUnderArm).performClick();
		assign.findViewById(R.id.btnDialogSave).performClick();

		assertOpensHistory(blind);
		List<Reading> saved = readingsOf(ann);
		assertEquals(2, saved.size());
		// The under-arm button stores the location as Armpit.
		assertEquals(TemperatureLocations.Armpit, saved.get(1).getPosition());
	}
}
