package kaz.bluetooththermandroid;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;

/**
 * Home screen that lists stored profiles in a carousel, followed by a "No profile" item and a
 * "Create profile" item, and launches the thermometer for the chosen body location.
 */
public class HomeActivity extends FragmentActivity {

    TextView lblHomeHeader;
    TextView lblOptionsHeader;
    TextView lblOptionsSmallheader;

    Button btnCreateProfile;
    Carousel mCarousel;
    Button btnTempNoProfile;

    TextView lblTempLocation;

    Button btnOral;
    Button btnUnderArm;
    Button btnRectal;

    Button btnCarouselLeft;
    Button btnCarouselRight;

    /**
     * Keyed by user ID in database order; carousel positions 0..size-1 are users, position size is
     * "No profile" and position size+1 is "Create profile", so a user's position is its insertion
     * order, not its ID.
     */
    LinkedHashMap<Integer, User> lstUsers;
    Dialog mdlSelectPosition;

    /**
     * Drives which location controls are visible for the current carousel selection.
     */
    private enum ResultsContexts
    {
        User,
        No_Profile,
        Create_New_Profile
    }

    public static final String SELECTED_LOCATION = "kaz.bluetooththermandroid.SELECTED_LOCATION";
    public static final String PAIR_AFTER_TOUR = "kaz.bluetooththermandroid.PAIR_AFTER_TOUR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be called before super.onCreate and setContentView, since window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initUI();

        // Create the Header and Menu.
        FragmentManager fm = getSupportFragmentManager();

        // Load the Header in the Fragment.
        Fragment pnlHeaderFragment = fm.findFragmentById(R.id.pnlHeader);

        // After a configuration change the fragment manager restores existing fragments; adding
        // only when none is found avoids stacking duplicate headers.
        if (pnlHeaderFragment == null)
        {
            pnlHeaderFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, pnlHeaderFragment).commit();
        }

        // Load the Menu in the Fragment.
        Fragment pnlMenuFragment = fm.findFragmentById(R.id.pnlMenu);

        if (pnlMenuFragment == null)
        {
            pnlMenuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, pnlMenuFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reload the users, since profiles may have changed.
        loadUsers();

        // If a user is currently selected, select that user's profile in the carousel.
        if (Global.getCurrentUserID() > 0)
        {
            // Runs after loadUsers so lstUsers is fresh; if the stored user ID was deleted, get
            // returns null and the lookup receives a null user.
            int userPos = Global.getIndexOfUser(lstUsers.get(Global.getCurrentUserID()), lstUsers);
            mCarousel.setSelectedPositionInt(userPos);
        }

        // If the user is seeing this screen for the first time, show a message.
        if (Global.getFirstUse(this))
        {
            // Show the welcome message.
            lblHomeHeader.setVisibility(View.VISIBLE);
            // Set this to false so the message will not be viewed again.
            Global.setFirstUse(this, false);
        }
        else
        {
            // Do not show the welcome message unless it is the first use.
            lblHomeHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Initialize the User interface components.
     */
    private void initUI () {
        // Every view looked up here is used without a null check, so the layout must define all of
        // these IDs.
        lblHomeHeader = (TextView)findViewById(R.id.lblHomeHeader);
        lblOptionsHeader = (TextView)findViewById(R.id.lblOptionsHeader);
        lblOptionsSmallheader = (TextView)findViewById(R.id.lblOptionsSmallheader);

        btnCreateProfile = (Button)findViewById(R.id.btnCreateProfile);
        btnTempNoProfile = (Button)findViewById(R.id.btnTempNoProfile);

        mCarousel = (Carousel)findViewById(R.id.ctrlCarousel);

        lblTempLocation = (TextView)findViewById(R.id.lblTempLocation);

        btnOral = (Button)findViewById(R.id.btnOral);
        btnUnderArm = (Button)findViewById(R.id.btnUnderArm);
        btnRectal =(Button)findViewById(R.id.btnRectal);

        btnCarouselLeft = (Button)findViewById(R.id.btnCarouselLeft);
        btnCarouselRight = (Button)findViewById(R.id.btnCarouselRight);

        // Assign the custom font to all text views.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));

        lblHomeHeader.setTypeface(fontBold);
        lblOptionsHeader.setTypeface(fontBold);
        lblOptionsSmallheader.setTypeface(font);

        btnTempNoProfile.setTypeface(font);
        lblTempLocation.setTypeface(font);

        btnOral.setTypeface(font);
        btnUnderArm.setTypeface(font);
        btnRectal.setTypeface(font);

        // Set the image of the Create Profile button.
        Bitmap btImg = BitmapFactory.decodeResource(getResources(), R.drawable.carousel_create_profile);
        // The create-profile button image gets the same treatment as a selected carousel item so
        // it looks highlighted.
        btImg = GraphicsUtils.getSelectedImageBitmap(this, btImg);
        btnCreateProfile.setBackground(new BitmapDrawable(getResources(), btImg));

        // Taps on the item beside the centre rotate the carousel, while taps on the centre item
        // only act for "Create profile"; user and "No profile" selection is left to
        // onItemSelected.
        mCarousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {
                // Add the haptic feedback when the user interacts with a button.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // Make sure the list of users exists.
                if (lstUsers != null)
                {
                    // Check if the user tapped a neighbouring item.
                    if (position == mCarousel.getPrevPosition() || position == mCarousel.getNextPosition())
                    {
                        // Check if the user tapped the Create Profile button. If the user did,
                        // then create a profile.

                        if (position > lstUsers.size())
                        {
                            // Launch the "Create New Profile" activity.
                            Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        }
                        else if (position <= lstUsers.size()) {
                            // Rotate the carousel to the tapped item.
                            mCarousel.scrollToChild(position);
                        }
                    } // End if the user tapped a neighbouring item.
                    else
                    {
                        // The user has tapped the carousel for selection. If the user has tapped
                        // the Create Profile button, create the profile. If the user has not tapped
                        // the Create Profile button, the "onItemSelected" method will handle selection.
                        if (mCarousel.mSelectedPosition > lstUsers.size()) {
                            // Launch the "Create New Profile" activity.
                            Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Selection keeps Global's current user ID and the labels in step with the carousel, using
        // the same position layout as lstUsers plus the two extra items.
        mCarousel.setOnItemSelectedListener(new CarouselAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id) {
                // Set the user ID of the person selected.
                if (lstUsers != null)
                {
                    // Get the name of the user currently selected in the carousel.
                    if (position < lstUsers.size()) {
                        Global.setCurrentUserID(Global.getUserAtPos(position, lstUsers).getID());

                        String userName = Global.getUserAtPos(position, lstUsers).getName();

                        lblOptionsHeader.setText(String.format(getString(R.string.select_location_for), userName));
                        lblTempLocation.setText(String.format(getString(R.string.temperature_location), userName));

                        // Set the results mode to user.
                        setResultsContext(ResultsContexts.User);
                    } else if (position == lstUsers.size()) {
                        // ID 0 means no current user; onResume selects a carousel item only for
                        // IDs above 0.
                        Global.setCurrentUserID(0);

                        lblOptionsHeader.setText("Take temperature without profile");
                        lblTempLocation.setText("Select temperature location");

                        // Set the results mode to no profile.
                        setResultsContext(ResultsContexts.No_Profile);
                    } else if (position > lstUsers.size()) {
                        // Clearing the ID here means a later measurement is not tied to the user
                        // previously selected.
                        Global.setCurrentUserID(0);

                        lblOptionsHeader.setText("Create a new profile");
                        lblTempLocation.setText("");

                        // Hide the location controls while Create Profile is selected.
                        setResultsContext(ResultsContexts.Create_New_Profile);
                    }
                }
            }

            @Override
            public void onNothingSelected(CarouselAdapter<?> parent) {
            }
        });
    }

    /**
     * Set the state of the UI elements to ensure the user cannot do invalid actions.
     * @param resultsContext The context option of the display.
     */
    private void setResultsContext (ResultsContexts resultsContext) {
        // User and No_Profile show the same controls; only Create_New_Profile hides them, because
        // no location can be picked for a profile that does not yet exist.
        switch (resultsContext) {
            case User:
                btnOral.setVisibility(View.VISIBLE);
                btnUnderArm.setVisibility(View.VISIBLE);
                btnRectal.setVisibility(View.VISIBLE);

                lblTempLocation.setVisibility(View.VISIBLE);
                break;
            case No_Profile:
                btnOral.setVisibility(View.VISIBLE);
                btnUnderArm.setVisibility(View.VISIBLE);
                btnRectal.setVisibility(View.VISIBLE);

                lblTempLocation.setVisibility(View.VISIBLE);
                break;
            case Create_New_Profile:
                btnOral.setVisibility(View.GONE);
                btnUnderArm.setVisibility(View.GONE);
                btnRectal.setVisibility(View.GONE);

                lblTempLocation.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads all the users from the database.
     */
    private void loadUsers () {
        // Clear and reload all users.
        lstUsers = new LinkedHashMap<Integer, User>();

        // Closed in finally so the database handle is released even when the read throws.
        TableAdapter ta = new TableAdapter(this);
        try
        {
            // Store all the users and their data.
            for (User user : ta.getUserTable().getUsers())
            {
                lstUsers.put(user.getID(), user);
            }
        }
        catch(Exception ex)
        {
            Global.makeDialog(this, "Failed to retrieve profiles.");
            Log.e("HomeActivity", "An error occurred retrieving the list of users: " + ex.getMessage());
        }
        finally
        {
            ta.close();
        }

        // Check how many profiles the user has. If the user has none, then set the view
        // back to Create Profile.
        if (lstUsers.size() == 0)
        {
            // Set the appropriate messages for creating a new profile.
            lblOptionsHeader.setText(R.string.header_home_create);
            lblOptionsSmallheader.setText(R.string.smallheader_home);

            // Show the create profile button but the rest of the controls are not visible.
            btnCreateProfile.setVisibility(View.VISIBLE);
            mCarousel.setVisibility(View.GONE);
            btnOral.setVisibility(View.GONE);
            btnUnderArm.setVisibility(View.GONE);
            btnRectal.setVisibility(View.GONE);
            lblTempLocation.setVisibility(View.GONE);
            btnCarouselLeft.setVisibility(View.GONE);
            btnCarouselRight.setVisibility(View.GONE);

            // Allow the user to use the app without profiles.
            btnTempNoProfile.setVisibility(View.VISIBLE);
        }
        else
        {
            // Replace the header with the first user.

            User user = Global.getUserAtPos(0, lstUsers);
            String userName = user.getName();

            lblOptionsHeader.setText(String.format(getString(R.string.select_location_for), userName));
            lblTempLocation.setText(String.format(getString(R.string.temperature_location), userName));

            // Insert the images into the carousel.
            ArrayList<byte[]> bmpImages = new ArrayList<byte[]>();

            // The images are added in the same iteration order as lstUsers, so image index and
            // user position match.
            for (User u : lstUsers.values())
            {
                bmpImages.add(u.getProfilePic());
            }

            // If there is only one profile, add the "No profile" and "Create profile" images.
            if (lstUsers.size() == 1)
            {
                lblOptionsSmallheader.setText(R.string.smallheader_home_one_user);
                lblOptionsSmallheader.setVisibility(View.GONE);

                // Insert the image so it scales to the user screen.
                Bitmap noUserBtmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.carousel_no_profile)).getBitmap();
                // Fixed 250x250 with no filtering, so these two extra items match in size
                // regardless of the drawable's density.
                noUserBtmp = Bitmap.createScaledBitmap(noUserBtmp, 250, 250, false);

                bmpImages.add(GraphicsUtils.getBitmapBytes(noUserBtmp));

                bmpImages.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap(), 250, 250, false)));
            }
            else if (lstUsers.size() > 1)
            {
                lblOptionsSmallheader.setText(R.string.smallheader_home_many_users);
                lblOptionsSmallheader.setVisibility(View.GONE);

                // Add the "No profile" profile.
                // Insert the image so it scales to the user screen.
                Bitmap noUserBtmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.carousel_no_profile)).getBitmap();
                noUserBtmp = Bitmap.createScaledBitmap(noUserBtmp, 250, 250, false);

                bmpImages.add(GraphicsUtils.getBitmapBytes(noUserBtmp));

                bmpImages.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap(), 250, 250, false)));
            }

            // The list holds size+2 images: the users, then "No profile", then "Create profile",
            // which matches the position checks in the listeners.
            mCarousel.SetImages(bmpImages);

            // Show the carousel and its controls; hide the create profile button.
            btnCreateProfile.setVisibility(View.GONE);
            mCarousel.setVisibility(View.VISIBLE);
            btnOral.setVisibility(View.VISIBLE);
            btnUnderArm.setVisibility(View.VISIBLE);
            btnRectal.setVisibility(View.VISIBLE);
            lblTempLocation.setVisibility(View.VISIBLE);
            btnCarouselLeft.setVisibility(View.VISIBLE);
            btnCarouselRight.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space in the layout while the carousel
            // provides the no-profile option.
            btnTempNoProfile.setVisibility(View.INVISIBLE);
        }
    }

    public void btnCreateProfile_Click(View view) {
        // Launch the "Create Profile" activity.
        Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
        startActivity(intent);
    }

    public void btnCarouselLeft_Click(View view) {
        // Add the haptic feedback when the user interacts with a button.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        int pos = mCarousel.getPrevPosition();
        mCarousel.scrollToChild(pos);
    }

    public void btnCarouselRight_Click(View view) {
        // Add the haptic feedback when the user interacts with a button.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        int pos = mCarousel.getNextPosition();
        mCarousel.scrollToChild(pos);
    }

    public void btnOral_Click(View view) {
        // Launch the Thermometer activity.
        Intent intent = new Intent(HomeActivity.this, ThermometerActivity.class);
        // The location is passed as an enum ordinal, so reordering TemperatureLocations changes
        // what the receiver reads.
        intent.putExtra(SELECTED_LOCATION, TemperatureLocations.Mouth.ordinal());
        startActivity(intent);
    }

    public void btnUnderArm_Click(View view) {
        // Launch the Thermometer activity.
        Intent intent = new Intent(HomeActivity.this, ThermometerActivity.class);
        intent.putExtra(SELECTED_LOCATION, TemperatureLocations.Armpit.ordinal());
        startActivity(intent);
    }

    public void btnRectal_Click(View view) {
        // Launch the Thermometer activity.
        Intent intent = new Intent(HomeActivity.this, ThermometerActivity.class);
        intent.putExtra(SELECTED_LOCATION, TemperatureLocations.Rectum.ordinal());
        startActivity(intent);
    }

    public void btnTempNoProfile_Click(View view) {
        // Make sure there is no current user.
        Global.setCurrentUserID(0);

        // Create a Dialog to display the choices.
        mdlSelectPosition = new Dialog(this);

        // Remove the window title.
        mdlSelectPosition.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make the background transparent and load the content from the layout file.
        mdlSelectPosition.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, or the dialog throws.
        mdlSelectPosition.setContentView(R.layout.dialog_position);

        // Assign the dialog controls.
        TextView lblDialogHeader = (TextView)mdlSelectPosition.findViewById(R.id.lblDialogHeader);
        Button btnDialogOral = (Button)mdlSelectPosition.findViewById(R.id.btnDialogOral);
        Button btnDialogUnderArm = (Button)mdlSelectPosition.findViewById(R.id.btnDialogUnderArm);
        Button btnDialogRectal = (Button)mdlSelectPosition.findViewById(R.id.btnDialogRectal);
        Button btnDialogCancel = (Button)mdlSelectPosition.findViewById(R.id.btnDialogCancel);

        // Assign custom fonts to the controls.
        Typeface tfCustomFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));

        lblDialogHeader.setTypeface(tfCustomFont);
        btnDialogOral.setTypeface(tfCustomFont);
        btnDialogUnderArm.setTypeface(tfCustomFont);
        btnDialogRectal.setTypeface(tfCustomFont);
        btnDialogCancel.setTypeface(tfCustomFont);

        // Set the dialog header text.
        lblDialogHeader.setText(R.string.select_location);

        btnDialogOral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the Thermometer activity.
                Intent intent = new Intent(HomeActivity.this, ThermometerActivity.class);
                intent.putExtra(SELECTED_LOCATION, TemperatureLocations.Mouth.ordinal());
                // Dismissed before starting the activity so the dialog window is not leaked when
                // this activity is paused.
                mdlSelectPosition.dismiss();
                startActivity(intent);
            }
        });

        btnDialogUnderArm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the Thermometer activity.
                Intent intent = new Intent(HomeActivity.this, ThermometerActivity.class);
                intent.putExtra(SELECTED_LOCATION, TemperatureLocations.Armpit.ordinal());
                mdlSelectPosition.dismiss();
                startActivity(intent);
            }
        });

        btnDialogRectal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the Thermometer activity.
                Intent intent = new Intent(HomeActivity.this, ThermometerActivity.class);
                intent.putExtra(SELECTED_LOCATION, TemperatureLocations.Rectum.ordinal());
                mdlSelectPosition.dismiss();
                startActivity(intent);
            }
        });

        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss the dialog.
                mdlSelectPosition.dismiss();
            }
        });

        // Show the dialog.
        mdlSelectPosition.show();
    }

    /**
     * Displays an explanation of the app.
     * @param view The tapped view.
     */
    public void btnInfo_Click (View view) {
        // Launch the Tour activity and do not pair a thermometer after the tour.
        Intent intent = new Intent(HomeActivity.this, TourActivity.class);
        // False tells the tour that it was opened for information only and should not go on to
        // pairing.
        intent.putExtra(PAIR_AFTER_TOUR, false);
        startActivity(intent);
    }

}
