/*
 * Checks the tour in its two modes. Opened from Welcome, it hides the header, shows the logo, and
 * ends by starting pairing. Opened from Home, it shows the header and menu, hides the logo, and
 * Done only finishes it. openTour clicks the given button, asserts that the tour was started, and
 * builds the tour from that very intent. goToLastPage asserts 11 pages with one progress child
 * each and moves to the last page.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourTest {

	@Before
	public void setUp() {
		// Set before every test, as in ThermometerTest, since activities built later read this
		// static flag.
		Global.hasShownBTEnableDialog = true;
	}

	private TourActivity openTour(Activity from, int button) {
		from.findViewById(button).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(TourActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the intent the button started lets the tour receive whatever extras the
		// caller set, which is what the two tests tell apart.
		TourActivity tour = Robolectric.buildActivity(TourActivity.class, intent).setup().get();
		// Runs the work posted during setup so the pager and progress panel are filled before they
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		return tour;
	}

	private void goToLastPage(TourActivity tour) {
		ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
		assertEquals(11, pager.getAdapter().getCount());
		assertEquals(11, ((LinearLayout) tour.findViewById(R.id.pnlProgress)).getChildCount());
		// Page 10 is the last of the 11 zero-based pages. Idling lets the page-change callbacks
		// update screenIndex before it is read.
		pager.setCurrentItem(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, tour.screenIndex);
	}

	@Test
	public void tourFromWelcomeEndsInPairing() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TourActivity tour = openTour(welcome, R.id.btnTakeTour);
		assertEquals(View.GONE, tour.findViewById(R.id.pnlHeader).getVisibility());
		assertEquals(View.VISIBLE, tour.findViewById(R.id.imgLogo).getVisibility());
		goToLastPage(tour);

		tour.findViewById(R.id.btnBluetoothSettings).performClick();
		// The settings button is expected to send the system's Bluetooth settings action rather
		// than an app screen.
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(tour).getNextStartedActivity().getAction());
		tour.findViewById(R.id.btnDone).performClick();
		assertEquals(PairingActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tourFromHomeShowsHeaderAndFinishes() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TourActivity tour = openTour(home, R.id.btnInfo);
		assertEquals(View.VISIBLE, tour.findViewById(R.id.pnlHeader).getVisibility());
		assertEquals(View.VISIBLE, tour.findViewById(R.id.pnlMenu).getVisibility());
		assertEquals(View.GONE, tour.findViewById(R.id.imgLogo).getVisibility());
		goToLastPage(tour);

		tour.findViewById(R.id.btnDone).performClick();
		// From Home, Done starts nothing and finishes the tour, returning to the screen
		// underneath.
		assertNull(shadowOf(tour).getNextStartedActivity());
		assertTrue(tour.isFinishing());
	}
}
