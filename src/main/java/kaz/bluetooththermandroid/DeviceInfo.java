/*
 * Static helpers that keep device values across app runs in SharedPreferences. The last battery
 * level and the last manufacturer, model, serial, hardware and firmware strings live in the app's
 * main preferences file. Each getter returns a default when nothing was stored, and each setter
 * writes with commit. A pairing UUID is generated once and then reused. A separate preferences
 * file named by PAIRED_DEVICES_KEY maps MAC addresses to string flags, and getBatteryLevelColor
 * turns a battery fraction into a red, yellow or green colour.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {
	
	/**
	 * Preference key for the persisted pairing UUID in the main preferences file.
	 */
	public static final String PAIRING_UUID_KEY = "PairingUUID"; 
	/**
	 * Used as the name of a separate preferences file, not as a key; every entry in that file is
	 * read back as a MAC address mapped to a flag.
	 */
	public static final String PAIRED_DEVICES_KEY = "PairedDevices";
	
	public static final String LAST_BATTERY_LEVEL = "LastBatteryLevel";

	public static final String LAST_MANUFACTURER = "LastManufacturer";
	public static final String LAST_MODEL_NUMBER = "LastModelNumber";
	public static final String LAST_SERIAL_NUMBER = "LastSerialNumber";
	public static final String LAST_HARDWARE_VERSION = "LastHardwareVersion";
	public static final String LAST_FIRMWARE_VERSION = "LastFirmwareVersion";
	
	/**
	 * Battery levels are fractions of a full charge, so 0.2f is 20 percent; getBatteryLevelColor
	 * compares against LOW_BATTERY and MED_BATTERY.
	 */
	public static final float NO_BATTERY = 0;
	public static final float LOW_BATTERY = 0.2f;
	public static final float VERY_LOW_BATTERY = 0.1f;
	public static final float MED_BATTERY = 0.4f;
	
	
	/**
     * Checks UUID string for validity
     * @param uuidString - a string to be validated as a UUID
     * @return whether the string is a valid UUID
     */
    public static boolean isValidUUID(String uuidString) {
    	// Any exception from parsing, including one from a null argument, is logged and turned
    	// into false, so callers never see it.
    	boolean validUUID = true;

    	try {
    		UUID.fromString(uuidString);
    	} catch (Exception ex) {
    		Log.e("DeviceInfo", "UUID passed " + uuidString + " is invalid.");
    	    validUUID = false;
    	}
    	return validUUID;
    }
    
	public static float getLastBatteryLevel( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		// Returns -1 when no level has been saved yet, which is below every threshold above.
		return prefs.getFloat( LAST_BATTERY_LEVEL, -1 );
	}

	public static void setLastBatteryLevel( Context context, float batteryPercentage ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putFloat( LAST_BATTERY_LEVEL, batteryPercentage );
		// commit writes to storage before returning; every setter here follows the same pattern.
		prefsEditor.commit();
	}

	public static String getLastManufacturer( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		// An empty string means never stored; the other string getters below use the same default.
		return prefs.getString( LAST_MANUFACTURER, "" );
	}

	public static void setLastManufacturer( Context context, String manufacturer ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString( LAST_MANUFACTURER, manufacturer );
		prefsEditor.commit();
	}

	public static String getLastModelNumber( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		return prefs.getString( LAST_MODEL_NUMBER, "" );
	}

	public static void setLastModelNumber( Context context, String modelNumber ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString( LAST_MODEL_NUMBER, modelNumber );
		prefsEditor.commit();
	}

	public static String getLastSerialNumber( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		return prefs.getString( LAST_SERIAL_NUMBER, "" );
	}

	public static void setLastSerialNumber( Context context, String serialNumber ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString( LAST_SERIAL_NUMBER, serialNumber );
		prefsEditor.commit();
	}

	public static String getLastHardwareVersion( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		return prefs.getString( LAST_HARDWARE_VERSION, "" );
	}

	public static void setLastHardwareVersion( Context context, String hardwareVersion ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString( LAST_HARDWARE_VERSION, hardwareVersion );
		prefsEditor.commit();
	}

	public static String getLastFirmwareVersion( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		return prefs.getString( LAST_FIRMWARE_VERSION, "" );
	}

	public static void setLastFirmwareVersion( Context context, String firmwareVersion ) {
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString( LAST_FIRMWARE_VERSION, firmwareVersion );
		prefsEditor.commit();
	}
	
	/**
	 * The bands are half-open: below 0.2 is red, from 0.2 up to but not including 0.4 is yellow,
	 * and 0.4 or more is green; e.g. 0.2 gives yellow, 0.39 yellow, 0.4 green, and the unsaved
	 * value -1 gives red.
	 */
	public static int getBatteryLevelColor( Context context, float batteryPercentage ) {
		if ( batteryPercentage < LOW_BATTERY ) {
			return context.getResources().getColor( R.color.therm_red );
		} else if ( batteryPercentage < MED_BATTERY ) {
			return context.getResources().getColor( R.color.therm_yellow );
		} else {
			return context.getResources().getColor( R.color.therm_green );
		}
	}
	
	public static UUID getPairingUUID( Context context ) {
		
		UUID newUUID;
		
		SharedPreferences prefs = context.getSharedPreferences(
		        "kaz.bluetooththermandroid", Context.MODE_PRIVATE);
		String pairingUUID = prefs.getString( PAIRING_UUID_KEY, "" );
		
		// The length check skips parsing when no UUID was stored; an empty or unparseable string
		// is replaced by a new random UUID that is saved, so every later call returns that same
		// UUID.
		if ( pairingUUID.length() > 0 && isValidUUID( pairingUUID ) ) {
			newUUID = UUID.fromString( pairingUUID );
		} else {
			newUUID = UUID.randomUUID();
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString( PAIRING_UUID_KEY, newUUID.toString() );
			prefsEditor.commit();
		}
		
		return newUUID;
		
	}
	
	/**
	 * Entries are added or overwritten key by key; keys absent from the given map keep whatever
	 * value they already had in the file.
	 */
	public static void setMACList( Context context, HashMap<String, String> macs ) {
		SharedPreferences settings = context.getSharedPreferences(DeviceInfo.PAIRED_DEVICES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		//store each device in preferences
		for ( Map.Entry<String, String> entry : macs.entrySet() ) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
	
	public static HashMap<String, String> getMACList( Context context ) {
		SharedPreferences settings = context.getSharedPreferences(DeviceInfo.PAIRED_DEVICES_KEY, Context.MODE_PRIVATE);
		
		HashMap<String, String> macs = new HashMap<String, String>();
		
		// getAll returns every entry in the paired-devices file, and toString turns any non-string
		// value into text.
		for ( Map.Entry<String, ?> entry : settings.getAll().entrySet() ) {
			macs.put( entry.getKey(), entry.getValue().toString() );
		}
		
		return macs;
	}
	
	/**
	 * A MAC counts as known only when its stored value parses as the integer 1: "1" gives true,
	 * while "0", a missing key or a non-numeric value such as "yes" gives false, the last through
	 * the swallowed NumberFormatException.
	 */
	public static boolean isMacKnown( Context context, String macAddress ) {
		
		boolean macKnown = false;
		
		try {
			HashMap<String, String> macList = getMACList( context );
			
			String result = macList.get( macAddress );
			
			if ( result != null ) {
				if ( Integer.parseInt( result ) == 1 ) {
					macKnown = true;
				}	
			}
			
		} catch ( Exception e ) { }
		
		return macKnown;
		
	}
	
}
