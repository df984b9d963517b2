/*
 * Classifies and formats body temperatures, which are always handled in Fahrenheit.
 * getTemperatureRange maps a reading and its body location to a colour band. getTemperatureColorID
 * and getTemperatureGradientID turn that band into a colour value or a drawable. getFormattedTemp
 * converts to Celsius only for display when the stored preference asks for it. The nested enums
 * define the error, unit, band, type and location values, and each one's toString returns display
 * text rather than the constant name.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.util.Log;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.joda.time.Months;

public class TemperatureUtils {

    /**
     * Fahrenheit bounds. getTemperatureRange treats them as inclusive, while isValidTemp rejects
     * the bounds themselves.
     */
    public static final float MINIMUM_TEMPERATURE = 89.6F;
    public static final float MAXIMUM_TEMPERATURE = 109.3f;

    public static enum TemperatureErrors {
        Stalled("Prompt user to manually begin reading"),
        Chewing("Bad slope (chewing)"),
        Strange_Curve("Invalid coefficient, curve is not understood."),
        Error_High("High error between predicted and actual temperature"),
        Reinsert("Take it out, wait 8 seconds, reinsert");

        private final String text;


        private TemperatureErrors(String text) {
            this.text = text;
        }


        public String toString() {
            return this.text;
        }
    }

    /**
     * toString gives the one-letter suffix, "F" or "C".
     */
    public static enum TemperatureUnits {
        Fahrenheit("F"),
        Celsius("C");

        private final String text;


        private TemperatureUnits(String text) {
            this.text = text;
        }


        public String toString() {
            return this.text;
        }
    }

    /**
     * Gray's display text is "None". It marks readings that fall outside every band.
     */
    public static enum TemperatureRanges {
        Gray("None"),
        Green("Green"),
        Yellow("Yellow"),
        Red("Red"), Black("Black");

        private final String text;


        private TemperatureRanges(String text) {
            this.text = text;
        }


        public String toString() {
            return this.text;
        }
    }

    /**
     * The result depends only on location and temperature. The birthdate feeds only the month
     * count computed below.
     */
    public static TemperatureUtils.TemperatureRanges getTemperatureRange(float temperature, Date birthdate, TemperatureUtils.TemperatureLocations location) {
        Calendar birthDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // A null birthdate is replaced by 1 Jan 2000, midnight UTC.
        if (birthdate == null) {
            birthDt.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        } else {
            birthDt.setTime(birthdate);
        }

        Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Whole calendar months between the two dates, measured with Joda-Time's LocalDate.
        int months = Months.monthsBetween(new LocalDate(birthDt.getTime()), new LocalDate(currDt.getTime())).getMonths();

        TemperatureRanges range = TemperatureRanges.Gray;

        // Location is checked first, so an unknown location gives Black even for an out-of-range
        // temperature.
        if (location == TemperatureLocations.None) {
            range = TemperatureRanges.Black;
        } else if (temperature < MINIMUM_TEMPERATURE || temperature > MAXIMUM_TEMPERATURE) {
            range = TemperatureRanges.Gray;
        } else {
            if (location == TemperatureLocations.Mouth) {
                // Oral bands, for example: 98.6 gives Green, 100.0 gives Yellow and 103.0 gives
                // Red. 95.0 passes the bounds check but lies below Green, so it gives Gray.
                // Exactly 109.3 also gives Gray, because the Red band uses a strict upper bound.
                range = (temperature >= 96.4 && temperature <= 99.4) ? TemperatureRanges.Green : (temperature > 99.4 && temperature <= 101.3) ? TemperatureRanges.Yellow : (temperature > 101.3 && temperature < MAXIMUM_TEMPERATURE) ? TemperatureRanges.Red : TemperatureRanges.Gray;
            } else if (location == TemperatureLocations.Armpit) {
                // Underarm bands sit 0.2 below the oral ones.
                range = (temperature >= 96.2 && temperature <= 99.2) ? TemperatureRanges.Green : (temperature > 99.2 && temperature <= 101.1) ? TemperatureRanges.Yellow : (temperature > 101.1 && temperature < MAXIMUM_TEMPERATURE) ? TemperatureRanges.Red : TemperatureRanges.Gray;
            } else if (location == TemperatureLocations.Rectum) {
                // Rectal bands sit 0.9 above the oral ones.
                range = (temperature >= 97.3 && temperature <= 100.3) ? TemperatureRanges.Green : (temperature > 100.3 && temperature <= 102.2) ? TemperatureRanges.Yellow : (temperature > 102.2 && temperature < MAXIMUM_TEMPERATURE) ? TemperatureRanges.Red : TemperatureRanges.Gray;
            } else {
                // Body, Ear, Finger, Gastro, Toe and Tympanum have no bands, so they log a warning
                // and give Gray.
                Log.w("getTemperatureRange()", "Invalid temperature condition discovered");
                range = TemperatureRanges.Gray;
            }
        }
        return range;
    }

    public static int getTemperatureColorID(Context context, float temperature, Date birthdate, TemperatureUtils.TemperatureLocations location) {
        TemperatureRanges range = getTemperatureRange(temperature, birthdate, location);
        // Resources.getColor returns the resolved ARGB colour, not a resource id. Each band picks
        // its own colour, and anything unmatched falls back to gray.
        return (range == TemperatureRanges.Gray) ? context.getResources().getColor(R.color.therm_gray) : (range == TemperatureRanges.Green) ? context.getResources().getColor(R.color.therm_green) : (range == TemperatureRanges.Yellow) ? context.getResources().getColor(R.color.therm_yellow) : (range == TemperatureRanges.Red) ? context.getResources().getColor(R.color.therm_red) : (range == TemperatureRanges.Black) ? context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color.therm_gray);
    }

    public static int getTemperatureGradientID(Context context, float temperature, Date birthdate, TemperatureUtils.TemperatureLocations location) {
        // Gray is the default, and Black keeps it too, because the Black branch below assigns
        // nothing.
        int gradientId = R.drawable.gradient_history_gray;
        TemperatureRanges range = getTemperatureRange(temperature, birthdate, location);
        if (range == TemperatureRanges.Gray) {
            gradientId = R.drawable.gradient_history_gray;
        } else if (range == TemperatureRanges.Green) {
            gradientId = R.drawable.gradient_history_green;
        } else if (range == TemperatureRanges.Yellow) {
            gradientId = R.drawable.gradient_history_yellow;
        } else if (range == TemperatureRanges.Red) {
            gradientId = R.drawable.gradient_history_red;
        } else if (range == TemperatureRanges.Black) {
        }
        return gradientId;
    }

    /**
     * rawTemp is always Fahrenheit; only the display converts. Example: 98.6 °F becomes
     * (98.6-32)*0.5556 = 37.0 and shows as "37.0° C". The ".0" (with the locale's decimal separator)
     * is appended because "#.#" drops a zero fraction.
     */
    public static String getFormattedTemp(Context context, float rawTemp) {
        DecimalFormat df = new DecimalFormat("#.#");
        // HALF_UP rounds ties upward instead of DecimalFormat's default HALF_EVEN, so 37.25 shows
        // as 37.3 rather than 37.2.
        df.setRoundingMode(RoundingMode.HALF_UP);
        // The separator is taken from the format's own locale symbols, so the ".0" check still
        // works where the separator is a comma.
        String separator = String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator());
        String formattedTemp = "";
        // The preference is read on every call. Any value other than Celsius, null included, falls
        // through to Fahrenheit.
        TemperatureUnits preferredUnits = Global.getPreferredUnits(context);
        if (preferredUnits == TemperatureUnits.Celsius) {
            // 0.5556 approximates 5/9.
            float tempC = (rawTemp - 32) * .5556f;
            String value = df.format(tempC);
            if (!value.contains(separator))
                value += separator + "0";
            formattedTemp = value + "° C";
        } else {
            String value = df.format(rawTemp);
            if (!value.contains(separator))
                value += separator + "0";
            formattedTemp = value + "° F";
        }
        return formattedTemp;
    }

    public static boolean isValidTemp(float rawTemp) {
        return rawTemp > MINIMUM_TEMPERATURE && rawTemp < MAXIMUM_TEMPERATURE;
    }

    /**
     * The reading is clamped to 90–105 and then scaled against 83.8–105. So 90 (or anything below
     * it) gives 6.2/21.2 ≈ 0.29, and 105 or above gives 1.0; the result never reaches 0.
     */
    public static float getThermometerPercentage(float temperature) {
        float actualMin = 83.8f,
                minValue = 90f,
                maxValue = 105f;

        temperature = Math.min(maxValue, Math.max(minValue, temperature));

        float range = maxValue - actualMin;
        return (temperature - actualMin) / range;
    }

    /**
     * TemperatureReading parcels these by ordinal, so reordering the constants changes how
     * parceled values read back.
     */
    public static enum TemperatureTypes {
        Final("Final"),
        Immediate("Immediate");

        private final String text;


        private TemperatureTypes(String text) {
            this.text = text;
        }


        public String toString() {
            return this.text;
        }
    }

    /**
     * Each explicit id equals the constant's ordinal, from None=0 to Tympanum=9. getValue returns
     * the id, while parceling uses the ordinal.
     */
    public static enum TemperatureLocations {
        None(0, "Location Unknown"),
        Armpit(1, "Underarm"),
        Body(2, "Body"),
        Ear(3, "Ear"),
        Finger(4, "Finger"),
        Gastro(5, "Gastro-intestinal Tract"),
        Mouth(6, "Oral"),
        Rectum(7, "Rectal"),
        Toe(8, "Toe"),
        Tympanum(9, "Tympanum");

        private final String text;
        private final int id;

        private TemperatureLocations(int id, String text) {
            this.text = text;
            this.id = id;
        }


        public String toString() {
            return this.text;
        }

        public int getValue() {
            return this.id;
        }
    }
}
