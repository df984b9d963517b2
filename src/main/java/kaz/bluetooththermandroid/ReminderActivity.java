/*
 * Screen for creating or editing a timed reminder, either a temperature check or a medication
 * dose, attached to a user profile chosen in a carousel. onCreate binds the views and adds the
 * header, time picker and menu fragments. Each onResume reloads the profiles, points the carousel
 * at the current user, shows the medication time and, if the intent carries a reminder ID,
 * switches to edit mode and fills the form from SQLite. Saving validates the form, then inserts or
 * updates the row through TableAdapter and schedules its alarm with ReminderAlarms. The methods
 * share currentMode, editReminderID, medicationDate and lstUsers, and the current user ID in
 * Global.
 */
package kaz.bluetooththermandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReminderTable.Reminder;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Receives the picker's dateSelected and canceled callbacks, which store the chosen medication
 * time or just close the picker.
 */
public class ReminderActivity extends FragmentActivity implements PickerFragment.OnDateSelectedListener,PickerFragment.OnCanceledListener {

    /**
     * Profiles keyed by user ID, in the order getUsers returns them, rebuilt on every resume.
     * Carousel positions 0 to size-1 are these users in that order, and any higher position is a
     * Create Profile image.
     */
    LinkedHashMap<Integer, User> lstUsers;

    /**
     * Views bound in initUI, so they must not be touched before onCreate has called it.
     */
    Button btnCarouselLeft, btnCarouselRight, btnMedicationTime, btnSave, btnCancel, btnDelete;
    TextView lblNewReminder, lblChooseReminderProfile, lblSelectedUser, lblReminderType, lblRemindMeIn, lblHours, lblMinutes, lblIGave, lblOf, lblAt;
    Spinner ddlReminderType;
    EditText txtHours, txtMinutes, txtDosage, txtMedication;
    Carousel carousel;
    LinearLayout pnlMedicationInfo, pnlMedicationTime;
    FrameLayout pnlPicker, pnlShadow;
    PickerFragment mPicker;

    boolean initialLoad = true;
    /**
     * Read from the intent in onResume and used by setEditMode, the update in registerReminder and
     * the delete handler.
     */
    int editReminderID; //If editing this is set, else it's 0

    /**
     * Picks insert or update in registerReminder. setEditMode switches it to Edit, and nothing
     * here switches it back.
     */
    ActivityModes currentMode = ActivityModes.Create;

    /**
     * Create saves a new row and schedules a fresh alarm; Edit updates the row at editReminderID
     * and replaces its alarm.
     */
    private enum ActivityModes {
        Create,
        Edit
    }

    /**
     * Time the medication was given. It is null until the first onResume, then replaced by a
     * picker choice or by the stored reminder's time. It is saved only for Medication reminders.
     */
    Date medicationDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content, so this call
        // stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        // initUI looks views up by ID, so it must run after the layout is inflated.
        initUI();

        //Create the HeaderFragment and add it in a FrameLayout
        FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);

        // Each fragment is looked up in its container first, so that when the activity is
        // recreated with its fragments restored, a second copy is not added.
        if (headerFragment == null) { //add the Fragment
            Fragment newHeader = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, newHeader).commit();
        }

        // Kept in a field because onResume sets its mode and showPicker seeds it with the current
        // time.
        mPicker = (PickerFragment)fm.findFragmentById(R.id.pnlPicker);

        if(mPicker == null) {
            mPicker = new PickerFragment();
            fm.beginTransaction().add(R.id.pnlPicker, mPicker).commit();
        }

        //Create the MenuFragment and add it in a FrameLayout
        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);

        if (menuFragment == null) { //add the Fragment
            Fragment newMenu = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, newMenu).commit();
        }
    }

    /**
     * Users are reloaded on every resume, so a profile created in ProfileActivity is in the
     * carousel on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadUsers();

        //Set the carousel to the selected user
        if (Global.getCurrentUserID() > 0) {
            // Finds the carousel position of the current user in lstUsers. An ID of 0 means no
            // user is selected, and position 0 is used instead.
            int userIndex = Global.getIndexOfUser(lstUsers.get(Global.getCurrentUserID()), lstUsers);
            carousel.setSelectedPositionInt(userIndex);
        } else {
            carousel.setSelectedPositionInt(0);
        }

        // The medication time starts at now on the first resume, keeping a picked time after that;
        // edit mode then sets the stored one.
        Calendar c = Calendar.getInstance();
        if (medicationDate == null)
            medicationDate = c.getTime();

        // The "hh:mma" pattern shows a 12-hour time with an AM/PM marker, so 14:05 is displayed as
        // "02:05PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        btnMedicationTime.setText(sdf.format(medicationDate));

        //Set the reminder edit mode if they passed a reminder ID
        if(getIntent().getExtras() != null) {
            // Defaults to 0 when the extra is missing, which keeps the screen in create mode.
            editReminderID = getIntent().getIntExtra("kaz.bluetooththermandroid.SELECTED_REMINDER_ID", 0);

            if (editReminderID > 0) { //A reminder id was given
                setEditMode();
            }
        }

        // The picker is set to time mode on each resume before it can be opened from the
        // medication time button.
        mPicker.setPickerMode(PickerFragment.PickerMode.Time);
    }

    /**
     * Returning true lets the inflated menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reminder, menu);
        return true;
    }

    /**
     * Binds every view, applies the custom fonts, fills the reminder type dropdown and wires the
     * dropdown and carousel listeners.
     */
    private void initUI() {
        carousel = (Carousel)findViewById(R.id.carousel);
        btnCarouselLeft = (Button)findViewById(R.id.btnCarouselLeft);
        btnCarouselRight = (Button)findViewById(R.id.btnCarouselRight);
        lblNewReminder = (TextView)findViewById(R.id.lblNewReminder);
        lblChooseReminderProfile = (TextView)findViewById(R.id.lblChooseReminderProfile);
        lblSelectedUser = (TextView)findViewById(R.id.lblSelectedUser);
        lblReminderType = (TextView)findViewById(R.id.lblReminderType);
        ddlReminderType = (Spinner)findViewById(R.id.ddlReminderType);
        lblRemindMeIn = (TextView)findViewById(R.id.lblRemindMeIn);
        txtHours = (EditText)findViewById(R.id.txtHours);
        lblHours = (TextView)findViewById(R.id.lblHours);
        txtMinutes = (EditText)findViewById(R.id.txtMinutes);
        lblMinutes = (TextView)findViewById(R.id.lblMinutes);

        //Medication information panel
        lblIGave = (TextView)findViewById(R.id.lblIGave);
        txtDosage = (EditText)findViewById(R.id.txtDosage);
        lblOf = (TextView)findViewById(R.id.lblOf);
        txtMedication = (EditText)findViewById(R.id.txtMedication);
        lblAt = (TextView)findViewById(R.id.lblAt);
        btnMedicationTime = (Button)findViewById(R.id.btnMedicationTime);

        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnSave = (Button)findViewById(R.id.btnSave);
        btnDelete = (Button)findViewById(R.id.btnDelete);
        pnlPicker = (FrameLayout)findViewById(R.id.pnlPicker);
        pnlShadow = (FrameLayout)findViewById(R.id.pnlShadow);
        pnlMedicationInfo = (LinearLayout)findViewById(R.id.pnlMedicationInfo);
        pnlMedicationTime = (LinearLayout)findViewById(R.id.pnlMedicationTime);

        //Custom fonts from assets
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));

        lblNewReminder.setTypeface(fontBold);
        lblChooseReminderProfile.setTypeface(font);
        lblSelectedUser.setTypeface(fontBold);
        lblReminderType.setTypeface(font);
        lblRemindMeIn.setTypeface(font);
        txtHours.setTypeface(font);
        lblHours.setTypeface(font);
        txtMinutes.setTypeface(font);
        lblMinutes.setTypeface(font);

        lblIGave.setTypeface(font);
        txtDosage.setTypeface(font);
        lblOf.setTypeface(font);
        txtMedication.setTypeface(font);
        lblAt.setTypeface(font);
        btnMedicationTime.setTypeface(font);

        btnCancel.setTypeface(font);
        btnSave.setTypeface(font);
        btnDelete.setTypeface(font);

        //Fill dropdown boxes and apply font
        CustomArrayAdapter adapter = new CustomArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1, Arrays.asList(getResources().getStringArray(R.array.reminder_types)), font);
        // Closed spinner uses simple_spinner_item and the open list uses
        // simple_dropdown_item_1line, each with the font given to the adapter.
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        ddlReminderType.setAdapter(adapter);

        // Each change of type re-runs setReminderTypeState, so the medication panels follow the
        // selection.
        ddlReminderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setReminderTypeState();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A click on a side item opens ProfileActivity if that item is a Create Profile image, or
        // else scrolls it to the centre. A click on the centred item acts only when it is Create
        // Profile.
        carousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {
            public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Simulate a virtual key pressed

                if (lstUsers != null) {
                    // Example with two users: the images are user 0, user 1 and Create Profile, so
                    // a click on position 2 beside the centre opens ProfileActivity, and a click
                    // on position 1 scrolls to it.
                    if ((position == carousel.getPrevPosition() || position == carousel.getNextPosition())) { //This item is to the left or right
                        if (position >= lstUsers.size()) { //Create profile was clicked, else we will scroll to it
                            Intent intent = new Intent(ReminderActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        } else if (position < lstUsers.size()) { //A user is at this position
                            carousel.scrollToChild(position);
                        }
                    } else { //This item is centered
                        // mSelectedPosition is the centred index, so any value at or above the
                        // user count is a Create Profile image.
                        if (carousel.mSelectedPosition >= lstUsers.size()) { //Create profile was clicked
                            Intent intent = new Intent(ReminderActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Every carousel selection updates the global current user. Landing on Create Profile sets
        // it to 0 and hides the "choose profile" label.
        carousel.setOnItemSelectedListener(new CarouselAdapter.OnItemSelectedListener() {
            public void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id) {
                if (position < lstUsers.size()) { //A user is at this position
                    Global.setCurrentUserID(Global.getUserAtPos(position, lstUsers).getID());
                    lblSelectedUser.setText(Global.getUserAtPos(position, lstUsers).getName());
                    lblChooseReminderProfile.setVisibility(View.VISIBLE);
                } else { //Create profile
                    Global.setCurrentUserID(0);
                    lblSelectedUser.setText("Create Profile");
                    lblChooseReminderProfile.setVisibility(View.INVISIBLE);
                }

                initialLoad = false;
            }

            public void onNothingSelected(CarouselAdapter<?> parent) {

            }
        });
    }

    /**
     * Compares the spinner text, ignoring case, with the ReminderTypes names. Temperature hides
     * both medication panels and makes the minutes field's key Done, while Medication shows them.
     * Any other text leaves the panels and key as they are.
     */
    private void setReminderTypeState() {
        if (ddlReminderType.getSelectedItem().toString().equalsIgnoreCase(ReminderAlarms.ReminderTypes.Temperature.toString())) {
            pnlMedicationInfo.setVisibility(View.GONE);
            pnlMedicationTime.setVisibility(View.GONE);

            txtMinutes.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (ddlReminderType.getSelectedItem().toString().equalsIgnoreCase(ReminderAlarms.ReminderTypes.Medication.toString())) {
            pnlMedicationInfo.setVisibility(View.VISIBLE);
            pnlMedicationTime.setVisibility(View.VISIBLE);

            //Change keyboard done button for minutes to NEXT since there are more fields, so when someone presses next it goes down to the next field
            txtMinutes.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    /**
     * Loads the reminder at editReminderID and fills the form from it. If the load fails or finds
     * nothing, the user gets a dialog and is sent back to the list. The mode is set to Edit before
     * the load.
     */
    private void setEditMode() {
        currentMode = ActivityModes.Edit;

        TableAdapter ta = new TableAdapter(this);
        Reminder currentReminder = null;

        try {
            currentReminder = ta.getReminderTable().getReminderByID(editReminderID);
        } catch (Exception ex) {
            Log.e("ReminderActivity", "Error retrieving reminder from SQLite: " + ex.getMessage());
        } finally {
            // The adapter is closed in finally, so it is released whether or not the query throws.
            ta.close();
        }

        if (currentReminder == null) {
            Global.makeDialog(this, "Error loading reminder info.");
            returnToList();
        } else {
            //Set reminder type group options
            String[] reminderTypes = getResources().getStringArray(R.array.reminder_types);
            // The stored name is the spinner text saved by registerReminder, so its index in
            // reminder_types selects the same dropdown entry.
            int selectedIndex = Arrays.asList(reminderTypes).indexOf(currentReminder.getName());
            ddlReminderType.setSelection(selectedIndex);
            // Called directly so the panels match the stored type right away instead of waiting
            // for the spinner listener.
            setReminderTypeState();

            //Set the carousel to the selected user
            if (currentReminder.getUser() != null) {
                User user = currentReminder.getUser();
                // Setting the global user as well as the carousel keeps a save in this screen
                // attached to the reminder's own user.
                Global.setCurrentUserID(user.getID());

                int userIndex = Global.getIndexOfUser(lstUsers.get(Global.getCurrentUserID()), lstUsers);
                carousel.setSelectedPositionInt(userIndex);
            }

            txtHours.setText(Integer.toString(currentReminder.getHours()));
            txtMinutes.setText(Integer.toString(currentReminder.getMinutes()));

            txtDosage.setText(currentReminder.getDosage());
            txtMedication.setText(currentReminder.getMedication());

            // The stored time replaces the one set just before in onResume and any earlier picker
            // choice.
            medicationDate = currentReminder.getMedicationTime();
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
            btnMedicationTime.setText(sdf.format(medicationDate));

            lblNewReminder.setText(R.string.header_edit_reminder);
            // Delete is made visible here, so the delete handler runs with editReminderID set.
            btnDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds lstUsers from the user table and hands the carousel one image per user plus Create
     * Profile images. If the query fails, a dialog is shown and the map stays empty or partly
     * filled.
     */
    private void loadUsers() {
        lstUsers = new LinkedHashMap<Integer, User>();

        TableAdapter ta = new TableAdapter(this);
        try {
            for (User user : ta.getUserTable().getUsers()) {
                lstUsers.put(user.getID(), user);
            }
        } catch (Exception ex) {
            Global.makeDialog(this, "Failed to retrieve profiles.");
            Log.e("HomeActivity", "An error occurred retrieving the list of users: " + ex.getMessage());
        } finally {
            ta.close();
        }
        // With no users the carousel gets three copies of the Create Profile image, and every
        // position maps to Create Profile.
        if (lstUsers.size() == 0) { //Create Profile needs to show as the only option to show if no users have been entered
            ArrayList<byte[]> images = new ArrayList<byte[]>();

            Bitmap bmp = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap();
            // The drawable is scaled to 250 by 250 pixels without filtering before its bytes are
            // taken.
            bmp = Bitmap.createScaledBitmap(bmp, 250, 250, false); //Scale down bitmap so it uses a lot less memory

            images.add(GraphicsUtils.getBitmapBytes(bmp));
            images.add(GraphicsUtils.getBitmapBytes(bmp));
            images.add(GraphicsUtils.getBitmapBytes(bmp));

            carousel.SetImages(images);
            carousel.setVisibility(View.VISIBLE);
        } else { //Show profiles we have
            ArrayList<byte[]> images = new ArrayList<byte[]>();

            for (User user : lstUsers.values()) {
                images.add(user.getProfilePic());
            }

            //Always add the create profile as the last item
            Bitmap bmp = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap();
            bmp = Bitmap.createScaledBitmap(bmp, 250, 250, false); //Scale down bitmap so it uses a lot less memory

            images.add(GraphicsUtils.getBitmapBytes(bmp));

            //Add a second Create Profile image when there is only one user in the carousel
            if (lstUsers.size() == 1) {
                // Example with one user: the images are user 0 and two Create Profile images, and
                // positions 1 and 2 are both at or above a size of 1, so both act as Create
                // Profile.
                images.add(GraphicsUtils.getBitmapBytes(bmp));
            }

            carousel.SetImages(images);
            carousel.setVisibility(View.VISIBLE);
        }
    }

    //Carousel button clicks
    public void btnCarouselLeft_Click(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Simulate a virtual key pressed
        // Scrolls to the item on the left. The carousel's selection listener then updates the
        // current user and its label.
        carousel.scrollToChild(carousel.getPrevPosition());
    }

    public void btnCarouselRight_Click(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); //Simulate a virtual key pressed
        // Same as the left button, but it moves to the next position.
        carousel.scrollToChild(carousel.getNextPosition());
    }

    public void btnMedicationTime_Click(View v) {
        // Opens the picker at the current medicationDate.
        showPicker();
    }

    @Override
    public void canceled() {
        // Closes the picker without changing medicationDate or the button text.
        hidePicker();
    }

    @Override
    public void dateSelected(Date medicationDate) {
        // Keeps the chosen time for registerReminder and for the next time the picker is opened.
        this.medicationDate = medicationDate;

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        btnMedicationTime.setText(sdf.format(medicationDate));

        hidePicker();
    }

    //Activity button clicks
    public void btnSave_Click(View v) {
        // Leaves the screen only after a successful save. On false the user stays to fix the
        // input, except in the case where the edited row has gone, which returns to the list
        // itself.
        if (registerReminder())
            returnToList();
    }

    /**
     * Leaves without writing anything to the database or changing any alarm.
     */
    public void btnCancel_Click(View v) {
        returnToList();
    }

    /**
     * Asks for confirmation first. "Keep reminder" only closes the dialog, and "Delete Reminder"
     * removes both the alarm and the row for editReminderID.
     */
    public void btnDelete_Click(View v) {
        (new Global.YesNoDialog(this)).setMessage("Are you sure you want to delete this reminder?")
                .setPositiveButton("Delete Reminder", new View.OnClickListener() { //Yes, Yes I'm sure
                    public void onClick(View v) {
                        // The alarm is cancelled before the row is deleted. If the delete fails,
                        // the user is told and stays on this screen.
                        ReminderAlarms.unregisterReminder(ReminderActivity.this, editReminderID); //Delete alarm

                        //Delete reminder from SQLite
                        TableAdapter ta = new TableAdapter(ReminderActivity.this);
                        try {
                            ta.getReminderTable().deleteReminderByID(editReminderID);
                        } catch (Exception ex) {
                            Log.e("ReminderActivity", "Error deleting reminder in SQLite: " + ex.getMessage());
                            Global.makeDialog(ReminderActivity.this, "Failed to delete your reminder");
                            // Returning here skips returnToList. The finally block still closes
                            // the adapter.
                            return;
                        } finally {
                            ta.close();
                        }

                        returnToList();
                    }
                })
                .setNegativeButton("Keep reminder")
                .show();
    }

    /**
     * Seeds the picker with medicationDate and makes the panel and shadow visible before their
     * slide-in and fade-in animations start, so both are seen while the animations play.
     */
    private void showPicker() {
        mPicker.setSelectedStartDate(medicationDate);

        pnlPicker.setVisibility(View.VISIBLE);

        Animation slideInDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        slideInDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) { }

            public void onAnimationEnd(Animation anim) {}

            public void onAnimationRepeat(Animation anim) { }
        });
        pnlPicker.startAnimation(slideInDownAnimation);

        pnlShadow.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) { }

            public void onAnimationEnd(Animation anim) {}

            public void onAnimationRepeat(Animation anim) { }
        });
        pnlShadow.startAnimation(fadeInAnimation);
    }

    /**
     * The picker and shadow are set to GONE only when their animations end, so they stay on screen
     * while sliding and fading out.
     */
    private void hidePicker() {
        Animation slideOutUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
        slideOutUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) { }

            public void onAnimationEnd(Animation anim) {
                pnlPicker.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation anim) { }
        });
        pnlPicker.startAnimation(slideOutUpAnimation);

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) { }

            public void onAnimationEnd(Animation anim) {
                pnlShadow.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation anim) { }
        });
        pnlShadow.startAnimation(fadeOutAnimation);
    }

    /**
     * Parses the hours and minutes, validates the form, then inserts or updates the reminder and
     * schedules its alarm. It returns whether the caller should leave the screen. A field that
     * does not parse counts as 0, and only both fields failing is rejected. For example, hours "2"
     * with blank minutes gives a reminder two hours from now.
     */
    private boolean registerReminder() {
        Calendar c = Calendar.getInstance();
        int hoursAhead = 0, minutesAhead = 0;
        boolean hoursValid = false, minutesValid = false;

        try {
            hoursAhead = Integer.parseInt(txtHours.getText().toString().trim());
            hoursValid = true;
        } catch (NumberFormatException ex) {
            Log.w("ReminderActivity", "User entered bad hours value: " + txtHours.getText().toString());
        }

        try {
            minutesAhead = Integer.parseInt(txtMinutes.getText().toString().trim());
            minutesValid = true;
        } catch (NumberFormatException ex) {
            Log.w("ReminderActivity", "User entered bad minutes value: " + txtMinutes.getText().toString());
        }

        boolean bSuccess = true;

        // Negative values are checked first. "-1" parses without error, so it is caught here and
        // not by the missing-value check.
        if (hoursAhead < 0) { //Validate hours
            Global.makeDialog(this, "Hours cannot be less than zero.");
            bSuccess = false;
        } else if (minutesAhead < 0) { //Validate minutes
            Global.makeDialog(this, "Minutes cannot be less than zero.");
            bSuccess = false;
        } else if (!hoursValid && !minutesValid) {
            Global.makeDialog(this, "Please enter hours/minutes for the reminder");
            bSuccess = false;
        } else {
            //Check for these for medication reminders
            if (ddlReminderType.getSelectedItem().toString().equalsIgnoreCase(ReminderAlarms.ReminderTypes.Medication.toString())) {
                if (txtMedication.getText().toString().trim().length() == 0) {
                    Global.makeDialog(this, "Please enter medication type.");
                    return false;
                } else if (txtDosage.getText().toString().trim().length() == 0) {
                    Global.makeDialog(this, "Please enter dosage.");
                    return false;
                }
            }

            // Both times start at now. For Temperature the medication time stays at now, and for
            // Medication it becomes the picked medicationDate.
            Date reminderTime = c.getTime();

            Date medicationTime = c.getTime();
            if (ddlReminderType.getSelectedItem().toString().equalsIgnoreCase(ReminderAlarms.ReminderTypes.Medication.toString())) {
                medicationTime = medicationDate;
            }

            // Adds the hours and then the minutes to now. For example, 10:00 with 1 hour and 30
            // minutes gives 11:30.
            reminderTime = DateUtils.addMinutes(DateUtils.addHours(reminderTime, hoursAhead), minutesAhead);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", Locale.ENGLISH);

            //Insert or update reminder
            TableAdapter ta = new TableAdapter(this);
            int reminderID = 0;

            // A new row is inserted. The returned row ID is cast to int and used as the alarm's
            // ID.
            if (currentMode == ActivityModes.Create) {
                try {
                    long rowID = ta.getReminderTable().insertReminder(Global.getCurrentUserID(), ddlReminderType.getSelectedItem().toString(), false, hoursAhead, minutesAhead, reminderTime, txtDosage.getText().toString().trim(), txtMedication.getText().toString().trim(), medicationTime);
                    reminderID = (int)rowID;
                } catch (Exception ex) {
                    Global.makeDialog(this, "Failed to save your reminder");
                    Log.e("ReminderActivity", "Error inserting record in SQLite: " + ex.getMessage());

                    // The finally block closes the adapter before this return, and no alarm is
                    // scheduled for a failed insert.
                    return false;
                } finally {
                    ta.close();
                }

                // Scheduled only after the insert succeeded and the adapter was closed.
                ReminderAlarms.scheduleReminder(this, reminderID, reminderTime);
            } else if (currentMode == ActivityModes.Edit) {
                try {
                    // Overwrites the row at editReminderID with the current form values and the
                    // current global user.
                    int rowsUpdated = ta.getReminderTable().updateReminder(Global.getCurrentUserID(), ddlReminderType.getSelectedItem().toString(), false, hoursAhead, minutesAhead, reminderTime, txtDosage.getText().toString().trim(), txtMedication.getText().toString().trim(), medicationTime, editReminderID);

                    //If we updated some rows reschedule the alarm
                    if (rowsUpdated > 0) {
                        // The old alarm is cancelled before the new one is scheduled under the
                        // same ID, so the reminder fires at the new time.
                        ReminderAlarms.unregisterReminder(this, editReminderID); //Remove the old reminder
                        ReminderAlarms.scheduleReminder(this, editReminderID, reminderTime); //Schedule the reminder for the user
                    } else {
                        // No rows were updated, so the reminder was deleted elsewhere. The user is
                        // told and sent back to the list.
                        Global.makeDialog(this, "This reminder no longer exists.");
                        returnToList();
                        // Returning false stops btnSave_Click from calling returnToList a second
                        // time.
                        bSuccess = false;
                    }
                } finally {
                    ta.close();
                }
            }
        }

        return bSuccess;
    }

    private void returnToList() {
        // Starts a new list activity and finishes this one, so this screen does not stay in the
        // back stack.
        Intent intent = new Intent(this, ReminderListActivity.class);
        startActivity(intent);
        finish();
    }
}
