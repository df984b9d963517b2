/*
 * Robolectric tests for reminders: saving temperature and medication reminders, the alarm each
 * save schedules, the notification an alarm raises, opening that notification, editing, deleting,
 * and scheduling again after boot. setUp stores a user named Sam and makes it the current user,
 * and storedReminders reads back only that user's rows. Alarms are checked through the shadow
 * AlarmManager, and the main looper is idled wherever a broadcast or posted callback must run
 * before the checks.
 */
package kaz.bluetooththermandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReminderTable.Reminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * One hour in milliseconds: 3600 * 1000 = 3,600,000.
	 */
	private static final long HOUR = 3600 * 1000;

	private Application app;
	private ShadowAlarmManager alarms;
	private int userID;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Global.hasShownBTEnableDialog = true;
		TableAdapter ta = new TableAdapter(app);
		// The user's id is kept so reminders can be read back for this user and the name can
		// appear in the notification text.
		userID = (int) ta.getUserTable().insertUser(new Date(0), "F", "Sam",
				GraphicsUtils.getBitmapBytes(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		ta.close();
		Global.setCurrentUserID(userID);
	}

	private ReminderActivity openReminder(int reminderID) {
		Intent intent = new Intent(app, ReminderActivity.class);
		// Only a positive id is put in the intent; openReminder(0) opens a blank reminder.
		if (reminderID > 0)
			intent.putExtra(ReminderArrayAdapter.SELECTED_REMINDER_ID, reminderID);
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
		// Idling after setup runs work the activity posted, such as loading a stored reminder,
		// before the test reads the fields.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void type(ReminderActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private List<Reminder> storedReminders() {
		TableAdapter ta = new TableAdapter(app);
		try {
			return ta.getReminderTable().getRemindersByUserID(userID);
		} finally {
			ta.close();
		}
	}

	private String clock(Date date) {
		// Formats with a 12-hour clock and an AM/PM marker in English, so 8:15 in the morning
		// gives "08:15AM".
		return new SimpleDateFormat("hh:mma", Locale.ENGLISH).format(date);
	}

	@Test
	public void temperatureReminderIsListedScheduledNotifiedAndOpened() throws Exception {
		ReminderActivity activity = openReminder(0);
		type(activity, R.id.txtHours, "1");
		type(activity, R.id.txtMinutes, "0");
		// before and after bracket the save, so the alarm should fall between before + HOUR and
		// after + HOUR for a 1-hour, 0-minute reminder.
		long before = new Date().getTime();
		activity.findViewById(R.id.btnSave).performClick();
		long after = new Date().getTime();

		Reminder reminder = storedReminders().get(0);
		assertEquals("Temperature", reminder.getName());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The lower bound is compared in whole seconds, so a trigger time with its milliseconds
		// dropped still passes. For example, with before + HOUR ending in 123456 ms, a trigger
		// ending in 123000 passes; the upper bound is exact to the millisecond.
		assertTrue(alarm.getTriggerAtMs() / 1000 >= (before + HOUR) / 1000 && alarm.getTriggerAtMs() <= after + HOUR);
		// Saving opens the reminder list.
		assertEquals(ReminderListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		ReminderListActivity list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
		assertEquals(1, ((ListView) list.findViewById(R.id.lvReminders)).getAdapter().getCount());
		assertEquals(app.getString(R.string.header_reminders), ((TextView) list.findViewById(R.id.lblRemindersHeader)).getText().toString());

		// Firing the alarm sends its broadcast, and idling lets the receiver post the
		// notification, stored under the reminder's id.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(reminder.getID());
		assertEquals("Temperature Alert", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Sam's temperature notification", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification's tap intent opens the list, which shows the alert dialog; the reminder
		// is then gone from the database and no notification is left.
		Robolectric.buildActivity(ReminderListActivity.class, tap).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Temperature Alert", ((TextView) dialog.findViewById(R.id.lblReminderTitle)).getText().toString());
		assertTrue(storedReminders().isEmpty());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void medicationReminderKeepsDosageMedicationAndTime() {
		ReminderActivity activity = openReminder(0);
		((Spinner) activity.findViewById(R.id.ddlReminderType)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, R.id.txtHours, "4");
		type(activity, R.id.txtDosage, "5 ml");
		type(activity, R.id.txtMedication, "Syrup");

		activity.findViewById(R.id.btnMedicationTime).performClick();
		((NumberPicker) activity.findViewById(R.id.npStartOne)).setValue(8);
		((NumberPicker) activity.findViewById(R.id.npStartTwo)).setValue(15);
		((NumberPicker) activity.findViewById(R.id.npStartThree)).setValue(0);
		activity.findViewById(R.id.btnSaveSelection).performClick();
		assertEquals("08:15AM", ((TextView) activity.findViewById(R.id.btnMedicationTime)).getText().toString());
		activity.findViewById(R.id.btnSave).performClick();

		Reminder reminder = storedReminders().get(0);
		assertEquals("Medication", reminder.getName());
		assertEquals("5 ml", reminder.getDosage());
		assertEquals("Syrup", reminder.getMedication());
		assertEquals("08:15AM", clock(reminder.getMedicationTime()));
	}

	@Test
	public void editWithoutTouchingTheTimeKeepsTheMedicationTime() throws Exception {
		// The stored medication time has both a date and a time of day, so the check below catches
		// any change to either part.
		Date given = new SimpleDateFormat(DataAccessLayer.DATE_FORMAT, Locale.ENGLISH).parse("2020-01-02 08:15:00");
		TableAdapter ta = new TableAdapter(app);
		int id = (int) ta.getReminderTable().insertReminder(userID, "Medication", false, 2, 0,
				new Date(new Date().getTime() + 2 * HOUR), "5 ml", "Syrup", given);
		ta.close();

		ReminderActivity activity = openReminder(id);
		assertEquals("08:15AM", ((TextView) activity.findViewById(R.id.btnMedicationTime)).getText().toString());
		activity.findViewById(R.id.btnSave).performClick();

		// Saving without opening the time picker keeps the exact stored Date and leaves one alarm
		// scheduled.
		assertEquals(given, storedReminders().get(0).getMedicationTime());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void deleteCancelsTheAlarm() {
		ReminderActivity activity = openReminder(0);
		type(activity, R.id.txtMinutes, "30");
		activity.findViewById(R.id.btnSave).performClick();
		int id = storedReminders().get(0).getID();
		// A 30-minute reminder schedules one alarm, and the delete below must cancel it.
		assertEquals(1, alarms.getScheduledAlarms().size());

		activity = openReminder(id);
		activity.findViewById(R.id.btnDelete).performClick();
		// Delete acts only after Yes in the confirm dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();

		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(storedReminders().isEmpty());
		// The list opens in its place, so Back from it does not come to the deleted reminder.
		assertEquals(ReminderListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bootSchedulesStoredRemindersAgain() {
		Calendar c = Calendar.getInstance();
		// The trigger time is three hours ahead, so it is still in the future when boot schedules
		// it again.
		c.add(Calendar.HOUR, 3);
		TableAdapter ta = new TableAdapter(app);
		ta.getReminderTable().insertReminder(userID, "Temperature", false, 3, 0, c.getTime(), "", "", new Date());
		ta.close();

		// The boot broadcast reaches the app's receiver only when the main looper is idled.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, alarms.getScheduledAlarms().size());
		// Trigger times are compared in whole seconds, so milliseconds dropped on the way do not
		// fail the check.
		assertEquals(c.getTimeInMillis() / 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs() / 1000);
	}
}
