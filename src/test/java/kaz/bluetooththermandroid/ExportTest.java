/*
 * Robolectric tests of ExportActivity's sharing: a CSV of a range chosen through History's picker,
 * an image of the list, the list plus a graph, and a refusal when the period holds no readings.
 * setUp inserts Ann with three readings (ten days, five days and one hour old) and Ben with one
 * six days old, and makes Ann the current user. Each share is checked through the intent wrapped
 * inside the chooser that the activity starts.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	private static final long DAY = 24 * 3600 * 1000L;

	private Application app;
	private int ann, ben;
	private Date tenDaysAgo, fiveDaysAgo;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Global.hasShownBTEnableDialog = true;
		TableAdapter ta = new TableAdapter(app);
		byte[] picture = GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		ann = (int) ta.getUserTable().insertUser(new Date(0), "F", "Ann", picture);
		ben = (int) ta.getUserTable().insertUser(new Date(0), "F", "Ben", picture);
		// Cut to whole seconds so the CSV's second-precision dates compare equal to the formatted
		// Dates.
		long now = System.currentTimeMillis() / 1000 * 1000;
		tenDaysAgo = new Date(now - 10 * DAY);
		fiveDaysAgo = new Date(now - 5 * DAY);
		// Inserted out of time order, so the tests also check sorting.
		ta.getReadingTable().insertReading(ann, false, fiveDaysAgo, false, false, "", TemperatureLocations.Mouth, 0, 99.2f, "F");
		ta.getReadingTable().insertReading(ann, false, tenDaysAgo, false, false, "", TemperatureLocations.Mouth, 0, 98.6f, "F");
		ta.getReadingTable().insertReading(ann, false, new Date(now - 3600 * 1000), false, false, "", TemperatureLocations.Mouth, 0, 100.4f, "F");
		ta.getReadingTable().insertReading(ben, false, new Date(now - 6 * DAY), false, false, "", TemperatureLocations.Mouth, 0, 99.9f, "F");
		ta.close();
		Global.setCurrentUserID(ann);
	}

	private ExportActivity open(int filter) {
		Intent intent = new Intent(app, ExportActivity.class).putExtra(HistoryActivity.SELECTED_FILTER, filter)
				.putExtra(HistoryActivity.SELECTED_VIEW, 0);
		return Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
	}

	private Intent sent(ExportActivity export) {
		Intent chooser = shadowOf(export).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void csvOfARangeFromHistoryHoldsItsReadingsOldestFirstAndIsMailed() throws Exception {
		Intent toHistory = new Intent(app, HistoryActivity.class).putExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", ann);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, toHistory).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		history.findViewById(R.id.btnFilterMode).performClick();
		history.findViewById(R.id.tbRange).performClick();
		PickerFragment picker = (PickerFragment) history.getSupportFragmentManager().findFragmentById(R.id.pnlPicker);
		// A range from 12 to 3 days ago takes Ann's ten- and five-day readings and leaves out the
		// one an hour old, hence "2 readings".
		picker.setSelectedStartDate(new Date(System.currentTimeMillis() - 12 * DAY));
		picker.setSelectedEndDate(new Date(System.currentTimeMillis() - 3 * DAY));
		history.findViewById(R.id.btnSaveSelection).performClick();
		history.findViewById(R.id.btnExport).performClick();
		ExportActivity export = Robolectric.buildActivity(ExportActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals("2 readings", ((TextView) export.findViewById(R.id.lblReadingCount)).getText().toString());

		export.findViewById(R.id.tbCSV).performClick();
		((EditText) export.findViewById(R.id.txtEmail)).setText("doc@example.com");
		export.findViewById(R.id.btnShare).performClick();

		Intent send = sent(export);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/csv", send.getType());
		assertArrayEquals(new String[] {"doc@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Temperature history for Ann", send.getStringExtra(Intent.EXTRA_SUBJECT));
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Read as ISO-8859-1, so that the degree sign in the temperature column decodes as
		// asserted.
		CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
		List<String[]> rows = reader.readAll();
		reader.close();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
		// Header, two readings and the legal line.
		assertEquals(4, rows.size());
		assertArrayEquals(new String[] {"Date", "Temp", "Location", "Symptoms", "Medications", "Notes"}, rows.get(0));
		// Oldest first: the ten-day reading comes before the five-day one.
		assertEquals(sdf.format(tenDaysAgo), rows.get(1)[0]);
		assertEquals("98.6° F", rows.get(1)[1]);
		assertEquals(sdf.format(fiveDaysAgo), rows.get(2)[0]);
		assertArrayEquals(new String[] {app.getString(R.string.legal_line)}, rows.get(3));
	}

	@Test
	public void imageOfTheListIsSavedAndMailed() {
		ExportActivity export = open(0);
		export.findViewById(R.id.btnShare).performClick();
		// Moves the main looper's clock on six seconds, so delayed work started by the share runs
		// before the intent is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		Intent send = sent(export);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(image.length() > 0);
		assertEquals("Temperature history for Ann", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void bothMailsTheListThenAGraphInTimeOrder() {
		ExportActivity export = open(0);
		export.findViewById(R.id.tbBoth).performClick();
		export.findViewById(R.id.btnShare).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));

		Intent send = sent(export);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// One stream for the list image and one for the graph.
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		// Filter 0 takes all three of Ann's readings, charted from oldest (98.6) to newest
		// (100.4).
		assertEquals(Arrays.asList(98.6f, 99.2f, 100.4f), export.mChart.getYValues());
	}

	@Test
	public void anEmptyPeriodIsRefused() {
		Global.setCurrentUserID(ben);
		// Filter 1's period leaves out Ben's only reading, which is six days old.
		ExportActivity export = open(1);
		export.findViewById(R.id.btnShare).performClick();

		assertEquals("No readings were found.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogText)).getText().toString());
		// Refusing means no chooser is started.
		assertNull(shadowOf(export).getNextStartedActivity());
	}
}
