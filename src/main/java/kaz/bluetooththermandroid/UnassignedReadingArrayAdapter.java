package kaz.bluetooththermandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kaz.bluetooththermandroid.BlindReadingsActivity.BlindActions;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReadingTable.Reading;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;

/**
 * List adapter for blind-mode readings not yet tied to a profile. Each row offers assign and
 * delete buttons, and both report back to the hosting activity through listener interfaces by row
 * index.
 */
public class UnassignedReadingArrayAdapter extends ArrayAdapter<Reading> {
    //region Properties

    ArrayList<User> lstUsers;

    /**
     * Starts true when dialogs are allowed and is cleared after the first getView call, so the
     * Save All dialog opens at most once per adapter rather than on every row bind.
     */
    boolean mToggleDialogs = true;

    int mLayoutResourceID;

    BlindActions mSelectedAction = BlindActions.Save_Individual;

    TemperatureLocations mSelectedLocation = TemperatureLocations.Mouth;

    OnReadingAssignedListener readingAssignedListener;
    OnReadingDeletedListener readingDeletedListener;

    /**
     * Only the most recent assign dialog is kept; opening another replaces this reference, and
     * Save hides whichever dialog is current at the time.
     */
    Dialog mdlAssign;

    //endregion

    //region Constructors & Listeners

    /**
     * Default constructor
     * @param context The current context to the activity using this adapter.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param objects The objects to represent in the ListView
     * @param toggleDialogs True to allow the dialogs to display, false to silence them
     * @param selectedAction The blind mode action that was selected
     */
    public UnassignedReadingArrayAdapter(Context context, int resource, List<Reading> objects, boolean toggleDialogs, BlindActions selectedAction) {
        super(context, resource, objects);

        // The context must be an Activity implementing both listener interfaces. A non-Activity
        // context fails this cast before either check below runs.
        Activity act = (Activity) getContext();
        try {
            readingAssignedListener = (OnReadingAssignedListener)act;
        } catch (ClassCastException e) {
            throw new ClassCastException(act.toString() + " must be an Activity and implement OnReadingAssignedListener to use HistoryArrayAdapter");
        }
        try {
            readingDeletedListener = (OnReadingDeletedListener)act;
        } catch (ClassCastException e) {
            throw new ClassCastException(act.toString() + " must be an Activity and implement OnReadingDeletedListener to use HistoryArrayAdapter");
        }

        mLayoutResourceID = resource;
        mToggleDialogs = toggleDialogs;
        mSelectedAction = selectedAction;
    }

    /**
     * Creates interface for communication with the parent activity
     */
    public interface OnReadingAssignedListener {
        /**
         * index is the list position of the reading, or -1 when the dialog was opened for Save
         * All. A selectedUserId of 0 means no profile.
         */
        void readingAssigned(int index, int selectedUserId, TemperatureLocations selectedLocation);
    }

    /**
     * Creates interface for communication with the parent activity
     */
    public interface OnReadingDeletedListener {
        void readingDeleted(int index);
    }

    //endregion

    //region Common UI Methods

    /**
     * Initialize the views in the view
     */
    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // Assign the view we are converting to a local variable
        View v = view;
        // Convert views are reused when the list supplies one, so every field below must be set on
        // each call to avoid showing stale values from another row.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(mLayoutResourceID, null);
        }

        // Get the data item for this position
        Reading reading = getItem(pos);

        // Initialize the global variables for working through each position
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom));
        TextView lblItemDate, lblItemTime, lblItemTemp;
        ImageButton btnBlindAssign, btnBlindDelete;

        // Assign the text for the date/time appropriately
        lblItemDate = (TextView)v.findViewById(R.id.lblItemDate);
        lblItemDate.setTypeface(font);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
        lblItemDate.setText(sdf.format(reading.getDate()));

        lblItemTime = (TextView)v.findViewById(R.id.lblItemTime);
        lblItemTime.setTypeface(font);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        // Replaces every 'M' of the AM/PM marker with a NUL character, so "09:15AM" becomes
        // "09:15A" followed by a NUL. The hour and minute fields contain no 'M'.
        String formattedTime = timeFormat.format(reading.getDate()).replace('M', '\0');
        lblItemTime.setText(formattedTime);

        // Display the temperature
        lblItemTemp = (TextView)v.findViewById(R.id.lblItemTemp);
        lblItemTemp.setText(reading.getFormattedTemperature(getContext()));

        // Get the Calendar object for the user's birth date. Create a new Calendar for 2000-01-01 and use that here. This is just a workaround since we're using blind mode, so user birth date doesn't matter
        Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0);   // Easier than messing with Milliseconds!

        // Show the controls for Blind mode
        btnBlindAssign = (ImageButton)v.findViewById(R.id.btnBlindAssign);
        btnBlindDelete = (ImageButton)v.findViewById(R.id.btnBlindDelete);

        int colorID = TemperatureUtils.getTemperatureColorID(getContext(), reading.getTemperature(), birthDt.getTime(), reading.getPosition());
        lblItemTemp.setTextColor(colorID);
        btnBlindAssign.setVisibility(View.VISIBLE);
        btnBlindDelete.setVisibility(View.VISIBLE);

        int index = pos;

        // The row position is stored on the button as a tag so the click handler reads it back
        // from the view rather than capturing it.
        btnBlindAssign.setTag(index);
        btnBlindAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int)view.getTag();
                showAssignDialog(index);
            }
        });

        btnBlindDelete.setTag(index);
        btnBlindDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int)view.getTag();
                readingDeletedListener.readingDeleted(index);
            }
        });

        // Open the assign form automatically if we're in Save All mode
        if (mToggleDialogs) {
            // Fires from whichever row binds first. The -1 index tells the listener that the
            // assignment applies to all readings, not one row.
            if (mSelectedAction == BlindActions.Save_All)
                showAssignDialog(-1);

            mToggleDialogs = false;
        }

        // Return the completed view to render on screen
        return v;
    }

    //endregion

    //region Dialogs

    /**
     * Shows the dialog for assigning a reading to a profile and a measurement location
     */
    private void showAssignDialog(final int pos) {
        // A new Dialog is built on every call, so listeners and fonts are attached again each time
        // it opens.
        mdlAssign = new Dialog(getContext());
        mdlAssign.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdlAssign.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdlAssign.setContentView(R.layout.dialog_assign);

        final TextView lblDialogHeader = (TextView)mdlAssign.findViewById(R.id.lblDialogHeader);
        final Button btnDialogCarouselLeft = (Button)mdlAssign.findViewById(R.id.btnDialogCarouselLeft);
        final Button btnDialogCarouselRight = (Button)mdlAssign.findViewById(R.id.btnDialogCarouselRight);
        final Carousel dialogCarousel = (Carousel)mdlAssign.findViewById(R.id.dialogCarousel);
        final Button btnDialogOral = (Button)mdlAssign.findViewById(R.id.btnDialogOral);
        final Button btnDialogUnderArm = (Button)mdlAssign.findViewById(R.id.btnDialogUnderArm);
        final Button btnDialogRectal = (Button)mdlAssign.findViewById(R.id.btnDialogRectal);
        final Button btnDialogSave = (Button)mdlAssign.findViewById(R.id.btnDialogSave);

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom));

        lblDialogHeader.setTypeface(font);
        btnDialogOral.setTypeface(font);
        btnDialogUnderArm.setTypeface(font);
        btnDialogRectal.setTypeface(font);
        btnDialogSave.setTypeface(font);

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

        // The three location buttons act as a radio group. Choosing one highlights it gray, resets
        // the other two to white and enables Save.
        btnDialogOral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedLocation = TemperatureLocations.Mouth;
                btnDialogOral.setBackgroundResource(R.drawable.shape_gray_button_bg);
                btnDialogUnderArm.setBackgroundResource(R.drawable.shape_white_button_bg);
                btnDialogRectal.setBackgroundResource(R.drawable.shape_white_button_bg);

                btnDialogSave.setEnabled(true);
                btnDialogSave.setAlpha(1.0f);
            }
        });

        btnDialogUnderArm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedLocation = TemperatureLocations.Armpit;
                btnDialogOral.setBackgroundResource(R.drawable.shape_white_button_bg);
                btnDialogUnderArm.setBackgroundResource(R.drawable.shape_gray_button_bg);
                btnDialogRectal.setBackgroundResource(R.drawable.shape_white_button_bg);


                btnDialogSave.setEnabled(true);
                btnDialogSave.setAlpha(1.0f);
            }
        });

        btnDialogRectal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedLocation = TemperatureLocations.Rectum;
                btnDialogOral.setBackgroundResource(R.drawable.shape_white_button_bg);
                btnDialogUnderArm.setBackgroundResource(R.drawable.shape_white_button_bg);
                btnDialogRectal.setBackgroundResource(R.drawable.shape_gray_button_bg);

                btnDialogSave.setEnabled(true);
                btnDialogSave.setAlpha(1.0f);
            }
        });

        final int index = pos;
        btnDialogSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user ID is read from Global at click time. The carousel selection listener
                // keeps it in step with the centred item, and 0 means unassigned.
                readingAssignedListener.readingAssigned(index, Global.getCurrentUserID(), mSelectedLocation);
                // The dialog is dismissed, releasing its window.
                mdlAssign.dismiss();
            }
        });

        dialogCarousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CarouselAdapter<?> parent, View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // This should work like this:
                // If there are no users, then the first indicator should be to add a user. The user will be assigned to the current profile
                // If there is one user, the second indicator should be no assigned profile (0). The third should be add a user.
                // If there is more than 1 user, then the last indicator should be add a user.

                // Since the addNewUser indicator will only be present when the list is empty or when last index position, we can safely just use that
                // as the indication to start the ProfileActivity
                if (lstUsers != null) {
                    // A click on a neighbouring item scrolls it to the centre, unless it sits past
                    // the user list, which opens profile creation directly.
                    if (position == dialogCarousel.getPrevPosition() || position == dialogCarousel.getNextPosition()) {
                        if (position >= lstUsers.size()) {
                            // If we're at or after the last user, start the ProfileActivity when they click the image
                            Intent intent = new Intent(getContext(), ProfileActivity.class);
                            getContext().startActivity(intent);
                        } else if (position < lstUsers.size()) {
                            dialogCarousel.scrollToChild(position);
                        }
                    } else if (dialogCarousel.mSelectedPosition >= lstUsers.size()) {
                        // If we're at the end of the list, and the user clicks the center image, open the ProfileActivity
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        dialogCarousel.setOnItemSelectedListener(new CarouselAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id) {
                String name;

                // Carousel positions map as follows. Positions below the list size are users, the
                // position equal to the list size is the "no profile" entry, and any position
                // beyond it creates a profile. With 2 users, position 2 is "Assign without
                // profile" and position 3 would be "Create a new Profile".
                if (position < lstUsers.size()) {
                    Global.setCurrentUserID(lstUsers.get(position).getID());

                    name = lstUsers.get(position).getName();
                    String prompt = String.format(getContext().getString(R.string.select_location_for), name);

                    lblDialogHeader.setText(prompt);
                } else if (position == lstUsers.size()) {
                    Global.setCurrentUserID(0);
                    lblDialogHeader.setText("Assign without profile");
                } else if (position > lstUsers.size()) {
                    Global.setCurrentUserID(0);
                    lblDialogHeader.setText("Create a new Profile");
                }
            }

            @Override
            public void onNothingSelected(CarouselAdapter<?> parent) {
                // Do nothing
            }
        });

        // Load the users into the carousel
        loadUsers(dialogCarousel);

        // Show the dialog
        mdlAssign.show();
    }

    //endregion

    //region Helper Methods

    /**
     * Loads the users into the carousel on the assignment dialog
     * @param targetCarousel The carousel that receives the profile images
     */
    private void loadUsers(Carousel targetCarousel) {
        // Create a new data access object
        lstUsers = new ArrayList<>();
        // The table adapter is closed in finally, so the database closes whether or not loading
        // fails.
        TableAdapter ta = new TableAdapter(getContext());

        try {
            // Try to load the list of users
            lstUsers = ta.getUserTable().getUsers();
        } catch (Exception ex) {
            // On failure lstUsers stays the empty list created above. The carousel then falls back
            // to the zero-user placeholders instead of hitting a null.
            Global.makeDialog(getContext(), "Failed to retrieve profiles.");
            Log.e("HomeActivity", "An error occurred retrieving the list of users: " + ex.getMessage());
        } finally {
            // Close the DB after we're done
            ta.close();
        }

        // If there are no users in the database, we need to make sure to set it back to 0 so we don't operate with an invalid user ID
        if (lstUsers.size() == 0)
            Global.setCurrentUserID(0);
        else    // Otherwise, set it to the first user who exists
            Global.setCurrentUserID(lstUsers.get(0).getID());

        // This image list must follow the position mapping used by onItemSelected: the users in
        // order, then the placeholder images.
        ArrayList<byte[]> images = new ArrayList<>();

        // Add each of the profile pics to the object
        for (User user : lstUsers) {
            images.add(user.getProfilePic());
        }

        // Zero users gives three images. Index 0 is "no profile" (equal to the size, 0), and
        // indices 1 and 2 both show "create profile".
        if (lstUsers.size() == 0) {
            // If there are no users, add placeholder pics: one for no assignment and two for creating a profile
            Bitmap bmp = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.upload_photo)).getBitmap();
            images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(bmp, 250, 250, false)));
            bmp = Bitmap.createScaledBitmap(((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap(), 250, 250, false);
            images.add(GraphicsUtils.getBitmapBytes(bmp));
            images.add(GraphicsUtils.getBitmapBytes(bmp));
        } else if (lstUsers.size() == 1) {
            // If there is only one user, add one more profile pic (to switch to no assignment) and one at the end to invoke
            // the create profile modal dialog
            Bitmap bmp = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.upload_photo)).getBitmap();
            // One user gives three images. Index 1 is "no profile" and index 2 is "create
            // profile".
            images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(bmp, 250, 250, false)));
            images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap(), 250, 250, false)));
        } else if (lstUsers.size() > 1) {
            // If we have more than one user, we add the no-profile image and one at the end to open the create dialog
            Bitmap bmp = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.carousel_create_profile)).getBitmap();
            // Index lstUsers.size() is the "no profile" image, as onItemSelected labels it, and the
            // create-profile image follows.
            images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.upload_photo)).getBitmap(), 250, 250, false)));
            images.add(GraphicsUtils.getBitmapBytes(Bitmap.createScaledBitmap(bmp, 250, 250, false)));
        }

        // Once we get here, the list object should be properly set up to represent everything. No additional processing should be required!
        targetCarousel.SetImages(images);
    }

    //endregion

}
