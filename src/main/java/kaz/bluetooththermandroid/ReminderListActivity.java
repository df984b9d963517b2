/*
 * Shows the stored reminders as a list and, when started with intent extras, pops up a dialog for
 * the reminder named by NOTIFICATION_ID. onCreate sets up the views and the header and menu
 * fragments and fills the list through loadReminders. It then reads the reminder ID from the
 * launching intent, fetches and deletes that row, cancels its notification and shows the dialog.
 * While the activity is resumed, an inner receiver calls loadReminders again whenever a
 * REMINDER_BROADCAST arrives. Each row comes from ReminderArrayAdapter, whose edit button opens
 * ReminderActivity with the reminder's ID.
 */
package kaz.bluetooththermandroid;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ReminderListActivity extends FragmentActivity {

    /** Form Objects **/
    TextView lblRemindersHeader;
    ListView lvReminders;
    TextView lblNew;
    Button btnNewReminder;

    /** Dialog Objects **/
    Dialog mdlReminder;

    /**
     * Registered in onResume with a filter for REMINDER_BROADCAST only, so the action check guards
     * against any other intent reaching it; a match rebuilds the list from the database.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ReminderAlarms.ReminderReceiver.REMINDER_BROADCAST))
                loadReminders();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list);

        // Must run before loadReminders, which writes to lblRemindersHeader and lvReminders;
        // without it those fields are still null there.
        initUI();

        FragmentManager fm = getSupportFragmentManager();

        // Add the header and menu fragments, if not already present
        Fragment fragment = fm.findFragmentById(R.id.pnlHeader);
        // After a configuration change the fragment manager restores fragments that were already
        // added, so adding only when none is found keeps a single header and a single menu.
        if (fragment == null) {

            fragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, fragment).commit();
        }

        fragment = fm.findFragmentById(R.id.pnlMenu);
        if (fragment == null) {

            fragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, fragment).commit();
        }

        // Initialize reminders list.
        loadReminders();

        // Check if there is a current intent being passed into this class.
        if (getIntent().getExtras() != null) {

            // Any extras lead here, not only NOTIFICATION_ID; if that key is absent, getIntExtra
            // returns 0 and the lookup and delete below use ID 0.
            Intent intent = getIntent();
            DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);
            DataAccessLayer.TableAdapter.ReminderTable.Reminder reminder = null;

            // Retrieve reminder unique identifier passed from the notification
            int reminderID = intent.getIntExtra(ReminderAlarms.ReminderReceiver.NOTIFICATION_ID, 0);

            // Retrieve reminder object from backend database
            try {

                reminder = ta.getReminderTable().getReminderByID(reminderID);

            } catch (Exception ex) {

                Log.e("ReminderListActivity", "Error retrieving reminder from SQLite: " + ex.getMessage());

            } finally {

                ta.close();
            }

            // Remove reminder from database once reminder is loaded from the intent.
            try {

                // This runs whether or not the lookup above succeeded, so the row is removed even
                // when no dialog is shown.
                ta.getReminderTable().deleteReminderByID(reminderID);

            } catch (Exception ex) {

                Log.e("ReminderListActivity", "Error deleting reminder from SQLite: " + ex.getMessage());

            } finally {

                ta.close();
            }

            // On a null reminder, neither the notification is cancelled nor the dialog built,
            // since both happen only in the else branch.
            if (reminder == null) {

                // Unable to retrieve corresponding reminder, probably doesn't exist anymore.
                Log.e("ReminderListActivity", "Reminder information is unavailable. Reminder will not be shown.");

            } else {

                String reminderTitle = Global.getDialogTitle(reminder);
                String reminderText = Global.getDialogText(reminder);

                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // ReminderReceiver posts its notification under reminder.getID(), which matches
                // reminderID here, so this clears the one that opened the activity.
                notificationManager.cancel(reminderID);

                // Generate dialog box.
                mdlReminder = new Dialog(this);
                mdlReminder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the dialog_reminder layout supply the
                // visible frame instead of the default dialog background.
                mdlReminder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mdlReminder.setContentView(R.layout.dialog_reminder);

                TextView lblReminderTitle = (TextView) mdlReminder.findViewById(R.id.lblReminderTitle);
                lblReminderTitle.setText(reminderTitle);

                TextView lblReminderText = (TextView) mdlReminder.findViewById(R.id.lblReminderText);
                lblReminderText.setText(reminderText);

                Button btnReminderOK = (Button) mdlReminder.findViewById(R.id.btnReminderOK);
                // The listener reads the mdlReminder field when clicked, so it dismisses whichever
                // dialog that field holds at that moment.
                btnReminderOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Simply dismiss dialog
                        mdlReminder.dismiss();
                    }
                });

                // Change and set font style
                Typeface font = Typeface.createFromAsset(getAssets(), (getString(R.string.font_custom)));
                Typeface fontBold = Typeface.createFromAsset(getAssets(), (getString(R.string.font_custom_bold)));

                lblReminderTitle.setTypeface(fontBold);
                lblReminderText.setTypeface(font);
                btnReminderOK.setTypeface(font);

                // Display form
                mdlReminder.show();
            }
        }
    }

    private void initUI() {

        lblRemindersHeader = (TextView) findViewById(R.id.lblRemindersHeader);
        lblNew = (TextView) findViewById(R.id.lblNew);
        btnNewReminder = (Button) findViewById(R.id.btnNewReminder);
        lvReminders = (ListView) findViewById(R.id.lvReminders);

        // Both fonts are built from asset paths held in string resources; the bold one is used
        // only for the header.
        Typeface font = Typeface.createFromAsset(getAssets(), (getString(R.string.font_custom)));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), (getString(R.string.font_custom_bold)));

        lblRemindersHeader.setTypeface(fontBold);
        lblNew.setTypeface(font);
        btnNewReminder.setTypeface(font);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reminder_list, menu);
		// Returning true makes the inflated reminder_list menu show.
		return true;
	}

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume so each registration is matched by one unregistration;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-register reminder broadcast receiver
        registerReceiver(receiver, new IntentFilter(ReminderAlarms.ReminderReceiver.REMINDER_BROADCAST));
    }

    private void loadReminders() {

        // A fresh adapter is opened and closed on each call, so every reload queries the database
        // anew.
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);
        ArrayList<DataAccessLayer.TableAdapter.ReminderTable.Reminder> reminders = new ArrayList<>();

        try {

            reminders = ta.getReminderTable().getReminders();

        } catch (Exception ex) {

            Log.e("ReminderListActivity", "Error retrieving reminder list from SQLite: " + ex.getMessage());

        } finally {

            ta.close();
        }

        // If the read above failed, reminders is still empty here.
        if (reminders.size() > 0)
            lblRemindersHeader.setText(R.string.header_reminders);
        else
            lblRemindersHeader.setText(R.string.header_reminders_none);

        // A new adapter replaces the previous one on each call, so rows removed since the last
        // load disappear and new ones appear.
        try {

            ReminderArrayAdapter adapter = new ReminderArrayAdapter(this, R.layout.list_item_reminder, reminders);
            lvReminders.setAdapter(adapter);
        }
        catch(Exception ex) {

            Log.e("ReminderListActivity", "Error initializing Reminder adapter: " + ex.getMessage());
        }
    }

    public void btnNewReminder_Click(View v) {

        // Create a new intent to view
        Intent createIntent = new Intent(this, ReminderActivity.class);
        // Unlike the edit button in ReminderArrayAdapter, this intent carries no
        // SELECTED_REMINDER_ID extra, so ReminderActivity starts without a reminder to edit.
        startActivity(createIntent);
    }
}
