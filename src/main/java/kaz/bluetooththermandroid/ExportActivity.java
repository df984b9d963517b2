package kaz.bluetooththermandroid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.newpotatotech.libs.charting.utils.YLabels;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;

public class ExportActivity extends FragmentActivity implements
        PickerFragment.OnDateRangeSelectedListener,
        PickerFragment.OnCanceledListener, ChartFragment.OnPointSelectedListener, ChartFragment.OnNothingSelectedListener {
    /**
     * Constant order must match the order of the child toggles in rgRange, because the range
     * listener and onCreate convert between a child index and an ordinal.
     */
    private enum DateFilters {
        All, Day, Week, Month, Range
    }

    /**
     * Constant order must match the child toggles of rgView; the view listener and the
     * SELECTED_VIEW extra both index by ordinal.
     */
    private enum DisplayModes {
        List, Graph, Both
    }

    /**
     * Constant order must match the child toggles of rgFileFormat (CSV first, JPG second), since
     * the format listener reads values()[j].
     */
    private enum FileFormats {
        CSV, JPG
    }

    // Keeps track of the selected filters and display mode
    DateFilters selectedFilter = DateFilters.All;
    DisplayModes selectedDisplayMode = DisplayModes.List;
    /**
     * Tracks which half of a "Both" export is being captured. The delayed capture in exportToImage
     * moves it from List to Graph, then back to List before sending.
     */
    DisplayModes currentRender = DisplayModes.List;
    FileFormats selectedFileFormat = FileFormats.JPG;

    // Controls
    TextView lblTime;
    RadioGroup rgRange;
    ToggleButton tbAll;
    ToggleButton tbDay;
    ToggleButton tbWeek;
    ToggleButton tbMonth;
    ToggleButton tbRange;
    TextView lblOr;
    Button btnStartDate;
    TextView lblTo;
    Button btnEndDate;
    TextView lblReadingCount;
    TextView lblFileFormat;
    RadioGroup rgFileFormat;
    ToggleButton tbCSV;
    ToggleButton tbJPG;
    TextView lblView;
    RadioGroup rgView;
    ToggleButton tbList;
    ToggleButton tbGraph;
    ToggleButton tbBoth;
    TextView lblEmail;
    EditText txtEmail;
    TextView lblSaveImage;
    Switch swSaveImage;
    Button btnShare;
    FrameLayout pnlPicker;
    FrameLayout pnlShadow;
    RelativeLayout pnlExportOptions;
    RelativeLayout pnlExportResults;
    ImageView imgSelectedProfile;
    TextView lblExportUser;
    TextView lblDateRangeLabel;
    TextView lblDateRange;
    ListView lvList;
    FrameLayout pnlChart;
    LinearLayout pnlListHeader;
    TextView lblDateHeader;
    TextView lblTimeHeader;
    TextView lblTempHeader;
    TextView lblLocationHeader;
    TextView lblSymptomsHeader;
    TextView lblNotesHeader;
    TextView lblMedsHeader;
    TextView lblLegalLine;

    // The actual and selected dates
    Date startDt;
    /**
     * Start and end of the period shown on the date buttons. Both stay null until a filter, an
     * intent extra or the picker sets them, and the Range filter adds nothing while either is
     * null.
     */
    Date endDt;

    // Temp vars
    ArrayList<DataAccessLayer.TableAdapter.ReadingTable.Reading> readings = new ArrayList<>();

    // Generated URI for export image
    ArrayList<Uri> uris = new ArrayList<>();

    // Keeps track of time period toggle selection
    final RadioGroup.OnCheckedChangeListener rangeToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            // Child position j is used as the DateFilters ordinal, so adding, removing or
            // reordering toggles in the layout shifts which filter each one picks.
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                ToggleButton rb = (ToggleButton) radioGroup.getChildAt(j);
                if (rb.getId() == id) {
                    rb.setTextColor(getResources().getColor(R.color.white));
                    // Assumes every child of the group is a ToggleButton. Any other view here
                    // would fail the cast.
                    selectedFilter = DateFilters.values()[j];
                    // Dates are recalculated before loadHistory runs, so the Day, Week and Month
                    // filters compare against fresh start and end values.
                    updateDates();
                } else {
                    rb.setTextColor(getResources().getColor(R.color.light_blue));
                }
                // The toggles are not real radio buttons, so each one's checked state is set by
                // hand to keep exactly one on.
                rb.setChecked(rb.getId() == id);
            }

            // Runs on every selection change, including those fired by rgRange.check() in onCreate
            // and dateRangeSelected, so the reading count is always recomputed.
            loadHistory();
        }
    };

    // Keeps track of file format toggle selection
    final RadioGroup.OnCheckedChangeListener formatToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                ToggleButton rb = (ToggleButton) radioGroup.getChildAt(j);
                if (rb.getId() == id) {
                    rb.setTextColor(getResources().getColor(R.color.white));
                    selectedFileFormat = FileFormats.values()[j];
                    // CSV always writes the plain table, so the view choice and the save-image
                    // switch do not apply and are dimmed and disabled.
                    if (selectedFileFormat == FileFormats.CSV) {
                        // Disable the view option for CSV exports
                        rgView.setAlpha(0.5f);
                        tbList.setEnabled(false);
                        tbGraph.setEnabled(false);
                        tbBoth.setEnabled(false);

                        // Disable the save image option for CSV exports
                        swSaveImage.setEnabled(false);
                    } else if (selectedFileFormat == FileFormats.JPG) {
                        // Enable the view option for image exports
                        rgView.setAlpha(1f);
                        tbList.setEnabled(true);
                        tbGraph.setEnabled(true);
                        tbBoth.setEnabled(true);

                        // Enable the save image option for image exports
                        swSaveImage.setEnabled(true);
                    }
                } else {
                    rb.setTextColor(getResources().getColor(R.color.light_blue));
                }
                rb.setChecked(rb.getId() == id);
            }
        }
    };

    // Keeps track of list or graph toggle selection
    final RadioGroup.OnCheckedChangeListener viewToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                ToggleButton rb = (ToggleButton) radioGroup.getChildAt(j);
                if (rb.getId() == id) {
                    rb.setTextColor(getResources().getColor(R.color.white));
                    // Child position j is the DisplayModes ordinal (List, Graph, Both).
                    selectedDisplayMode = DisplayModes.values()[j];
                } else {
                    rb.setTextColor(getResources().getColor(R.color.light_blue));
                }
                rb.setChecked(rb.getId() == id);
            }
        }
    };

    // Progress Dialog
    ProgressDialog progressDialog;

    // The picker and chart fragments
    PickerFragment mPicker;
    ChartFragment mChart;

    // File Format dialog
    Dialog mdlFileFormat;

    // Handler for use in timers
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_export);

        // Init UI objects
        initUI();

        // Get fragments
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;
        // After a configuration change the manager has already restored fragments. Adding only
        // when none is found keeps a second copy out of each panel.
        fragment = fm.findFragmentById(R.id.pnlHeader);
        if (fragment == null) {
            fragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, fragment).commit();
        }
        mPicker = (PickerFragment) fm.findFragmentById(R.id.pnlPicker);
        if (mPicker == null) {
            mPicker = new PickerFragment();
            fm.beginTransaction().add(R.id.pnlPicker, mPicker).commit();
        }
        mChart = (ChartFragment) fm.findFragmentById(R.id.pnlChart);
        if (mChart == null) {
            mChart = new ChartFragment();
            fm.beginTransaction().add(R.id.pnlChart, mChart).commit();
        }
        fragment = fm.findFragmentById(R.id.pnlMenu);
        if (fragment == null) {
            fragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, fragment).commit();
        }

        // See if the calling activity supplied any extras for filters and display defaults
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            // The filter arrives as an ordinal int and defaults to 0 (All). A value outside 0..4
            // would throw ArrayIndexOutOfBoundsException.
            selectedFilter = DateFilters.values()[intent.getIntExtra("kaz.bluetooththermandroid.SELECTED_FILTER", 0)];
            // Checking the toggle fires rangeToggleListener, which also recalculates the dates and
            // loads the history.
            rgRange.check(rgRange.getChildAt(selectedFilter.ordinal()).getId());

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            // -1 marks the extra as absent. Any other long is taken as epoch milliseconds.
            if (intent.getLongExtra("kaz.bluetooththermandroid.SELECTED_START_DATE", -1) != -1) {
                startDt = new Date(intent.getLongExtra("kaz.bluetooththermandroid.SELECTED_START_DATE", 0));
                btnStartDate.setText(sdf.format(startDt));
            }
            if (intent.getLongExtra("kaz.bluetooththermandroid.SELECTED_END_DATE", -1) != -1) {
                endDt = new Date(intent.getLongExtra("kaz.bluetooththermandroid.SELECTED_END_DATE", 0));
                btnEndDate.setText(sdf.format(endDt));
            }
            // View mode ordinal, defaulting to 0 (List).
            selectedDisplayMode = (DisplayModes.values()[intent.getIntExtra("kaz.bluetooththermandroid.SELECTED_VIEW", 0)]);
            rgView.check(rgView.getChildAt(selectedDisplayMode.ordinal()).getId());

            // Runs after the explicit dates are applied. For Day, Week or Month it replaces them
            // with values computed from now; for All and Range it leaves them as they are. The count
            // is then reloaded, as the check above ran before a Range had its dates.
            updateDates();
            loadHistory();
        }
    }

    /**
     * Sets up the menu if it is present.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export, menu);
        return true;
    }

    /**
     * When resuming, reset UI elements as necessary
     */
    @Override
    public void onResume() {
        super.onResume();

        // Hide the progress indicator if it is displayed
        if (progressDialog != null) {
            // A progress dialog left open by an export is dismissed when the user returns, for
            // example from the email chooser.
            progressDialog.dismiss();
        }

        // Hide the keyboard if necessary
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Set up the picker
        mPicker.setPickerMode(PickerFragment.PickerMode.Date_Range);
    }

    /**
     * Initializes the UI elements
     */
    private void initUI() {
        // Init UI
        lblTime = (TextView) findViewById(R.id.lblTime);
        rgRange = (RadioGroup) findViewById(R.id.rgRange);
        tbAll = (ToggleButton) findViewById(R.id.tbAll);
        tbDay = (ToggleButton) findViewById(R.id.tbDay);
        tbWeek = (ToggleButton) findViewById(R.id.tbWeek);
        tbMonth = (ToggleButton) findViewById(R.id.tbMonth);
        tbRange = (ToggleButton) findViewById(R.id.tbRange);
        lblOr = (TextView) findViewById(R.id.lblOr);
        btnStartDate = (Button) findViewById(R.id.btnStartDate);
        lblTo = (TextView) findViewById(R.id.lblTo);
        btnEndDate = (Button) findViewById(R.id.btnEndDate);
        lblReadingCount = (TextView) findViewById(R.id.lblReadingCount);
        lblFileFormat = (TextView) findViewById(R.id.lblFileFormat);
        rgFileFormat = (RadioGroup) findViewById(R.id.rgFileFormat);
        tbCSV = (ToggleButton) findViewById(R.id.tbCSV);
        tbJPG = (ToggleButton) findViewById(R.id.tbJPG);
        lblView = (TextView) findViewById(R.id.lblView);
        rgView = (RadioGroup) findViewById(R.id.rgView);
        tbList = (ToggleButton) findViewById(R.id.tbList);
        tbGraph = (ToggleButton) findViewById(R.id.tbGraph);
        tbBoth = (ToggleButton) findViewById(R.id.tbBoth);
        lblEmail = (TextView) findViewById(R.id.lblEmail);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        lblSaveImage = (TextView) findViewById(R.id.lblSaveImage);
        swSaveImage = (Switch) findViewById(R.id.swSaveImage);
        btnShare = (Button) findViewById(R.id.btnShare);
        pnlPicker = (FrameLayout) findViewById(R.id.pnlPicker);
        pnlShadow = (FrameLayout) findViewById(R.id.pnlShadow);
        pnlExportOptions = (RelativeLayout) findViewById(R.id.pnlExportOptions);
        pnlExportResults = (RelativeLayout) findViewById(R.id.pnlExportResults);
        imgSelectedProfile = (ImageView) findViewById(R.id.imgSelectedProfile);
        lblExportUser = (TextView) findViewById(R.id.lblExportUser);
        lblDateRangeLabel = (TextView) findViewById(R.id.lblDateRangeLabel);
        lblDateRange = (TextView) findViewById(R.id.lblDateRange);
        lvList = (ListView) findViewById(R.id.lvList);
        pnlChart = (FrameLayout) findViewById(R.id.pnlChart);
        pnlListHeader = (LinearLayout) findViewById(R.id.pnlListHeader);
        // lblDateRange is looked up a second time here; the result is the same view.
        lblDateRange = (TextView) findViewById(R.id.lblDateRange);
        lblDateHeader = (TextView) findViewById(R.id.lblDateHeader);
        lblTimeHeader = (TextView) findViewById(R.id.lblTimeHeader);
        lblTempHeader = (TextView) findViewById(R.id.lblTempHeader);
        lblLocationHeader = (TextView) findViewById(R.id.lblLocationHeader);
        lblSymptomsHeader = (TextView) findViewById(R.id.lblSymptomsHeader);
        lblNotesHeader = (TextView) findViewById(R.id.lblNotesHeader);
        lblMedsHeader = (TextView) findViewById(R.id.lblMedsHeader);
        lblLegalLine = (TextView) findViewById(R.id.lblLegalLine);

        // Set fonts
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
        lblTime.setTypeface(font);
        tbAll.setTypeface(font);
        tbDay.setTypeface(font);
        tbWeek.setTypeface(font);
        tbMonth.setTypeface(font);
        tbRange.setTypeface(font);
        lblOr.setTypeface(font);
        btnStartDate.setTypeface(font);
        lblTo.setTypeface(font);
        btnEndDate.setTypeface(font);
        lblReadingCount.setTypeface(font);
        lblFileFormat.setTypeface(font);
        tbCSV.setTypeface(font);
        tbJPG.setTypeface(font);
        lblView.setTypeface(font);
        tbList.setTypeface(font);
        tbGraph.setTypeface(font);
        tbBoth.setTypeface(font);
        lblEmail.setTypeface(font);
        txtEmail.setTypeface(font);
        lblSaveImage.setTypeface(font);
        btnShare.setTypeface(font);
        lblExportUser.setTypeface(fontBold);
        lblDateRangeLabel.setTypeface(fontBold);
        lblDateRange.setTypeface(font);
        lblDateHeader.setTypeface(fontBold);
        lblTimeHeader.setTypeface(fontBold);
        lblTempHeader.setTypeface(fontBold);
        lblLocationHeader.setTypeface(fontBold);
        lblSymptomsHeader.setTypeface(fontBold);
        lblNotesHeader.setTypeface(fontBold);
        lblMedsHeader.setTypeface(fontBold);
        lblLegalLine.setTypeface(font);


        // Change the radio button selection when the user clicks a toggle button
        rgRange.setOnCheckedChangeListener(rangeToggleListener);
        // Listeners are attached only after every view above is found, because they reach into
        // tbList, swSaveImage and the other fields.
        rgFileFormat.setOnCheckedChangeListener(formatToggleListener);
        rgView.setOnCheckedChangeListener(viewToggleListener);
    }

    /**
     * Load the reading history
     */
    private void loadHistory() {
        // The adapter is closed in finally whether or not the query throws.
        DataAccessLayer.TableAdapter taReading = new DataAccessLayer.TableAdapter(this);
        readings = new ArrayList<>();
        try {
            // A current user ID of 0 means all users.
            if (Global.getCurrentUserID() == 0) {
                // All users
                readings = taReading.getReadingTable().getReadings(false);
            } else {
                // Specific user
                readings = taReading.getReadingTable().getReadingsByUserID(Global.getCurrentUserID(), false);
            }
        } catch (Exception ex) {
            // On failure, readings stays the empty list created above, so the count shows 0 and no
            // export proceeds.
            Global.makeDialog(this, "Error retrieving reading history");
            Log.e("ExportActivity", "Error retrieving specific reading from SQLite: " + ex.getMessage());
        } finally {
            taReading.close();
        }

        // See how many readings are available
        ArrayList<DataAccessLayer.TableAdapter.ReadingTable.Reading> filteredList = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        for (int i = 0; i < readings.size(); i++) {
            DataAccessLayer.TableAdapter.ReadingTable.Reading reading = readings.get(i);

            // If they chose "All", set the dates to the dates of the first and last readings
            if (selectedFilter == DateFilters.All) {
                // Under All, the first and last entries become startDt and endDt. This assumes the
                // query returns readings in date order, oldest first. An empty result leaves the
                // previous dates in place.
                if (i == 0) {
                    // First item in list
                    startDt = reading.getDate();
                    btnStartDate.setText(sdf.format(reading.getDate()));
                }
                if (i == readings.size() - 1) {
                    // Last item in list
                    endDt = reading.getDate();
                    btnEndDate.setText(sdf.format(reading.getDate()));
                }
            }

            // Keep only readings within the selected period
            Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            DateTime readingDateTime = new DateTime(reading.getDate());
            DateTime currentDateTime = new DateTime(currDt.getTime());
            switch (selectedFilter) {
                case All:
                    // Add everything
                    filteredList.add(reading);
                    break;
                case Month:
                    // Keeps readings less than one whole month before today by calendar date.
                    // Example: today is 03/15, so 02/16 passes and 02/15 is dropped.
                    if (Months.monthsBetween(readingDateTime.toLocalDate(), currentDateTime.toLocalDate()).getMonths() < 1) {
                        filteredList.add(reading);
                    }
                    break;
                case Week:
                    // Keeps readings less than seven whole days before today. Example: today is
                    // 03/15, so 03/09 passes and 03/08 is dropped.
                    if (Weeks.weeksBetween(readingDateTime.toLocalDate(), currentDateTime.toLocalDate()).getWeeks() < 1) {
                        filteredList.add(reading);
                    }
                    break;
                case Day:
                    // Keeps only readings dated today. Any earlier date gives at least 1.
                    if (Days.daysBetween(readingDateTime.toLocalDate(), currentDateTime.toLocalDate()).getDays() < 1) {
                        filteredList.add(reading);
                    }
                    break;
                case Range:
                    if (startDt != null && endDt != null) {
                        // The end of the range is exclusive at endDt plus one day. Example: for
                        // 03/01 to 03/05, a reading at 03/05 23:59 is kept and one at 03/06 00:00
                        // is not, as long as endDt sits at midnight. The start is inclusive.
                        if (reading.getDate().getTime() >= startDt.getTime() && reading.getDate().getTime() < DateUtils.addDays(endDt, 1).getTime()) {
                            filteredList.add(reading);
                        }
                    }
                    break;
            }
        }
        // From here on, readings holds only the filtered set. Both export paths and the email name
        // lookup depend on that.
        readings = filteredList;

        // Update the reading count
        lblReadingCount.setText(readings.size() + " readings");
    }

    /**
     * Function to update dates based on selected filter
     */
    private void updateDates() {
        Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar pastDt = (Calendar) currDt.clone();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        // Update based on selected filter
        if (selectedFilter == DateFilters.Day) {
            // Day uses the current moment for both start and end. Filtering for Day goes by
            // calendar date, not by these two values.
            startDt = pastDt.getTime();
            endDt = currDt.getTime();
            btnStartDate.setText(sdf.format(pastDt.getTime()));
            btnEndDate.setText(sdf.format(currDt.getTime()));
        } else if (selectedFilter == DateFilters.Week) {
            // For this Calendar, going back one WEEK_OF_MONTH moves back seven days, across month
            // boundaries when needed.
            pastDt.add(Calendar.WEEK_OF_MONTH, -1);
            startDt = pastDt.getTime();
            endDt = currDt.getTime();
            btnStartDate.setText(sdf.format(pastDt.getTime()));
            btnEndDate.setText(sdf.format(currDt.getTime()));
        } else if (selectedFilter == DateFilters.Month) {
            pastDt.add(Calendar.MONTH, -1);
            startDt = pastDt.getTime();
            endDt = currDt.getTime();
            btnStartDate.setText(sdf.format(pastDt.getTime()));
            btnEndDate.setText(sdf.format(currDt.getTime()));
        }
    }

    /**
     * Toggle click handler; clears the group's selection and then checks the clicked button
     */
    public void onToggle(View view) {
        // Turn off the initial selection
        ((RadioGroup) view.getParent()).check(0);

        // Change the selection
        ((RadioGroup) view.getParent()).check(view.getId());
    }

    /**
     * Event handler for the start date button
     */
    public void btnStartDate_Click(View v) {
        showPicker();
    }

    /**
     * Event handler for the end date button
     */
    public void btnEndDate_Click(View v) {
        showPicker();
    }

    /**
     * Function to show the picker fragment
     */
    private void showPicker() {
        // If dates are available, pass them to picker
        if(!btnStartDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.input_start_date))) {
            mPicker.setSelectedStartDate(startDt);
        }
        if(!btnEndDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.input_end_date))) {
            mPicker.setSelectedEndDate(endDt);
        }

        // Slide the picker into view
        pnlPicker.setVisibility(View.VISIBLE);
        Animation slideInDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        slideInDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }
        });
        pnlPicker.startAnimation(slideInDownAnimation);

        // Fade in the shadow
        pnlShadow.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }
        });
        pnlShadow.startAnimation(fadeInAnimation);
    }

    /**
     * Function to hide the picker fragment
     */
    private void hidePicker() {
        // Slide the picker out of view
        Animation slideOutUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
        slideOutUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set the picker to gone; otherwise, it covers up the buttons
                pnlPicker.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }
        });
        pnlPicker.startAnimation(slideOutUpAnimation);

        // Fade out the shadow
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set the shadow to gone; otherwise, it blocks the buttons
                pnlShadow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }
        });
        pnlShadow.startAnimation(fadeOutAnimation);
    }

    @Override
    public void canceled() {
        // Close the date picker
        hidePicker();
    }

    @Override
    public void dateRangeSelected(Date startDt, Date endDt) {
        // Validate the selected dates
        if(validateDates(startDt, endDt)) {
            // Switch selected range to custom
            if (selectedFilter != DateFilters.Range) {
                selectedFilter = DateFilters.Range;
                rgRange.check(rgRange.getChildAt(DateFilters.Range.ordinal()).getId());
            }

            // The fields are assigned only after validation passes, so rejected dates leave the
            // previous range in place.
            this.startDt = startDt;
            this.endDt = endDt;

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            btnStartDate.setText(sdf.format(startDt));
            btnEndDate.setText(sdf.format(endDt));

            // Close the date picker
            hidePicker();

            // Reload the history
            loadHistory();
        }
    }

    /**
     * Validates the two selected dates
     * @return TRUE, if the dates validate, FALSE if not
     */
    private boolean validateDates(Date startDt, Date endDt) {
        // Each failed check shows its own dialog, so callers do nothing more than stop when this
        // returns false.
        boolean isValid = false;

        // "Now" is the current moment. The end date may be today only if its time is not after the
        // present instant.
        Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Make sure dates are selected
        if (startDt != null && endDt != null) {
            // Check the date range
            if (startDt.after(endDt)) {
                // Start > End
                Global.makeDialog(this, "Start date must be before end date.");
            } else if (startDt.after(currDt.getTime())) {
                // Start > Today
                Global.makeDialog(this, "Start date must be before the current time.");
            } else if (endDt.after(currDt.getTime())) {
                // End > Today
                Global.makeDialog(this, "End date must be in the past.");
            } else {
                // All is well!
                isValid = true;
            }
        } else {
            // Dates were not selected
            Global.makeDialog(this, "Please select a start and end date.");
        }

        return isValid;
    }

    /**
     * Function to share information
     */
    public void btnShare_Click(View v) {
        // Clear existing URIs
        uris.clear();

        // Validate the dates
        if (selectedFilter != DateFilters.Range || validateDates(startDt, endDt)) {
            // If network connection is not available, don't continue
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Refresh the readings
                loadHistory();

                // Make sure that there is data to export
                if (readings.size() == 0) {
                    Global.makeDialog(this, "No readings were found.");
                } else {
                    if (selectedFileFormat == FileFormats.CSV) {
                        // Send as a CSV
                        exportToCSV();
                    } else if (selectedFileFormat == FileFormats.JPG) {
                        if (selectedDisplayMode == DisplayModes.Both) {
                            // Send list and graph
                            quickImageExport();
                        } else {
                            // Send either list or graph
                            customImageExport();
                        }
                    }
                }
            } else {
                Global.makeDialog(this, "The Internet is not available.");
            }
        }
    }

    /**
     * Function to export data as CSV
     */
    private void exportToCSV() {
        // Get the current user name (if appropriate)
        String name = "All Users";
        // The name comes from the first reading's user, and only when a single user is selected.
        // Otherwise the files and subject say "All Users".
        if (Global.getCurrentUserID() > 0 && readings.size() > 0) {
            if (readings.get(0).getUser() != null) {
                name = readings.get(0).getUser().getName();
            }
        }

        // Save the CSV to user's phone
        SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_yyyy_hh_mm_ss_a", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        String date = sdf.format(calendar.getTime());
        String path = Environment.getExternalStorageDirectory() + File.separator + "SmartTemp";
        // The name and timestamp go straight into the file name, so characters in a user name end
        // up in the path. The seconds and AM/PM mark make names unique for exports made at
        // different times.
        final String filename = "VicksSmartTemp_" + name + "_" + date + ".csv";
        final File file = new File(path, filename);
        file.getParentFile().mkdirs();
        try {
            // ISO-8859-1 encoding: characters outside Latin-1 in names, notes or symptoms cannot
            // be represented in the file.
            CSVWriter writer = new CSVWriter(new OutputStreamWriter(new FileOutputStream(file.getPath()), "ISO-8859-1"), ',');

            // Add headers
            writer.writeNext(new String[]{"Date", "Temp", "Location", "Symptoms", "Medications", "Notes"});

            // Add data rows
            for (DataAccessLayer.TableAdapter.ReadingTable.Reading reading : readings) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                String symptoms = ReadingDetails.getSymptomString(reading.getSymptoms());
                String notes = ReadingDetails.getNotesString(reading.getNotes());
                String medications = ReadingDetails.getMedicationsString(reading.getMedications());

                writer.writeNext(new String[]{sdf1.format(reading.getDate()), reading.getFormattedTemperature(this),
                        reading.getPosition().toString(), symptoms, medications, notes});
            }

            // Add legal line
            writer.writeNext(new String[]{getString(R.string.legal_line)});

            writer.close();
        } catch (IOException e) {
            Log.e("ExportActivity", "Error writing CSV file: " + e.getMessage());
            // On a write failure no email is started; the user is told.
            Global.makeDialog(this, "Failed to save the export file.");
            return;
        }

        // Send an intent to generate an email
        String subject = String.format(getResources().getString(R.string.email_subject), name);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets the chosen mail app run in its own task.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{txtEmail.getText().toString()});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/csv");
        startActivity(Intent.createChooser(emailIntent, "Send export email using:"));
    }


    /**
     * Function to export data as an image
     */
    private void exportToImage() {
        if(Global.getCurrentUserID() == 0) {
            // All users
            imgSelectedProfile.setImageResource(R.drawable.all_history);
            lblExportUser.setText("All History");
        } else {
            // Set specific user
            DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);
            DataAccessLayer.TableAdapter.UserTable.User currentUser = null;
            try {
                currentUser = ta.getUserTable().getUserByID(Global.getCurrentUserID());
            } catch (Exception ex) {
                Log.e("ExportActivity", "Error retrieving user from SQLite: " + ex.getMessage());
            } finally {
                ta.close();
            }

            if (currentUser != null) {
                // Set the user image
                Bitmap image = BitmapFactory.decodeByteArray(currentUser.getProfilePic(), 0, currentUser.getProfilePic().length);
                // The radius is ten times the width, far beyond half the image, so the result is
                // as round as GraphicsUtils allows.
                image = GraphicsUtils.getRoundBitmap(image, image.getWidth() * 10);
                imgSelectedProfile.setImageBitmap(image);

                // Set the user name
                lblExportUser.setText(currentUser.getName());
            } else {
                // Something went wrong - tell the user and stop the export
                Global.makeDialog(this, "Error loading user info.");
                return;
            }
        }

        // Set the date range
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
        // startDt and endDt must be set by this point. Under All they come from loadHistory, which
        // needs at least one reading; btnShare_Click ensures that.
        lblDateRange.setText(sdf.format(startDt) + " - " + sdf.format(endDt));

        // Switch views
        pnlExportOptions.setVisibility(View.GONE);
        pnlExportResults.setVisibility(View.VISIBLE);

        // Show loading indicator
        progressDialog = ProgressDialog.show(ExportActivity.this, "SmartTemp™ Export", "Gathering data...", true);

        // Wait five seconds before capturing the results as an image
        mHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Memory is freed before the full-panel bitmap is allocated, since this
                    // allocation is the usual point of failure.
                    System.gc();

                    // Take a screenshot of the results as a Bitmap
                    Bitmap result = Bitmap.createBitmap(pnlExportResults.getWidth(), pnlExportResults.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(result);
                    canvas.drawColor(Color.WHITE);
                    pnlExportResults.draw(canvas);

                    // Save the file to the storage card
                    String path = Environment.getExternalStorageDirectory() + File.separator + "HealthyHeart";
                    // A random six-letter name. Files from earlier exports are never removed by
                    // this class.
                    final String filename = RandomStringUtils.randomAlphabetic(6) + ".png";
                    final File file = new File(path, filename);
                    file.getParentFile().mkdirs();
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file.getPath());
                        result.compress(Bitmap.CompressFormat.PNG, 100, out);

                        // PNG is a lossless format, the compression factor (100) is ignored
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Add image to the list of URIs to email
                    uris.add(Uri.fromFile(file));

                    // Recycle the image
                    result.recycle();

                    // Close the progress dialog
                    progressDialog.dismiss();

                    // Check export options
                    if (selectedDisplayMode == DisplayModes.Both) {
                        // Run the export again for the graph
                        if (currentRender == DisplayModes.List) {
                            currentRender = DisplayModes.Graph;

                            loadChart();

                            exportToImage();
                        } else if (currentRender == DisplayModes.Graph) {
                            currentRender = DisplayModes.List;

                            sendImageEmail();
                        }
                    } else {
                        // We are done - send the email
                        sendImageEmail();
                    }
                } catch (Throwable t) {
                    Log.e("ExportActivity", "Ran out of memory generating an export image!");
                    Log.e("ExportActivity", "Throwable details: " + t.getMessage());

                    // Close the progress dialog if it is available
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Reset layout, if necessary
                    pnlExportResults.setVisibility(View.GONE);
                    pnlExportOptions.setVisibility(View.VISIBLE);

                    Global.makeDialog(ExportActivity.this, "Your device does not have enough memory to export this date range as a .JPEG. Please use the .CSV format to export these readings.");
                }
            }
        }, 5000);
    }

    /**
     * The chart point selected event
     */
    @Override
    public void pointSelected(int xIndex, float yValue, Object data) {
    }

    /**
     * Nothing selected event
     */
    @Override
    public void nothingSelected() {
    }

    public void btnFileFormat_Click(View v) {
        showFileFormatDialog();
    }

    /**
     * Function to show dialog with explanation of file formats
     */
    private void showFileFormatDialog() {
        mdlFileFormat = new Dialog(this);
        mdlFileFormat.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdlFileFormat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Add the contents to the dialog
        mdlFileFormat.setContentView(R.layout.dialog_file_format);

        // Set the controls
        TextView lblHeader = (TextView) mdlFileFormat.findViewById(R.id.lblHeader);
        TextView lblSubheader = (TextView) mdlFileFormat.findViewById(R.id.lblSubheader);
        Button btnClose = (Button) mdlFileFormat.findViewById(R.id.btnClose);

        // Set fonts
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
        lblHeader.setTypeface(fontBold);
        lblSubheader.setTypeface(font);
        btnClose.setTypeface(font);

        // Add button functionality
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() releases the window. A fresh Dialog is built each time the button is
                // pressed.
                mdlFileFormat.dismiss();
            }
        });

        // Show the dialog
        mdlFileFormat.show();
    }

    /**
     * Loads the readings into a list
     */
    private void loadList() {
        // Change visible controls
        pnlChart.setVisibility(View.GONE);
        lvList.setVisibility(View.VISIBLE);
        pnlListHeader.setVisibility(View.VISIBLE);

        // Reverse the reading order on a copy, so the graph drawn next still runs in time order
        ArrayList<DataAccessLayer.TableAdapter.ReadingTable.Reading> listReadings = new ArrayList<>(readings);
        Collections.reverse(listReadings);

        // Initialize the adapter
        try {
            ExportArrayAdapter adapter = new ExportArrayAdapter(this, R.layout.list_item_export, listReadings);
            lvList.setAdapter(adapter);
        } catch (Exception ex) {
            Log.w("ExportActivity", "Error initializing Export Adapter: " + ex.getMessage());
        }
    }

    /**
     * Loads the readings into a chart
     */
    private void loadChart() {
        // Change visible controls
        pnlChart.setVisibility(View.VISIBLE);
        pnlListHeader.setVisibility(View.GONE);
        lvList.setVisibility(View.GONE);

        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Float> yValues = new ArrayList<>();
        ArrayList<Integer> markerColors = new ArrayList<>();

        // Setup Y labels - have them on the Left on the Screen
        mChart.getChart().getYLabels().setPosition(YLabels.YLabelPosition.LEFT);

        for (int i = 0; i < readings.size(); i++) {
            DataAccessLayer.TableAdapter.ReadingTable.Reading reading = readings.get(i);

            // Add dates
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mma", Locale.ENGLISH);
            String date = sdf.format(reading.getDate());
            // Puts the date and time on separate lines of the axis label. Example: "03/14 09:30AM"
            // becomes "03/14" over "09:30AM". The pattern always has exactly one space, so index 1
            // exists.
            date = date.split("\\s+")[0] + "\n" + date.split("\\s+")[1];
            xValues.add(date);

            // Add Y values
            yValues.add(reading.getConvertedTemperature(this));

            // Get birthday
            Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Without a user birthday, the marker color is computed as if the person was born
            // 01/01/2000 UTC.
            birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
            DataAccessLayer.TableAdapter.UserTable.User user = reading.getUser();
            if (user != null) {
                if (user.getBirthday() != null) {
                    birthDt.setTime(user.getBirthday());
                }
            }

            // Add graph marker color
            markerColors.add(TemperatureUtils.getTemperatureColorID(this, reading.getTemperature(), birthDt.getTime(), reading.getPosition()));
        }

        // Set the Y range if there is at least one value
        if(yValues.size() > 0) {
            // Pads the axis by 2 degrees on each side of the data. Example: readings from 98.0 to
            // 101.5 give an axis from 96.0 to 103.5. An empty list keeps the chart's existing
            // range.
            mChart.setYRange(Collections.min(yValues) - 2, Collections.max(yValues) + 2);
        }

        mChart.setXValues(xValues);
        mChart.setYValues(yValues);
        mChart.setPointData(readings);
        mChart.setMarkerColors(markerColors);

        // Load the data
        mChart.refreshChartData(0);
    }

    /**
     * Function to export the quick options "list & graph" as an image
     */
    private void quickImageExport() {
        // Load the list first
        currentRender = DisplayModes.List;
        loadHistory();
        loadList();
        exportToImage();
    }

    /**
     * Function to export a custom graph or list format
     */
    private void customImageExport() {
        // Load the history
        loadHistory();

        // Load the graph or list
        if (selectedDisplayMode == DisplayModes.Graph) {
            loadChart();
        } else if (selectedDisplayMode == DisplayModes.List) {
            loadList();
        }

        // Export to image
        exportToImage();
    }

    /**
     * Function to send an email with the generated images
     */
    private void sendImageEmail() {
        // Make sure there are images to send
        if(uris.size() == 0) {
            Log.w("ExportActivity", "Cannot send export email - no images are available");
        } else {
            // Get the current user name (if appropriate)
            String name = "All Users";
            // Same naming rule as the CSV export, based on the first filtered reading.
            if (Global.getCurrentUserID() > 0 && readings.size() > 0) {
                if (readings.get(0).getUser() != null) {
                    name = readings.get(0).getUser().getName();
                }
            }

            // Create the email
            String subject = String.format(getResources().getString(R.string.email_subject), name);
            String[] recipients = new String[]{txtEmail.getText().toString()};
            Intent emailIntent;
            // Both sends every captured image in one message. Any other mode sends only the first
            // URI, which is the single capture made in that mode.
            if(selectedDisplayMode == DisplayModes.Both) {
                emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                emailIntent.setType("text/plain");
            } else {
                emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                emailIntent.setType("image/png");
            }

            // Reset visibility of export elements
            pnlExportResults.setVisibility(View.GONE);
            pnlExportOptions.setVisibility(View.VISIBLE);

            // Send the email
            startActivity(Intent.createChooser(emailIntent, "Send export email using:"));
        }
    }
}
