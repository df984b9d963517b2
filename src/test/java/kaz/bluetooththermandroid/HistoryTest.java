/*
 * Robolectric tests of the history screen. Each test seeds readings into the app's database
 * through TableAdapter, opens HistoryActivity for one profile, and checks what the screen shows:
 * the list for each profile and for All History, the Day, Week, Month, All and Range filters, and
 * the graph, where tapping a point opens that reading in ManualEventActivity. Every helper opens
 * its own TableAdapter and closes it again, so the tests share no open database handle.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000. DAY is a long, so products like 60 *
	 * DAY = 5,184,000,000 are computed as longs and do not overflow an int.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private Application app;
	/**
	 * Row ids of the two profiles that setUp creates before every test, in this order: Ann first,
	 * then Ben.
	 */
	private int ann, ben;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Set to true so that opening a screen does not raise the Bluetooth-enable dialog.
		// MoreTest sets it to false when it wants that dialog.
		Global.hasShownBTEnableDialog = true;
		// The current user is reset to 0 before the profiles are added, so the profile shown comes
		// from the intent extra passed in open.
		Global.setCurrentUserID(0);
		ann = addUser("Ann");
		ben = addUser("Ben");
	}

	private int addUser(String name) {
		TableAdapter ta = new TableAdapter(app);
		// Each profile gets the same blank 10x10 bitmap as its picture. insertUser returns the row
		// id as a long, which is cast to int here.
		int id = (int) ta.getUserTable().insertUser(new Date(0), "F", name,
				GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		ta.close();
		return id;
	}

	private int addReading(int userID, long ago, float temperature) {
		TableAdapter ta = new TableAdapter(app);
		// The reading's date is `ago` milliseconds before now, so ages given in DAY units decide
		// which filter periods include it.
		int id = (int) ta.getReadingTable().insertReading(userID, false, new Date(System.currentTimeMillis() - ago), false,
				false, "", TemperatureLocations.Mouth, 0, temperature, "F");
		ta.close();
		return id;
	}

	private HistoryActivity open(int userID) {
		Intent intent = new Intent(app, HistoryActivity.class).putExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", userID);
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		// Runs the work that the activity posted while it was being set up, so the list is filled
		// before any count is read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private int listed(HistoryActivity activity) {
		// The number of rows the history adapter currently holds, after any profile switch or
		// filter.
		return ((ListView) activity.findViewById(R.id.lvHistory)).getAdapter().getCount();
	}

	@Test
	public void listsEachProfileThenAllAndOpensAReadingToEdit() {
		// Ann gets readings from one day ago and from now, and Ben gets one from two days ago, so
		// All History should count 3.
		addReading(ann, DAY, 98.6f);
		int annNewest = addReading(ann, 0, 99.1f);
		addReading(ben, 2 * DAY, 100.2f);
		HistoryActivity activity = open(ann);
		TextView name = (TextView) activity.findViewById(R.id.lblHistoryName);

		assertEquals("Ann", name.getText().toString());
		assertEquals(2, listed(activity));
		ListView list = (ListView) activity.findViewById(R.id.lvHistory);
		// Builds row 0 and clicks its edit button. Expecting annNewest shows that row 0 is Ann's
		// most recent reading.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnEditAddInfo).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ManualEventActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(annNewest, edit.getIntExtra("kaz.bluetooththermandroid.SELECTED_READING_ID", 0));

		// The carousel goes right from Ann to Ben and then to All History, the combined view.
		activity.findViewById(R.id.btnCarouselRight).performClick();
		assertEquals("Ben", name.getText().toString());
		assertEquals(1, listed(activity));
		activity.findViewById(R.id.btnCarouselRight).performClick();
		assertEquals("All History", name.getText().toString());
		assertEquals(3, listed(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.btnExport).getVisibility());
	}

	@Test
	public void eachFilterKeepsItsPeriod() {
		// Ann's readings are 0, 3, 20 and 60 days old. Day keeps 1 of them, Week keeps 2 (0 and
		// 3), Month keeps 3 and All keeps 4. Ben's reading never counts because the screen shows
		// only Ann.
		addReading(ann, 0, 98.6f);
		addReading(ann, 3 * DAY, 98.7f);
		addReading(ann, 20 * DAY, 98.8f);
		addReading(ann, 60 * DAY, 98.9f);
		addReading(ben, 0, 99.0f);
		HistoryActivity activity = open(ann);
		assertEquals(4, listed(activity));

		// Filter mode is entered first. Each toggle after that filters the same four readings
		// again.
		activity.findViewById(R.id.btnFilterMode).performClick();
		activity.findViewById(R.id.tbDay).performClick();
		assertEquals(1, listed(activity));
		activity.findViewById(R.id.tbWeek).performClick();
		assertEquals(2, listed(activity));
		activity.findViewById(R.id.tbMonth).performClick();
		assertEquals(3, listed(activity));
		activity.findViewById(R.id.tbAll).performClick();
		assertEquals(4, listed(activity));

		// Range: the picker, set as the host does, returns 25 to 2 days ago (whole days).
		activity.findViewById(R.id.tbRange).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pnlPicker).getVisibility());
		PickerFragment picker = (PickerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pnlPicker);
		picker.setSelectedStartDate(new Date(System.currentTimeMillis() - 25 * DAY));
		picker.setSelectedEndDate(new Date(System.currentTimeMillis() - 2 * DAY));
		activity.findViewById(R.id.btnSaveSelection).performClick();
		// Only the readings 3 and 20 days old fall between 25 and 2 days ago, giving 2.
		assertEquals(2, listed(activity));
	}

	@Test
	public void graphPlotsEachReadingAndATappedPointShowsItsDetails() {
		int first = addReading(ann, DAY, 98.6f);
		int second = addReading(ann, 0, 101.4f);
		HistoryActivity activity = open(ann);

		activity.findViewById(R.id.btnGraphMode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ChartFragment chart = (ChartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pnlHistory);
		// One Y value per stored reading of Ann's.
		assertEquals(2, chart.getYValues().size());

		View lcChart = activity.findViewById(R.id.lcChart);
		View details = activity.findViewById(R.id.pnlGraphDetails);
		assertTrue(lcChart.getWidth() > 0 && lcChart.getHeight() > 0);
		// The tap grid step is 24 dp turned into pixels with the display density.
		float step = 24 * app.getResources().getDisplayMetrics().density;
		// Sends ACTION_UP events row by row from the top-left corner. Both loops stop as soon as
		// the details panel becomes visible, so only the first point hit counts.
		for (float y = 0; y < lcChart.getHeight() && details.getVisibility() != View.VISIBLE; y += step) {
			for (float x = 0; x < lcChart.getWidth() && details.getVisibility() != View.VISIBLE; x += step) {
				long now = SystemClock.uptimeMillis();
				lcChart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		assertEquals(View.VISIBLE, details.getVisibility());

		String temperature = ((TextView) activity.findViewById(R.id.lblGraphTemperature)).getText().toString();
		activity.findViewById(R.id.btnGraphEditReading).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ManualEventActivity.class.getName(), edit.getComponent().getClassName());
		// Either point may be the one hit, so the expected id is chosen from the temperature
		// shown: "98.6" means the first reading, anything else means the second.
		assertEquals(temperature.startsWith("98.6") ? first : second,
				edit.getIntExtra("kaz.bluetooththermandroid.SELECTED_READING_ID", 0));
	}
}
