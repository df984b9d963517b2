/*
 * Robolectric tests that drive PairingActivity through its panels while a FakeThermometer
 * advertises to a running BLEService. Each test clicks Confirm Pairing before the thermometer
 * advertises. Tests that expect pairing to finish join the activity's pairingThread before reading
 * panel visibility. A finished pairing is checked through what DeviceInfo stores for the fake's
 * address. A test with no thermometer ends on the failed panel, and Try Again leads back to the
 * confirm step.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

	private PairingActivity pairing;
	private ActivityController<PairingActivity> controller;
	private FakeThermometer thermometer;

	@Before
	public void setUp() {
		// Set before any activity is built, because each test builds its PairingActivity after
		// setUp.
		Global.hasShownBTEnableDialog = true;
		// The service is started before the FakeThermometer is created; later advertise() calls
		// and BLEService.getCurrentGatt() depend on it.
		FakeThermometer.startBLEService();
		thermometer = new FakeThermometer();
	}

	/** As from Welcome's No Thanks: no extras, setup panel first. */
	private void openFromWelcome() {
		// setup() takes the activity through create, start and resume, so the views can be clicked
		// straight away.
		controller = Robolectric.buildActivity(PairingActivity.class).setup();
		pairing = controller.get();
		// With no extras the header is hidden, and Connect Now is needed to reach the pairing
		// panel.
		assertEquals(View.GONE, pairing.findViewById(R.id.pnlHeader).getVisibility());
		pairing.findViewById(R.id.btnConnectNow).performClick();
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.pnlPairing).getVisibility());
	}

	@Test
	public void thermometerInPairingModeIsPairedAndRemembered() throws Exception {
		openFromWelcome();
		pairing.findViewById(R.id.btnConfirmPairing).performClick();
		// advertise(true) stands for a thermometer in pairing mode; it returns true once pairing
		// accepts it.
		assertTrue(thermometer.advertise(true));
		((Thread) pairing.pairingThread).join();

		// The panel checks come after join, so the pairing thread's work is already done when they
		// run.
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.pnlPairingSucceeded).getVisibility());
		assertEquals(View.GONE, pairing.findViewById(R.id.pnlPairing).getVisibility());
		assertTrue(DeviceInfo.isMacKnown(pairing, FakeThermometer.ADDRESS));
		// The stored battery level and manufacturer come from the fake thermometer, which shows
		// pairing read its device information.
		assertEquals(1.0f, DeviceInfo.getLastBatteryLevel(pairing), 0.001f);
		assertEquals("Maker", DeviceInfo.getLastManufacturer(pairing));

		pairing.findViewById(R.id.btnStartUsing).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pairingGoesOnAfterTheScreenIsLeftAndResumed() throws Exception {
		openFromWelcome();
		pairing.findViewById(R.id.btnConfirmPairing).performClick();
		// The thread started before the pause is kept, so the test can wait for that thread to end
		// while the activity is paused.
		Thread first = pairing.pairingThread;
		controller.pause();
		first.join();
		// After resume, pairingThread is read again below and may be a different thread from the
		// one joined above.
		controller.resume();

		assertTrue(thermometer.advertise(true));
		((Thread) pairing.pairingThread).join();
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.pnlPairingSucceeded).getVisibility());
	}

	@Test
	public void unknownThermometerOutOfPairingModeIsConnectedOnlyOnceRemembered() {
		// As from More's Add New Device: straight to the confirm step, with header and menu.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PairingActivity.class);
		// ADD_NEW_DEVICE opens straight on the pairing panel, with the header shown and the logo
		// hidden.
		intent.putExtra(MoreActivity.ADD_NEW_DEVICE, true);
		pairing = Robolectric.buildActivity(PairingActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.pnlPairing).getVisibility());
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.pnlHeader).getVisibility());
		assertEquals(View.GONE, pairing.findViewById(R.id.imgLogo).getVisibility());
		pairing.findViewById(R.id.btnConfirmPairing).performClick();
		// An address that is not remembered, advertising outside pairing mode, is refused, and no
		// GATT connection is opened.
		assertFalse(thermometer.advertise(false));
		assertNull(BLEService.getCurrentGatt());

		HashMap<String, String> macs = new HashMap<String, String>();
		macs.put(FakeThermometer.ADDRESS, "1");
		// Once the address is in the MAC list, the same advertisement is accepted and the service
		// reports a connection.
		DeviceInfo.setMACList(pairing, macs);
		assertTrue(thermometer.advertise(false));
		assertTrue(BLEService.deviceConnected);
	}

	@Test
	public void noThermometerEndsOnFailedPanel() throws Exception {
		openFromWelcome();
		pairing.findViewById(R.id.btnConfirmPairing).performClick();
		((Thread) pairing.pairingThread).join();
		// Nothing advertises, so the thread ends without a device; idling runs the UI update it
		// posted before the failed panel is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.pnlPairingFailed).getVisibility());
		assertEquals(View.GONE, pairing.findViewById(R.id.pnlPairing).getVisibility());

		// Try Again hides the failed panel and shows the pairing panel again with its confirm
		// button.
		pairing.findViewById(R.id.btnTryAgain).performClick();
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.pnlPairing).getVisibility());
		assertEquals(View.VISIBLE, pairing.findViewById(R.id.btnConfirmPairing).getVisibility());
		assertEquals(View.GONE, pairing.findViewById(R.id.pnlPairingFailed).getVisibility());
	}
}
