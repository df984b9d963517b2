/*
 * Robolectric tests for SettingsActivity: temperature units as HistoryActivity shows them, the
 * version panel's device information, starting monitor mode, and the limits on monitor duration.
 * setUp starts BLEService and registers its binder with the shadow application, so the settings
 * screen binds to that service instance when it starts. connect() remembers the fake thermometer's
 * address and has it advertise, so a GATT connection is open for the panels and commands that need
 * one.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Date;
import java.util.HashMap;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Global.hasShownBTEnableDialog = true;
		Global.setCurrentUserID(0);
		// The host's part of binding: SettingsActivity binds BLEService when it starts.
		BLEService service = FakeThermometer.startBLEService();
		// Without this registration, bindService from SettingsActivity would not be handed this
		// running service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), service.onBind(null));
	}

	private SettingsActivity open() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Idling runs work posted during startup, such as the service connection, before the test
		// reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private String text(SettingsActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	/** A remembered stand-in thermometer connects while a screen of the app is showing. */
	private void connect() {
		HashMap<String, String> macs = new HashMap<String, String>();
		macs.put(FakeThermometer.ADDRESS, "1");
		// The address must be in the MAC list first; only a remembered address connects when it
		// advertises outside pairing mode.
		DeviceInfo.setMACList(app, macs);
		assertTrue(new FakeThermometer().advertise(false));
	}

	@Test
	public void celsiusShowsAStoredReadingInCelsius() {
		TableAdapter ta = new TableAdapter(app);
		int user = (int) ta.getUserTable().insertUser(new Date(0), "F", "Ann",
				GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		// 98.6 °F converts to (98.6 - 32) * 5 / 9 = 37.0 °C, the text expected in the history row
		// below.
		ta.getReadingTable().insertReading(user, false, new Date(), false, false, "", TemperatureLocations.Mouth, 0, 98.6f, "F");
		ta.close();

		SettingsActivity settings = open();
		ToggleButton fahrenheit = (ToggleButton) settings.findViewById(R.id.tbFahrenheit);
		ToggleButton celsius = (ToggleButton) settings.findViewById(R.id.tbCelsius);
		// Fahrenheit starts checked; clicking Celsius checks it, unchecks Fahrenheit and stores
		// Celsius as the preferred unit.
		assertTrue(fahrenheit.isChecked());
		celsius.performClick();
		assertTrue(celsius.isChecked() && !fahrenheit.isChecked());
		assertEquals(TemperatureUtils.TemperatureUnits.Celsius, Global.getPreferredUnits(app));

		// The user id goes under this literal key, which HistoryActivity reads to pick whose
		// readings to list.
		Intent intent = new Intent(app, HistoryActivity.class).putExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", user);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lvHistory);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("37.0° C", ((TextView) row.findViewById(R.id.lblItemTemp)).getText().toString());
	}

	@Test
	public void versionShowsTheThermometersDeviceInformation() {
		SettingsActivity settings = open();
		connect();
		// Clicking the version label opens the panel, which shows the app version, the connection
		// state and what the connected thermometer reports.
		settings.findViewById(R.id.lblVersion).performClick();

		assertEquals(View.VISIBLE, settings.findViewById(R.id.pnlVersion).getVisibility());
		assertEquals("1.0", text(settings, R.id.lblAppVersionValue));
		assertEquals(app.getString(R.string.connected), text(settings, R.id.lblConnectionValue));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.pnlDeviceInfo).getVisibility());
		assertEquals("Maker", text(settings, R.id.lblManufacturerValue));
		assertEquals("Model 1", text(settings, R.id.lblModelNumberValue));
		assertEquals("0001", text(settings, R.id.lblSerialNumberValue));
	}

	@Test
	public void activateSendsTheMonitorCommandWithTheChosenDuration() {
		SettingsActivity settings = open();
		connect();
		// These four clicks go through measurement mode and its warnings to reach the activate
		// panel.
		settings.findViewById(R.id.pnlMeasurementMode).performClick();
		settings.findViewById(R.id.pnlMonitorWarningsOne).performClick();
		settings.findViewById(R.id.btnClose).performClick();
		settings.findViewById(R.id.btnWarningContinue).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.pnlMonitorActivate).getVisibility());
		settings.findViewById(R.id.btnPlus).performClick();
		// After two plus clicks the label reads 62 seconds.
		settings.findViewById(R.id.btnPlus).performClick();
		assertEquals("62 seconds", text(settings, R.id.lblMonitoringDurationValue));

		settings.findViewById(R.id.pnlMonitorActivate).performClick();
		// Activating writes this command to the current GATT; its last byte is the chosen
		// 62-second duration.
		assertArrayEquals(new byte[] {(byte) 0xFF, 1, 0, 62}, shadowOf(BLEService.getCurrentGatt()).getLatestWrittenBytes());
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(ThermometerActivity.class.getName(), started.getComponent().getClassName());
		// Monitor mode then opens ThermometerActivity with MONITOR_MODE set to true.
		assertTrue(started.getBooleanExtra(SettingsActivity.MONITOR_MODE, false));
	}

	@Test
	public void monitorDurationStaysWithinOneTo255Seconds() {
		// The duration is stored before the screen opens; minus at 1 leaves it at 1.
		Global.setMonitorModeDuration(app, 1);
		SettingsActivity settings = open();
		settings.findViewById(R.id.btnMinus).performClick();
		assertEquals("1 seconds", text(settings, R.id.lblMonitoringDurationValue));

		// Stored again while the screen is open; plus at 255 still shows 255, so the upper limit
		// holds too.
		Global.setMonitorModeDuration(app, 255);
		settings.findViewById(R.id.btnPlus).performClick();
		assertEquals("255 seconds", text(settings, R.id.lblMonitoringDurationValue));
	}
}
