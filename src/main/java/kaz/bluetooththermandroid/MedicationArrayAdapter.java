package kaz.bluetooththermandroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;

import kaz.bluetooththermandroid.ReadingDetails.Medication;

/**
 * Editable list of medication rows that reports edits and delete taps to the hosting activity,
 * which must implement both listener interfaces.
 */
public class MedicationArrayAdapter extends ArrayAdapter<Medication> {

    /**
     * Edits are written to this private copy, not to the adapter's own list, so getItem does not
     * reflect typed changes.
     */
    ArrayList<Medication> medications = new ArrayList<Medication>();
    int mLayoutResourceID;
    OnMedicationUpdatedListener medicationUpdatedListener;
    OnMedicationRemovedListener medicationRemovedListener;
    ViewHolder viewHolder;

    /**
     * Declares all the controls on the master list row.
     */
    public class ViewHolder {
        EditText txtItemName;
        EditText txtItemDosage;
        ImageButton btnItemDelete;
        TextWatcher nameWatcher, dosageWatcher;
    }

    public MedicationArrayAdapter(Context context, int layoutResourceID, ArrayList<Medication> objects) {
        super(context, layoutResourceID, objects);

        // Keep a separate copy of the medications.
        for (Medication m: objects)
        {
            medications.add(m);
        }

        // Make sure the parent implements 'OnMedicationUpdatedListener'.
        Activity activity = (Activity) getContext();
        try {
            medicationUpdatedListener = (OnMedicationUpdatedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must be an Activity and implement OnMedicationUpdatedListener to use MedicationArrayAdapter");
        }

        // Make sure the parent implements 'OnMedicationRemovedListener'.
        try {
            medicationRemovedListener = (OnMedicationRemovedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must be an Activity and implement OnMedicationRemovedListener to use MedicationArrayAdapter");
        }

        mLayoutResourceID = layoutResourceID;
    }

    /**
     * Returns the view of the Medication row as it should be displayed.
     * Each line item medication list is contained in a custom layout ('mLayoutResourceID').
     * @param position The position of the item within the adapter's data set.
     * @param convertView Recycled View to populate.
     * @param parent The parent ViewGroup that is used for inflation.
     * @return View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(mLayoutResourceID, null);

            // This field holds the holder of the most recent row only; each call reassigns it
            // before use.
            viewHolder = new ViewHolder();

            // Load the controls in the custom row.
            viewHolder.txtItemName = (EditText) row.findViewById(R.id.txtItemName);
            viewHolder.txtItemDosage = (EditText) row.findViewById(R.id.txtItemDosage);
            viewHolder.btnItemDelete = (ImageButton) row.findViewById(R.id.btnItemDelete);

            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)row.getTag();
        }

        Medication item = getItem(position);

        // Assign the item name to the text box.
        Typeface tfCustomFont = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom));

        viewHolder.txtItemName.setTypeface(tfCustomFont);
        // Text comes from the edited copy so rebinding a row shows the user's changes. The watcher
        // of the row's earlier position comes off first, so setText fires no watcher and a
        // recycled row only writes to its current position.
        viewHolder.txtItemName.removeTextChangedListener(viewHolder.nameWatcher);
        viewHolder.txtItemName.setText(medications.get(position).getName());
        viewHolder.txtItemName.addTextChangedListener(viewHolder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new Medication replaces the old one, keeping the other field from the copy so
                // edits to the name and the dosage do not overwrite each other.
                Medication medication = new Medication(s.toString(), medications.get(position).getDosage());

                // Replace the medication at this position.
                medications.set(position, medication);

                medicationUpdatedListener.medicationUpdated(position, medication);
            }
        });

        viewHolder.txtItemDosage.setTypeface(tfCustomFont);
        viewHolder.txtItemDosage.removeTextChangedListener(viewHolder.dosageWatcher);
        viewHolder.txtItemDosage.setText(medications.get(position).getDosage());
        viewHolder.txtItemDosage.addTextChangedListener(viewHolder.dosageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Medication medication = new Medication(medications.get(position).getName(), s.toString());

                // Replace the medication at this position.
                medications.set(position, medication);

                medicationUpdatedListener.medicationUpdated(position, medication);
            }
        });

        // Add the click event for the delete button.
        // The position is stored in the button's tag so the click handler can read it.
        viewHolder.btnItemDelete.setTag(Integer.valueOf(position));
        viewHolder.btnItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nPosition = (Integer)v.getTag();

                // Call the parent.
                medicationRemovedListener.medicationRemoved(nPosition);
            }
        });

        return row;
    }

    public interface OnMedicationUpdatedListener
    {
        void medicationUpdated(int position, Medication medication);
    }

    public interface OnMedicationRemovedListener
    {
        void medicationRemoved(int position);
    }
}
