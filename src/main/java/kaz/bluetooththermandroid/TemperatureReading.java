/*
 * A reading from the thermometer: its type, unit, Fahrenheit value, measurement time and body
 * location, made Parcelable so it can travel between Android components. writeToParcel and the
 * Parcel constructor must write and read the same five values in the same order: the type ordinal,
 * unit ordinal, float, date string and location ordinal.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TemperatureReading implements Parcelable {

    private TemperatureUtils.TemperatureTypes type;
    private TemperatureUtils.TemperatureUnits unit;
    private float temperature;
    private Date dateMeasured;
    private TemperatureUtils.TemperatureLocations location;

    public TemperatureUtils.TemperatureTypes getType() {
        return type;
    }

    public void setType(TemperatureUtils.TemperatureTypes type) {
        this.type = type;
    }

    public TemperatureUtils.TemperatureUnits getUnit() {
        return unit;
    }

    public void setUnit(TemperatureUtils.TemperatureUnits unit) {
        this.unit = unit;
    }

    public float getTemperature() {
        return temperature;
    }

    public String getFormattedTemperature(Context context) {
        return TemperatureUtils.getFormattedTemp(context, this.temperature);
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public Date getDateMeasured() {
        return dateMeasured;
    }

    public void setDateMeasured(Date dateMeasured) {
        this.dateMeasured = dateMeasured;
    }

    public TemperatureUtils.TemperatureLocations getLocation() {
        return location;
    }

    public void setLocation(TemperatureUtils.TemperatureLocations location) {
        this.location = location;
    }

    public TemperatureReading () { }

    public TemperatureReading (Parcel in) {
        // Enum values travel as ordinals, so both sides rely on the same constant order; an int
        // outside the enum's range throws ArrayIndexOutOfBoundsException here.
        type = TemperatureUtils.TemperatureTypes.values()[in.readInt()];
        unit = TemperatureUtils.TemperatureUnits.values()[in.readInt()];
        temperature = in.readFloat();

        // The date travels as text with a 12-hour clock and AM/PM marker, to the second, so
        // milliseconds are lost. The English locale keeps the marker parseable whatever the device
        // locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        try {
            dateMeasured = sdf.parse(in.readString());
        } catch (ParseException ex) {
            Log.d("TemperatureReading", "Error parsing date string from parcel.");
        }
        location = TemperatureUtils.TemperatureLocations.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // ordinal() is called on each enum field, so type, unit and location must be set before a
        // reading is parceled.
        out.writeInt(type.ordinal());
        out.writeInt(unit.ordinal());
        out.writeFloat(temperature);

        // This pattern and locale must match the constructor's exactly or the round trip fails to
        // parse.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);

        out.writeString(sdf.format(dateMeasured));

        out.writeInt(location.ordinal());
    }

    /**
     * Android uses CREATOR to rebuild readings from parcels and to allocate arrays of them.
     */
    public static final Parcelable.Creator<TemperatureReading> CREATOR = new Parcelable.Creator<TemperatureReading>() {
        public TemperatureReading createFromParcel(Parcel in) {
            return new TemperatureReading(in);
        }

        public TemperatureReading[] newArray(int size) {
            return new TemperatureReading[size];
        }
    };
}
