/*
 * Defines the detail categories, symptoms and medications attached to a reading, and formats them
 * as display text. Symptoms are stored as one int bit mask: each constant owns a distinct power of
 * two, so any set of them can be combined with OR, and getSymptomString decodes the mask back to a
 * comma-separated list. Medication is Parcelable so it can travel in intents and bundles.
 * getMedicationsString formats the DataAccessLayer medication type, not the nested Medication
 * class.
 */
package kaz.bluetooththermandroid;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class ReadingDetails
{
    public enum ReadingDetailTypes
    {
        Symptoms("Symptoms"),
        Medications("Medications"),
        Notes("Notes");

        final String text;
        ReadingDetailTypes(String text) {this.text = text;}
        @Override
        public String toString() {
            return text;
        }
    }

    public static class Medication implements Parcelable
    {
        private String name;
        public String getName(){return name;}
        private String dosage;
        public String getDosage(){return dosage;}

        /**
         * The empty default keeps getName and getDosage from returning null.
         */
        public Medication()
        {
            name = "";
            dosage = "";
        }

        public Medication(String name, String dosage)
        {
            this.name = name;
            this.dosage = dosage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Fields are written in the order name, then dosage, and the Parcel constructor reads
            // them in that same order; changing one without the other would swap or misread the
            // fields.
            out.writeString(name);
            out.writeString(dosage);
        }

        public static final Parcelable.Creator<Medication> CREATOR = new Parcelable.Creator<Medication>() {
            @Override
            public Medication createFromParcel(Parcel in) {
                return new Medication(in);
            }

            @Override
            public Medication[] newArray(int size) {
                return new Medication[size];
            }
        };

        public Medication(Parcel in)
        {
            name = in.readString();
            dosage = in.readString();
        }
    }

    public enum Symptoms
    {
        /**
         * The flags are 1 through 2048, each a single bit, so all twelve symptoms fit in the low
         * 12 bits of the mask. A new symptom needs the next unused power of two, 4096.
         */
        Cough("Cough", 1),
        Sore_Throat("Sore Throat", 2),
        Chills("Chills", 4),
        Body_Ache("Body Ache", 8),
        Ear_Ache("Ear Ache", 16),
        Nausea("Nausea", 32),
        Stomach_Ache("Stomach Ache", 64),
        Fatigue("Fatigue", 128),
        Short_Breath("Short Breath", 256),
        Headache("Headache", 512),
        Diarrhea("Diarrhea", 1024),
        Runny_Nose("Runny Nose", 2048);


        private final String text;
        private final int flag;

        Symptoms(String text, int flag) {
            this.text = text;
            this.flag = flag;
        }

        @Override
        public String toString() {
            return text;
        }

        public int getFlag(){ return flag; }

        /**
         * Tests this symptom's bit. For a mask of 5 (Cough and Chills), Chills gives 4 & 5 = 4,
         * which is selected, and Sore_Throat gives 2 & 5 = 0, which is not.
         */
        public boolean isSelected(int flags)
        {
            return (flag & flags) > 0;
        }
    }

    public static ArrayList<Symptoms> getSymptoms()
    {
        // Returns a new list on each call, so callers may change it.
        return new ArrayList<>(Arrays.asList(Symptoms.values()));
    }

    /**
     * For a mask of 5, the loop builds "Cough, Chills, " in declaration order, and the trailing ",
     * " is cut to give "Cough, Chills". A mask with no known bits leaves the string empty and
     * returns "None".
     */
    public static String getSymptomString(int flags)
    {
        String symptoms = "";

        for (ReadingDetails.Symptoms s:ReadingDetails.Symptoms.values())
            if((s.getFlag() & flags) > 0)
                symptoms += s.toString() + ", ";

        if(symptoms.length() > 0 && !symptoms.equalsIgnoreCase("None") && symptoms.charAt(symptoms.length() - 2) == ',')
            symptoms = symptoms.substring(0, symptoms.length() - 2);
        else
            symptoms = "None";

        return symptoms;
    }

    /**
     * notes must not be null; an empty string becomes "None".
     */
    public static String getNotesString(String notes)
    {
        String parsedNotes = "None";

        if(notes.length() > 0)
            parsedNotes = notes;

        return parsedNotes;
    }

    /**
     * Each entry reads dosage, then " of ", then name, joined by ", ", with the last separator
     * trimmed. An empty list returns "None".
     */
    public static String getMedicationsString(ArrayList<DataAccessLayer.TableAdapter.MedicationTable.Medication> medications)
    {
        String medicationList = "";

        for(DataAccessLayer.TableAdapter.MedicationTable.Medication medication:medications)
        {
            medicationList += medication.getDosage() + " of " + medication.getName() + ", ";

        }

        if(medicationList.length() > 0 && !medicationList.equalsIgnoreCase("None") && medicationList.charAt(medicationList.length() - 2) == ',')
            medicationList = medicationList.substring(0, medicationList.length() - 2);
        else
            medicationList = "None";

        return medicationList;
    }
}
