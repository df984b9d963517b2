/*
 * Lets the user edit one kind of detail for a reading: a symptom bit set, a list of medications,
 * or free-text notes. The kind is chosen by an integer extra in the launching intent that indexes
 * ReadingDetails.ReadingDetailTypes. onCreate builds the views and fragments, then setDetailMode
 * reads the current value from the CURRENT_SELECTIONS extra and shows only the matching editor.
 * Adapter callbacks, the add button and the notes watcher update symptoms, medications or the
 * text, and set changesMade. Save returns the edited value with RESULT_OK, while Back or Cancel
 * with unsaved changes first asks for confirmation.
 */
package kaz.bluetooththermandroid;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ReadingDetailsActivity extends FragmentActivity implements SymptomArrayAdapter.OnSymptomToggledListener, MedicationArrayAdapter.OnMedicationUpdatedListener, MedicationArrayAdapter.OnMedicationRemovedListener
{
    /**
     * Key under which btnSave_Click puts the edited value in the result intent; the value is an
     * int in Symptoms mode, a parcelable list in Medications mode and a String in Notes mode.
     */
    public static final String READING_DETAILS = "kaz.bluetooththermandroid.READING_DETAILS";

    TextView lblDetailsHeader;
    ListView lvSymptoms;
    ListView lvMedications;
    EditText txtNotes;
    Button btnCancel;
    Button btnSave;
    ImageButton btnAddMedication;
    LinearLayout pnlAddMedication;

    ReadingDetails.ReadingDetailTypes selectedDetailType;
    /**
     * Bit set of selected symptoms, one flag per symptom, which symptomToggled sets or clears.
     */
    int symptoms;
    /**
     * Replaced by the list from the intent in Medications mode; the adapter is built over this
     * same list, so its row positions are list indexes.
     */
    ArrayList<ReadingDetails.Medication> medications = new ArrayList<>();

    /**
     * Set by the Yes button of the leave dialog so the repeated onBackPressed call passes straight
     * through instead of asking again.
     */
    boolean confirmLeave = false;
    boolean changesMade = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // This must be called before adding the content view
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_details);

        initUI();
        // Initialize fragments
        FragmentManager fm = getSupportFragmentManager();
        // Fragments restored after a configuration change are found again by container id, so a
        // new one is added only when none exists and duplicates are avoided.
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        if (headerFragment == null) {
            headerFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }
        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, menuFragment).commit();
        }

        // Without extras no mode is chosen and setDetailMode is not run, so every editor keeps its
        // layout visibility.
        if (getIntent().getExtras() != null) {
            // The integer is an ordinal into ReadingDetailTypes.values(); a missing value defaults
            // to 0, the first constant.
            selectedDetailType = ReadingDetails.ReadingDetailTypes.values()[getIntent().getIntExtra("kaz.bluetooththermandroid.SELECTED_DETAIL_TYPE", 0)];
            setDetailMode();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reading_details, menu);
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Only unsaved, unconfirmed changes raise the dialog; No just closes it and the activity
        // stays open, while Yes sets confirmLeave and re-enters this method, which then reaches
        // super and leaves.
        if (changesMade && !confirmLeave) {
            new Global.YesNoDialog(this)
                    .setMessage("Are you sure you want to leave this reading without saving changes?")
                    .setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmLeave = true;
                            onBackPressed();
                        }
                    })
                    .setNegativeButton("No")
                    .show();
            return;
        }

        super.onBackPressed();
    }

    private void initUI()
    {
        lblDetailsHeader = (TextView) findViewById(R.id.lblDetailsHeader);
        lvSymptoms = (ListView) findViewById(R.id.lvSymptoms);
        lvMedications = (ListView) findViewById(R.id.lvMedications);
        txtNotes = (EditText) findViewById(R.id.txtNotes);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnAddMedication = (ImageButton) findViewById(R.id.btnAddMedication);
        pnlAddMedication = (LinearLayout) findViewById(R.id.pnlAddMedication);

        // Initialize fonts
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
        lblDetailsHeader.setTypeface(fontBold);
        txtNotes.setTypeface(font);
        btnSave.setTypeface(font);
        btnCancel.setTypeface(font);

        // Set event listeners
        txtNotes.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // This also fires when setDetailMode loads the existing notes, which then clears
                // the flag again.
                changesMade = true;
            }
        });
    }

    private void setDetailMode()
    {
        lblDetailsHeader.setText(selectedDetailType.toString());
        switch (selectedDetailType) {
            case Symptoms:
                // A missing extra gives 0, meaning no symptom is selected.
                symptoms = getIntent().getIntExtra("kaz.bluetooththermandroid.CURRENT_SELECTIONS", 0);
                lvSymptoms.setVisibility(View.VISIBLE);
                lvMedications.setVisibility(View.GONE);
                pnlAddMedication.setVisibility(View.GONE);
                txtNotes.setVisibility(View.GONE);
                refreshSymptomsList();
                break;
            case Medications:
                // Replaces the initial empty list with the stored medications passed by the
                // caller.
                medications = getIntent().getParcelableArrayListExtra("kaz.bluetooththermandroid.CURRENT_SELECTIONS");
                lvSymptoms.setVisibility(View.GONE);
                lvMedications.setVisibility(View.VISIBLE);
                pnlAddMedication.setVisibility(View.VISIBLE);
                txtNotes.setVisibility(View.GONE);
                refreshMedicationsList();
                break;
            case Notes:
                String notes = getIntent().getStringExtra("kaz.bluetooththermandroid.CURRENT_SELECTIONS");
                if (notes != null) {
                    txtNotes.setText(notes);
                    // Loading the stored notes is no change of the user's.
                    changesMade = false;
                }
                lvSymptoms.setVisibility(View.GONE);
                lvMedications.setVisibility(View.GONE);
                pnlAddMedication.setVisibility(View.GONE);
                txtNotes.setVisibility(View.VISIBLE);
                // The keyboard is forced visible only when focus actually moved to the notes
                // field.
                if (txtNotes.requestFocus()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
        }
    }

    /**
     * Builds a new adapter from the full symptom list plus the current bit set, so the adapter can
     * mark which rows are checked; any failure is logged and the list is left as it was.
     */
    private void refreshSymptomsList()
    {
        try {
            ArrayList<ReadingDetails.Symptoms> list = ReadingDetails.getSymptoms();
            SymptomArrayAdapter adapter = new SymptomArrayAdapter(this, R.layout.list_item_symptom, list, symptoms);
            lvSymptoms.setAdapter(adapter);
        }
        catch (Exception ex) {
            Log.e("ReadingDetailsActivity", "Error loading symptoms list: " + ex.getMessage());
        }
    }

    private void refreshMedicationsList()
    {
        try {
            // An empty list gets one blank Medication so there is always a row to fill in, e.g.
            // removing the last medication leaves one blank row rather than none.
            if (medications.size() == 0) {
                medications.add(new ReadingDetails.Medication());
            }
            MedicationArrayAdapter adapter = new MedicationArrayAdapter(this, R.layout.list_item_medication, medications);
            lvMedications.setAdapter(adapter);
        }
        catch (Exception ex) {
            Log.e("ReadingDetailsActivity", "Error initializing medication adapter: " + ex.getMessage());
        }
    }

    @Override
    public void symptomToggled(int flag, boolean selected)
    {
        changesMade = true;
        // Example: with symptoms = 5 (binary 101), turning flag 4 off gives 5 & ~4 = 1, and then
        // turning flag 2 on gives 1 | 2 = 3.
        if (selected)
            symptoms |= flag;   // Add value
        else
            symptoms &= ~flag;  // Remove value
    }

    @Override
    public void medicationUpdated(int index, ReadingDetails.Medication medication)
    {
        changesMade = true;
        // index comes from the adapter row, which matches the list index because the adapter wraps
        // this list.
        medications.set(index, medication);
    }

    @Override
    public void medicationRemoved(int index)
    {
        changesMade = true;
        // The adapter is rebuilt after removal so later rows take their shifted-down indexes and
        // stay in step with the list.
        medications.remove(index);
        refreshMedicationsList();
    }

    public void btnAddMedication_Click(View v)
    {
        changesMade = true;
        // Appends a blank medication and rebuilds the adapter so the new row appears at the end.
        medications.add(new ReadingDetails.Medication());
        refreshMedicationsList();
    }

    public void btnCancel_Click(View v)
    {
        // Routes through onBackPressed so Cancel gets the same unsaved-changes prompt as the Back
        // key.
        onBackPressed();
    }

    public void btnSave_Click(View v)
    {
        // Saving does not consult changesMade: it returns RESULT_OK with the value of the current
        // mode, and finish leaves without the prompt.
        Intent returnIntent = new Intent();
        switch (selectedDetailType) {
            case Symptoms:
                returnIntent.putExtra(READING_DETAILS, symptoms);
                break;
            case Medications:
                returnIntent.putParcelableArrayListExtra(READING_DETAILS, medications);
                break;
            case Notes:
                returnIntent.putExtra(READING_DETAILS, txtNotes.getText().toString());
                break;
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
