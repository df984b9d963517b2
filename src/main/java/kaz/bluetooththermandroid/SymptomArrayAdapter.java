/*
 * Adapts a list of ReadingDetails.Symptoms into rows with a name and a Switch. Each switch starts
 * from item.isSelected applied to the selectedSymptoms value. Switch states live in checkedStates
 * by position, apart from the recycled row views, so a reused row shows the state for its own
 * item. Each tap updates that list and reports the symptom's flag and new state to the hosting
 * Activity, which must implement OnSymptomToggledListener.
 */
package kaz.bluetooththermandroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

public class SymptomArrayAdapter extends ArrayAdapter<ReadingDetails.Symptoms> {

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ViewHolder viewHolder;
    /**
     * Holds one entry per item, in item order, so index equals list position.
     */
    ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
    int mLayoutResourceID;

    OnSymptomToggledListener symptomToggledListener;

    public interface OnSymptomToggledListener {
        public void symptomToggled(int symptomFlag, boolean isSelected);
    }


    public SymptomArrayAdapter(Context context, int layoutResourceID, ArrayList<ReadingDetails.Symptoms> items, int selectedSymptoms) {
        super(context, layoutResourceID, items);

        for (ReadingDetails.Symptoms item : items) {
            checkedStates.add(item.isSelected(selectedSymptoms));
        }

        // Verify that the calling Activity implements the callback interface
        Activity activity = (Activity)getContext();
        try {
            symptomToggledListener = (OnSymptomToggledListener)activity;
        } catch (ClassCastException e) {
            // The SymptomArrayAdapter instance's creator did not implement symptomToggledListener
            throw new ClassCastException(activity.toString()
                    + " must be an Activity and implement OnSymptomToggledListener to use SymptomArrayAdapter");
        }

        mLayoutResourceID = layoutResourceID;
    }


    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; the holder is stored as the
        // view's tag so recycled rows skip the id lookups.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(mLayoutResourceID, null);

            viewHolder = new ViewHolder();

            viewHolder.textView = (TextView) view.findViewById(R.id.lblItemName);
            viewHolder.toggle = (Switch) view.findViewById(R.id.swItemToggle);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        ReadingDetails.Symptoms symptom = getItem(pos);

        // Custom font
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom));
        Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom_bold));

        viewHolder.textView.setTypeface(font);
        viewHolder.textView.setText(symptom.toString());

        viewHolder.toggle.setTag(pos);
        // Set before the new listener is attached. Because the listener handles clicks rather than
        // checked-state changes, this programmatic update reports nothing.
        viewHolder.toggle.setChecked(checkedStates.get(pos));
        // A fresh listener replaces the old one on each bind, so a recycled switch reports the
        // position it currently shows.
        viewHolder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Switch toggle = (Switch)view;
                // Inside onClick, isChecked already returns the state after the tap, and that
                // state is both stored and passed to the listener.
                checkedStates.set(pos, toggle.isChecked());
                ReadingDetails.Symptoms currentRow = getItem(pos);
                symptomToggledListener.symptomToggled(currentRow.getFlag(), toggle.isChecked());
            }
        });

        return view;
    }


    public class ViewHolder {
        TextView textView;
        Switch toggle;
    }
}
