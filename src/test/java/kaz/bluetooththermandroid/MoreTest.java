/*
 * Robolectric tests of the More menu and the screens around it: the intent each menu row starts,
 * the header's back and help buttons, web and FAQ content, and the battery level, which comes from
 * a FakeThermometer connected through BLEService. connect adds the fake's address to DeviceInfo's
 * MAC list, starts BLEService, sets the battery value, then advertises and asserts that a
 * connection opened. After that, notifyPacket drives battery updates on whichever screen is
 * showing.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import kaz.bluetooththermandroid.GATTProfile.Characteristics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Global.hasShownBTEnableDialog = true;
		// deviceConnected is a static field, so it is cleared before each test and one test's
		// connection state cannot leak into the next.
		BLEService.deviceConnected = false;
	}

	private Intent clickRow(MoreActivity more, MoreActivity.MoreOptions option) {
		ListView list = (ListView) more.findViewById(R.id.lvMoreOptions);
		// Rows follow the MoreOptions order, so an option's ordinal is both its position and its
		// id. The result is the next started intent, or null if the row started nothing.
		list.performItemClick(null, option.ordinal(), option.ordinal());
		return shadowOf(more).getNextStartedActivity();
	}

	/** A remembered stand-in thermometer, connected while a screen of the app is showing. */
	private FakeThermometer connect(int batteryPercent) {
		// The fake's address is stored in the MAC list before the service starts scanning.
		HashMap<String, String> macs = new HashMap<String, String>();
		macs.put(FakeThermometer.ADDRESS, "1");
		DeviceInfo.setMACList(app, macs);
		FakeThermometer.startBLEService();
		FakeThermometer thermometer = new FakeThermometer();
		// Set before advertising, so the read made after connecting answers with this percentage.
		thermometer.set(Characteristics.BATTERY_LEVEL, new byte[] {(byte) batteryPercent});
		// Advertises outside pairing mode and fails the test unless BLEService opened a connection
		// to the fake.
		assertTrue(thermometer.advertise(false));
		return thermometer;
	}

	@Test
	public void eachRowOpensWhatItNames() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// One list row for each MoreOptions value.
		assertEquals(MoreActivity.MoreOptions.values().length, ((ListView) more.findViewById(R.id.lvMoreOptions)).getAdapter().getCount());

		Intent intent = clickRow(more, MoreActivity.MoreOptions.Add_Device);
		assertEquals(PairingActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra(MoreActivity.ADD_NEW_DEVICE, false));
		assertEquals(SettingsActivity.class.getName(), clickRow(more, MoreActivity.MoreOptions.Settings).getComponent().getClassName());
		assertEquals(TourActivity.class.getName(), clickRow(more, MoreActivity.MoreOptions.App_Tour).getComponent().getClassName());
		// FAQ and Troubleshooting both open FAQActivity. The CONTENT_TYPE extra tells them apart:
		// 0 for FAQ, 1 for Troubleshooting.
		assertEquals(0, clickRow(more, MoreActivity.MoreOptions.FAQ).getIntExtra(FAQActivity.CONTENT_TYPE, -1));
		intent = clickRow(more, MoreActivity.MoreOptions.Troubleshooting);
		assertEquals(FAQActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra(FAQActivity.CONTENT_TYPE, -1));
		assertEquals(BatteryActivity.class.getName(), clickRow(more, MoreActivity.MoreOptions.Battery).getComponent().getClassName());
		assertEquals(app.getString(R.string.manual_url), clickRow(more, MoreActivity.MoreOptions.User_Manual).getStringExtra(WebActivity.URL_MESSAGE));
		assertEquals(app.getString(R.string.tips_url), clickRow(more, MoreActivity.MoreOptions.Tips).getStringExtra(WebActivity.URL_MESSAGE));
		assertEquals(app.getString(R.string.browse_url), clickRow(more, MoreActivity.MoreOptions.Browse).getStringExtra(WebActivity.URL_MESSAGE));
		assertEquals(app.getString(R.string.support_url), clickRow(more, MoreActivity.MoreOptions.Support).getStringExtra(WebActivity.URL_MESSAGE));

		// Temp_Chart starts no activity. It shows a dialog containing the colour text view.
		clickRow(more, MoreActivity.MoreOptions.Temp_Chart);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.lblColorText) != null);
	}

	@Test
	public void headerBackGoesUpToTheParentScreen() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Battery is opened with the intent that More's Battery row starts, so its header shows
		// the back panel.
		BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class, clickRow(more, MoreActivity.MoreOptions.Battery)).setup().get();
		View back = battery.findViewById(R.id.pnlBack);
		assertEquals(View.VISIBLE, back.getVisibility());

		back.performClick();
		// Back starts MoreActivity and finishes the Battery screen.
		assertEquals(MoreActivity.class.getName(), shadowOf(battery).getNextStartedActivity().getComponent().getClassName());
		assertTrue(battery.isFinishing());
	}

	@Test
	public void websiteRowLoadsItsUrl() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Intent intent = clickRow(more, MoreActivity.MoreOptions.Website);

		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// The WebView shadow records the last URL passed to loadUrl.
		assertEquals(app.getString(R.string.vicks_url), shadowOf((WebView) web.findViewById(R.id.wvBrowser)).getLastLoadedUrl());
	}

	@Test
	public void faqEntryOpensItsText() {
		Intent intent = new Intent(app, FAQActivity.class).putExtra(FAQActivity.CONTENT_TYPE, 0);
		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
		ListView list = (ListView) faq.findViewById(R.id.lvTips);
		// Content type 0 gives 15 entries.
		assertEquals(15, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals(app.getString(R.string.faqs_1), ((TextView) row.findViewById(R.id.lblListItemHeader)).getText().toString());
		// Each entry's details panel stays hidden until its row is clicked. The WebView data then
		// ends with that entry's answer text.
		assertEquals(View.GONE, row.findViewById(R.id.pnlDetails).getVisibility());
		row.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.pnlDetails).getVisibility());
		assertTrue(shadowOf((WebView) row.findViewById(R.id.wvListItemDetails)).getLastLoadDataWithBaseURL().data
				.endsWith(app.getString(R.string.faqs_1_text)));
	}

	@Test
	public void batteryShowsTheLevelTheThermometerSends() {
		BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		TextView percentage = (TextView) battery.findViewById(R.id.lblPercentage);
		// With no thermometer connected, the level reads "N/A".
		assertEquals("N/A", percentage.getText().toString());

		FakeThermometer thermometer = connect(55);
		// The value read on connection is shown right away, and a later notification of 53
		// replaces it.
		assertEquals("55%", percentage.getText().toString());
		thermometer.notifyPacket(Characteristics.BATTERY_LEVEL, new byte[] {53});
		assertEquals("53%", percentage.getText().toString());
	}

	@Test
	public void lowBatteryWarningIsShownOnce() {
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		FakeThermometer thermometer = connect(100);
		// Dialogs are counted after connecting, so only what the notifications cause is compared
		// below.
		int dialogs = ShadowDialog.getShownDialogs().size();

		// Sending 15 twice must add just one warning dialog. Its subheader mentions 20%, and
		// More's battery status button becomes visible.
		thermometer.notifyPacket(Characteristics.BATTERY_LEVEL, new byte[] {15});
		thermometer.notifyPacket(Characteristics.BATTERY_LEVEL, new byte[] {15});

		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.battery_warning), ((TextView) warning.findViewById(R.id.lblHeader)).getText().toString());
		assertTrue(((TextView) warning.findViewById(R.id.lblSubheader)).getText().toString().contains("20%"));
		assertEquals(View.VISIBLE, more.findViewById(R.id.btnBatteryStatus).getVisibility());
	}

	@Test
	public void bluetoothOffOffersBluetoothSettings() {
		// Bluetooth is off and the flag is cleared before More is built, so setting the screen up
		// raises the enable dialog.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Global.hasShownBTEnableDialog = false;
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		// Yes starts the system's Bluetooth settings action.
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(more).getNextStartedActivity().getAction());
	}

	@Test
	public void headerHelpExplainsBluetoothAndPairing() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Bluetooth is switched off after More is built, then a BLEService is created and the
		// looper idled before the help button is clicked.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Robolectric.buildService(BLEService.class).create();
		shadowOf(Looper.getMainLooper()).idle();

		more.findViewById(R.id.btnBluetoothHelp).performClick();
		assertEquals(app.getString(R.string.header_dialog_bluetooth),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblHelpHeader)).getText().toString());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home's pairing help dialog offers Add New Device, which starts PairingActivity with
		// ADD_NEW_DEVICE set to true, like More's Add_Device row.
		home.findViewById(R.id.btnPairingHelp).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAddNewDevice).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PairingActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra(MoreActivity.ADD_NEW_DEVICE, false));
	}
}
