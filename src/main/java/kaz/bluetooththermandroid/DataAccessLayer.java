package kaz.bluetooththermandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class represents the data access layer for our application. This includes all classes that
 * relate directly to the tables in our database.
 */
public class DataAccessLayer {
    // The formatter to use when dealing with date objects
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Database settings
    public static final String DATABASE_NAME = "SmartTherm.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, and onUpgrade drops every
     * table, so all users, readings, reminders and medications are lost.
     */
    public static final int DATABASE_VERSION = 6;

    //region TableAdapter Class
    public static class TableAdapter extends SQLiteOpenHelper {
        /**
         * Generic SQLiteOpenHelper class
         *
         * @param context Reference to the current application
         */
        public TableAdapter(Context context) {
            // The cursor factory is null, so SQLiteDatabase uses its default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs when the database is first created
         *
         * @param db The SQLiteDatabase object to use for queries
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Create the tables needed for our database
            db.execSQL(UserTable.INSTALL_SCRIPT);
            // Each statement is a plain CREATE TABLE without IF NOT EXISTS, so this only runs on
            // an empty database, as SQLiteOpenHelper arranges; none of the tables declares a
            // foreign key, so the order does not matter.
            db.execSQL(ReadingTable.INSTALL_SCRIPT);
            db.execSQL(ReminderTable.INSTALL_SCRIPT);
            db.execSQL(MedicationTable.INSTALL_SCRIPT);
        }

        /**
         * Called when our database is upgraded to a new version
         *
         * @param db The SQLiteDatabase object to use for queries
         * @param oldVersion The version number of our existing database
         * @param newVersion The version number of our upgraded database
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop our existing tables and recreate the new schema
            db.execSQL("DROP TABLE IF EXISTS " + UserTable.TABLE_NAME);
            // There is no migration; every table is dropped whatever oldVersion and newVersion
            // are. IF EXISTS keeps this from failing when a table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + ReadingTable.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ReminderTable.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MedicationTable.TABLE_NAME);
            // Recreates the schema in the current layout, so after any version change the database
            // holds empty tables only.
            onCreate(db);
        }

        //region User Table Functions
        // A new instance of our user table
        public UserTable getUserTable() { return new UserTable(); }
        //endregion

        //region Reading Table Functions
        // A new instance of our reading table
        public ReadingTable getReadingTable() {
            // Each call returns a new, stateless wrapper, and all queries go through this helper's
            // single database, so creating many wrappers opens no extra connections.
            return new ReadingTable();
        }
        //endregion

        //region Reminder Table Functions
        // A new instance of our reminder table
        public ReminderTable getReminderTable() {
            return new ReminderTable();
        }
        //endregion

        //region Medication Table Functions
        // A new instance of our medication table
        public MedicationTable getMedicationTable() {
            return new MedicationTable();
        }
        //endregion

        //region User Table
        public class UserTable {
            // The name of the table
            public static final String TABLE_NAME = "User";

            // Column names
            public static final String COLUMN_ID = "id";
            /**
             * The birthday is stored as text in DATE_FORMAT and may be NULL when no birthday was
             * given.
             */
            public static final String COLUMN_BIRTHDAY = "birthday";
            public static final String COLUMN_GENDER = "gender";
            public static final String COLUMN_NAME = "name";
            /**
             * Stored as a raw blob; it may be null.
             */
            public static final String COLUMN_PROFILE_PIC = "profilePic";

            // SQL Script to run on install
            public static final String INSTALL_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " integer primary key, " +
                    COLUMN_BIRTHDAY + " text, " +
                    COLUMN_GENDER + " text, " +
                    COLUMN_NAME + " text, " +
                    COLUMN_PROFILE_PIC + " blob)";

            /**
             * Inserts a new user into our database
             *
             * @param birthday The birthday of the user
             * @param gender The user's gender
             * @param name The user's name
             * @param profilePic A profile image of the user
             *
             * @return A long representing the id of the user added
             */
            public long insertUser(Date birthday, String gender, String name, byte[] profilePic) {
                // Get a writable form of the database
                SQLiteDatabase db = getWritableDatabase();

                // Set content values
                ContentValues contentValues = new ContentValues();
                // A null birthday is left out of the row, so the column stays NULL. getUsers and
                // getUserByID check for NULL before parsing.
                if(birthday != null) {
                    // A new SimpleDateFormat is built per call because the class is not
                    // thread-safe. It formats in the device's default time zone, so stored
                    // birthdays are local wall-clock text.
                    contentValues.put(COLUMN_BIRTHDAY, new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(birthday));
                }
                // Null gender, name or picture is stored as SQL NULL.
                contentValues.put(COLUMN_GENDER, gender);
                contentValues.put(COLUMN_NAME, name);
                contentValues.put(COLUMN_PROFILE_PIC, profilePic);

                // Insert using SQLite and return the inserted value
                return db.insert(TABLE_NAME, null, contentValues);
            }

            /**
             * Deletes a user by its ID
             *
             * @param id The ID of the user to delete
             *
             * @return A boolean letting the caller know if the operation was successful
             */
            public boolean deleteUserByID(int id) {
                // Open a writeable form of the database and delete the record with the given ID
                SQLiteDatabase db = getWritableDatabase();
                // Deleting an id that does not exist changes nothing and is not reported; the
                // method still returns true. The user's readings and reminders stay;
                // deleteReadingsByUserID and deleteRemindersByUserID remove them separately.
                db.delete(TABLE_NAME, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });

                // Remove the current user from the global variable if that was who was deleted
                if(Global.getCurrentUserID() == id)
                    Global.setCurrentUserID(0);

                // Return that the operation is successful
                return true;
            }

            /**
             * Update a record in our users table
             *
             * @param birthday The birthday of the user
             * @param gender The user's gender
             * @param name The user's name
             * @param profilePic A profile image of the user
             * @param id The ID of the user to update
             *
             * @return The number of rows updated
             */
            public int updateUser(Date birthday, String gender, String name, byte[] profilePic, int id) {
                // Get a writable copy of the database
                SQLiteDatabase db = getWritableDatabase();

                // Set content values
                ContentValues contentValues = new ContentValues();
                // When birthday is null it is left out of the update, so the stored birthday keeps
                // its old value instead of being cleared. The other three columns are always
                // overwritten, nulls included.
                if(birthday != null) {
                    contentValues.put(COLUMN_BIRTHDAY, new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(birthday));
                }
                contentValues.put(COLUMN_GENDER, gender);
                contentValues.put(COLUMN_NAME, name);
                contentValues.put(COLUMN_PROFILE_PIC, profilePic);

                // Update the appropriate row in the database and return the result
                return db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });
            }

            /**
             * Get a list of all the users we have stored in the database
             *
             * @return An array list of User objects
             */
            public ArrayList<User> getUsers() {
                // Create the new array list
                ArrayList<User> lstUsers = new ArrayList<User>();

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // The rows come back in no fixed order, as the query has no ORDER BY.
                String sql = "SELECT * FROM " + TABLE_NAME;
                Cursor result = db.rawQuery(sql, null);

                // Loop through the results
                result.moveToFirst();
                while(!result.isAfterLast()) {
                    // Create the user
                    User user = new User();
                    // getColumnIndex returns -1 for a column the cursor lacks, and the getter then
                    // fails, so the column constants must match INSTALL_SCRIPT.
                    user.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));

                    // Convert the string data to a date object
                    Date birthday = null;
                    // A stored birthday that does not match DATE_FORMAT is logged and skipped. The
                    // user is still returned, with no birthday set.
                    try {
                        if(result.getString(result.getColumnIndex(COLUMN_BIRTHDAY)) != null) {
                            birthday = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_BIRTHDAY)));
                        }
                    } catch (ParseException exParseError) {
                        Log.w("DataAccessLayer", "Invalid date entered by user found in getUsers()");
                    }

                    // Add each of the current user's data row by row
                    if(birthday != null)
                        user.setBirthday(birthday);
                    user.setGender(result.getString(result.getColumnIndex(COLUMN_GENDER)));
                    user.setName(result.getString(result.getColumnIndex(COLUMN_NAME)));
                    user.setProfilePic(result.getBlob(result.getColumnIndex(COLUMN_PROFILE_PIC)));
                    lstUsers.add(user);

                    // Move to the next record
                    result.moveToNext();
                }

                // Return the populated list of users
                result.close();
                return lstUsers;
            }

            /**
             * Get a single user based off of its ID
             *
             * @param id The ID of the user to retrieve
             *
             * @return The User object based off of the ID given
             */
            public User getUserByID(int id) {
                // Create a null user
                User user = null;

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // The id is an int, so putting it straight into the SQL text can only yield a
                // number. id is the primary key, so at most one row matches.
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " = " + id;
                Cursor result = db.rawQuery(sql, null);

                // If a record was found, populate our user object
                if(result.getCount() != 0) {
                    // Move to the first record (the only possible record in this scenario)
                    result.moveToFirst();

                    // Populate the new user object
                    user = new User();
                    user.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));

                    // Convert the string data to a date object
                    Date birthday = null;
                    try {
                        if(result.getString(result.getColumnIndex(COLUMN_BIRTHDAY)) != null) {
                            birthday = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_BIRTHDAY)));
                        }
                    } catch (ParseException exParseError) {
                        // This message names getUsers() even though it is logged from getUserByID.
                        Log.w("DataAccessLayer", "Invalid date entered by user found in getUsers()");
                    }

                    // Add each of the current user's data row by row
                    if(birthday != null)
                        user.setBirthday(birthday);
                    user.setGender(result.getString(result.getColumnIndex(COLUMN_GENDER)));
                    user.setName(result.getString(result.getColumnIndex(COLUMN_NAME)));
                    user.setProfilePic(result.getBlob(result.getColumnIndex(COLUMN_PROFILE_PIC)));
                }

                // Return the populated user if it was found, otherwise this will return null
                result.close();
                return user;
            }

            /**
             * A plain holder filled from one User row; it keeps no link to the database, so
             * changes reach the table only through updateUser.
             */
            public class User {
                // The attributes of a user object
                private int id;
                private Date birthday;
                private String gender;
                private String name;
                private byte[] profilePic;

                public int getID() {
                    return this.id;
                }

                public Date getBirthday() {
                    return this.birthday;
                }

                public String getGender() {
                    return this.gender;
                }

                public String getName() {
                    return this.name;
                }

                public byte[] getProfilePic() {
                    return this.profilePic;
                }

                public void setID(int id) {
                    this.id = id;
                }

                public void setBirthday(Date birthday) {
                    this.birthday = birthday;
                }

                public void setGender(String gender) {
                    this.gender = gender;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProfilePic(byte[] profilePic) {
                    this.profilePic = profilePic;
                }
            }
        }
        //endregion

        //region Reading Table

        public class ReadingTable {
            // The name of the table
            public static final String TABLE_NAME = "Reading";

            /**
             * integer primary key makes id SQLite's rowid, so insert assigns it and returns it.
             */
            public static final String COLUMN_ID = "id";
            /**
             * Refers to User.id by value only; no foreign key is declared, so the database
             * enforces neither the link nor cascading deletes.
             */
            public static final String COLUMN_USER_ID = "userId";
            /**
             * blind, hidden and isManual are booleans stored as 0 or 1; reads treat only 1 as
             * true.
             */
            public static final String COLUMN_BLIND = "blind";
            public static final String COLUMN_DATE = "date";
            public static final String COLUMN_HIDDEN = "hidden";
            public static final String COLUMN_IS_MANUAL = "isManual";
            public static final String COLUMN_NOTES = "notes";
            /**
             * Holds the ordinal of TemperatureUtils.TemperatureLocations, so reordering or
             * removing enum constants changes what stored rows mean.
             */
            public static final String COLUMN_POSITION = "position";
            /**
             * A bitmask stored as a plain integer; this class never reads its bits.
             */
            public static final String COLUMN_SYMPTOMS = "symptoms";
            /**
             * Always Fahrenheit; units only says how to display it.
             */
            public static final String COLUMN_TEMPERATURE = "temperature";
            public static final String COLUMN_UNITS = "units";

            // SQL Script to run on install
            public static final String INSTALL_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " integer primary key, " +
                    COLUMN_USER_ID + " integer, " +
                    COLUMN_BLIND + " integer, " +
                    COLUMN_DATE + " text, " +
                    COLUMN_HIDDEN + " integer, " +
                    COLUMN_IS_MANUAL + " integer, " +
                    COLUMN_NOTES + " text, " +
                    COLUMN_POSITION + " integer, " +
                    COLUMN_SYMPTOMS + " integer, " +
                    COLUMN_TEMPERATURE + " real, " +
                    COLUMN_UNITS + " text)";

            /**
             * @return A blank reading for user creation
             */
            public Reading getBlankReading() {
                // The reading is detached: it has id 0 and null fields until its setters are
                // called, and it is not stored.
                return new Reading();
            }

            /**
             * Inserts a new reading into our database
             *
             * @param userId The ID of the associated user
             * @param blind Boolean letting us know if this reading should be blinded until viewed (for data sharing)
             * @param date The date/time of the reading
             * @param hidden Boolean letting us know if this reading is hidden from the user
             * @param isManual Boolean letting us know if the user entered this reading by hand
             * @param notes A string containing notes for this reading
             * @param position The enum containing the reading's Temperature Location (Armpit/Forehead/etc)
             * @param symptoms An int bitmask containing the symptoms of the patient at the time of the reading
             * @param temperature The temperature of the reading (always stored in Fahrenheit)
             * @param units The units this reading should be visually represented in
             *
             * @return A long representing the id of the reading added
             */
            public long insertReading(int userId, boolean blind, Date date, boolean hidden, boolean isManual, String notes, TemperatureUtils.TemperatureLocations position, int symptoms, float temperature, String units) {
                // Get a writable form of the database
                SQLiteDatabase db = getWritableDatabase();

                // Set content values
                ContentValues contentValues = new ContentValues();
                // date and position must be non-null here: formatting a null date or taking the
                // ordinal of a null position throws.
                contentValues.put(COLUMN_USER_ID, userId);
                contentValues.put(COLUMN_BLIND, blind ? 1 : 0);
                contentValues.put(COLUMN_DATE, new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date));
                contentValues.put(COLUMN_HIDDEN, hidden ? 1 : 0);
                contentValues.put(COLUMN_IS_MANUAL, isManual ? 1 : 0);
                contentValues.put(COLUMN_NOTES, notes);
                // Stores the enum's ordinal, not its name; readers map it back through
                // values()[ordinal].
                contentValues.put(COLUMN_POSITION, position.ordinal());
                contentValues.put(COLUMN_SYMPTOMS, symptoms);
                // The float is widened to a double for the real column, so reading it back with
                // getFloat gives the same value.
                contentValues.put(COLUMN_TEMPERATURE, temperature);
                contentValues.put(COLUMN_UNITS, units);

                // Insert using SQLite and return the inserted value
                return db.insert(TABLE_NAME, null, contentValues);
            }

            /**
             * Deletes a reading by hiding it (for unwanted reading on load)
             *
             * @param id The ID of the reading to delete
             *
             * @return A boolean letting the caller know if the operation was successful
             */
            public boolean deleteReadingByID(int id) {
                // Open a writeable form of the database and "hide" the reading
                SQLiteDatabase db = getWritableDatabase();
                // A soft delete: the row stays in the table, only hidden is set. It still shows up
                // when includeHidden is true and is still found by duplicateExists. Its
                // medications are not touched.
                ContentValues contentValues = new ContentValues();
                // ContentValues stores a boolean true as integer 1, so this matches the 1/0
                // written by insertReading and updateReading.
                contentValues.put(COLUMN_HIDDEN, true);
                // The return value comes from the row count, so an unknown id gives false, unlike
                // the other delete methods.
                int numRowsAffected = db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) } );

                // Return that the operation is successful
                return numRowsAffected > 0;
            }

            /**
             * Deletes readings by their user ID
             *
             * @param userId The user ID to delete readings for
             *
             * @return A boolean letting the caller know if the operation was successful
             */
            public boolean deleteReadingsByUserID(int userId) {
                // Open a writeable form of the database and delete the records with the given user ID
                SQLiteDatabase db = getWritableDatabase();
                // A hard delete of all rows for this user, hidden ones included. Medications tied
                // to those readings stay in their table.
                db.delete(TABLE_NAME, COLUMN_USER_ID + " = ? ", new String[] { Integer.toString(userId) });

                // Return that the operation is successful
                return true;
            }

            /**
             * Update a record in our readings table
             *
             * @param userId The ID of the associated user
             * @param blind Boolean letting us know if this reading should be blinded until viewed (for data sharing)
             * @param date The date/time of the reading
             * @param hidden Boolean letting us know if this reading is hidden from the user
             * @param isManual Boolean letting us know if the user entered this reading by hand
             * @param notes A string containing notes for this reading
             * @param position The enum containing the reading's Temperature Location (Armpit/Forehead/etc)
             * @param symptoms An int bitmask containing the symptoms of the patient at the time of the reading
             * @param temperature The temperature of the reading (always stored in Fahrenheit)
             * @param units The units this reading should be visually represented in
             * @param id The ID of the reading to update
             *
             * @return The number of rows updated
             */
            public int updateReading(int userId, boolean blind, Date date, boolean hidden, boolean isManual, String notes, TemperatureUtils.TemperatureLocations position, int symptoms, float temperature, String units, int id) {
                // Get a writable copy of the database
                SQLiteDatabase db = getWritableDatabase();

                // Set content values
                ContentValues contentValues = new ContentValues();
                // Overwrites every column, so callers must pass the full reading, not just the
                // fields that changed; null date or position throws as in insertReading.
                contentValues.put(COLUMN_USER_ID, userId);
                contentValues.put(COLUMN_BLIND, blind ? 1 : 0);
                contentValues.put(COLUMN_DATE, new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date));
                contentValues.put(COLUMN_HIDDEN, hidden ? 1 : 0);
                contentValues.put(COLUMN_IS_MANUAL, isManual ? 1 : 0);
                contentValues.put(COLUMN_NOTES, notes);
                contentValues.put(COLUMN_POSITION, position.ordinal());
                contentValues.put(COLUMN_SYMPTOMS, symptoms);
                contentValues.put(COLUMN_TEMPERATURE, temperature);
                contentValues.put(COLUMN_UNITS, units);

                // Update the appropriate row in the database and return the result
                return db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });
            }

            /**
             * Update the hidden status of a reading
             *
             * @param hidden Boolean to update the reading with
             * @param id ID of the reading to be updated
             * @return The number of rows affected
             */
            public int updateReadingHidden(boolean hidden, int id) {
                // Get a writable form of our database
                SQLiteDatabase db = getWritableDatabase();

                // Set the hidden value and update the given reading ID
                ContentValues contentValues = new ContentValues();
                // Only the hidden flag changes; returns 0 when no row has this id.
                contentValues.put(COLUMN_HIDDEN, hidden ? 1 : 0);
                return db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });
            }


            /**
             * Get a list of all the readings we have stored in the database
             *
             * @return An array list of Reading objects
             */
            public ArrayList<Reading> getReadings(boolean includeHidden) {
                // Create the new array list
                ArrayList<Reading> lstReadings = new ArrayList<Reading>();

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Both branches keep only temperatures strictly between 89.6 and 109.3 Fahrenheit
                // (about 32.0 to 42.9 Celsius), so values outside that range are stored but never
                // listed here. A float concatenated into the string prints as its shortest decimal
                // form, e.g. "89.6".
                String sql = "";
                if(includeHidden) {
                    // Get hidden values as well
                    sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_TEMPERATURE + " > " + TemperatureUtils.MINIMUM_TEMPERATURE +
                            " AND " + COLUMN_TEMPERATURE + " < " + TemperatureUtils.MAXIMUM_TEMPERATURE
                            + " ORDER BY DATETIME(" + COLUMN_DATE  + ") ASC";
                } else {
                    // Get only non-hidden values
                    sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_HIDDEN + " = 0"
                            + " AND " + COLUMN_TEMPERATURE + " > " + TemperatureUtils.MINIMUM_TEMPERATURE +
                            " AND " + COLUMN_TEMPERATURE + " < " + TemperatureUtils.MAXIMUM_TEMPERATURE
                            + " ORDER BY DATETIME(" + COLUMN_DATE  + ") ASC";
                }
                // The ORDER BY parses the date text with DATETIME(), so rows whose date does not
                // match the format get NULL there and sort first in ascending order.
                Cursor result = db.rawQuery(sql, null);

                // Loop through the results
                result.moveToFirst();
                while(!result.isAfterLast()) {
                    // Create the reading
                    Reading reading = new Reading();
                    reading.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    reading.setUserID(result.getInt(result.getColumnIndex(COLUMN_USER_ID)));
                    reading.setBlind(result.getInt(result.getColumnIndex(COLUMN_BLIND)) == 1);

                    // Convert the string data to a date object
                    Date date = null;
                    try {
                        // A date that fails to parse leaves the reading with a null date; it is
                        // still added to the list. ReadingDateComparator will then throw on it.
                        date = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_DATE)));
                    } catch (ParseException exParseError) {
                        // we must always have a date entered for a reading
                    } finally {
                        if(date != null) {
                            reading.setDate(date);
                        }
                    }

                    // Add each of the reading's data row by row
                    reading.setHidden(result.getInt(result.getColumnIndex(COLUMN_HIDDEN)) == 1);
                    reading.setIsManual(result.getInt(result.getColumnIndex(COLUMN_IS_MANUAL)) == 1);
                    reading.setNotes(result.getString(result.getColumnIndex(COLUMN_NOTES)));
                    // Throws ArrayIndexOutOfBoundsException if the stored ordinal is beyond the
                    // enum's current size.
                    reading.setPosition(TemperatureUtils.TemperatureLocations.values()[result.getInt(result.getColumnIndex(COLUMN_POSITION))]);
                    reading.setSymptoms(result.getInt(result.getColumnIndex(COLUMN_SYMPTOMS)));
                    // Returns Fahrenheit as stored; use getConvertedTemperature or
                    // getFormattedTemperature for display.
                    reading.setTemperature(result.getFloat(result.getColumnIndex(COLUMN_TEMPERATURE)));
                    reading.setUnits(result.getString(result.getColumnIndex(COLUMN_UNITS)));
                    lstReadings.add(reading);

                    // Move to the next record
                    result.moveToNext();
                }

                // Return the populated list of readings
                result.close();
                return lstReadings;
            }

            /**
             * Get a single reading based off of its ID
             *
             * @param id The ID of the reading to retrieve
             *
             * @return The Reading object based off of the ID given
             */
            public Reading getReadingByID(int id) {
                // Create a null reading
                Reading reading = null;

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Unlike the list queries, this applies no temperature range and no hidden filter,
                // so any row with this id is returned.
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " = " + id;
                Cursor result = db.rawQuery(sql, null);

                // If a record was found, populate our reading object
                if(result.getCount() != 0) {
                    // Move to the first record (the only possible record in this scenario)
                    result.moveToFirst();

                    // Create the reading
                    reading = new Reading();
                    reading.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    reading.setUserID(result.getInt(result.getColumnIndex(COLUMN_USER_ID)));
                    reading.setBlind(result.getInt(result.getColumnIndex(COLUMN_BLIND)) == 1);

                    // Convert the string data to a date object
                    Date date = null;
                    try {
                        // As in the list methods, an unparseable date leaves the reading's date
                        // null.
                        date = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_DATE)));
                    } catch (ParseException exParseError) {
                        // we must always have a date entered for a reading
                    } finally {
                        if(date != null) {
                            reading.setDate(date);
                        }
                    }

                    // Add each of the reading's data row by row
                    reading.setHidden(result.getInt(result.getColumnIndex(COLUMN_HIDDEN)) == 1);
                    reading.setIsManual(result.getInt(result.getColumnIndex(COLUMN_IS_MANUAL)) == 1);
                    reading.setNotes(result.getString(result.getColumnIndex(COLUMN_NOTES)));
                    reading.setPosition(TemperatureUtils.TemperatureLocations.values()[result.getInt(result.getColumnIndex(COLUMN_POSITION))]);
                    reading.setSymptoms(result.getInt(result.getColumnIndex(COLUMN_SYMPTOMS)));
                    reading.setTemperature(result.getFloat(result.getColumnIndex(COLUMN_TEMPERATURE)));
                    reading.setUnits(result.getString(result.getColumnIndex(COLUMN_UNITS)));
                }

                // Return the populated reading if it was found, otherwise this will return null
                result.close();
                return reading;
            }

            /**
             * Check if a duplicate exists for the given reading values
             *
             * @param dateOfTemperature The date of the current reading to check
             * @param rawTemperature The temperature of the current reading to check (in fahrenheit)
             * @return Boolean letting us know if a duplicate is found based off the given reading parameters
             */
            public boolean duplicateExists(Date dateOfTemperature, float rawTemperature)
            {
                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();

                // Create a calendar to handle our dates in UTC format
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // The calendar is in UTC but this formatter uses the device's default zone.
                // Shifting by seconds gives the same instant in any zone, and formatting in the
                // default zone matches how insertReading stored the text, so the bounds are
                // comparable with stored dates.
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);

                // Create the lower and upper bounds for our date checks
                String lowDate = "";
                // If dateOfTemperature is null both bounds stay "", and no text is less than "",
                // so the query matches nothing and the method returns false.
                String highDate = "";

                // Determine the date bounds
                if (dateOfTemperature != null) {
                    // -3 seconds and +3 seconds
                    cal.setTime(dateOfTemperature);
                    // The window is open at both ends: for 12:00:00 the bounds are 11:59:57 and
                    // 12:00:03, so rows at 11:59:58 through 12:00:02 count. The comparison is on
                    // strings, which works only because DATE_FORMAT's fields are zero-padded from
                    // most to least significant.
                    cal.add(Calendar.SECOND, -3);
                    lowDate = sdf.format(cal.getTime());

                    // The calendar is reset to the original time before the upper bound is
                    // computed, so the +3 is measured from the reading's time, not from the lower
                    // bound.
                    cal.setTime(dateOfTemperature);
                    cal.add(Calendar.SECOND, 3);
                    // The window crosses midnight and month ends correctly because Calendar
                    // carries over the fields before formatting.
                    highDate = sdf.format(cal.getTime());
                }

                // Determine our temperature bounds
                float rawTemperatureLow = rawTemperature - 0.1f;
                float rawTemperatureHigh = rawTemperature + 0.1f;

                // Create the actual SQL script
                String sql = "SELECT id FROM " + TABLE_NAME + " WHERE "
                        + COLUMN_DATE + " > '" + lowDate + "'"
                        + " AND " + COLUMN_DATE + " < '" + highDate + "'"
                        + " AND " + COLUMN_TEMPERATURE + " > " + rawTemperatureLow
                        + " AND " + COLUMN_TEMPERATURE + " < " + rawTemperatureHigh;
                // The search covers all users and hidden rows alike, so a soft-deleted reading
                // still counts as a duplicate.
                Cursor result = db.rawQuery(sql, null);

                // If our count is greater than 0 that means there is a duplicate present
                boolean found = result.getCount() > 0;
                result.close();
                return found;
            }

            /**
             * Get a list of all the readings we have stored in the database with a given user ID
             *
             * @param userID The user ID of the user who's readings to retrieve
             * @param includeHidden Boolean letting us know if hidden readings should be included (ie: setup wizard include all)
             *
             * @return An array list of Reading objects
             */
            public ArrayList<Reading> getReadingsByUserID(int userID, boolean includeHidden) {
                // Create the new array list
                ArrayList<Reading> lstReadings = new ArrayList<Reading>();

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Same 89.6 to 109.3 Fahrenheit range as getReadings, narrowed to one user; hidden
                // rows are included only when includeHidden is true.
                String sql = "";
                if(includeHidden) {
                    // Get hidden values as well
                    sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_USER_ID + " = " + userID
                            + " AND " + COLUMN_TEMPERATURE + " > " + TemperatureUtils.MINIMUM_TEMPERATURE
                            + " AND " + COLUMN_TEMPERATURE + " < " + TemperatureUtils.MAXIMUM_TEMPERATURE
                            + " ORDER BY DATETIME(" + COLUMN_DATE  + ") ASC";
                } else {
                    // Get only non-hidden values
                    sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_USER_ID + " = " + userID
                            + " AND " + COLUMN_TEMPERATURE + " > " + TemperatureUtils.MINIMUM_TEMPERATURE
                            + " AND " + COLUMN_TEMPERATURE + " < " + TemperatureUtils.MAXIMUM_TEMPERATURE
                            + " AND " + COLUMN_HIDDEN + " = 0"
                            + " ORDER BY DATETIME(" + COLUMN_DATE  + ") ASC";
                }
                // Rows are in ascending time order, oldest first.
                Cursor result = db.rawQuery(sql, null);

                // Loop through the results
                result.moveToFirst();
                while(!result.isAfterLast()) {
                    // Create the reading
                    Reading reading = new Reading();
                    reading.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    reading.setUserID(result.getInt(result.getColumnIndex(COLUMN_USER_ID)));
                    reading.setBlind(result.getInt(result.getColumnIndex(COLUMN_BLIND)) == 1);

                    // Convert the string data to a date object
                    Date date = null;
                    try {
                        date = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_DATE)));
                    } catch (ParseException exParseError) {
                        // we must always have a date entered for a reading
                    } finally {
                        if(date != null) {
                            reading.setDate(date);
                        }
                    }

                    // Add each of the reading's data row by row
                    reading.setHidden(result.getInt(result.getColumnIndex(COLUMN_HIDDEN)) == 1);
                    reading.setIsManual(result.getInt(result.getColumnIndex(COLUMN_IS_MANUAL)) == 1);
                    reading.setNotes(result.getString(result.getColumnIndex(COLUMN_NOTES)));
                    reading.setPosition(TemperatureUtils.TemperatureLocations.values()[result.getInt(result.getColumnIndex(COLUMN_POSITION))]);
                    reading.setSymptoms(result.getInt(result.getColumnIndex(COLUMN_SYMPTOMS)));
                    reading.setTemperature(result.getFloat(result.getColumnIndex(COLUMN_TEMPERATURE)));
                    reading.setUnits(result.getString(result.getColumnIndex(COLUMN_UNITS)));
                    lstReadings.add(reading);

                    // Move to the next record
                    result.moveToNext();
                }

                // Return the populated list of readings
                result.close();
                return lstReadings;
            }

            /**
             * Get a list of the three most recent readings that we have stored in the database with a given user ID
             *
             * @param userID The user ID of the user who's readings to retrieve
             * @param showHidden Boolean letting us know if hidden readings should be shown (ie: setup wizard include all)
             *
             * @return An array list of Reading objects
             */
            public ArrayList<Reading> getTopThreeRecentReadingsByUserID(int userID, boolean showHidden) {
                // Create the new array list
                ArrayList<Reading> lstReadings = new ArrayList<Reading>();

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Unlike getReadingsByUserID, no temperature range is applied, so out-of-range
                // readings can be among the three returned.
                String sql = "";
                if(showHidden) {
                    // DESC LIMIT 3 returns up to three rows, newest first; fewer when the user has
                    // fewer readings.
                    sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_USER_ID + " = " + userID
                            + " ORDER BY DATETIME(" + COLUMN_DATE  + ") DESC LIMIT 3";
                } else {
                    sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_USER_ID + " = " + userID
                            + " AND " + COLUMN_HIDDEN + " = 0"
                            + " ORDER BY DATETIME(" + COLUMN_DATE  + ") DESC LIMIT 3";
                }
                // The list keeps the query's newest-first order; sort with ReadingDateComparator
                // if oldest-first is needed.
                Cursor result = db.rawQuery(sql, null);

                // Loop through the results
                result.moveToFirst();
                while(!result.isAfterLast()) {
                    // Create the reading
                    Reading reading = new Reading();
                    reading.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    reading.setUserID(result.getInt(result.getColumnIndex(COLUMN_USER_ID)));
                    reading.setBlind(result.getInt(result.getColumnIndex(COLUMN_BLIND)) == 1);

                    // Convert the string data to a date object
                    Date date = null;
                    try {
                        date = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_DATE)));
                    } catch (ParseException exParseError) {
                        // we must always have a date entered for a reading
                    } finally {
                        if(date != null) {
                            reading.setDate(date);
                        }
                    }

                    // Add each of the reading's data row by row
                    reading.setHidden(result.getInt(result.getColumnIndex(COLUMN_HIDDEN)) == 1);
                    reading.setIsManual(result.getInt(result.getColumnIndex(COLUMN_IS_MANUAL)) == 1);
                    reading.setNotes(result.getString(result.getColumnIndex(COLUMN_NOTES)));
                    reading.setPosition(TemperatureUtils.TemperatureLocations.values()[result.getInt(result.getColumnIndex(COLUMN_POSITION))]);
                    reading.setSymptoms(result.getInt(result.getColumnIndex(COLUMN_SYMPTOMS)));
                    reading.setTemperature(result.getFloat(result.getColumnIndex(COLUMN_TEMPERATURE)));
                    reading.setUnits(result.getString(result.getColumnIndex(COLUMN_UNITS)));
                    lstReadings.add(reading);

                    // Move to the next record
                    result.moveToNext();
                }

                // Return the populated list of readings
                result.close();
                return lstReadings;
            }


            /**
             * Retrieve the user ID of the most recent record in our database
             *
             * @return An int containing the user ID of the most recent record
             */
            public int getUserIdOfMostRecentReading() {
                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Looks at all users' readings and skips hidden rows.
                String sql = "";

                // Get only non-hidden values
                sql = "SELECT "
                        + COLUMN_USER_ID
                        + " FROM "
                        + TABLE_NAME + " WHERE "
                        + COLUMN_HIDDEN + " = 0"
                        + " ORDER BY DATETIME(" + COLUMN_DATE + ") DESC LIMIT 1";
                // Ordering uses DATETIME() on the stored text, so a date that does not parse
                // yields NULL and sorts last in descending order, never winning.
                Cursor result = db.rawQuery(sql, null);

                // Read the first result if there is one
                int userId = 0;
                // Returns 0 when there is no visible reading. deleteUserByID also uses 0 as the
                // cleared current-user id.
                result.moveToFirst();
                if(!result.isAfterLast()) {
                    // Get the user ID
                    userId = result.getInt(result.getColumnIndex(COLUMN_USER_ID));
                }

                // Return the user Id
                result.close();
                return userId;
            }

            /**
             * @return A comparator to compare two reading objects via their dates
             */
            public ReadingDateComparator getDateComparator() {
                // Sorts oldest first.
                return new ReadingDateComparator();
            }

            /**
             * Class that contains the comparison operation for sorting Reading objects by their dates
             */
            public class ReadingDateComparator implements Comparator<Reading> {
                /**
                 * Both readings must have a non-null date; a reading whose stored date failed to
                 * parse makes this throw a NullPointerException.
                 */
                @Override
                public int compare(Reading r1, Reading r2)
                {
                    return r1.getDate().compareTo(r2.getDate());
                }
            }

            /**
             * A plain holder for one Reading row; the temperature is always Fahrenheit. Changes
             * reach the table only through updateReading or updateReadingHidden.
             */
            public class Reading {
                // The attributes of a reading object
                private int id;
                private int userId;
                private boolean blind;
                private Date date;
                private boolean hidden;
                private boolean isManual;
                private String notes;
                private TemperatureUtils.TemperatureLocations position;
                private int symptoms;
                private float temperature;
                private String units;

                public int getID() {
                    return this.id;
                }

                public int getUserID() {
                    return this.userId;
                }

                /**
                 * @return Returns the user associated with this reading
                 */
                public UserTable.User getUser() {
                    // Returns null when no user has this id or the lookup throws; the error is
                    // logged, not rethrown.
                    UserTable.User associatedUser = null;
                    try {
                        associatedUser = getUserTable().getUserByID(this.userId);
                    } catch(Exception exGetUserError) {
                        Log.e("Reading", "Error retrieving specific user from SQLite: " + exGetUserError.getMessage());
                    } finally {
                        // close() closes the helper's shared database after every lookup, success
                        // or failure. Later table calls reopen it, but any cursor or database
                        // reference taken before this call on the same helper is no longer usable.
                        close();
                    }
                    return associatedUser;
                }

                public boolean isBlind() {
                    return this.blind;
                }

                public Date getDate() {
                    return this.date;
                }

                public boolean isHidden() {
                    return this.hidden;
                }

                public boolean isManual() {
                    return this.isManual;
                }

                public String getNotes() {
                    return this.notes;
                }

                public TemperatureUtils.TemperatureLocations getPosition() {
                    return this.position;
                }

                public int getSymptoms() {
                    return this.symptoms;
                }

                public float getTemperature() {
                    return this.temperature;
                }

                /**
                 * Get a temperature value formatted to the user's preferred units
                 * @param context The context where this value is used
                 * @return The temperature value converted to the user's prefered units
                 */
                public float getConvertedTemperature(Context context) {
                    // Get the preferred units of the class
                    TemperatureUtils.TemperatureUnits userUnits = Global.getPreferredUnits(context);

                    // Determine the temperature value to return
                    if(userUnits == TemperatureUtils.TemperatureUnits.Celsius)
                        return (temperature - 32.0f) * 0.5556f;
                    else
                        return temperature;
                }

                /**
                 * Get a temperature value formatted nicely to the user's preferred units
                 * @param context The context where this value is used
                 * @return The temperature value formatted nicely to the user's prefered units
                 */
                public String getFormattedTemperature( Context context ) {
                    // The stored Fahrenheit value is passed as-is; TemperatureUtils does the
                    // conversion and formatting.
                    return TemperatureUtils.getFormattedTemp(context, temperature);
                }

                public String getUnits() {
                    return this.units;
                }

                /**
                 * Gets a list of this reading's associated medications
                 *
                 * @return An array list of medication's associated to this reading
                 */
                public ArrayList<MedicationTable.Medication> getMedications() {
                    // By default create an empty array list
                    ArrayList<MedicationTable.Medication> medications = new ArrayList<MedicationTable.Medication>();

                    // Starts from an empty list, so a failed lookup returns no medications instead
                    // of null.
                    try {
                        // Retrieve the medications associated to this record
                        medications = getMedicationTable().getMedicationsByReadingID(this.id);
                    } catch(Exception exRetrieveMedications) {
                        Log.e("ReadingTable", "Failed to retrieve medications for this reading. Msg: " + exRetrieveMedications.getMessage());
                    } finally {
                        // Closes the shared database as getUser does; see the note there.
                        close();
                    }

                    // Return the list of associated medications
                    return medications;
                }

                public void setID(int id) {
                    this.id = id;
                }

                public void setUserID(int userId) {
                    this.userId = userId;
                }

                public void setBlind(boolean blind) {
                    this.blind = blind;
                }

                public void setDate(Date date) {
                    this.date = date;
                }

                public void setHidden(boolean hidden) {
                    this.hidden = hidden;
                }

                public void setIsManual(boolean isManual) {
                    this.isManual = isManual;
                }

                public void setNotes(String notes) {
                    this.notes = notes;
                }

                public void setPosition(TemperatureUtils.TemperatureLocations position) {
                    this.position = position;
                }

                public void setSymptoms(int symptoms) {
                    this.symptoms = symptoms;
                }

                public void setTemperature(float temperature) {
                    this.temperature = temperature;
                }

                public void setUnits(String units) {
                    this.units = units;
                }
            }
        }
        //endregion

        //region Reminder Table
        public class ReminderTable {
            // The name of the table
            public static final String TABLE_NAME = "Reminder";

            /**
             * integer primary key makes id the rowid, assigned on insert.
             */
            public static final String COLUMN_ID = "id";
            /**
             * Refers to User.id by value only; no foreign key is declared.
             */
            public static final String COLUMN_USER_ID = "userId";
            public static final String COLUMN_NAME = "name";
            /**
             * Stored as 0 or 1; read back as true only for 1.
             */
            public static final String COLUMN_REPEAT = "repeat";
            public static final String COLUMN_HOURS = "hours";
            public static final String COLUMN_MINUTES = "minutes";
            /**
             * time and medicationTime are text in DATE_FORMAT.
             */
            public static final String COLUMN_TIME = "time";
            public static final String COLUMN_DOSAGE = "dosage";
            public static final String COLUMN_MEDICATION = "medication";
            public static final String COLUMN_MEDICATION_TIME = "medicationTime";

            // SQL Script to run on install
            public static final String INSTALL_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " integer primary key, " +
                    COLUMN_USER_ID + " integer, " +
                    COLUMN_NAME + " text, " +
                    COLUMN_REPEAT + " integer, " +
                    COLUMN_HOURS + " integer, " +
                    COLUMN_MINUTES + " integer, " +
                    COLUMN_TIME + " text, " +
                    COLUMN_DOSAGE + " text, " +
                    COLUMN_MEDICATION + " text, " +
                    COLUMN_MEDICATION_TIME + " text)";

            /**
             * Inserts a new reminder into our database
             *
             * @param userId The ID of the associated user
             * @param name The name of the reminder
             * @param repeat Boolean on whether or not to repeat on a daily basis
             * @param hours The hours for the reminder
             * @param minutes The minutes for the reminder
             * @param time The time of the next reminder
             * @param dosage The dosage of the next reminder
             * @param medication The medication of the next reminder
             * @param medicationTime The medication time of the next reminder
             *
             * @return A long representing the id of the reminder added
             */
            public long insertReminder(int userId, String name, boolean repeat, int hours, int minutes, Date time, String dosage, String medication, Date medicationTime) {
                // Get a writable form of the database
                SQLiteDatabase db = getWritableDatabase();

                // Set content values
                ContentValues contentValues = new ContentValues();
                // time and medicationTime must both be non-null; formatting null throws before
                // anything is inserted.
                contentValues.put(COLUMN_USER_ID, userId);
                contentValues.put(COLUMN_NAME, name);
                contentValues.put(COLUMN_REPEAT, repeat ? 1 : 0);
                contentValues.put(COLUMN_HOURS, hours);
                contentValues.put(COLUMN_MINUTES, minutes);
                // One formatter serves both dates because it is local to this call.
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
                contentValues.put(COLUMN_TIME, sdf.format(time));
                contentValues.put(COLUMN_DOSAGE, dosage);
                contentValues.put(COLUMN_MEDICATION, medication);
                contentValues.put(COLUMN_MEDICATION_TIME, sdf.format(medicationTime));

                // Insert using SQLite and return the inserted value
                return db.insert(TABLE_NAME, null, contentValues);
            }

            /**
             * Deletes a reminder by its ID
             *
             * @param id The ID of the reminder to delete
             *
             * @return A boolean letting the caller know if the operation was successful
             */
            public boolean deleteReminderByID(int id) {
                // Open a writeable form of the database and delete the record with the given ID
                SQLiteDatabase db = getWritableDatabase();
                // Returns true whether or not a row with this id existed.
                db.delete(TABLE_NAME, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });

                // Return that the operation is successful
                return true;
            }

            /**
             * Deletes reminders by their UserId
             *
             * @param userId userId to delete reminders
             *
             * @return A boolean letting the caller know if the operation was successful
             */
            public boolean deleteRemindersByUserID(int userId) {
                // Open a writeable form of the database and delete the records with the given user ID
                SQLiteDatabase db = getWritableDatabase();
                // Removes every reminder for the user and always returns true.
                db.delete(TABLE_NAME, COLUMN_USER_ID + " = ? ", new String[] { Integer.toString(userId) });

                // Return that the operation is successful
                return true;
            }

            /**
             * Update a record in our reminders table
             *
             * @param userId The ID of the associated user
             * @param name The name of the reminder
             * @param repeat Boolean on whether or not to repeat on a daily basis
             * @param hours The hours for the reminder
             * @param minutes The minutes for the reminder
             * @param time The time of the next reminder
             * @param dosage The dosage of the next reminder
             * @param medication The medication of the next reminder
             * @param medicationTime The medication time of the next reminder
             * @param id The ID of the reminder to update
             *
             * @return The number of rows updated
             */
            public int updateReminder(int userId, String name, boolean repeat, int hours, int minutes, Date time, String dosage, String medication, Date medicationTime, int id) {
                // Get a writable copy of the database
                SQLiteDatabase db = getWritableDatabase();

                // Set content values
                ContentValues contentValues = new ContentValues();
                // Overwrites every column; time and medicationTime must be non-null as in
                // insertReminder.
                contentValues.put(COLUMN_USER_ID, userId);
                contentValues.put(COLUMN_NAME, name);
                contentValues.put(COLUMN_REPEAT, repeat ? 1 : 0);
                contentValues.put(COLUMN_HOURS, hours);
                contentValues.put(COLUMN_MINUTES, minutes);
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
                contentValues.put(COLUMN_TIME, sdf.format(time));
                contentValues.put(COLUMN_DOSAGE, dosage);
                contentValues.put(COLUMN_MEDICATION, medication);
                contentValues.put(COLUMN_MEDICATION_TIME, sdf.format(medicationTime));

                // Update the appropriate row in the database and return the result
                return db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });
            }

            /**
             * Get a list of all the future reminders we have stored in the database
             *
             * @return An array list of Reminder objects
             */
            public ArrayList<Reminder> getReminders() {
                // Create the new array list
                ArrayList<Reminder> lstReminders = new ArrayList<Reminder>();

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Every row is read, but only reminders whose time is later than now are kept, so
                // the filtering happens in Java after the whole table is loaded.
                String sql = "SELECT * FROM " + TABLE_NAME;
                Cursor result = db.rawQuery(sql, null);

                // Loop through the results
                result.moveToFirst();
                while(!result.isAfterLast()) {
                    // Create the reminder
                    Reminder reminder = new Reminder();
                    reminder.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    reminder.setUserID(result.getInt(result.getColumnIndex(COLUMN_USER_ID)));
                    reminder.setName(result.getString(result.getColumnIndex(COLUMN_NAME)));
                    reminder.setRepeat(result.getInt(result.getColumnIndex(COLUMN_REPEAT)) == 1);
                    reminder.setHours(result.getInt(result.getColumnIndex(COLUMN_HOURS)));
                    reminder.setMinutes(result.getInt(result.getColumnIndex(COLUMN_MINUTES)));

                    // Convert the string data to a date object
                    Date time = null;
                    try {
                        // A time that fails to parse is left null, and the future-time check below
                        // then drops the reminder from the list.
                        time = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_TIME)));
                    } catch (ParseException exParseError) {
                        // We don't care if this fails as we don't need to have a time for the reminder
                    } finally {
                        if(time != null) {
                            reminder.setTime(time);
                        }
                    }

                    // Add each of the current reminder's data row by row
                    reminder.setDosage(result.getString(result.getColumnIndex(COLUMN_DOSAGE)));
                    reminder.setMedication(result.getString(result.getColumnIndex(COLUMN_MEDICATION)));

                    // Convert the string data to a date object
                    Date medicationTime = null;
                    try {
                        // A medicationTime that fails to parse is left null; it does not affect
                        // whether the reminder is kept.
                        medicationTime = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_MEDICATION_TIME)));
                    } catch (ParseException exParseError) {
                        // We don't care if this fails as we don't need to have a medication time for the reminder
                    } finally {
                        if(medicationTime != null) {
                            reminder.setMedicationTime(medicationTime);
                        }
                    }

                    // Only add future reminders
                    Calendar currentDt = Calendar.getInstance();
                    // The check is strict: a reminder due at exactly this millisecond, or with no
                    // time, is left out. repeat is not considered, so a past repeating reminder is
                    // also dropped.
                    if(reminder.getTime() != null && reminder.getTime().getTime() > currentDt.getTime().getTime())
                        lstReminders.add(reminder);

                    // Move to the next record
                    result.moveToNext();
                }

                // Return the populated list of reminders
                result.close();
                return lstReminders;
            }

            /**
             * Get a single reminder based off of its ID
             *
             * @param id The ID of the reminder to retrieve
             *
             * @return The Reminder object based off of the ID given
             */
            public Reminder getReminderByID(int id) {
                // Create a null reminder
                Reminder reminder = null;

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // id is the primary key, so at most one row matches. Past reminders are returned
                // too; only getReminders filters by time.
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " = " + id;
                Cursor result = db.rawQuery(sql, null);

                // If a record was found, populate our reminder object
                if(result.getCount() != 0) {
                    // Move to the first record (the only possible record in this scenario)
                    result.moveToFirst();

                    // Populate the new reminder object
                    reminder = new Reminder();
                    reminder.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    reminder.setUserID(result.getInt(result.getColumnIndex(COLUMN_USER_ID)));
                    reminder.setName(result.getString(result.getColumnIndex(COLUMN_NAME)));
                    reminder.setRepeat(result.getInt(result.getColumnIndex(COLUMN_REPEAT)) == 1);
                    reminder.setHours(result.getInt(result.getColumnIndex(COLUMN_HOURS)));
                    reminder.setMinutes(result.getInt(result.getColumnIndex(COLUMN_MINUTES)));

                    // Convert the string data to a date object
                    Date time = null;
                    try {
                        // As in getReminders, a bad time or medicationTime text leaves that field
                        // null instead of failing the lookup.
                        time = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_TIME)));
                    } catch (ParseException exParseError) {
                        // We don't care if this fails as we don't need to have a time for the reminder
                    } finally {
                        if(time != null) {
                            reminder.setTime(time);
                        }
                    }

                    // Add each of the current reminder's data row by row
                    reminder.setDosage(result.getString(result.getColumnIndex(COLUMN_DOSAGE)));
                    reminder.setMedication(result.getString(result.getColumnIndex(COLUMN_MEDICATION)));

                    // Convert the string data to a date object
                    Date medicationTime = null;
                    try {
                        medicationTime = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_MEDICATION_TIME)));
                    } catch (ParseException exParseError) {
                        // We don't care if this fails as we don't need to have a medication time for the reminder
                    } finally {
                        if(medicationTime != null) {
                            reminder.setMedicationTime(medicationTime);
                        }
                    }
                }

                // Return the populated reminder if it was found, otherwise this will return null
                result.close();
                return reminder;
            }

            /**
             * Get a list of all the reminders we have stored in the database for a given user ID
             *
             * @return An array list of Reminder objects
             */
            public ArrayList<Reminder> getRemindersByUserID(int userId) {
                // Create the new array list
                ArrayList<Reminder> lstReminders = new ArrayList<Reminder>();

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Unlike getReminders, past reminders and those with no parsed time are included,
                // in no fixed order.
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_USER_ID + " = " + userId;
                Cursor result = db.rawQuery(sql, null);

                // Loop through the results
                result.moveToFirst();
                while(!result.isAfterLast()) {
                    // Create the reminder
                    Reminder reminder = new Reminder();
                    reminder.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    reminder.setUserID(result.getInt(result.getColumnIndex(COLUMN_USER_ID)));
                    reminder.setName(result.getString(result.getColumnIndex(COLUMN_NAME)));
                    reminder.setRepeat(result.getInt(result.getColumnIndex(COLUMN_REPEAT)) == 1);
                    reminder.setHours(result.getInt(result.getColumnIndex(COLUMN_HOURS)));
                    reminder.setMinutes(result.getInt(result.getColumnIndex(COLUMN_MINUTES)));

                    // Convert the string data to a date object
                    Date time = null;
                    try {
                        time = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_TIME)));
                    } catch (ParseException exParseError) {
                        // We don't care if this fails as we don't need to have a time for the reminder
                    } finally {
                        if(time != null) {
                            reminder.setTime(time);
                        }
                    }

                    // Add each of the current reminder's data row by row
                    reminder.setDosage(result.getString(result.getColumnIndex(COLUMN_DOSAGE)));
                    reminder.setMedication(result.getString(result.getColumnIndex(COLUMN_MEDICATION)));

                    // Convert the string data to a date object
                    Date medicationTime = null;
                    try {
                        medicationTime = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(result.getString(result.getColumnIndex(COLUMN_MEDICATION_TIME)));
                    } catch (ParseException exParseError) {
                        // We don't care if this fails as we don't need to have a medication time for the reminder
                    } finally {
                        if(medicationTime != null) {
                            reminder.setMedicationTime(medicationTime);
                        }
                    }

                    // Added unconditionally, with no time filter.
                    lstReminders.add(reminder);

                    // Move to the next record
                    result.moveToNext();
                }

                // Return the populated list of reminders
                result.close();
                return lstReminders;
            }

            /**
             * A plain holder for one Reminder row; changes reach the table only through
             * updateReminder.
             */
            public class Reminder {
                // The attributes of a reminder object
                private int id;
                private int userId;
                private String name;
                private boolean repeat;
                private int hours;
                private int minutes;
                private Date time;
                private String dosage;
                private String medication;
                private Date medicationTime;

                public int getID() {
                    return this.id;
                }

                public int getUserID() { return this.userId; }

                /**
                 * @return The user associated with this reminder
                 */
                public UserTable.User getUser() {
                    // Returns null when the user is missing or the lookup throws; the error is
                    // logged.
                    UserTable.User associatedUser = null;
                    try {
                        associatedUser = getUserTable().getUserByID(this.userId);
                    } catch(Exception exRetrieveUser) {
                        Log.e("Reminder", "Error retrieving specific user from SQLite: " + exRetrieveUser.getMessage());
                    } finally {
                        // Closes the shared database after the lookup; see Reading.getUser.
                        close();
                    }
                    return associatedUser;
                }

                public String getName() {
                    return this.name;
                }

                public boolean isRepeat() {
                    return this.repeat;
                }

                public int getHours() {
                    return this.hours;
                }

                public int getMinutes() {
                    return this.minutes;
                }

                public Date getTime() {
                    return this.time;
                }

                public String getDosage() {
                    return this.dosage;
                }

                public String getMedication() {
                    return this.medication;
                }

                public Date getMedicationTime() { return this.medicationTime; }


                public void setID(int id) {
                    this.id = id;
                }

                public void setUserID(int userId) { this.userId = userId; }

                public void setName(String name) {
                    this.name = name;
                }

                public void setRepeat(boolean repeat) {
                    this.repeat = repeat;
                }

                public void setHours(int hours) {
                    this.hours = hours;
                }

                public void setMinutes(int minutes) {
                    this.minutes = minutes;
                }

                public void setTime(Date time) {
                    this.time = time;
                }

                public void setDosage(String dosage) {
                    this.dosage = dosage;
                }

                public void setMedication(String medication) {
                    this.medication = medication;
                }

                public void setMedicationTime(Date medicationTime) {
                    this.medicationTime = medicationTime;
                }
            }
        }
        //endregion

        //region Medication Table
        public class MedicationTable {
            // The name of the table
            public static final String TABLE_NAME = "Medication";

            /**
             * integer primary key makes id the rowid, assigned on insert.
             */
            public static final String COLUMN_ID = "id";
            /**
             * Refers to Reading.id by value only; hiding or deleting a reading leaves its
             * medications here.
             */
            public static final String COLUMN_READING_ID = "readingId";
            public static final String COLUMN_NAME = "name";
            public static final String COLUMN_DOSAGE = "dosage";

            // SQL Script to run on install
            public static final String INSTALL_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " integer primary key, " +
                    COLUMN_READING_ID + " integer, " +
                    COLUMN_NAME + " text, " +
                    COLUMN_DOSAGE + " text)";

            /**
             * Inserts a new medication into our database
             *
             * @param readingId The ID of the associated reading
             * @param name The name of the medication
             * @param dosage The dosage of the medication
             *
             * @return A long representing the id of the medication added
             */
            public long insertMedication(int readingId, String name, String dosage) {
                // Get a writable form of the database
                SQLiteDatabase db = getWritableDatabase();

                // Set content values
                ContentValues contentValues = new ContentValues();
                // The reading id is not checked, so a medication can point at a reading that does
                // not exist.
                contentValues.put(COLUMN_READING_ID, readingId);
                contentValues.put(COLUMN_NAME, name);
                contentValues.put(COLUMN_DOSAGE, dosage);

                // Insert using SQLite and return the inserted value
                return db.insert(TABLE_NAME, null, contentValues);
            }

            /**
             * Deletes a medication by its ID
             *
             * @param id The ID of the medication to delete
             *
             * @return A boolean letting the caller know if the operation was successful
             */
            public boolean deleteMedicationByID(int id) {
                // Open a writeable form of the database and delete the record with the given ID
                SQLiteDatabase db = getWritableDatabase();
                // Returns true whether or not a row with this id existed.
                db.delete(TABLE_NAME, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });

                // Return that the operation is successful
                return true;
            }

            /**
             * Deletes a reading's related medications by the given reading ID
             *
             * @param readingId The ID of the reading to delete associated medication for
             *
             * @return A boolean letting the caller know if the operation was successful
             */
            public boolean deleteMedicationsByReadingID(int readingId) {
                // Open a writeable form of the database and delete the records with the given reading ID
                SQLiteDatabase db = getWritableDatabase();
                // Removes every medication for the reading and always returns true; use this
                // before removing the reading itself if no orphans are wanted.
                db.delete(TABLE_NAME, COLUMN_READING_ID + " = ? ", new String[] { Integer.toString(readingId) });

                // Return that the operation is successful
                return true;
            }


            /**
             * Update a record in our medications table
             *
             * @param readingId The ID of the associated reading
             * @param name The name of the medication
             * @param dosage The dosage of the medication
             * @param id The ID of the medication to update
             *
             * @return The number of rows updated
             */
            public int updateMedication(int readingId, String name, String dosage, int id) {
                // Get a writable copy of the database
                SQLiteDatabase db = getWritableDatabase();

                // Set content values
                ContentValues contentValues = new ContentValues();
                // Overwrites all three columns, so the medication can be moved to another reading.
                contentValues.put(COLUMN_READING_ID, readingId);
                contentValues.put(COLUMN_NAME, name);
                contentValues.put(COLUMN_DOSAGE, dosage);

                // Update the appropriate row in the database and return the result
                return db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) });
            }

            /**
             * Get a list of all the medications we have stored in the database
             *
             * @return An array list of Medication objects
             */
            public ArrayList<Medication> getMedications() {
                // Create the new array list
                ArrayList<Medication> lstMedications = new ArrayList<Medication>();

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Returns all medications for all readings, in no fixed order.
                String sql = "SELECT * FROM " + TABLE_NAME;
                Cursor result = db.rawQuery(sql, null);

                // Loop through the results
                result.moveToFirst();
                while(!result.isAfterLast()) {
                    // Create the medication
                    Medication medication = new Medication();
                    medication.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    medication.setName(result.getString(result.getColumnIndex(COLUMN_NAME)));
                    medication.setDosage(result.getString(result.getColumnIndex(COLUMN_DOSAGE)));
                    medication.setReadingID(result.getInt(result.getColumnIndex(COLUMN_READING_ID)));

                    // Add the medication to the list
                    lstMedications.add(medication);

                    // Move to the next record
                    result.moveToNext();
                }

                // Return the populated list of medications
                result.close();
                return lstMedications;
            }

            /**
             * Get a single medication based off of its ID
             *
             * @param id The ID of the medication to retrieve
             *
             * @return The Medication object based off of the ID given
             */
            public Medication getMedicationByID(int id) {
                // Create a null medication
                Medication medication = null;

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // id is the primary key, so at most one row matches; null is returned when none
                // does.
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " = " + id;
                Cursor result = db.rawQuery(sql, null);

                // If a record was found, populate our medication object
                if(result.getCount() != 0) {
                    // Move to the first record (the only possible record in this scenario)
                    result.moveToFirst();

                    // Populate the medication object
                    medication = new Medication();
                    medication.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    medication.setName(result.getString(result.getColumnIndex(COLUMN_NAME)));
                    medication.setDosage(result.getString(result.getColumnIndex(COLUMN_DOSAGE)));
                    medication.setReadingID(result.getInt(result.getColumnIndex(COLUMN_READING_ID)));
                }

                // Return the populated medication if it was found, otherwise this will return null
                result.close();
                return medication;
            }

            /**
             * Get a list of all the medications we have stored in the database with a given reading ID
             *
             * @param readingId The ID of the reading with the medications to retrieve
             *
             * @return An array list of Medication objects
             */
            public ArrayList<Medication> getMedicationsByReadingID(int readingId) {
                // Create the new array list
                ArrayList<Medication> lstMedications = new ArrayList<Medication>();

                // Make the SQLiteDatabase object readable, create the script, then run it
                SQLiteDatabase db = getReadableDatabase();
                // Returns an empty list when the reading has no medications or does not exist.
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_READING_ID + " = " + readingId;
                Cursor result = db.rawQuery(sql, null);

                // Loop through the results
                result.moveToFirst();
                while(!result.isAfterLast()) {
                    // Create the medication
                    Medication medication = new Medication();
                    medication.setID(result.getInt(result.getColumnIndex(COLUMN_ID)));
                    medication.setName(result.getString(result.getColumnIndex(COLUMN_NAME)));
                    medication.setDosage(result.getString(result.getColumnIndex(COLUMN_DOSAGE)));
                    medication.setReadingID(result.getInt(result.getColumnIndex(COLUMN_READING_ID)));

                    // Add the medication to the list
                    lstMedications.add(medication);

                    // Move to the next record
                    result.moveToNext();
                }

                // Close the cursor
                result.close();

                // Return the populated list of medications
                return lstMedications;
            }

            /**
             * A plain holder for one Medication row; changes reach the table only through
             * updateMedication.
             */
            public class Medication {
                private int id;
                private int readingID;
                private String name;
                private String dosage;

                public int getID() {
                    return this.id;
                }

                public int getReadingID() {
                    return this.readingID;
                }

                /**
                 * @return The reading associated with this medication
                 */
                public ReadingTable.Reading getReading() {
                    // Returns null when the reading is missing or the lookup throws; the error is
                    // logged. A hidden reading is still returned, since getReadingByID does not
                    // filter on hidden.
                    ReadingTable.Reading associatedReading = null;
                    try {
                        associatedReading = getReadingTable().getReadingByID(this.readingID);
                    } catch(Exception exGetReadingError) {
                        Log.e("Reading", "Error retrieving specific reading from SQLite: " + exGetReadingError.getMessage());
                    } finally {
                        // Closes the shared database after the lookup; see Reading.getUser.
                        close();
                    }
                    return associatedReading;
                }

                public String getName() {
                    return this.name;
                }

                public String getDosage() {
                    return this.dosage;
                }

                public void setID(int id) {
                    this.id = id;
                }

                public void setReadingID(int readingID) {
                    this.readingID = readingID;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setDosage(String dosage) {
                    this.dosage = dosage;
                }
            }
        }
        //endregion
    }
    //endregion
}
