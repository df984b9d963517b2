/*
 * Lets the user create or edit a profile with a name, an optional birth date chosen from a sliding
 * picker fragment, and a round photo taken with the camera or picked from the gallery, then
 * cropped. onCreate builds the views, attaches the header, picker and menu fragments only when
 * they are not already present, and switches to edit mode when the launching intent carries a
 * positive user ID. The photo flow runs from pickPhoto through the SELECT_PHOTO result to
 * CropActivity, whose CROP_PHOTO result sets the photo button's background and imageSelected.
 * Saving reads the photo back from that background, checks the birth date and name, then inserts
 * or updates the user through DataAccessLayer.
 */
package kaz.bluetooththermandroid;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class ProfileActivity extends FragmentActivity implements PickerFragment.OnDateSelectedListener, PickerFragment.OnCanceledListener {
    /**
     * Request codes let onActivityResult tell the chooser result apart from the crop result.
     */
    private static final int SELECT_PHOTO = 100;
    private static final int CROP_PHOTO = 101;
    TextView lblProfileHeader;
    EditText txtName;
    Button btnBirthday;
    TextView lblRequiredField;
    Button btnAddPhoto;
    Button btnCurrentPhoto;
    /**
     * MediaStore entry reserved for a camera capture; it is kept across recreation through the
     * saved instance state.
     */
    Uri outputFileURI;
    Button btnSave;
    Button btnSaveCreate;
    Button btnCancel;
    /**
     * True once a cropped image has been rounded and shown; saveProfileToDB rounds the background
     * bitmap itself only while this is false.
     */
    boolean imageSelected = false;
    /**
     * Null means no birth date has been chosen, and null is what gets stored in that case.
     */
    Date birthDt;
    FrameLayout pnlPicker;
    FrameLayout pnlShadow;
    PickerFragment mPicker;
    /**
     * Stays Create unless setEditMode runs; it decides whether saveProfileToDB inserts or updates.
     */
    ActivityModes currentMode = ActivityModes.Create;
    /**
     * Zero when no ID was passed in; also the target of updates and deletes in edit mode.
     */
    int editUserID;
    Button btnDeleteProfile;

    /**
     * Set only after the user confirms leaving, so the next onBackPressed goes straight to the
     * default behaviour.
     */
    private boolean confirmLeave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Views must be looked up before setEditMode fills them from the stored user.
        initUI();

        FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);

        // After recreation the fragment manager restores its fragments, so one is added only when
        // none is found; adding another would stack a duplicate in the same container.
        if (headerFragment == null)
        {
            Fragment newHeaderFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, newHeaderFragment).commit();
        }

        // Kept in a field because onResume, showPicker and the listener callbacks all talk to the
        // picker.
        mPicker = (PickerFragment)fm.findFragmentById(R.id.pnlPicker);
        if (mPicker == null)
        {
            mPicker = new PickerFragment();
            fm.beginTransaction().add(R.id.pnlPicker, mPicker).commit();
        }

        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        if (menuFragment == null) {
            Fragment newMenuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, newMenuFragment).commit();
        }

        if (getIntent().getExtras() != null) {
            // getIntExtra falls back to 0, so a missing extra or an ID of 0 leaves the screen in
            // create mode.
            editUserID = getIntent().getIntExtra(ProfileArrayAdapter.SELECTED_USER_ID, 0);
            if (editUserID > 0) {
                setEditMode();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The activity can be destroyed while the camera runs; saving the reserved URI lets
        // onActivityResult still find the captured picture after recreation.
        if (outputFileURI != null) {
            outState.putString("cameraImageUri", outputFileURI.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey("cameraImageUri")) {
            outputFileURI = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The picker is set up again on each resume to pick one date, with the birth-date save
        // label.
        mPicker.setPickerMode(PickerFragment.PickerMode.Single_Date);
        mPicker.setSaveText(getString(R.string.button_save_birthdate));
    }

    private void initUI() {
        lblProfileHeader = (TextView)findViewById(R.id.lblProfileHeader);
        txtName = (EditText)findViewById(R.id.txtName);
        btnBirthday = (Button)findViewById(R.id.btnBirthday);
        lblRequiredField = (TextView)findViewById(R.id.lblRequiredField);
        btnAddPhoto = (Button)findViewById(R.id.btnAddPhoto);
        btnCurrentPhoto = (Button)findViewById(R.id.btnCurrentPhoto);
        btnSave = (Button)findViewById(R.id.btnSave);
        btnSaveCreate = (Button)findViewById(R.id.btnSaveCreate);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        pnlPicker = (FrameLayout)findViewById(R.id.pnlPicker);
        pnlShadow = (FrameLayout)findViewById(R.id.pnlShadow);
        btnDeleteProfile = (Button)findViewById(R.id.btnDeleteProfile);

        // Both typefaces are loaded from asset paths held in string resources and shared by the
        // labels and buttons below.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));

        lblProfileHeader.setTypeface(fontBold);
        txtName.setTypeface(font);
        btnBirthday.setTypeface(font);
        lblRequiredField.setTypeface(font);
        btnSave.setTypeface(font);
        btnSaveCreate.setTypeface(font);
        btnCancel.setTypeface(font);
        btnDeleteProfile.setTypeface(font);
        btnAddPhoto.setTypeface(font);
    }

    @Override
    public void onBackPressed() {
        if (confirmLeave) {
            super.onBackPressed();
        }
        else {
            // The first back press only asks for confirmation; nothing is left until the user
            // answers Yes.
            final Global.YesNoDialog dialog = new Global.YesNoDialog(this);
            dialog.setMessage("Are you sure you want to leave this profile without saving changes?");
            dialog.setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // With the flag set, this recursive call takes the first branch and runs the
                    // default back behaviour.
                    confirmLeave = true;
                    onBackPressed();
                }
            });
            dialog.setNegativeButton("No");
            dialog.show();
        }
    }

    private void setEditMode() {
        // The mode switches to Edit before loading, so it stays Edit even when the user cannot be
        // read.
        currentMode = ActivityModes.Edit;
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);
        DataAccessLayer.TableAdapter.UserTable.User currentUser = null;

        try {
            currentUser = ta.getUserTable().getUserByID(editUserID);
        }
        catch (Exception ex) {
            Log.e("ProfileActivity", "Error retrieving user from SQLite: " + ex.getMessage());
        }
        finally {
            // The adapter is closed whether or not the lookup threw.
            ta.close();
        }

        if (currentUser == null) {
            // A failed lookup leaves the fields empty; only a dialog reports it.
            Global.makeDialog(this, "Error loading user info.");
        }
        else {
            txtName.setText(currentUser.getName());
            birthDt = currentUser.getBirthday();
            if (birthDt != null) {
                // Same pattern as dateSelected, so the fifth of March in 2010 shows as
                // "03/05/2010".
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                btnBirthday.setText(sdf.format(currentUser.getBirthday()));
            }

            // The stored bytes are decoded and rounded with a size of ten times the width, the
            // same call the list rows use.
            Bitmap image = BitmapFactory.decodeByteArray(currentUser.getProfilePic(), 0, currentUser.getProfilePic().length);
            image = GraphicsUtils.getRoundBitmap(image, image.getWidth() * 10);
            BitmapDrawable bmp = new BitmapDrawable(getResources(), image);
            btnCurrentPhoto.setBackground(bmp);

            lblProfileHeader.setText("Edit " + currentUser.getName() + "'s profile");
            btnAddPhoto.setText(R.string.button_change_photo);
            // In edit mode the save-and-create-another button is hidden and delete is offered
            // instead.
            btnSaveCreate.setVisibility(View.GONE);
            btnDeleteProfile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reserves an empty MediaStore entry up front so the camera has an output URI, then offers the
     * camera alongside a gallery picker in one chooser. onActivityResult removes the entry again
     * when the camera does not fill it.
     */
    private void pickPhoto() {
        // Inserting empty ContentValues reserves a new image entry whose URI is handed to the
        // camera as its output target.
        outputFileURI = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

        if (outputFileURI == null) {
            Global.makeDialog(this, "Unable to generate new image file.");
        }
        else {
            ArrayList<Intent> cameraIntents = new ArrayList<Intent>();
            Intent defaultCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            defaultCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileURI);
            cameraIntents.add(defaultCameraIntent);

            // The chooser's base intent is the gallery pick, and EXTRA_INITIAL_INTENTS adds the
            // camera next to it in the same list.
            Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture Source");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

            try {
                startActivityForResult(chooserIntent, SELECT_PHOTO);
            }
            catch (ActivityNotFoundException ex) {
                Global.makeDialog(this, "Unable to load select picture action.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        if (requestCode == SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImageUri;

                    // A camera result comes back with no intent, or with the capture action, and
                    // the image is then in the reserved entry; a gallery result carries the picked
                    // image as its data URI.
                    if (returnIntent == null || (returnIntent.getAction() != null && returnIntent.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE))) {
                        selectedImageUri = outputFileURI;
                    }
                    else {
                        selectedImageUri = returnIntent.getData();
                    }

                    if (selectedImageUri != null) {
                        // A gallery pick leaves the entry reserved for the camera unused.
                        if (!selectedImageUri.equals(outputFileURI))
                            getContentResolver().delete(outputFileURI, null, null);
                        Intent cropIntent = new Intent(this, CropActivity.class);
                        cropIntent.putExtra("kaz.bluetooththermandroid.SOURCE_PHOTO", selectedImageUri.toString());
                        startActivityForResult(cropIntent, CROP_PHOTO);
                    }
                    else if (outputFileURI != null) {
                        Intent cropIntent = new Intent(this, CropActivity.class);
                        cropIntent.putExtra("kaz.bluetooththermandroid.SOURCE_PHOTO", outputFileURI.toString());
                        startActivityForResult(cropIntent, CROP_PHOTO);
                    }
                    else {
                        Global.makeDialog(this, "Image could not be located.");
                    }
                }
                catch (Throwable ex) {
                    Global.makeDialog(this, "A problem occurred while loading your image.");
                }
            }
            else if (outputFileURI != null) {
                // Cancelled: the entry reserved for the camera is not used.
                getContentResolver().delete(outputFileURI, null, null);
            }
        }
        else if (requestCode == CROP_PHOTO) {
            if (resultCode == RESULT_OK) {
                // CropActivity returns the cropped image as bytes under this extra.
                byte[] bytes = returnIntent.getByteArrayExtra("kaz.bluetooththermandroid.CROPPED_PHOTO");
                Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (image != null) {
                    // Uses the larger dimension times ten; for a 200x150 image size is 2000.
                    int size = image.getWidth() > image.getHeight() ? image.getWidth() * 10 : image.getHeight() * 10;
                    image = GraphicsUtils.getRoundBitmap(image, size);
                    btnCurrentPhoto.setBackground(new BitmapDrawable(getResources(), image));
                    // Marks the background as already rounded so saveProfileToDB stores it as it
                    // is.
                    imageSelected = true;
                }
                else {
                    Log.e("ProfileActivity", "Cropped photo is null with RESULT_OK.");
                    Global.makeDialog(this, "Error retrieving cropped image.");
                }
            }
            // The crop screen reports failures with result code -2
            else if (resultCode == CropActivity.RESULT_CROP_ERROR) {
                // The crop screen supplies its own message, which is both logged and shown.
                Log.e("ProfileActivity", "Error retrieving cropped image: " + returnIntent.getStringExtra("kaz.bluetooththermandroid.CROP_ERROR"));
                Global.makeDialog(this, returnIntent.getStringExtra("kaz.bluetooththermandroid.CROP_ERROR"));
            }
        }
    }

    public void btnBirthday_Click(View v) {
        showPicker();
    }

    private void showPicker() {
        // The picker is preset only when the button no longer shows the placeholder text, which
        // means birthDt holds a chosen date.
        if (!btnBirthday.getText().toString().equalsIgnoreCase(this.getResources().getString(R.string.input_birthday))) {
            mPicker.setSelectedStartDate(birthDt);
        }

        // The panel and the shadow are made visible before their animations start; hidePicker
        // hides them only when its animations end, so the slide-out can play.
        pnlPicker.setVisibility(View.VISIBLE);
        Animation slideInDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        slideInDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        pnlPicker.startAnimation(slideInDownAnimation);

        pnlShadow.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        pnlShadow.startAnimation(fadeInAnimation);
    }

    private void hidePicker() {
        Animation slideOutUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
        slideOutUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            // Hiding waits until the slide finishes; hiding first would cut the animation off.
            @Override
            public void onAnimationEnd(Animation animation) {
                pnlPicker.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        pnlPicker.startAnimation(slideOutUpAnimation);

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                pnlShadow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        pnlShadow.startAnimation(fadeOutAnimation);
    }

    @Override
    public void canceled() {
        hidePicker();
    }

    @Override
    public void dateSelected(Date date) {
        birthDt = date;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        btnBirthday.setText(sdf.format(date));
        hidePicker();
    }

    public void btnAddPhoto_Click(View v) {
        pickPhoto();
    }

    public void btnCurrentPhoto_Click(View v) {
        pickPhoto();
    }

    private boolean saveProfileToDB() {
        boolean saved = false;
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);

        // The photo to save is whatever the button shows, whether that is the chosen image, the
        // loaded stored one or the placeholder; the cast requires that background to be a
        // BitmapDrawable.
        Drawable img = btnCurrentPhoto.getBackground();
        Bitmap bmp = ((BitmapDrawable) img).getBitmap();

        if (!imageSelected) {
            // Without a newly cropped image, the current background is rounded here with ten times
            // its larger side before being turned into bytes.
            bmp = GraphicsUtils.getRoundBitmap(bmp, bmp.getWidth() > bmp.getHeight() ? bmp.getWidth() * 10 : bmp.getHeight() * 10);
        }

        byte[] profilePic = GraphicsUtils.getBitmapBytes(bmp);
        // Gender is always stored as an empty string.
        String gender = "";

        if (birthDt != null) {
            // Today is taken in UTC, and the validation below compares the birth date against it.
            Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Whole years between the birth date and today; a date later than today but within a
            // year still counts 0 years, so the future check compares the dates themselves.
            int yearsElapsed = Years.yearsBetween(new LocalDate(birthDt.getTime()), new LocalDate(currDt.getTime())).getYears();

            // A date later than now is rejected first, because a date less than a year ahead still
            // yields 0 whole years.
            if (birthDt.after(currDt.getTime())) {
                Global.makeDialog(this, "Birth date must be in the past.");
                return saved;
            }
            else if (yearsElapsed > 150) {
                Global.makeDialog(this, "Birth date must be within the past 150 years.");
                return saved;
            }
        }

        // A name made only of spaces counts as empty; the method then returns false, so neither
        // caller clears the form or finishes.
        if (txtName.getText().toString().trim().length() == 0) {
            Global.makeDialog(this, "Please enter a name.");
        }
        else {
            try {
                if (currentMode == ActivityModes.Create) {
                    // The name is checked for emptiness and stored, both trimmed.
                    ta.getUserTable().insertUser(birthDt, gender, txtName.getText().toString().trim(), profilePic);
                }
                else if (currentMode == ActivityModes.Edit) {
                    ta.getUserTable().updateUser(birthDt, gender, txtName.getText().toString().trim(), profilePic, editUserID);
                }
            }
            catch (Exception ex) {
                Global.makeDialog(this, "Failed to save your profile");
                Log.e("ProfileActivity", "Error inserting/updating record in SQLite: " + ex.getMessage());
            }
            finally {
                ta.close();
            }

            saved = true;
        }

        return saved;
    }

    public void btnSave_Click(View v) {
        // The screen closes only when saveProfileToDB reports success.
        if (saveProfileToDB()) {
            finish();
        }
    }

    public void btnSaveCreate_Click(View v) {
        if (saveProfileToDB()) {
            // The form is reset for another new profile; the mode stays Create, since this button
            // is hidden in edit mode.
            txtName.setText("");
            btnBirthday.setText(R.string.input_birthday);
            birthDt = null;
            btnCurrentPhoto.setBackgroundResource(R.drawable.upload_photo);
            imageSelected = false;
        }
    }

    public void btnCancel_Click(View v) {
        onBackPressed();
    }

    public void btnDeleteProfile_Click(View v) {
        final Global.YesNoDialog dialog = new Global.YesNoDialog(this);
        dialog.setMessage("Are you sure you want to delete this user and their associated readings?");
        dialog.setPositiveButton("Yes", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(ProfileActivity.this);

                try {
                    // The user row is removed first, then its readings, and the profile list is
                    // opened only when both calls succeed.
                    ta.getUserTable().deleteUserByID(editUserID);
                    ta.getReadingTable().deleteReadingsByUserID(editUserID);
                    Intent profileListIntent = new Intent(ProfileActivity.this, ProfileListActivity.class);
                    startActivity(profileListIntent);
                }
                catch (Exception ex) {
                    Global.makeDialog(ProfileActivity.this, "Failed to remove profile");
                    Log.e("ProfileActivity", "Error deleting records in SQLite: " + ex.getMessage());
                }
                finally {
                    ta.close();
                }
            }
        });
        dialog.setNegativeButton("No");
        dialog.show();
    }

    /**
     * Decides whether saving inserts a new user or updates the one with editUserID.
     */
    private enum ActivityModes {
        Create,
        Edit
    }
}
