/*
 * App-wide static helpers. It holds the broadcast action and extra names, the preference keys and
 * the byte values used with the thermometer. It keeps typed getter/setter pairs over one private
 * SharedPreferences file named by PREFERENCES_LOCATION, with each setter committing synchronously.
 * It also finds users by position in a LinkedHashMap, builds reminder alert text and shows dialogs
 * in the custom font. currentUserID and hasShownBTEnableDialog live only in memory for the life of
 * the process, so they reset on restart while the preference values survive.
 */
package kaz.bluetooththermandroid;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.ReminderTable.Reminder;
import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter.UserTable.User;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class Global
{
    public static final String PREFERENCES_LOCATION = "kaz.bluetooththermandroid";
    public static final String FAILED_DECODE_BROADCAST = "kaz.bluetooththermandroid.FAILED_DECODE_BROADCAST";
    public static final String FAILED_DECODE_EXTRA = "kaz.bluetooththermandroid.FAILED_DECODE_EXTRA";
    public static final String TEMPERATURE_BROADCAST = "kaz.bluetooththermandroid.TEMPERATURE_BROADCAST";
    public static final String TEMPERATURE_EXTRA = "kaz.bluetooththermandroid.TEMPERATURE_EXTRA";
    public static final String BATTERY_BROADCAST = "kaz.bluetooththermandroid.BATTERY_BROADCAST";
    public static final String BATTERY_EXTRA = "kaz.bluetooththermandroid.BATTERY_EXTRA";
    public static final String CONNECTION_BROADCAST = "kaz.bluetooththermandroid.CONNECTION_BROADCAST";
    public static final String CONNECTION_EXTRA = "kaz.bluetooththermandroid.CONNECTION_EXTRA";
    public static final String STORED_READINGS_BROADCAST = "kaz.bluetooththermandroid.STORED_READINGS_BROADCAST";
    public static final String FIRST_USE_KEY = "FirstUse";
    public static final String PREFERRED_UNITS = "PreferredUnits";
    public static final String TERMS_ACCEPTED_KEY = "TermsAccepted";
    public static final String SHOW_EDIT_ADD_KEY = "ShowEditAdd";
    public static final String EDIT_ADD_SHOWN_COUNT = "EditAddShownCount";
    public static final String LOW_BATTERY_SHOWN_KEY = "LowBatteryShown";
    public static final String VERY_LOW_BATTERY_SHOWN_KEY = "VeryLowBatteryShown";
    public static final String MONITOR_DURATION_KEY = "MonitorDuration";
    public static final String PAIR_STATE_BROADCAST = "kaz.bluetooththermandroid.PAIR_STATE_BROADCAST";
    public static final String PAIR_STATE_EXTRA = "kaz.bluetooththermandroid.PAIR_STATE_EXTRA";
    public static final String BT_ADAPTER_BROADCAST = "kaz.bluetooththermandroid.BT_ADAPTER_BROADCAST";
    public static final String BT_ADAPTER_EXTRA = "kaz.bluetooththermandroid.BT_ADAPTER_EXTRA";
    /**
     * Has the same value as Context.MODE_PRIVATE, so getters using this constant and setters using
     * Context.MODE_PRIVATE open the same preferences file.
     */
    public static final int MODE_PRIVATE = 0;
    /**
     * Java bytes are signed, so the casts keep the bit patterns 0xFC and 0xFF while the stored
     * values are -4 and -1.
     */
    public static final byte SEND_TRIGGER_VALUE = (byte) 252;
    public static final byte SEND_MONITOR_MODE_VALUE = (byte) 255;
    /**
     * Range applied by setMonitorModeDuration; 255 is the largest value one unsigned byte can
     * hold.
     */
    public static final int MIN_MONITOR_DURATION_SEC = 1;
    public static final int MAX_MONITOR_DURATION_SEC = 255;
    /**
     * Bit mask for bit 1, tested by thermometerWantsTrigger.
     */
    public static final byte WANTS_TRIGGER_FLAG = (byte) 2;
    /**
     * Mutable process-wide flag that is never persisted, so it is false again after every process
     * restart.
     */
    public static boolean hasShownBTEnableDialog = false;
    /**
     * Stays 0 until setCurrentUserID is called; held only in memory and shared by every caller in
     * the process.
     */
    private static int currentUserID = 0;

    /*
        isBLEServiceRunning - Checks to see if the Bluetooth service is running.
        @param   activity: the current UI activity
        @returns: whether the BLE service is running
     */

    public static boolean isBLEServiceRunning(Context activity)
    {
        boolean isRunning = false;

        ActivityManager manager =
                (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE sets no limit on the list, and the loop compares full class names,
        // returning true at the first BLEService match.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE))
        {
            if (BLEService.class.getName().equals(service.service.getClassName()))
            {
                isRunning = true;

                return isRunning;
            }
        }
        return isRunning;
    }

    /**
     * Masks bit 1, so the AND yields only 0 or 2 and the sign of the byte never matters. For
     * example 0x03 gives 2, so true; 0x01 or 0x00 gives 0, so false.
     */
    public static boolean thermometerWantsTrigger(byte byteVal)
    {
        return (0 < (byteVal & WANTS_TRIGGER_FLAG));
    }

    /*
        getCurrentUserID - accessor for currently selected user ID
        @returns: the ID for the current user
     */

    public static int getCurrentUserID()
    {
        return currentUserID;
    }

    public static void setCurrentUserID(int userID)
    {
        currentUserID = userID;
    }

    /**
     * Defaults to false when the key was never written, so a fresh install counts as not accepted.
     */
    public static boolean getTermsAccepted(Context context)
    {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_LOCATION, MODE_PRIVATE);
        return settings.getBoolean(TERMS_ACCEPTED_KEY, false);
    }

    /**
     * commit() writes to disk on the calling thread and its boolean result is ignored here; every
     * setter below follows the same pattern.
     */
    public static void setTermsAccepted(Context context, boolean isAccepted)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(TERMS_ACCEPTED_KEY, isAccepted);
        prefsEditor.commit();
    }

    /**
     * Defaults to true, so a fresh install reads as first use. setFirstUse stores its argument
     * unchanged, so callers pass false to mark the first launch as done.
     */
    public static boolean getFirstUse(Context context)
    {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_LOCATION, MODE_PRIVATE);
        return settings.getBoolean(FIRST_USE_KEY, true);
    }

    public static void setFirstUse(Context context, boolean hasLaunched)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(FIRST_USE_KEY, hasLaunched);
        prefsEditor.commit();
    }

    /**
     * Defaults to true until a caller stores false.
     */
    public static boolean getShowEditAddDialog(Context context)
    {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        return settings.getBoolean(SHOW_EDIT_ADD_KEY, true);
    }

    public static void setShowEditAddDialog(Context context, boolean shouldShow)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(SHOW_EDIT_ADD_KEY, shouldShow);
        prefsEditor.commit();
    }

    /**
     * Defaults to 0. The setter overwrites the value, so counting up is a read-then-write done by
     * the caller.
     */
    public static int getEditAddDialogShownCount(Context context)
    {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        return settings.getInt(EDIT_ADD_SHOWN_COUNT, 0);
    }

    public static void setEditAddDialogShownCount(Context context, int timesShown)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(EDIT_ADD_SHOWN_COUNT, timesShown);
        prefsEditor.commit();
    }

    public static TemperatureUtils.TemperatureUnits getPreferredUnits(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        // The stored int is used as an index into values(). An unset key gives 0, the first
        // constant. A stored number outside the enum's size would throw
        // ArrayIndexOutOfBoundsException.
        return TemperatureUtils.TemperatureUnits.values()[settings.getInt(PREFERRED_UNITS, 0)];
    }

    public static void setPreferredUnits(Context context,
                                         TemperatureUtils.TemperatureUnits preferredUnits)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The ordinal is what is saved, so the declaration order of TemperatureUnits is part of
        // the stored format.
        prefsEditor.putInt(PREFERRED_UNITS, preferredUnits.ordinal());
        prefsEditor.commit();
    }

    public static boolean getHasLowBatteryWarningBeenShown(Context context)
    {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);

        // Defaults to false, meaning the low battery warning has not yet been shown.
        return settings.getBoolean(LOW_BATTERY_SHOWN_KEY, false);
    }

    public static void setHasLowBatteryWarningBeenShown(Context context, boolean hasBeenShown)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(LOW_BATTERY_SHOWN_KEY, hasBeenShown);
        prefsEditor.commit();
    }

    public static int getMonitorModeDuration(Context context)
    {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);

        // Returns 60 when nothing is stored. The read is not clamped, but setMonitorModeDuration
        // only ever writes values from 1 to 255.
        return settings.getInt(MONITOR_DURATION_KEY, 60);
    }

    public static void setMonitorModeDuration(Context context, int duration)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        // Clamps into the range before saving: 300 becomes 255, 0 or -5 become 1, and 90 stays 90.
        int clamped = duration > MAX_MONITOR_DURATION_SEC ? MAX_MONITOR_DURATION_SEC : duration;
        clamped = clamped < MIN_MONITOR_DURATION_SEC ? MIN_MONITOR_DURATION_SEC : clamped;
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(MONITOR_DURATION_KEY, clamped);
        prefsEditor.commit();
    }

    public static boolean getHasVeryLowBatteryWarningBeenShown(Context context)
    {
        SharedPreferences settings =
                context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);

        // Defaults to false, tracked apart from the ordinary low battery flag.
        return settings.getBoolean(VERY_LOW_BATTERY_SHOWN_KEY, false);
    }

    public static void setHasVeryLowBatteryWarningBeenShown(Context context, boolean hasBeenShown)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(VERY_LOW_BATTERY_SHOWN_KEY, hasBeenShown);
        prefsEditor.commit();
    }

    public static User getUserAtPos(int pos, LinkedHashMap<Integer, User> collection)
    {
        // Copies the values in the map's iteration order, which is insertion order unless the map
        // was built access-ordered. With {7: A, 3: B}, pos 1 gives B. A pos outside the size
        // throws IndexOutOfBoundsException, and each call copies the whole map.
        ArrayList<User> sortedList = new ArrayList<>(collection.values());
        return sortedList.get(pos);
    }

    public static int getIndexOfUser(User user, LinkedHashMap<Integer, User> collection)
    {
        ArrayList<User> sortedList = new ArrayList<>(collection.values());
        // Inverse of getUserAtPos for the same map. It matches via User.equals and returns -1 when
        // the user is absent.
        return sortedList.indexOf(user);
    }

    /**
     * Single-text variant. It does not touch the title label, so the title keeps whatever
     * visibility the dialog_toast layout gives it, and the body is shown in the bold font.
     */
    public static void makeDialog(Context context, String dialogText)
    {
        final Dialog mdlDialog;
        Button btnDialogOK;
        TextView lblDialogText;

        mdlDialog = new Dialog(context);
        // Window features must be requested before setContentView; Android throws if content is
        // already set.
        mdlDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own drawing visible instead
        // of the default dialog frame.
        mdlDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdlDialog.setContentView(R.layout.dialog_toast);
        // findViewById only finds these views after setContentView has inflated the layout.
        lblDialogText = (TextView) mdlDialog.findViewById(R.id.lblDialogText);
        btnDialogOK = (Button) mdlDialog.findViewById(R.id.btnDialogOK);

        // The typeface is loaded from assets again on every call.
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_custom_bold));

        lblDialogText.setTypeface(fontBold);
        lblDialogText.setText(dialogText);
        // The listener captures the final mdlDialog, so tapping OK closes this same dialog.
        btnDialogOK.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mdlDialog.dismiss();
            }
        });

        mdlDialog.show();
    }

    /**
     * Two-text variant using the same layout. The title uses the bold font, the body the regular
     * one, and the title label is made visible explicitly.
     */
    public static void makeDialog(Context context, String dialogTitle, String dialogText)
    {
        final Dialog mdlDialog;
        TextView lblDialogTitle, lblDialogText;
        Button btnDialogOK;

        mdlDialog = new Dialog(context);
        mdlDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdlDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdlDialog.setContentView(R.layout.dialog_toast);
        lblDialogTitle = (TextView) mdlDialog.findViewById(R.id.lblDialogTitle);
        lblDialogText = (TextView) mdlDialog.findViewById(R.id.lblDialogText);
        btnDialogOK = (Button) mdlDialog.findViewById(R.id.btnDialogOK);

        Typeface font = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_custom_bold));
        lblDialogTitle.setTypeface(fontBold);
        lblDialogText.setTypeface(font);

        lblDialogTitle.setVisibility(View.VISIBLE);
        lblDialogTitle.setText(dialogTitle);
        lblDialogText.setText(dialogText);

        btnDialogOK.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mdlDialog.dismiss();
            }
        });

        mdlDialog.show();
    }

    /**
     * The extras use literal keys, so the receiving WebActivity has to read the same strings.
     * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is not
     * set here.
     */
    public static void launchWebsite(Context context, String url, String description)
    {
        Intent webViewIntent = new Intent(context, WebActivity.class);
        webViewIntent.putExtra("kaz.bluetooththermandroid.URL", url);
        webViewIntent.putExtra("kaz.bluetooththermandroid.DESCRIPTION", description);
        context.startActivity(webViewIntent);
    }

    public static String getDialogTitle(Reminder reminder)
    {
        // A reminder named Temperature gives "Temperature Alert".
        return reminder.getName() + " Alert";
    }

    public static String getDialogText(Reminder reminder)
    {
        // Names that match neither reminder type fall through both branches and return the empty
        // string.
        String reminderText = "", userName = "";

        if (reminder.getUser() != null)
        {
            userName = reminder.getUser().getName();
        }
        // Compared case-insensitively against the enum constant's name, so "temperature" also
        // matches.
        if (reminder.getName().equalsIgnoreCase(ReminderAlarms.ReminderTypes.Temperature.toString()))
        {
            // With no user the text reads "A temperature notification"; with user Kim it reads
            // "Kim's temperature notification".
            if (userName.length() == 0)
            {
                userName = "A";
            }
            else
            {
                userName += "'s";
            }

            reminderText = userName + " temperature notification";
        }
        else if (reminder.getName().equalsIgnoreCase(ReminderAlarms.ReminderTypes.Medication.toString()))
        {
            // Measures from the medication time to now, and only the hours and minutes fields of
            // the period are read. A dose at 10:00 read at 11:01 gives hours 1 and minutes 1.
            Period period = new Period(new DateTime((reminder.getMedicationTime())), DateTime.now());
            int hours = period.getHours(), minutes = period.getMinutes();
            String hoursText = "hours", minutesText = "minutes";
            // Singular forms are used only for exactly 1, so 0 still reads "0 hours" and the 11:01
            // example reads "1 hour 1 minute".
            if (hours == 1)
            {
                hoursText = "hour";
            }
            if (minutes == 1)
            {
                minutesText = "minute";
            }

            reminderText = "It's been " + hours + " " + hoursText + " " + minutes + " " +
                    minutesText + " since you gave " + userName + " " + reminder.getDosage() +
                    " of " + reminder.getMedication() + ".";
        }

        return reminderText;
    }

    /**
     * Yes/No dialog built from dialog_yn with builder-style setters that return this for chaining.
     * The buttons do nothing until a setter attaches a listener, and a listener passed in has to
     * dismiss the dialog itself if closing is wanted.
     */
    public static class YesNoDialog extends Dialog implements DialogInterface
    {
        TextView mDialogText;
        Button mButtonYes, mButtonNo;

        public YesNoDialog(Context context)
        {
            super(context);
            // The feature request comes before setContentView for the same reason as in
            // makeDialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_yn);

            mDialogText = (TextView) findViewById(R.id.lblDialogText);
            mButtonYes = (Button) findViewById(R.id.btnDialogYes);
            mButtonNo = (Button) findViewById(R.id.btnDialogNo);

            // A single regular typeface is shared by the message and both buttons.
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                    context.getString(R.string.font_custom));
            mDialogText.setTypeface(font);
            mButtonYes.setTypeface(font);
            mButtonNo.setTypeface(font);
        }

        /**
         * Replaces any earlier listener on the yes button. Clicking does not dismiss unless the
         * listener does so.
         */
        public YesNoDialog setPositiveButton(String text, View.OnClickListener listener)
        {
            mButtonYes.setText(text);
            mButtonYes.setOnClickListener(listener);
            return this;
        }

        public YesNoDialog setNegativeButton(String text, View.OnClickListener listener)
        {
            mButtonNo.setText(text);
            mButtonNo.setOnClickListener(listener);
            return this;
        }

        /**
         * Convenience overload whose listener only dismisses this dialog, for a plain cancel
         * button.
         */
        public YesNoDialog setNegativeButton(String text)
        {
            mButtonNo.setText(text);
            mButtonNo.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    YesNoDialog.this.dismiss();
                }
            });

            return this;
        }

        /**
         * Returns this so calls can chain, as in setMessage(...).setNegativeButton("No").show().
         */
        public YesNoDialog setMessage(String text)
        {
            mDialogText.setText(text);
            return this;
        }

        /**
         * Only delegates to Dialog.show(), so the setters must be called before this for their
         * text to appear when the dialog opens.
         */
        @Override
        public void show()
        {
            super.show();
        }

    }
}
