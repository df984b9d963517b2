/*
 * Lets the user enter a temperature reading by hand, or open a stored one for editing, then
 * validates it and writes it to the SQLite tables through DataAccessLayer. onCreate builds the
 * screen and loads the profiles into the carousel. When a positive reading ID arrives in the
 * intent, it switches to edit mode, which fills the fields from the stored reading and shows the
 * temperature as read-only text. Date, time and location come back from the shared PickerFragment
 * through the listener callbacks, while symptoms, medications and notes come back from
 * ReadingDetailsActivity through onActivityResult. The selected profile lives in Global's current
 * user ID, which the carousel listeners, the assign dialog and the save and delete paths all read
 * or write. Saving checks the date, the number, the range and the location in that order before
 * any database write.
 */
package kaz.bluetooththermandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the three PickerFragment callbacks so that mPicker, added in onCreate, can report a
 * chosen date or time, a chosen list index, or a cancel back to this activity; each of these ends
 * by hiding the picker.
 */
public class ManualEventActivity extends FragmentActivity implements PickerFragment.OnDateSelectedListener, PickerFragment.OnIndexSelectedListener, PickerFragment.OnCanceledListener {

    /**
     * Starts true and becomes false once the main carousel reports its first selection.
     */
    boolean initialLoad = true;
    /**
     * Set by nearly every edit on the screen: typing, carousel moves, picker buttons, detail
     * results and assigning a profile. Only onBackPressed reads it, to decide whether to ask
     * before leaving.
     */
    boolean changesMade = false;

    //region Declare elements
    EditText txtTemperatureValue;
    /**
     * Main profile carousel; its positions follow lstUsers order, followed by one to three
     * create-profile slots added by loadUsers.
     */
    Carousel carousel;
    Button btnCarouselLeft;
    Button btnCarouselRight;
    TextView lblSelectedUser;
    TextView lblSubheader;
    Button btnSelectDate;
    Button btnSelectTime;
    Button btnSelectLocation;
    Button btnSymptoms;
    Button btnMeds;
    Button btnNotes;
    Button btnCancel;
    Button btnSave;
    Button btnAssignProfile;
    Button btnDelete;
    TextView lblTemperatureValue;
    TextView lblTempUnits;
    /**
     * One picker fragment reused for date, time and location; each button handler sets its mode
     * before showPicker, and the callbacks read that mode back.
     */
    PickerFragment mPicker;
    /**
     * Picker container and the shade behind it; showPicker and hidePicker always show and hide the
     * two together.
     */
    FrameLayout pnlPicker;
    FrameLayout pnlShadow;
    LinearLayout pnlAdditionalOptions;
    LinearLayout pnlCreateActions;
    /**
     * Create mode shows the carousel block; setEditMode hides it and shows the assigned profile
     * picture and name instead.
     */
    RelativeLayout pnlCreateSelectedUser;
    RelativeLayout pnlEditSelectedUser;
    ImageView imgSelectedProfile;
    TableLayout tblTemperature;
    TableLayout tblTemperatureParams;
    /**
     * Built fresh by each btnAssignProfile_Click and dismissed from its own OK button.
     */
    Dialog mdlAssignProfile;
    //endregion

    LinkedHashMap<Integer, DataAccessLayer.TableAdapter.UserTable.User> lstUsers;
    /**
     * Date and time of the reading, starting at the moment the screen opens, or at the stored
     * reading's date in edit mode; dateSelected edits it in place and saveReadingToDB refuses it
     * if it is later than now.
     */
    Date readingDate;
    /**
     * Create unless setEditMode runs; it decides where the temperature is read from on save and
     * whether saving inserts or updates.
     */
    ActivityModes currentMode = ActivityModes.Create;
    boolean isManual = false;
    /**
     * Stays None until a location is picked or loaded, and saving is refused while it is None.
     */
    TemperatureUtils.TemperatureLocations selectedLocation = TemperatureUtils.TemperatureLocations.None;
    /**
     * Passed to and from ReadingDetailsActivity as a single int and stored as is with the reading.
     */
    int symptoms = 0;
    /**
     * Replaced whole by the list ReadingDetailsActivity returns; only entries with both a name and
     * a dosage are written on save.
     */
    ArrayList<ReadingDetails.Medication> medications = new ArrayList<>();
    /**
     * Free text from ReadingDetailsActivity, empty for a new reading and filled from the stored
     * reading in edit mode.
     */
    String notes = "";
    /**
     * Read from the intent; when true, a successful save just finishes and returns to the caller
     * instead of opening HistoryActivity.
     */
    boolean fromReadingResults = false;

    /**
     * Intent extra keys shared with ReadingDetailsActivity: which detail to edit, and the current
     * value for it.
     */
    public static final String SELECTED_DETAIL_TYPE = "kaz.bluetooththermandroid.SELECTED_DETAIL_TYPE";
    public static final String CURRENT_SELECTIONS = "kaz.bluetooththermandroid.CURRENT_SELECTIONS";
    /**
     * ID of the reading being edited, read from the intent; zero keeps create mode, and this ID is
     * the key for updating and deleting.
     */
    int editReadingID;

    /**
     * Once the user confirms leaving it stays true, so later back presses skip the dialog.
     */
    private boolean confirmLeave = false;

    private enum ActivityModes {Create, Edit}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_event);
        // Views must be bound before the fragments, the carousel and the labels below are touched.
        initUI();

        FragmentManager fm = getSupportFragmentManager();
        // Each fragment is added only when the fragment manager has none in its container, so a
        // recreated activity reuses the restored fragment instead of stacking a second one.
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        if (headerFragment == null) {
            headerFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }

        mPicker = (PickerFragment) fm.findFragmentById(R.id.pnlPicker);
        if (mPicker == null) {
            mPicker = new PickerFragment();
            fm.beginTransaction().add(R.id.pnlPicker, mPicker).commit();
        }

        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, menuFragment).commit();
        }

        // Fills lstUsers and the carousel; this must come before the lookup below, which reads
        // lstUsers.
        loadUsers(carousel, true);

        // A positive current user ID, kept in Global across screens, moves the carousel to that
        // profile so the screen opens on it.
        if (Global.getCurrentUserID() > 0){
            int userIndex = Global.getIndexOfUser(lstUsers.get(Global.getCurrentUserID()), lstUsers);
            carousel.setSelectedPositionInt(userIndex);
        }

        // A new reading defaults to now; setEditMode may overwrite it below.
        Calendar c = Calendar.getInstance();
        readingDate = c.getTime();

        // Dates show as MM/dd/yy and times as 12-hour hh:mma, so 14:05 shows as 02:05PM; the
        // English locale fixes the AM/PM text whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
        btnSelectDate.setText(dateFormat.format(readingDate));

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        btnSelectTime.setText(timeFormat.format(readingDate));

        // Only the unit label changes here; the typed number is taken in these units and converted
        // to Fahrenheit by updateTemperatureColor and saveReadingToDB.
        TemperatureUtils.TemperatureUnits preferredUnits = Global.getPreferredUnits(this);
        if (preferredUnits == TemperatureUtils.TemperatureUnits.Celsius){
            lblTempUnits.setText(getResources().getString(R.string.input_units_c));
        }
        else{
            lblTempUnits.setText(getResources().getString(R.string.input_units_f));
        }

        // Extras are optional: without them the screen stays in create mode for a new reading.
        if (getIntent().getExtras() != null){
            Intent intent = this.getIntent();
            fromReadingResults = intent.getBooleanExtra("kaz.bluetooththermandroid.FROM_READING_RESULTS", false);

            editReadingID = intent.getIntExtra("kaz.bluetooththermandroid.SELECTED_READING_ID", 0);
            // Any positive ID switches to edit mode; zero, the default when the extra is absent,
            // keeps create mode.
            if (editReadingID > 0){
                setEditMode();
            }
        }

        txtTemperatureValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit of the temperature field marks the screen as changed and recolours the
                // number for the current location and profile.
                changesMade = true;
                updateTemperatureColor(editable.toString());
            }
        });

    }

    //region initUI
    private void initUI(){
        // Binds every view field; onCreate calls this before anything reads them.
        carousel = (Carousel) findViewById(R.id.carousel);
        btnCarouselLeft = (Button) findViewById(R.id.btnCarouselLeft);
        btnCarouselRight = (Button) findViewById(R.id.btnCarouselRight);
        lblSelectedUser = (TextView) findViewById(R.id.lblSelectedUser);
        lblSubheader = (TextView) findViewById(R.id.lblSubheader);
        tblTemperature = (TableLayout) findViewById(R.id.tblTemperature);
        txtTemperatureValue = (EditText) findViewById(R.id.txtTemperatureValue);
        lblTempUnits = (TextView) findViewById(R.id.lblTempUnits);
        tblTemperatureParams = (TableLayout) findViewById(R.id.tblTemperatureParams);
        btnSelectDate = (Button) findViewById(R.id.btnSelectDate);
        btnSelectTime = (Button) findViewById(R.id.btnSelectTime);
        btnSelectLocation = (Button) findViewById(R.id.btnSelectLocation);
        pnlAdditionalOptions = (LinearLayout) findViewById(R.id.pnlAdditionalOptions);
        btnSymptoms = (Button) findViewById(R.id.btnSymptoms);
        btnMeds = (Button) findViewById(R.id.btnMeds);
        btnNotes = (Button) findViewById(R.id.btnNotes);
        pnlCreateActions = (LinearLayout) findViewById(R.id.pnlCreateActions);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSave = (Button) findViewById(R.id.btnSave);
        pnlPicker = (FrameLayout) findViewById(R.id.pnlPicker);
        pnlShadow = (FrameLayout) findViewById(R.id.pnlShadow);

        btnAssignProfile = (Button) findViewById(R.id.btnAssignProfile);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        pnlCreateSelectedUser = (RelativeLayout) findViewById(R.id.pnlCreateSelectedUser);
        pnlEditSelectedUser = (RelativeLayout) findViewById(R.id.pnlEditSelectedUser);
        imgSelectedProfile = (ImageView) findViewById(R.id.imgSelectedProfile);

        lblTemperatureValue = (TextView) findViewById(R.id.lblTemperatureValue);

        // Two custom fonts are loaded from assets, with their file names held in string resources;
        // the regular one goes on most labels and buttons, the bold one on the user name and the
        // temperature.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
        lblSelectedUser.setTypeface(fontBold);
        lblSubheader.setTypeface(font);
        txtTemperatureValue.setTypeface(fontBold);
        lblTempUnits.setTypeface(font);
        btnSymptoms.setTypeface(font);
        btnMeds.setTypeface(font);
        btnNotes.setTypeface(font);
        btnCancel.setTypeface(font);
        btnSave.setTypeface(font);
        btnAssignProfile.setTypeface(font);
        btnDelete.setTypeface(font);
        lblTemperatureValue.setTypeface(fontBold);

        // Any tap here counts as a change, even one that only leads to ProfileActivity.
        carousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                changesMade = true;
                if (lstUsers != null){
                    // A tap on a neighbouring item scrolls to it if it is a profile, or opens
                    // ProfileActivity if it is a create slot. Positions at or past lstUsers.size()
                    // are create slots: with two profiles, positions 0 and 1 are profiles and
                    // position 2 is the create slot.
                    if (position == carousel.getPrevPosition() || position == carousel.getNextPosition()) {
                        if (position >= lstUsers.size()){
                            Intent intent = new Intent(ManualEventActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        }
                        else if (position < lstUsers.size()) {
                            carousel.scrollToChild(position);
                        }
                    }
                    else {
                        // The tap was not on a neighbour, so the centred position decides: a
                        // create slot opens ProfileActivity, and a profile does nothing.
                        if (carousel.mSelectedPosition >= lstUsers.size()) {
                            Intent intent = new Intent(ManualEventActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Each selection writes the shared current user ID at once, so the ID saved with the
        // reading is whichever profile is centred.
        carousel.setOnItemSelectedListener(new CarouselAdapter.OnItemSelectedListener(){

            @Override
            public void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id) {
                // With two profiles, position 1 selects the second profile in lstUsers order,
                // while positions 2 and beyond show the create prompt and set the ID to 0.
                if (position < lstUsers.size()){
                    Global.setCurrentUserID(Global.getUserAtPos(position, lstUsers).getID());
                    lblSelectedUser.setText(Global.getUserAtPos(position, lstUsers).getName());
                }
                else if (position == lstUsers.size()){
                    Global.setCurrentUserID(0);
                    lblSelectedUser.setText("Create a new Profile");
                }
                else if (position > lstUsers.size()){
                    Global.setCurrentUserID(0);
                    lblSelectedUser.setText("Create a new Profile");
                }
                initialLoad = false;
            }

            @Override
            public void onNothingSelected(CarouselAdapter<?> parent) {
            }
        });

    }
    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manual_event, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Asks only when something changed and the user has not already confirmed leaving.
        if (changesMade && !confirmLeave){
            new Global.YesNoDialog(this)
                    .setMessage("Are you sure you want to leave this reading without saving changes?")
                    .setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmLeave = true; //prevents the dialog from showing every time they go back
                            // Calling back in with confirmLeave set falls through to
                            // super.onBackPressed, which leaves the screen.
                            onBackPressed();
                        }
                    })
                    .setNegativeButton("No")
                    .show();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds lstUsers from the user table, keyed by user ID in the order getUsers returns. It
     * then gives the carousel one image per profile, followed by create-profile slots: three when
     * there are no profiles, two for one profile, and one for two or more. A read failure shows a
     * dialog and carries on with whatever was loaded, and the adapter is closed in every case.
     * Both callers replace the same lstUsers field, so loading the dialog carousel also refreshes
     * the map the main carousel reads.
     */
    private void loadUsers(Carousel targetCarousel, boolean showNoProfile){
        //region SQLite
        lstUsers = new LinkedHashMap<>();
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);
        try {
            for(DataAccessLayer.TableAdapter.UserTable.User user : ta.getUserTable().getUsers()) {
                lstUsers.put(user.getID(), user);
            }
        }
        catch (Exception ex) {
            Global.makeDialog(this, "Failed to retrieve profiles.");
            Log.e("HomeActivity", "An error occurred retrieving the list of users: " + ex.getMessage());
        }
        finally {
            ta.close();
        }
        //endregion

        ArrayList<byte[]> images = new ArrayList<>();
        // Profile images go first, in map order, so carousel position i matches the i-th profile
        // in lstUsers.
        for(DataAccessLayer.TableAdapter.UserTable.User user : lstUsers.values()) {
            images.add(user.getProfilePic());
        }

        if (lstUsers.size() == 0){
            //no users -> show 3 create slots

            if (showNoProfile){
                // The create-slot image is scaled to 250 by 250 pixels and turned into bytes like
                // the profile pictures, so the carousel receives a single list of byte arrays.
                Bitmap bmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap();
                bmp = Bitmap.createScaledBitmap(bmp, 250, 250, false);
                images.add(GraphicsUtils.getBitmapBytes(bmp));
                images.add(GraphicsUtils.getBitmapBytes(bmp));
                images.add(GraphicsUtils.getBitmapBytes(bmp));
            }
            else {
                Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap();
                bmp = Bitmap.createScaledBitmap(bmp, 250, 250, false);
                images.add(GraphicsUtils.getBitmapBytes(bmp));
                images.add(GraphicsUtils.getBitmapBytes(bmp));
                images.add(GraphicsUtils.getBitmapBytes(bmp));
            }

        }
        else if (lstUsers.size() == 1){
            //1 user -> show 2 create slots (end of list)

            if (showNoProfile){
                Bitmap bmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap();
                bmp = Bitmap.createScaledBitmap(bmp, 250, 250, false);
                images.add(GraphicsUtils.getBitmapBytes(bmp));
                images.add(GraphicsUtils.getBitmapBytes(bmp));
            }
            else {
                Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap();
                bmp = Bitmap.createScaledBitmap(bmp, 250, 250, false);
                images.add(GraphicsUtils.getBitmapBytes(bmp));
                images.add(GraphicsUtils.getBitmapBytes(bmp));
            }
        }
        else if (lstUsers.size() > 1){
            //2+ users -> show 1 create slot (end of list)

            Bitmap bmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap();
            // The same scaled create image, added once after the profiles.
            images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(bmp, 250, 250, false)));
        }
        // The carousel gets images only; the listeners map positions back to users through
        // lstUsers.
        targetCarousel.SetImages(images);
    }

    /**
     * Recolours the typed number and its unit label for the chosen location and the selected
     * profile's birthday. It acts only when the location's ordinal is non-zero, the location
     * button has text, and the entry is an optional minus sign, digits and an optional decimal
     * part with digits. Otherwise the colour stays as it was, so a partial entry such as "37." or
     * ".5" keeps the previous colour. Celsius entries are converted first, so 37.5 becomes 9 *
     * 37.5 / 5 + 32 = 99.5 before getTemperatureColorID picks a colour.
     */
    private void updateTemperatureColor(String entry){
        if ((selectedLocation.ordinal() != 0 && btnSelectLocation.getText().length() > 0) && entry.matches("-?\\d+(\\.\\d+)?")){

            float temperature = Float.parseFloat(entry);
            TemperatureUtils.TemperatureUnits preferredUnits = Global.getPreferredUnits(this);
            if (preferredUnits == TemperatureUtils.TemperatureUnits.Celsius){
                temperature = 9.0f * temperature / 5.0f + 32;
            }
            Date birthDt = getSelectedBirthday();
            int color = TemperatureUtils.getTemperatureColorID(ManualEventActivity.this, temperature, birthDt, selectedLocation);
            txtTemperatureValue.setTextColor(color);
            lblTempUnits.setTextColor(color);
        }
    }

    //region getSelectedBirthday
    private Date getSelectedBirthday(){
        /* Gets the birthday of the currently selected user. Returns 01/01/2000 if it fails.
         */

        Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The UTC default stays unless the lookup returns a user who has a birthday.
        birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0);

        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(ManualEventActivity.this);
        DataAccessLayer.TableAdapter.UserTable.User selectedUser = null;
        try{
            // Reads Global's current user ID, so the result follows whichever profile the main
            // carousel or the assign dialog last selected.
            selectedUser = ta.getUserTable().getUserByID(Global.getCurrentUserID());
        }
        catch (Exception ex){
            Log.e("ProfileActivity", "Error retrieving user from SQLite: " + ex.getMessage());
        }
        finally {
            // The adapter is closed whether or not the lookup threw; a failure is only logged and
            // falls through to the default.
            ta.close();
        }

        if (selectedUser != null && selectedUser.getBirthday() != null){
            birthDt.setTime(selectedUser.getBirthday());
        }
        return birthDt.getTime();
    }
    //endregion

    private void setEditMode(){
        // Edit mode is set before the lookup, so it holds even when the reading cannot be loaded.
        currentMode = ActivityModes.Edit;

        //region SQLite
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(ManualEventActivity.this);
        DataAccessLayer.TableAdapter.ReadingTable.Reading currentReading = null;
        try {
            // The inner try only logs a lookup failure, leaving currentReading null for the dialog
            // below; the outer finally closes the adapter either way.
            try{
                currentReading = ta.getReadingTable().getReadingByID(editReadingID);
            }
            catch (Exception ex){
                Log.e("ManualEventActivity", "Error retrieving reading from SQLite: " + ex.getMessage());
            }
        }
        finally {
            ta.close();
        }
        //endregion

        if (currentReading == null){
            Global.makeDialog(this, "Error loading reading info.");
        }
        else {
            //region load UI
            lblSelectedUser.setVisibility(View.GONE);

            // Edit layout: the carousel block is hidden, and the assign and delete buttons and the
            // assigned-profile panel appear.
            pnlCreateSelectedUser.setVisibility(View.GONE);
            btnAssignProfile.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            pnlEditSelectedUser.setVisibility(View.VISIBLE);

            // A stored location of None leaves selectedLocation as None, so saving will still ask
            // for a location.
            if (currentReading.getPosition() != TemperatureUtils.TemperatureLocations.None) {
                selectedLocation = currentReading.getPosition();
                btnSelectLocation.setText(selectedLocation.toString());
            }

            isManual = currentReading.isManual();

            // The temperature becomes read-only text; saveReadingToDB later parses it back out of
            // lblTemperatureValue.
            txtTemperatureValue.setVisibility(View.GONE);
            lblTempUnits.setVisibility(View.GONE);
            tblTemperature.setBackgroundColor(Color.TRANSPARENT);
            lblTemperatureValue.setVisibility(View.VISIBLE);
            lblTemperatureValue.setText(currentReading.getFormattedTemperature(this));

            // Same default birthday as getSelectedBirthday, replaced by the reading's user's
            // birthday when there is one, and used to colour the stored value.
            Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
            if (currentReading.getUser() != null){
                DataAccessLayer.TableAdapter.UserTable.User user = currentReading.getUser();
                // The reading's owner becomes the shared current user, so saving without
                // reassigning keeps the reading on the same profile.
                Global.setCurrentUserID(user.getID());
                lblSubheader.setText(user.getName());

                // The profile picture bytes are decoded and rounded for the assigned-profile
                // image.
                Bitmap image = BitmapFactory.decodeByteArray(user.getProfilePic(), 0, user.getProfilePic().length);
                image = GraphicsUtils.getRoundBitmap(image, image.getWidth() * 10);
                imgSelectedProfile.setImageBitmap(image);

                if (user.getBirthday() != null){
                    birthDt.setTime(user.getBirthday());
                }
            }
            else{
                // A reading with no user shows an empty subheader and leaves the current user ID
                // as it was.
                lblSubheader.setText("");
            }

            // The stored value, which saveReadingToDB writes in Fahrenheit, goes to
            // getTemperatureColorID without any unit conversion.
            lblTemperatureValue.setTextColor(TemperatureUtils.getTemperatureColorID(ManualEventActivity.this, currentReading.getTemperature(), birthDt.getTime(), currentReading.getPosition()));
            //endregion

            readingDate = currentReading.getDate();
            // The stored date replaces the one set in onCreate, and both buttons are reformatted
            // to match.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
            btnSelectDate.setText(dateFormat.format(readingDate));
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
            btnSelectTime.setText(timeFormat.format(readingDate));

            // Symptoms, notes and medications are copied into the fields that the detail screens
            // and the save path use.
            symptoms = currentReading.getSymptoms();

            notes = currentReading.getNotes();

            // The list is cleared first so loaded rows never mix with earlier entries; each stored
            // row becomes a ReadingDetails.Medication with the same name and dosage.
            medications.clear();
            for (DataAccessLayer.TableAdapter.MedicationTable.Medication row : currentReading.getMedications()){
                medications.add(new ReadingDetails.Medication(row.getName(), row.getDosage()));
            }
        }
    }

    // <editor-fold desc="UI Events">

    public void btnCarouselLeft_Click(View v){
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // Moving the carousel counts as a change and, through onItemSelected, switches the shared
        // current user.
        changesMade = true;
        carousel.scrollToChild(carousel.getPrevPosition());
    }

    public void btnCarouselRight_Click(View v){
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        changesMade = true;
        carousel.scrollToChild(carousel.getNextPosition());
    }

    public void btnSelectDate_Click(View v){
        // Opening the picker marks a change even if the picker is then cancelled.
        changesMade = true;
        mPicker.setPickerMode(PickerFragment.PickerMode.Single_Date);
        // The picker opens at the current readingDate; dateSelected copies only the relevant part
        // back.
        mPicker.setSelectedStartDate(readingDate);
        showPicker();
    }

    public void btnSelectTime_Click(View v){
        changesMade = true;
        mPicker.setPickerMode(PickerFragment.PickerMode.Time);
        mPicker.setSelectedStartDate(readingDate);
        showPicker();
    }

    public void btnSelectLocation_Click(View v){
        changesMade = true;
        mPicker.setPickerMode(PickerFragment.PickerMode.Generic);
        mPicker.setPromptText("Select a location");
        mPicker.setSaveText("Save location");

        // Items are keyed by each location's ordinal, and indexSelected treats the index it
        // receives as an ordinal into TemperatureLocations.values(), so the two must agree; None
        // is not offered.
        LinkedHashMap<Integer, String> positions = new LinkedHashMap<>();
        positions.put(TemperatureUtils.TemperatureLocations.Mouth.ordinal(), TemperatureUtils.TemperatureLocations.Mouth.toString());
        positions.put(TemperatureUtils.TemperatureLocations.Armpit.ordinal(), TemperatureUtils.TemperatureLocations.Armpit.toString());
        positions.put(TemperatureUtils.TemperatureLocations.Rectum.ordinal(), TemperatureUtils.TemperatureLocations.Rectum.toString());
        mPicker.setGenericItems(positions);

        showPicker();
    }

    @Override
    public void canceled(){
        // Cancelling leaves readingDate and selectedLocation unchanged.
        hidePicker();
    }

    @Override
    public void dateSelected(Date selectedDate) {
        if (mPicker.getPickerMode() == PickerFragment.PickerMode.Single_Date){
            // Only the calendar day is copied in date mode and only hour and minute in time mode,
            // so picking one never overwrites the other part of readingDate. Seconds stay from the
            // time the screen opened or the stored reading. The day goes to 1 first, so a month
            // shorter than the current day cannot roll the date into the month after.
            readingDate.setDate(1);
            readingDate.setYear(selectedDate.getYear());
            readingDate.setMonth(selectedDate.getMonth());
            readingDate.setDate(selectedDate.getDate());
        }
        else if (mPicker.getPickerMode() == PickerFragment.PickerMode.Time) {
            readingDate.setHours(selectedDate.getHours());
            readingDate.setMinutes(selectedDate.getMinutes());
        }

        // Both buttons are rewritten whatever the mode, which keeps them in step with the single
        // readingDate.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
        btnSelectDate.setText(dateFormat.format(readingDate));
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        btnSelectTime.setText(timeFormat.format(readingDate));

        hidePicker();
    }

    @Override
    public void indexSelected(int selectedIndex){
        // The index picks the location by ordinal, and the typed number is recoloured right away
        // because the location affects its colour.
        selectedLocation = TemperatureUtils.TemperatureLocations.values()[selectedIndex];
        btnSelectLocation.setText(selectedLocation.toString());
        updateTemperatureColor(txtTemperatureValue.getText().toString());
        // Restores the normal background, replacing the error background that saveReadingToDB sets
        // when no location was chosen.
        btnSelectLocation.setBackgroundResource(R.drawable.shape_clear_button_bg);
        hidePicker();
    }

    /**
     * Makes the picker and its shade visible before starting their slide-in and fade-in
     * animations, so both are drawn while they animate; the listeners do nothing.
     */
    private void showPicker(){
        pnlPicker.setVisibility(View.VISIBLE);
        final Animation slideInDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        slideInDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        pnlPicker.startAnimation(slideInDownAnimation);

        pnlShadow.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        pnlShadow.startAnimation(fadeInAnimation);
    }

    /**
     * Starts the slide-out and fade-out while both panels are still visible, and sets each to GONE
     * only in onAnimationEnd, so the panels stay on screen until their animation finishes.
     */
    private void hidePicker() {
        Animation slideOutUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
        slideOutUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                pnlPicker.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        pnlPicker.startAnimation(slideOutUpAnimation);

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pnlShadow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pnlShadow.startAnimation(fadeOutAnimation);
    }

    /**
     * Builds a fresh title-less dialog with a second profile carousel for moving the reading to
     * another profile; nothing reaches the database until the reading is saved.
     */
    public void btnAssignProfile_Click(View v){
        changesMade = true;
        mdlAssignProfile = new Dialog(ManualEventActivity.this);
        mdlAssignProfile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdlAssignProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdlAssignProfile.setContentView(R.layout.dialog_assign_profile);

        TextView lblDialogHeader = (TextView) mdlAssignProfile.findViewById(R.id.lblDialogHeader);
        final Button btnDialogCarouselLeft = (Button) mdlAssignProfile.findViewById(R.id.btnDialogCarouselLeft);
        final Button btnDialogCarouselRight = (Button) mdlAssignProfile.findViewById(R.id.btnDialogCarouselRight);
        final Carousel dialogCarousel = (Carousel) mdlAssignProfile.findViewById(R.id.dialogCarousel);
        final TextView lblDialogSelectedUser = (TextView) mdlAssignProfile.findViewById(R.id.lblDialogSelectedUser);
        final Button btnDialogOK = (Button) mdlAssignProfile.findViewById(R.id.btnDialogOK);

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        lblDialogHeader.setTypeface(font);
        lblDialogSelectedUser.setTypeface(font);
        btnDialogOK.setTypeface(font);

        btnDialogCarouselLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                dialogCarousel.scrollToChild(dialogCarousel.getPrevPosition());
            }
        });

        btnDialogCarouselRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                dialogCarousel.scrollToChild(dialogCarousel.getNextPosition());
            }
        });

        // OK looks up the current user ID again: a found user fills the picture and subheader,
        // while a null result opens ProfileActivity; the dialog is dismissed in both cases.
        btnDialogOK.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                //region SQLite
                DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(ManualEventActivity.this);
                DataAccessLayer.TableAdapter.UserTable.User user = null;
                try{
                    try{
                        user = ta.getUserTable().getUserByID(Global.getCurrentUserID());
                    }
                    catch (Exception ex){
                        Log.e("ManualEventActivity", "Error retrieving user from SQLite: " + ex.getMessage());
                    }
                }
                finally {
                    ta.close();
                }
                //endregion

                if (user != null){
                    Bitmap image = BitmapFactory.decodeByteArray(user.getProfilePic(), 0, user.getProfilePic().length);
                    image = GraphicsUtils.getRoundBitmap(image, image.getWidth() * 10);

                    imgSelectedProfile.setImageBitmap(image);
                    lblSubheader.setText(user.getName());
                }
                else{
                    Intent profileIntent = new Intent(ManualEventActivity.this, ProfileActivity.class);
                    startActivity(profileIntent);
                }

                mdlAssignProfile.dismiss();
            }
        });

        // Same tap rules as the main carousel, applied to the dialog carousel, except that taps
        // here do not mark the screen as changed.
        dialogCarousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                if (lstUsers != null){
                    if (position == dialogCarousel.getPrevPosition() || position == dialogCarousel.getNextPosition()) {
                        if (position >= lstUsers.size()){
                            Intent intent = new Intent(ManualEventActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        }
                        else if (position < lstUsers.size()) {
                            dialogCarousel.scrollToChild(position);
                        }
                    }
                    else {
                        if (dialogCarousel.mSelectedPosition >= lstUsers.size()) {
                            Intent intent = new Intent(ManualEventActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Selecting in the dialog writes Global's current user ID at once, before OK is pressed,
        // and updates only the dialog's own label.
        dialogCarousel.setOnItemSelectedListener(new CarouselAdapter.OnItemSelectedListener(){

            @Override
            public void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id) {
                if (position < lstUsers.size()){
                    Global.setCurrentUserID(Global.getUserAtPos(position, lstUsers).getID());
                    lblDialogSelectedUser.setText(Global.getUserAtPos(position, lstUsers).getName());
                }
                else if (position == lstUsers.size()){
                    Global.setCurrentUserID(0);
                    lblDialogSelectedUser.setText("Create a new Profile");
                }
                else if (position > lstUsers.size()){
                    Global.setCurrentUserID(0);
                    lblDialogSelectedUser.setText("Create a new Profile");
                }
            }

            @Override
            public void onNothingSelected(CarouselAdapter<?> parent) {
            }
        });

        // Loads after the listeners are set; this also reloads the shared lstUsers map that the
        // main carousel uses.
        loadUsers(dialogCarousel, false);
        mdlAssignProfile.show();
    }

    /**
     * Opens ReadingDetailsActivity for symptoms with the current value; the detail type's ordinal
     * is both the extra and the request code, which onActivityResult maps back to the type.
     */
    public void btnSymptoms_Click(View v){
        Intent detailsIntent = new Intent(this, ReadingDetailsActivity.class);
        detailsIntent.putExtra(SELECTED_DETAIL_TYPE, ReadingDetails.ReadingDetailTypes.Symptoms.ordinal());
        detailsIntent.putExtra(CURRENT_SELECTIONS, symptoms);
        startActivityForResult(detailsIntent, ReadingDetails.ReadingDetailTypes.Symptoms.ordinal());
    }

    public void btnMeds_Click(View v){
        Intent detailsIntent = new Intent(this, ReadingDetailsActivity.class);
        detailsIntent.putExtra(SELECTED_DETAIL_TYPE, ReadingDetails.ReadingDetailTypes.Medications.ordinal());
        // The medications list travels as a parcelable list, and the returned list replaces the
        // field instead of being merged into it.
        detailsIntent.putParcelableArrayListExtra(CURRENT_SELECTIONS, medications);
        startActivityForResult(detailsIntent, ReadingDetails.ReadingDetailTypes.Medications.ordinal());
    }

    public void btnNotes_Click(View v){
        Intent detailsIntent = new Intent(this, ReadingDetailsActivity.class);
        detailsIntent.putExtra(SELECTED_DETAIL_TYPE, ReadingDetails.ReadingDetailTypes.Notes.ordinal());
        detailsIntent.putExtra(CURRENT_SELECTIONS, notes);
        startActivityForResult(detailsIntent, ReadingDetails.ReadingDetailTypes.Notes.ordinal());
    }

    /**
     * Only RESULT_OK results are applied; any other result leaves the values and changesMade
     * untouched. The request code is the detail type's ordinal, so a request started with
     * Medications.ordinal() routes the returned list to medications. A code at or past the number
     * of detail types is logged and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent){
        if (resultCode == Activity.RESULT_OK){
            if (requestCode >= ReadingDetails.ReadingDetailTypes.values().length){
                Log.w("ManualEventActivity", "Unsupported detail type returned: " + requestCode);
            }
            else{
                changesMade = true;
                switch (ReadingDetails.ReadingDetailTypes.values()[requestCode]){
                    case Symptoms:
                        // Every detail comes back under the same extra key; a missing int defaults
                        // to 0.
                        symptoms = returnIntent.getIntExtra("kaz.bluetooththermandroid.READING_DETAILS", 0);
                        break;
                    case Medications:
                        medications = returnIntent.getParcelableArrayListExtra("kaz.bluetooththermandroid.READING_DETAILS");
                        break;
                    case Notes:
                        notes = returnIntent.getStringExtra("kaz.bluetooththermandroid.READING_DETAILS");
                        break;
                }
            }
        }
    }

    /**
     * Goes through onBackPressed so cancelling gets the same unsaved-changes prompt.
     */
    public void btnCancel_Click(View v){
        onBackPressed();
    }

    /**
     * After confirmation, deletes the reading by editReadingID, then opens HistoryActivity for the
     * current user and finishes this screen. History opens only if the delete call does not throw;
     * a failure shows a dialog and the screen stays. The adapter is closed in both cases.
     */
    public void btnDelete_Click(View v){
        new Global.YesNoDialog(this)
                .setMessage("Are you sure you want to delete this reading?")
                .setPositiveButton("Yes", new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                //region SQLite
                DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(ManualEventActivity.this);
                try {
                    ta.getReadingTable().deleteReadingByID(editReadingID);

                    Intent historyIntent = new Intent(ManualEventActivity.this, HistoryActivity.class);
                    historyIntent.putExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", Global.getCurrentUserID());
                    startActivity(historyIntent);
                    finish();
                }
                catch (Exception ex) {
                    Global.makeDialog(ManualEventActivity.this, "Failed to remove reading");
                    Log.e("ManualEventActivity", "Error deleting records in SQLite: " + ex.getMessage());
                }
                finally {
                    ta.close();
                }
                //endregion
            }

        }).setNegativeButton("No").show();
    }

    /**
     * Leaves the screen only when saveReadingToDB succeeds; each false return there has already
     * shown its own dialog.
     */
    public void btnSave_Click(View v){
        boolean success = saveReadingToDB();
        if (success){
            // When opened from the reading results screen, finishing returns to it; otherwise
            // HistoryActivity opens for the current user.
            if(fromReadingResults){
                finish();
            }
            else {
                Intent historyIntent = new Intent(ManualEventActivity.this, HistoryActivity.class);
                historyIntent.putExtra("kaz.bluetooththermandroid.SELECTED_USER_ID", Global.getCurrentUserID());
                startActivity(historyIntent);
                finish();
            }
        }
    }

    /**
     * Validates in order: the date is not in the future, the temperature parses, the temperature
     * is inside the allowed range, and a location is chosen. It stops at the first failure with a
     * dialog and returns false, and only then inserts or updates the reading and its medications,
     * returning true on success.
     */
    private boolean saveReadingToDB(){

        if (readingDate != null){
            Calendar currDt = Calendar.getInstance();
            // Compared with the moment of saving, so a time later today is refused until it has
            // passed.
            if (readingDate.after(currDt.getTime())){
                Global.makeDialog(this, "Reading date must be in the past.");
                return false;
            }
        }

        //region get temperatureStr
        float temperature;
        String temperatureStr = "";
        try {
            // Create mode parses the typed field; edit mode parses the read-only label, since the
            // field is hidden there.
            if (currentMode == ActivityModes.Create) {
                temperature = Float.parseFloat(txtTemperatureValue.getText().toString());
            }
            else if (currentMode == ActivityModes.Edit) {

                String units;
                if (Global.getPreferredUnits(ManualEventActivity.this) == TemperatureUtils.TemperatureUnits.Celsius) {
                    units = getResources().getString(R.string.input_units_c);
                } else {
                    units = getResources().getString(R.string.input_units_f);
                }

                // The label text, with the unit string removed and trimmed, must be a plain
                // number; otherwise the parse fails and the numeric-entry dialog is shown.
                temperatureStr = lblTemperatureValue.getText().toString().replace(units, "").trim();
                temperature = Float.parseFloat(temperatureStr);
            }
            else{
                throw new UnsupportedOperationException("Current mode " + currentMode.toString() + " is invalid. For saveReadingToDB(), currentMode must be either Create or Edit.");
            }
        }
        catch (NumberFormatException e){
            Global.makeDialog(this, "You must enter a valid numeric temperature.");
            return false;
        }

        // All later checks and the stored value are in Fahrenheit, so 37 entered in Celsius
        // becomes 9 * 37 / 5 + 32 = 98.6.
        TemperatureUtils.TemperatureUnits preferredUnits = Global.getPreferredUnits(this);
        if (preferredUnits == TemperatureUtils.TemperatureUnits.Celsius){
            temperature = 9.0f * temperature / 5.0f + 32;
        }
        //endregion

        //region validate temperature range (stored in Fahrenheit)
        float hypothermiaLimit = 89.6f; //excessive cold
        // Both limits are exclusive: the value must be above 89.6 and below 109.3 Fahrenheit. In
        // Celsius, 43 converts to 109.4 and is refused, while 42.9 converts to about 109.2 and
        // passes.
        float feverLimit = 109.3f; //lethal fever

        if (temperature >= feverLimit){

            String maxTemp = TemperatureUtils.getFormattedTemp(this, feverLimit);
            String msg = "The temperature is too high. It must be lower than " + maxTemp + " for the location you've chosen";
            Global.makeDialog(this, "Invalid temperature", msg);

            return false;
        }
        else if (temperature <= hypothermiaLimit){

            String minTemp = TemperatureUtils.getFormattedTemp(this, hypothermiaLimit);
            String msg = "The temperature is too low. It must be higher than " + minTemp + " for the location you've chosen";
            Global.makeDialog(this, "Invalid temperature", msg);

            return false;
        }
        //endregion

        if (selectedLocation == TemperatureUtils.TemperatureLocations.None){
            // The location button gets an error background; indexSelected and the next save that
            // passes this check restore the normal one.
            btnSelectLocation.setBackgroundResource(R.drawable.shape_clear_button_err_bg);
            Global.makeDialog(this, "You must select a Location to continue.");
            return false;
        }
        else{
            btnSelectLocation.setBackgroundResource(R.drawable.shape_clear_button_bg);
        }

        //region SQLite (insert/update)
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);
        try {
            if (currentMode == ActivityModes.Create){
                // The temperature is stored in Fahrenheit, tagged "F", against the shared current
                // user ID, which onItemSelected sets to 0 when a create slot is centred.
                long newReadingID = ta.getReadingTable().insertReading(Global.getCurrentUserID(), false, readingDate, false, true, notes, selectedLocation, symptoms, temperature, "F");
                // The new ID from insertReading is narrowed to int for the medication rows;
                // entries missing a name or a dosage are skipped.
                for(ReadingDetails.Medication medication : medications) {
                    if (medication.getName().length() > 0 && medication.getDosage().length() > 0) {
                        ta.getMedicationTable().insertMedication((int) newReadingID, medication.getName(), medication.getDosage());
                    }
                }
            }
            else if (currentMode == ActivityModes.Edit){
                // The existing medication rows are deleted and rewritten from the current list, so
                // entries removed on the details screen disappear from the database.
                ta.getReadingTable().updateReading(Global.getCurrentUserID(), false, readingDate, false, true, notes, selectedLocation, symptoms, temperature, "F", editReadingID);
                ta.getMedicationTable().deleteMedicationsByReadingID(editReadingID);
                for(ReadingDetails.Medication medication : medications) {
                    if (medication.getName().length() > 0 && medication.getDosage().length() > 0) {
                        ta.getMedicationTable().insertMedication(editReadingID, medication.getName(), medication.getDosage());
                    }
                }
            }
        }
        catch (Exception ex) {
            // A database failure shows a dialog and returns false, so the caller stays on the
            // screen with the reading still filled in.
            Global.makeDialog(ManualEventActivity.this, "Failed to save reading");
            Log.e("ManualEventActivity", "Error inserting/updating record in SQLite: " + ex.getMessage());
            return false;
        }
        finally {
            ta.close();
        }
        //endregion

        return true;
    }

    // </editor-fold>

}
