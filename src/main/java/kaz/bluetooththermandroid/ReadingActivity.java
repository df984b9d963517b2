/*
 * Shows the result of one saved thermometer reading whose ID arrives as an intent extra. onCreate
 * builds the UI and fragments, loads every user into a map keyed by ID, and reads the ID. onResume
 * looks the reading up, shows either the result panel or the error panel depending on whether the
 * temperature is valid, then fills in the profile picture, the temperature in the preferred units,
 * the location and a background colour chosen from the temperature range. It finally lists that
 * user's three most recent readings. Retaking a temperature replaces this screen with
 * ThermometerActivity, passing the reading's location.
 */
package kaz.bluetooththermandroid;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class ReadingActivity extends FragmentActivity {

    //##################################################
    // General Variables
    //##################################################
    int newReadingID = 0;

    DataAccessLayer.TableAdapter.ReadingTable.Reading currentReading = null;
    /**
     * Keyed by user ID, in the order getUsers returned them; handed to the history adapter so each
     * reading row can find its user.
     */
    LinkedHashMap<Integer, DataAccessLayer.TableAdapter.UserTable.User> lstUsers;

    //##################################################
    // Lifecycle Events
    //##################################################

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Hide the Title Bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);

        initUI();

        // Add Header Fragment
        final FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        if (headerFragment == null)
        {
            headerFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }

        // Add Menu Fragment
        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        if (menuFragment == null)
        {
            menuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, menuFragment).commit();
        }

        //region Retrieve Profiles from SQLite
        loadUsers();
        //endregion Retrieve Profiles from SQLite

        if(getIntent().getExtras() != null)
            newReadingID = (int)getIntent().getLongExtra("kaz.bluetooththermandroid.NEW_READING_ID",0l);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Check reading ID
        if(newReadingID == 0)
        {
            // With no ID nothing is loaded, so the views keep their layout defaults behind the
            // dialog.
            Global.makeDialog(this, "No reading found.");
        }
        else
        {
            loadReadingInfo(newReadingID);
            // currentReading stays null when the lookup throws, so the history is skipped instead
            // of dereferencing it.
            if(currentReading != null)
                loadReadingHistory(currentReading.getUserID(), true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reading, menu);
        return true;
    }

    //##################################################
    // UI Initialization
    //##################################################
    TextView lblReadingColor;
    TextView lblTemperature;
    TextView lblUnit;
    TextView lblLocation;
    TextView lblRetakeTemp;
    ImageView imgSelectedProfile;
    LinearLayout pnlColorBG;
    ListView lstHistory;

    RelativeLayout pnlResult;
    RelativeLayout pnlError;
    TextView lblError;
    TextView lblErrorMsg;

    private void initUI()
    {
        //region Assign Variables
        lblReadingColor = (TextView)findViewById(R.id.lblReadingColor);
        lblTemperature = (TextView)findViewById(R.id.lblTemperature);
        lblUnit = (TextView)findViewById(R.id.lblUnit);
        lblLocation = (TextView)findViewById(R.id.lblLocation);
        lblRetakeTemp = (TextView)findViewById(R.id.lblRetakeTemp);
        imgSelectedProfile = (ImageView)findViewById(R.id.imgSelectedProfile);
        pnlColorBG = (LinearLayout)findViewById(R.id.pnlColorBG);
        lstHistory = (ListView)findViewById(R.id.lstHistory);

        pnlResult = (RelativeLayout)findViewById(R.id.pnlResult);
        pnlError = (RelativeLayout)findViewById(R.id.pnlError);
        lblError = (TextView)findViewById(R.id.lblError);
        lblErrorMsg = (TextView)findViewById(R.id.lblErrorMsg);
        //endregion Assign Variables

        //region Load Fonts
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        //endregion Load Fonts

        //region Custom Fonts
        lblReadingColor.setTypeface(font);
        lblTemperature.setTypeface(fontBold);
        lblUnit.setTypeface(fontBold);
        lblLocation.setTypeface(font);
        lblRetakeTemp.setTypeface(font);

        lblError.setTypeface(fontBold);
        lblErrorMsg.setTypeface(font);
        //endregion Custom Fonts
    }

    /**
     * If the query throws, a dialog is shown and the map keeps whatever users were added before
     * the failure, possibly none.
     */
    private void loadUsers()
    {
        //region Retrieve Profiles from SQLite
        lstUsers = new LinkedHashMap<>();
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);

        try
        {
            ArrayList<DataAccessLayer.TableAdapter.UserTable.User> list = ta.getUserTable().getUsers();

            for (DataAccessLayer.TableAdapter.UserTable.User user:list)
            {
                lstUsers.put(user.getID(), user);
            }
        }
        catch (Exception ex) {
            Global.makeDialog(this, "Failed to retrieve profiles.");
            Log.e("HomeActivity", "An error occurred retrieving the list of users: " + ex.getMessage());
        } finally {
            ta.close();
        }
        //endregion Retrieve Profiles from SQLite
    }

    /**
     * Loads the reading into currentReading, then fills every view on the result screen from it.
     * currentReading is not cleared first, so if the lookup throws on a later resume, the previous
     * reading stays and is shown again.
     */
    private void loadReadingInfo(int readingID)
    {
        //Retrieve reading
        DataAccessLayer.TableAdapter taReading = new DataAccessLayer.TableAdapter(this);
        try
        {
            currentReading = taReading.getReadingTable().getReadingByID(readingID);
        }
        catch (Exception ex)
        {
            Global.makeDialog(this, "Error retrieving reading data");
            Log.e("ReadingActivity", "Error retrieving specific reading from SQLite: " + ex.getMessage());
        } finally {
            taReading.close();
        }

        // An invalid temperature swaps in the error panel and hides the location, but the code
        // below still runs and fills the hidden result views.
        if(currentReading != null) {
            //validate temperature
            if(!TemperatureUtils.isValidTemp(currentReading.getTemperature()))
            {
                pnlResult.setVisibility(View.GONE);
                pnlError.setVisibility(View.VISIBLE);

                lblLocation.setVisibility(View.GONE);
            }
            else
            {
                pnlResult.setVisibility(View.VISIBLE);
                pnlError.setVisibility(View.GONE);

                lblLocation.setVisibility(View.VISIBLE);
            }

            //region Report User Birthday
            Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0);

            DataAccessLayer.TableAdapter.UserTable.User user = currentReading.getUser();
            if (user != null) {
                // The stored profile picture bytes are decoded, then rounded by GraphicsUtils
                // using ten times the image width as its second argument.
                Bitmap image = BitmapFactory.decodeByteArray(user.getProfilePic(), 0, user.getProfilePic().length);
                image = GraphicsUtils.getRoundBitmap(image, image.getWidth() * 10);
                imgSelectedProfile.setImageBitmap(image);

                if(user.getBirthday() != null)
                    birthDt.setTime(user.getBirthday());
            }
            else {
                // A reading with no user shows the placeholder picture.
                imgSelectedProfile.setImageResource(R.drawable.carousel_no_profile);
            }
            //endregion Report User Birthday

            //region Report Temperature Reading
            DecimalFormat df = new DecimalFormat("#.#");
            df.setRoundingMode(RoundingMode.HALF_UP);
            lblTemperature.setText(df.format(currentReading.getConvertedTemperature(this)));

            // Any preferred unit other than Celsius gets the Fahrenheit label.
            if (Global.getPreferredUnits(this) == TemperatureUtils.TemperatureUnits.Celsius)
                lblUnit.setText(R.string.input_units_c);
            else
                lblUnit.setText(R.string.input_units_f);
            //endregion Report Temperature Reading

            //region Show Location
            lblLocation.setText(currentReading.getPosition().toString());
            //endregion Show Location

            //region Change Display Color
            if(TemperatureUtils.getTemperatureRange(
                    currentReading.getTemperature(),
                    birthDt.getTime(),
                    currentReading.getPosition()
            ) == TemperatureUtils.TemperatureRanges.Green)
            {
                pnlColorBG.setBackgroundResource(R.drawable.gradient_green);
            }
            else if (TemperatureUtils.getTemperatureRange(
                    currentReading.getTemperature(),
                    birthDt.getTime(),
                    currentReading.getPosition()
            ) == TemperatureUtils.TemperatureRanges.Yellow)
            {
                pnlColorBG.setBackgroundResource(R.drawable.gradient_yellow);
            }
            else if (TemperatureUtils.getTemperatureRange(
                    currentReading.getTemperature(),
                    birthDt.getTime(),
                    currentReading.getPosition()
            ) == TemperatureUtils.TemperatureRanges.Red)
            {
                pnlColorBG.setBackgroundResource(R.drawable.gradient_red);
            }
            else {
                pnlColorBG.setBackgroundResource(R.drawable.gradient_gray);
            }
            //endregion Change Display Color
        }
    }

    /**
     * Shows up to three recent readings for the user. The list starts empty, so a failed query
     * still gives the adapter an empty list rather than null. init and the other boolean flags are
     * passed straight to HistoryArrayAdapter.
     */
    private void loadReadingHistory(int userID, boolean init)
    {
        //region Populate Top Three Readings
        DataAccessLayer.TableAdapter taReading = new DataAccessLayer.TableAdapter(this);
        ArrayList<DataAccessLayer.TableAdapter.ReadingTable.Reading> list = new ArrayList<>();
        try {
            try
            {
                list = taReading.getReadingTable().getTopThreeRecentReadingsByUserID(userID, false);
            }
            catch(Exception ex)
            {
                Global.makeDialog(this, "Error retrieving reading history");
                Log.e("ReadingActivity", "Error retrieving specific reading from SQLite: " + ex.getMessage());
            }
        }
        finally {
            taReading.close();
        }

        try {
            HistoryArrayAdapter adapter = new HistoryArrayAdapter(this, R.layout.list_item_reading, list, false, false, init, true, lstUsers);
            lstHistory.setAdapter(adapter);
        }
        catch(Exception ex)
        {
            Log.e("ReadingActivity", "Error initializing top three readings adapter: " + ex.getMessage());
        }
        //endregion Populate Top Three Readings
    }

    //region Setup Reading Color Text Dialog
    Dialog mdlReadingColor;

    public void pnlReadingColor_Click(View v)
    {
        // A new dialog is built on every tap.
        mdlReadingColor = new Dialog(this);

        // No Title
        mdlReadingColor.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background leaves only the dialog layout's own drawing visible.
        mdlReadingColor.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Layout of the CustomDialog
        mdlReadingColor.setContentView(R.layout.dialog_reading_color);

        //Reference UI Elements
        TextView lblColorText = (TextView) mdlReadingColor.findViewById(R.id.lblColorText);
        TextView lblColorNote = (TextView) mdlReadingColor.findViewById(R.id.lblColorNote);
        Button btnColorOK = (Button) mdlReadingColor.findViewById(R.id.btnColorOK);

        //Set Typeface
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        lblColorText.setTypeface(font);
        lblColorNote.setTypeface(font);
        btnColorOK.setTypeface(font);

        //Set button listeners
        btnColorOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() releases the window; the next tap builds a new dialog.
                mdlReadingColor.dismiss();
            }
        });

        mdlReadingColor.show();
    }
    //endregion Setup Reading Color Text Dialog

    public void pnlRetakeTemp_Click(View v)
    {
        //Open Thermometer Activity
        Intent intent = new Intent(this, ThermometerActivity.class);

        //region Pass Selected Location to Thermometer
        if(currentReading != null) {
            // The location is sent as its enum ordinal, so the receiver must decode it with the
            // same enum order. Reordering the constants would change which location is meant. With
            // no reading, no location is sent.
            intent.putExtra("kaz.bluetooththermandroid.SELECTED_LOCATION", currentReading.getPosition().ordinal());
        }
        //endregion Pass Selected Location to Thermometer

        startActivity(intent);
        // Finishing removes this result from the back stack, so going back from the thermometer
        // does not return to the old reading.
        finish();
    }
}
