package kaz.bluetooththermandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists reminders with type, user, time and, for medication, medication name and dosage; the Edit
 * button opens ReminderActivity for that reminder.
 */
public class ReminderArrayAdapter extends ArrayAdapter<DataAccessLayer.TableAdapter.ReminderTable.Reminder> {

    /**
     * Extra key that carries the chosen reminder's ID to ReminderActivity.
     */
    public static final String SELECTED_REMINDER_ID = "kaz.bluetooththermandroid.SELECTED_REMINDER_ID";

    int mLayoutResourceID;


    public ReminderArrayAdapter(Context context, int layoutResourceId, List<DataAccessLayer.TableAdapter.ReminderTable.Reminder> data) {
        super(context, layoutResourceId, data);

        mLayoutResourceID = layoutResourceId;
    }

    @Override
    public View getView (int pos, View v, ViewGroup parent) {

        View view = v;

        // Initialize view, if necessary.
        if(view == null) {

            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused as it is, so every field below is set again on each
            // call, so no values carry over from an earlier row.
            view = vi.inflate(mLayoutResourceID, null);
        }

        final DataAccessLayer.TableAdapter.ReminderTable.Reminder reminder = getItem(pos);

        // Retrieve fonts to be set
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), (getContext().getString(R.string.font_custom)));
        String reminderCopy = getContext().getResources().getString(R.string.reminder_desc);

        // Display reminder name (e.g. Temperature, Medication)
        TextView lblReminderType = (TextView) view.findViewById(R.id.lblReminderType);
        lblReminderType.setTypeface(font);
        lblReminderType.setText(String.format(reminderCopy, reminder.getName()));

        Button btnEdit = (Button) view.findViewById(R.id.btnEdit);
        btnEdit.setTypeface(font);
        // The ID is kept on the button itself, because the row view and its listener are reused
        // for other positions.
        btnEdit.setTag(reminder.getID());

        // Shown when the reminder has no user.
        String userName = "User";
        String dateFormat = "MM/dd hh:mma";
        String reminderDetails = "";

        if (reminder.getUser() != null)
            userName = reminder.getUser().getName();

        // Locale.ENGLISH keeps the month and AM/PM text in English, e.g. "03/05 02:30PM".
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

        // Display reminder specific details based on reminder type
        // Firstly, if the reminder type is temperature
        if (reminder.getName().equalsIgnoreCase(ReminderAlarms.ReminderTypes.Temperature.toString())) {

            // This should display in the format
            // [User Name], [Date-Time]
            reminderDetails = userName + ", " + sdf.format(reminder.getTime());
        }

        // Otherwise, if the reminder type is medication
        else if (reminder.getName().equalsIgnoreCase(ReminderAlarms.ReminderTypes.Medication.toString())) {

            // This should display in the format
            // [User Name], [Date-Time], [Medication Name], [Dosage]
            reminderDetails = userName + ", " + sdf.format(reminder.getTime()) + ", " + reminder.getMedication() + ", " + reminder.getDosage();
        }

        TextView lblReminderDetails = (TextView) view.findViewById(R.id.lblReminderDetails);
        lblReminderDetails.setTypeface(font);
        lblReminderDetails.setText(reminderDetails);

        // Set OnClick method for edit button.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Invoke edit associated with this list.
                int id = (Integer) v.getTag();

                // Create a new intent to view
                Intent reminderIntent = new Intent(getContext(), ReminderActivity.class);

                // Pass the unique identifier of this reminder to the edit activity.
                reminderIntent.putExtra(SELECTED_REMINDER_ID, id);

                // Spawn intent
                getContext().startActivity(reminderIntent);
            }
        });

        return view;
    }
}
