package kaz.bluetooththermandroid;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * Schedules, cancels and delivers reminder alarms; a reminder's integer ID links its database row,
 * alarm, PendingIntent and notification.
 */
public class ReminderAlarms {

    public static void scheduleReminder(Context context, int reminderID, Date reminderTime) {

        // Create PendingIntent to be utilized by AlarmManager
        Intent reminderIntent = new Intent(context, ReminderReceiver.class);
        reminderIntent.putExtra(ReminderReceiver.NOTIFICATION_ID, reminderID);

        // Sets the FLAG_ACTIVITY_NEW_TASK on the intent.
        reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the reminder ID, so each reminder gets its own PendingIntent;
        // scheduling the same ID again reuses the existing PendingIntent, and AlarmManager.set
        // replaces that alarm's time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderID, reminderIntent, 0);
        long futureTimeMs = reminderTime.getTime();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads futureTimeMs as wall-clock milliseconds since the epoch and wakes the
        // device; a time already past fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureTimeMs, pendingIntent);
    }

    /**
     * Cancels a scheduled reminder by rebuilding an intent that matches the one built in
     * scheduleReminder; the request code must be the same reminder ID, or no match is found.
     */
    public static void unregisterReminder(Context context, int reminderID) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent targetIntent = new Intent(context, ReminderReceiver.class);
        targetIntent.putExtra(ReminderReceiver.NOTIFICATION_ID, reminderID);

        // Sets the FLAG_ACTIVITY_NEW_TASK on the intent, matching the intent built in scheduleReminder.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The key here is to have PendingIntent.FLAG_NO_CREATE, this will basically search for the previously
        // PendingIntent created and unregister it. If no action has been originally registered, this will
        // return null.
        PendingIntent searchIntent = PendingIntent.getBroadcast(context, reminderID, targetIntent, PendingIntent.FLAG_NO_CREATE);

        // A null result means no alarm is pending for this ID, so the call does nothing.
        if (searchIntent != null) {

            // Unregister and cancel this pending intent
            alarmManager.cancel(searchIntent);
            // Cancelling the PendingIntent itself, not just the alarm, lets a later FLAG_NO_CREATE
            // lookup for this ID return null.
            searchIntent.cancel();
        }
    }

    public static ReminderReceiver getReminderPublisher() {
        return new ReminderReceiver();
    }

    /**
     * Alarms set through AlarmManager do not survive a reboot, so every stored reminder is
     * scheduled again once boot completes.
     */
    public static class DeviceBootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A null action would throw here, so this receiver relies on being registered only for
            // boot broadcasts.
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

                ArrayList<DataAccessLayer.TableAdapter.ReminderTable.Reminder> registeredReminders = new ArrayList<DataAccessLayer.TableAdapter.ReminderTable.Reminder>();
                DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(context);

                // Retrieve list of reminders and re-instantiate publishers.
                try {

                    // If the read fails, the list stays empty and no alarms are restored.
                    registeredReminders = ta.getReminderTable().getReminders();
                }
                catch (Exception ex) {

                    Log.e("DeviceBootReceiver", "Error retrieving reminders from SQLite: " + ex.getMessage());
                }
                finally {

                    ta.close();
                }

                for (DataAccessLayer.TableAdapter.ReminderTable.Reminder reminder : registeredReminders) {

                    // Stored times already in the past fire as soon as they are scheduled.
                    scheduleReminder(context, reminder.getID(), reminder.getTime());
                }
            }
        }
    }

    /**
     * Runs when an alarm fires and posts a notification built from the stored reminder.
     */
    public static class ReminderReceiver extends BroadcastReceiver {

        /** Constant Helpers **/
        public static final String REMINDER_BROADCAST = "kaz.bluetooththermandroid.ReminderAlarms$ReminderReceiver";
        /**
         * Extra key for the reminder ID on both the alarm intent and the notification's click
         * intent.
         */
        public static final String NOTIFICATION_ID = "kaz.bluetooththermandroid.NOTIFICATION_ID";

        @Override
        public void onReceive(Context context, Intent intent) {

            DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(context);
            DataAccessLayer.TableAdapter.ReminderTable.Reminder reminder = null;

            // Retrieve reminder unique identifier passed from AlarmManager
            int reminderID = intent.getIntExtra(NOTIFICATION_ID, 0);

            // Retrieve information about this reminder from SQLite
            try {

                reminder = ta.getReminderTable().getReminderByID(reminderID);

            } catch (Exception ex) {

                Log.e("ReminderReceiver", "Error retrieving reminder from SQLite: " + ex.getMessage());

            } finally {

                ta.close();
            }

            // A reminder deleted after its alarm was set, or a failed read, ends up here, so
            // nothing is posted.
            if (reminder == null) {

                // Unable to retrieve corresponding reminder, probably doesn't exist anymore.
                Log.e("ReminderReceiver", "Reminder information is unavailable. Reminder will not be sent.");
                return;
            }

            String reminderTitle = Global.getDialogTitle(reminder);
            String reminderText = Global.getDialogText(reminder);

            // These commands result in a notification appearing on the notification bar
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(reminderTitle);
            builder.setContentText(reminderText);
            builder.setSmallIcon(R.drawable.ic_launcher);

            builder.setDefaults(Notification.DEFAULT_ALL);

            // Set heads up notification
            builder.setPriority(Notification.PRIORITY_HIGH);

            // Create intent to invoke on notification click and attach to builder.
            Intent notificationIntent = new Intent(context, ReminderListActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ReminderListActivity reads this extra to show the reminder's dialog, delete the
            // reminder and clear its notification.
            notificationIntent.putExtra(NOTIFICATION_ID, reminder.getID());

            // Define a unique request code. This is used for the next
            // activity launched from this notification.
            int requestID = reminder.getID() + 1000;

            // Offsetting the request code by 1000 keeps it apart from the alarm's, e.g. reminder 7
            // uses 1007 here and 7 for the alarm. Two IDs that differ by exactly 1000 would still
            // collide here.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, 0);
            builder.setContentIntent(pendingIntent);

            //Build the notification.
            Notification notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification ID is the reminder ID, so a second firing for the same reminder
            // replaces the first notification and the activity can cancel it by ID.
            notificationManager.notify(reminder.getID(), notification);
        }
    }

    public static enum ReminderTypes {

        Temperature("Temperature"),
        Medication("Medication");

        private final String text;

        private ReminderTypes(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
