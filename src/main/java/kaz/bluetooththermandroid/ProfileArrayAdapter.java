/*
 * Fills each row of a profile list with a user's name, age in whole years, round photo, and
 * History, Edit and Delete buttons. Every row view and button carries the user's ID in its tag,
 * and the click listeners read the ID from the clicked view. History and Edit start
 * HistoryActivity or ProfileActivity with that ID under SELECTED_USER_ID, which is how
 * ProfileActivity enters edit mode. Delete asks for confirmation, removes the user and their
 * readings, then reloads every user from the database into the adapter.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class ProfileArrayAdapter extends ArrayAdapter<User> {
    /**
     * Intent extra key for the chosen user's ID, read by ProfileActivity through this constant.
     */
    public final static String SELECTED_USER_ID = "kaz.bluetooththermandroid.SELECTED_USER_ID";
    int mLayoutResourceID;

    public ProfileArrayAdapter(Context c, int layoutResourceID, List<User> items) {
        super(c, layoutResourceID, items);
        mLayoutResourceID = layoutResourceID;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        // A recycled row view is reused as is; a new row is inflated only when none is passed in.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(mLayoutResourceID, null);
        }

        final User user = getItem(pos);
        // The typeface is loaded from assets again each time a row is drawn.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_custom));

        TextView lblItemName = (TextView)v.findViewById(R.id.lblItemName);
        lblItemName.setTypeface(font);
        lblItemName.setText(user.getName());

        TextView lblItemAge = (TextView)v.findViewById(R.id.lblItemAge);
        lblItemAge.setTypeface(font);

        Button btnItemHistory = (Button)v.findViewById(R.id.btnItemHistory);
        Button btnItemEdit = (Button)v.findViewById(R.id.btnItemEdit);
        Button btnItemDelete = (Button)v.findViewById(R.id.btnItemDelete);

        btnItemHistory.setTypeface(font);
        btnItemEdit.setTypeface(font);
        btnItemDelete.setTypeface(font);

        // Tags and listeners are reset on every call, because a recycled row may still hold
        // another user's ID.
        v.setTag(user.getID());
        btnItemHistory.setTag(user.getID());
        btnItemEdit.setTag(user.getID());
        btnItemDelete.setTag(user.getID());

        btnItemHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID comes from the clicked button's tag, which always matches the row's
                // current user.
                int id = (Integer)v.getTag();

                Intent historyIntent = new Intent(getContext(), HistoryActivity.class);
                historyIntent.putExtra(SELECTED_USER_ID, id);
                getContext().startActivity(historyIntent);
            }
        });

        btnItemEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (Integer)v.getTag();

                Intent profileIntent = new Intent(getContext(), ProfileActivity.class);
                profileIntent.putExtra(SELECTED_USER_ID, id);
                getContext().startActivity(profileIntent);
            }
        });

        btnItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This outer adapter is closed in the finally block; the confirmation handler
                // opens its own.
                TableAdapter ta = new TableAdapter(getContext());

                try {
                    // Final so the Yes handler, which runs later, can still use it.
                    final int userID = (Integer)v.getTag();
                    final Global.YesNoDialog dialog = new Global.YesNoDialog(getContext());
                    dialog.setMessage("Are you sure you want to delete this user and their associated readings?");
                    dialog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TableAdapter ta = new TableAdapter(getContext());

                            try {
                                ta.getUserTable().deleteUserByID(userID);
                                ta.getReadingTable().deleteReadingsByUserID(userID);
                                // After deleting, the full user list is read again and replaces
                                // the adapter's items, so the list shows the deletion at once.
                                ArrayList<User> list = ta.getUserTable().getUsers();

                                clear();
                                addAll(list);
                                notifyDataSetChanged();
                            }
                            catch (Exception ex) {
                                Global.makeDialog(getContext(), "Failed to remove profile");
                                Log.e("ProfileArrayAdapter", "Error deleting records in SQLite: " + ex.getMessage());
                            }
                            finally {
                                ta.close();
                            }

                            // The dialog is dismissed whether or not the deletion succeeded.
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton("No");
                    dialog.show();
                }
                catch (Exception ex) {
                    Global.makeDialog(getContext(), "Unable to delete profile.");
                    Log.e("ProfileArrayAdapter", "Error deleting record from SQLite: " + ex.getMessage());
                }
                finally {
                    ta.close();
                }
            }
        });

        if (user.getBirthday() != null) {
            Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            birthDt.setTime(user.getBirthday());

            Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

            // Age in whole years between the birthday and now in UTC; a birthday one day short of
            // its 24th anniversary gives 23.
            int yearsBetween = Years.yearsBetween(new LocalDate(birthDt.getTime()), new LocalDate(currDt.getTime())).getYears();
            lblItemAge.setText(yearsBetween + " Years old");
        }
        else {
            // The age text is cleared for users with no birthday, since a recycled row could still
            // show another user's age.
            lblItemAge.setText("");
        }

        Button btnItemImage = (Button)v.findViewById(R.id.btnItemImage);

        Bitmap image = BitmapFactory.decodeByteArray(user.getProfilePic(), 0, user.getProfilePic().length);
        // Rounds the stored photo with ten times its width, the same call ProfileActivity uses in
        // edit mode.
        image = GraphicsUtils.getRoundBitmap(image, image.getWidth() * 10);
        BitmapDrawable bmp = new BitmapDrawable(getContext().getResources(), image);

        btnItemImage.setBackground(bmp);

        return v;
    }
}
