/*
 * Runs the Bluetooth LE side of the app as an Android service: it scans on a timed loop, connects
 * to a thermometer, pairs it, subscribes to its readings, reads its device details and copies out
 * the readings it has stored. Scanning alternates between startScan and stopScan through
 * Handler-posted runnables, and onLeScan posts a GATT connect for a suitable device. Each GATT
 * step is started from the callback of the step before it: service discovery, pairing UUID write,
 * timestamp write, one descriptor write per notification, then one read per queued characteristic.
 * Incoming values go through mHandler to decodeMessage, which turns them into broadcasts, stored
 * preferences and the static storedReadings list. Connection state is kept in static fields so
 * other classes can reach the current adapter, GATT and device.
 */
package kaz.bluetooththermandroid;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;

import kaz.bluetooththermandroid.DataAccessLayer.TableAdapter;
import kaz.bluetooththermandroid.GATTProfile.Characteristics;
import kaz.bluetooththermandroid.GATTProfile.RegistrationTarget;
import kaz.bluetooththermandroid.GATTProfile.Services;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureLocations;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureTypes;
import kaz.bluetooththermandroid.TemperatureUtils.TemperatureUnits;

import org.joda.time.DateTime;
import org.joda.time.Years;

public class BLEService extends Service implements BluetoothAdapter.LeScanCallback {
    
    /**
     * These three are static so the static getters below can hand them to other classes without
     * binding to the service; they are replaced on connect and cleared on disconnect.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothGatt mConnectedGatt;
    private static BluetoothDevice mCurrentDevice;
    
    /**
     * Devices seen while scanning, keyed by BluetoothDevice.hashCode(); refreshDeviceList prunes
     * it at the start of each scan window.
     */
    private SparseArray<BluetoothDevice> mDevices;
    
    private BluetoothManager mManager;
    
    /**
     * When true, setNotificationQueue also subscribes to the immediate and final temperature
     * characteristics, so live readings are received as well as stored ones.
     */
    public static final boolean BLIND_READINGS_ENABLED = true;

    private static final int MSG_INCOMINGDATA = 101;
    
    /**
     * Set to true as soon as a connect is posted in onLeScan, before the link is actually up, so
     * later scan results and scan windows do not start a second connection; cleared on disconnect
     * and in onDestroy.
     */
    public static boolean deviceConnected;
    
    /**
     * Holds the batch of readings from the last stored-reading transfer; decodeMessage replaces it
     * with a new list when a transfer starts, and getNewStoredReadings filters it.
     */
    private static ArrayList<TemperatureReading> storedReadings = new ArrayList<TemperatureReading>();
    
    // reminder alarm receivers registered here
    private ReminderAlarms.ReminderReceiver receiver = ReminderAlarms.getReminderPublisher();
    
    // whether an unknown device in first-time pairing mode may be connected
    private static boolean mAllowFirstPairing = false;
    /**
     * Recomputed at every startScan: true only if an enabled adapter exists, the system reports
     * the Bluetooth LE feature and no device is connected or connecting.
     */
    private static boolean mScanningEnabled = true;
    
    /**
     * Count and cursor of the stored-reading transfer; an index of -1 with a count of 0 means no
     * transfer is in progress.
     */
    private int storedReadingsCount = 0;
    private int storedReadingsIndex = -1;
    
    /**
     * Returned from onBind so in-process clients can reach this instance through
     * LocalBinder.getService().
     */
    private final IBinder mBinder = new LocalBinder();
    
    private static final String TAG = "BLEService";
    /**
     * Set in onStartCommand and cleared in onDestroy, so it is only true for a started service,
     * not one that is merely bound.
     */
    public  static boolean isRunning = false;
    public static final String ServiceName =
        "kaz.bluetooththermandroid.BLEService";
    
   	/**
   	 * Binder for local binding only; getService hands back the running service object itself.
   	 */
   	public class LocalBinder extends Binder {  
        BLEService getService() {  
            return BLEService.this;  
        }  
    }	
   	
   	// Compare readings in database, return list of new readings not found in database
   	// Readings must also be in reasonable range to save
	public static ArrayList<TemperatureReading> getNewStoredReadings(Context context)
	{
		// Collects readings that pass all three checks; storedReadings itself is left unchanged,
		// so calling again returns the same readings until they are saved to the database.
		ArrayList<TemperatureReading> returnList = new ArrayList<TemperatureReading>();
		TableAdapter db;
		for (int i = 0 ; i < storedReadings.size() ; i++)
		{
			TemperatureReading reading = storedReadings.get(i);
			// A new TableAdapter is opened for each reading and closed in the finally block, so
			// every iteration opens and closes its own database handle.
			db = new TableAdapter(context);
			
			try
			{
				// A reading counts as already saved when a row with the same measured date and the
				// same temperature exists.
				if (db.getReadingTable().duplicateExists(reading.getDateMeasured(), reading.getTemperature()))
				{
					// Do nothing
				}
				else
					{
						// Only add readings within 1 year and valid ranges
						DateTime currDt = DateTime.now();
						DateTime readingDt = new DateTime(reading.getDateMeasured());
						// Years.yearsBetween counts whole years, so a reading 11 months old gives
						// 0 and is kept, while one 12 months or more old gives 1 and is dropped.
						if (Years.yearsBetween(readingDt, currDt).getYears() < 1
							&& TemperatureUtils.isValidTemp(reading.getTemperature())) {							
							returnList.add(reading);
						}
					}
			}
			catch (Exception e)
			{
				// A database error only skips this reading; the loop goes on with the rest.
				Log.e(TAG,"Error checking for duplicates in SQLite: " + e.getMessage());
			}
			finally
			{
				db.close();
			}
		}
		return returnList;
	}
	
	// Notifies listeners that the stored readings have been updated
	public static void broadcastReadingsUpdate(Context context)
	{
    	// Sent after the last stored reading of a transfer arrives, so listeners know
    	// storedReadings holds a complete new batch.
    	Intent intent = new Intent();
    	intent.setAction("kaz.bluetooththermandroid.STORED_READINGS_BROADCAST");
    	context.sendBroadcast(intent);
	}
    
    public static BluetoothDevice getCurrentDevice() {
    	return mCurrentDevice;
    }
    
    public static BluetoothGatt getCurrentGatt() {
    	return mConnectedGatt;
    }
    
    public static BluetoothAdapter getBluetoothAdapter() {
    	return mBluetoothAdapter;
    }
    
    public static void setAllowFirstTimePairing(boolean bAllow) {
    	mAllowFirstPairing  = bAllow;
    }
    
    public static boolean isScanningEnabled() {
    	return mScanningEnabled;
    }
    
    public void sendTrigger() {
    	// The trigger is a single command byte written to the same characteristic that takes index
    	// requests and monitor-mode commands; the first byte selects the command. With no
    	// connected GATT the null reference throws inside writeGATTData and nothing is sent.
    	byte[] trigger = new byte[1];
    	trigger[0] = Global.SEND_TRIGGER_VALUE;
    	writeGATTData(mConnectedGatt, trigger, GATTProfile.Services.STORED_READING_SERVICE,
				GATTProfile.Characteristics.STORES_READING_INDEX_REQ);
    }
    
    // This 'byte array' will go up to the thermometer
    public void sendMonitorMode(boolean on) {

    	// The duration is sent as 16 bits, high byte first: 300 seconds is 0x012C, giving bytes 2
    	// and 3 of 0x01 and 0x2C; any bits above the low 16 are not sent.
    	int secs = Global.getMonitorModeDuration(this);

    	byte[] monitorMode = new byte[4];

    	monitorMode[0] = Global.SEND_MONITOR_MODE_VALUE;
    	// Byte 1 is the on/off flag, 1 for on and 0 for off.
    	monitorMode[1] = (byte) (on ? 1 : 0);
    	monitorMode[2] = (byte) ((secs >> 8) & 0xFF);
    	monitorMode[3] = (byte) ((secs) 	 & 0xFF);

    	writeGATTData(mConnectedGatt, monitorMode, GATTProfile.Services.STORED_READING_SERVICE,
    			GATTProfile.Characteristics.STORES_READING_INDEX_REQ);

    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        deviceConnected = false;
        // Everything below depends on the adapter obtained here; when it is null, scanning stays
        // disabled but the scan timer still runs.
        mManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on devices without Bluetooth. startScan, stopScan and onDestroy
        // check for null.
        mBluetoothAdapter = mManager.getAdapter();
        mDevices = new SparseArray<BluetoothDevice>();
        // Runs startScan directly, which starts the repeating cycle of a 2-second scan window and
        // a 1-second pause.
        scanBLEDevices();
        // Registered with the action string of the reminder receiver class, and unregistered in
        // onDestroy.
        registerReceiver(receiver, new IntentFilter("kaz.bluetooththermandroid.ReminderAlarms$ReminderReceiver"));
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    // Returns START_NOT_STICKY so that the service is not restarted if Android kills it.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("AccessoryService", "Accessory Service starting with start id " + startId + ": " + intent);
        // START_NOT_STICKY means that if the system kills the service, it stays stopped until
        // something starts it again.
        isRunning = true;
        return START_NOT_STICKY;  
    }
    
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the user removes the app's task, which in turn runs onDestroy and
        // drops any connection.
        stopSelf();     
    }
    
    @Override
    public void onDestroy() {
    	Log.i(TAG, "onDestroy() called");   
        // The GATT connection is disconnected and then closed so the client handle is released
        // before the service goes away.
        if (mConnectedGatt != null) {
            mConnectedGatt.disconnect();
            close();
        }
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.stopLeScan(this);
        // Both scan runnables must be removed, otherwise the start/stop cycle would keep running
        // against a destroyed service.
        mHandler.removeCallbacks(mStopRunnable);
        mHandler.removeCallbacks(mStartRunnable);
        unregisterReceiver(receiver);
        Log.i(TAG, "onDestroy() BLEService stopping"); 
        deviceConnected = false;  
        isRunning = false;        
    }
    
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };
 
    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            startScan();
        }
    };
         
    private void scanBLEDevices() {
        // Runs on the calling thread rather than through the Handler, so the first scan window
        // starts at once.
        mStartRunnable.run();
    }

    private void startScan() {
    	Intent intent = new Intent();
    	intent.setAction("kaz.bluetooththermandroid.BT_ADAPTER_BROADCAST");
    	// The adapter state is broadcast at every scan window, roughly every 3 seconds, whether or
    	// not scanning actually starts, so listeners can follow Bluetooth being switched on or
    	// off.
    	intent.putExtra("kaz.bluetooththermandroid.BT_ADAPTER_EXTRA", mBluetoothAdapter != null && mBluetoothAdapter.isEnabled());
    	sendBroadcast(intent);

    	// The three conditions are combined step by step; any false one keeps scanning off for
    	// this window only.
    	mScanningEnabled = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    	mScanningEnabled = mScanningEnabled && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    	mScanningEnabled = mScanningEnabled && !deviceConnected;

    	if (mScanningEnabled) {
    		// The list is pruned before each scan so that only devices seen in this window, plus
    		// the current device, remain.
    		refreshDeviceList();
    		mBluetoothAdapter.startLeScan(this);
    	}
    	// The stop is scheduled even when no scan was started, which keeps the loop alive so
    	// scanning resumes once Bluetooth becomes available or the device disconnects.
    	mHandler.postDelayed(mStopRunnable,2000);
    }
    
    private void stopScan() {
        // startScan schedules the stop even when the adapter is missing.
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.stopLeScan(this);
        // A 1-second pause, then startScan runs again and decides anew whether to scan.
        mHandler.postDelayed(mStartRunnable,1000);
    }
    
    public void close() {
        // Releases the GATT client and clears the reference; the disconnect callback and
        // getCurrentGatt callers must cope with it being null afterwards.
        if (mConnectedGatt != null) {
            mConnectedGatt.close();
            mConnectedGatt = null;
        }
    }
    
    private void refreshDeviceList() {
    	
    	// Clear device list except for current device, if any
    	SparseArray<BluetoothDevice> removelist = new SparseArray<BluetoothDevice>();
    	
        // Keeps only the entry whose address equals the current device's address; when no device
        // is current, every entry is marked for removal.
        for (int i = 0; i < mDevices.size(); i++) {
        	BluetoothDevice d = mDevices.valueAt(i);
        	if ((getCurrentDevice() == null) ||
        			!d.getAddress().equals(getCurrentDevice().getAddress())) {
        		// Removal targets are collected first and removed in a second pass so that the
        		// loop above does not change mDevices while walking it by index.
        		removelist.append(mDevices.valueAt(i).hashCode(),mDevices.valueAt(i));
        	}
        }
        
        for (int i = 0; i < removelist.size(); i++) {
        	mDevices.remove(removelist.valueAt(i).hashCode());
        }
    }
 
    /** BLUETOOTH CALLBACKS */

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
    	
    	// Characteristics still to be subscribed to; one is taken per descriptor write so only one
    	// GATT request is pending at a time.
    	Queue<RegistrationTarget> notificationQueue = new LinkedList<RegistrationTarget>();
    	// Characteristics still to be read; filled in setReadQueue once the notification queue has
    	// been worked through.
    	Queue<RegistrationTarget> readQueue = new LinkedList<RegistrationTarget>();
        
        private void setNotificationsOn(BluetoothGatt gatt, UUID targetService, UUID targetCharacteristic, byte[] eventDescriptor) {  
            // Throws a NullPointerException if the device lacks the service, characteristic or
            // configuration descriptor; nothing here catches it.
            BluetoothGattCharacteristic characteristic = gatt
            	.getService(targetService)
            	.getCharacteristic(targetCharacteristic);  
            // Enables delivery on the local side; the device only starts sending once its
            // configuration descriptor has been written below.
            gatt.setCharacteristicNotification(characteristic, true);  
            BluetoothGattDescriptor desc = characteristic.getDescriptor(GATTProfile.Descriptors.CONFIG_DESCRIPTOR);  
            desc.setValue(eventDescriptor);  
            // Its completion arrives in onDescriptorWrite, which moves on to the next queued
            // registration.
            gatt.writeDescriptor(desc);
        }  
 
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {  
            Log.i(TAG, "Connection State Change: "+ status + " -> " + connectionState(newState));
        	
            // Only a successful change to the connected state starts the pairing chain; other
            // combinations fall to the branches below.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {  
                /*
                 * Once successfully connected, we must next discover all the services on the 
                 * device before we can read and write their characteristics.
                 */
                mCurrentDevice = gatt.getDevice();
                // Stored again here so the static getters return the GATT that really connected.
                mConnectedGatt = gatt; 
                deviceConnected = true;
                // Completion arrives in onServicesDiscovered, which starts pairing.
                gatt.discoverServices();  
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { 
                /*
                 * If at any point we disconnect, release the connection and broadcast
                 * the disconnection
                 */
            	if (status == BluetoothGatt.GATT_SUCCESS) {
	            	Log.w(TAG,"onConnectionStateChange() GATT_SUCCESS and STATE_DISCONNECTED");
            	} else {
            		Log.e(TAG,"onConnectionStateChange() NOT SUCCESS status: " + status + " and STATE_DISCONNECTED");
            	}
            	// Closing releases the GATT client so a later scan can connect again;
            	// deviceConnected going false lets the next startScan scan.
            	mConnectedGatt.close();
            	mConnectedGatt = null;
            	mCurrentDevice = null;
            	deviceConnected = false;

                // Listeners get a connection broadcast with false here and one with true from
                // connectionComplete once pairing and the reads are done.
                Intent intent = new Intent();
                intent.setAction("kaz.bluetooththermandroid.CONNECTION_BROADCAST");
                intent.putExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA", false);
                sendBroadcast(intent);

            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                /*
                 * If there is a failure at any stage, simply disconnect
                 */
            	Log.e(TAG, "UNKNOWN BT failure state: onConnectionStateChange() not GATT_SUCCESS,  status = " + status);
                // Only a disconnect is requested here; the disconnected branch above does the
                // cleanup when that state arrives.
                gatt.disconnect();  
            }
            
        }  
        
        // Starts the pairing chain: the pairing UUID write below leads to onCharacteristicWrite,
        // which sends the timestamp and then starts the notification registrations.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) { 
            /**
             * After services have been discovered, the connected device can be used to read
             * and write to the device's characteristics
             */

    		// Run first time pairing service
            sendAuthenticationData();
        	        	
            Log.d(TAG, "onServicesDiscovered() status: " + status);  
        }  
 
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {  
            /**
             * After a read operation has been performed, the value can be retrieved from the
             * BluetoothGattCharacteristic and parsed accordingly.
             */
            Log.d(TAG, "onCharacteristicRead() status: " + status);  
            // Decoding is handed to mHandler rather than done on this callback's thread.
            mHandler.sendMessage(Message.obtain(null, MSG_INCOMINGDATA, characteristic));  
         
            // Read queued characteristics one at a time to prevent overlapping reads
            
            RegistrationTarget nextChar = readQueue.peek();
            // The next read is only issued after this one has completed; when the queue is empty
            // the chain ends here.
            if (nextChar != null) {
            	readNextCharacteristic();
            }
        } 
        
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, 
                                          BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicWrite() status: " + status);
                     
            // Writes are told apart by characteristic: the pairing UUID write is followed by the
            // timestamp, and the timestamp write by the notification registrations. Writes to
            // other characteristics, such as index requests, start nothing further.
            if (characteristic.getUuid().equals(Characteristics.PAIR_UUID))
            {
            	sendTimestampData();
            }
            else if (characteristic.getUuid().equals(Characteristics.PAIR_TIME))
            {
            	setNotificationQueue();
            	registerForNextNotification();
            }
        }
        
        private void sendAuthenticationData()
        {
    		// Send this as a long for easier conversion
    		UUID guid = DeviceInfo.getPairingUUID(BLEService.this);
    		// The 128-bit pairing UUID becomes 16 bytes, most significant half first, each half
    		// big-endian as ByteBuffer writes by default.
    		ByteBuffer buffer = ByteBuffer.wrap(new byte[16]);
    		buffer.putLong(guid.getMostSignificantBits());
    		buffer.putLong(guid.getLeastSignificantBits());
    		
        	writeGATTData(BLEService.getCurrentGatt(), buffer.array(),
        			GATTProfile.Services.FIRST_TIME_PAIRING_SERVICE,
        			GATTProfile.Characteristics.PAIR_UUID);
        }
        
        private void sendTimestampData()
        {
        	// Get time in seconds since 1/1/2000
    		Calendar startDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    		// The epoch is set in UTC, the same base that decodeReadingPacket uses for
    		// stored-reading timestamps.
    		startDt.set(2000,Calendar.JANUARY,1,0,0,0);
    		Calendar currDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    		// Whole seconds since the epoch, cast to int; for example one day after the epoch
    		// gives 86400.
    		int timeStamp = (int)((currDt.getTimeInMillis() - startDt.getTimeInMillis()) / 1000);    		

    		// Value requires little-endian
    		byte[] dataStamp = ByteBuffer.allocate(4).putInt(timeStamp).array();    		
    		// ByteBuffer writes big-endian, so the four bytes are reversed in place: 86400 is
    		// 0x00015180, written as 00 01 51 80 and sent as 80 51 01 00.
    		for (int i = 0; i < dataStamp.length / 2; i++) {
    			byte temp = dataStamp[i];
    			dataStamp[i] = dataStamp[dataStamp.length-i-1];
    			dataStamp[dataStamp.length-i-1] = temp;
    		}
    		
    		writeGATTData(BLEService.getCurrentGatt(), dataStamp,
    				GATTProfile.Services.FIRST_TIME_PAIRING_SERVICE,
    				GATTProfile.Characteristics.PAIR_TIME);        	
        }
        
        private void setNotificationQueue()
        {
        	// Cleared first so that a reconnect does not leave entries from an earlier session in
        	// the queue.
        	notificationQueue.clear();
        	
        	if (BLIND_READINGS_ENABLED) {
	        	// Immediate readings use notifications while the final measurement uses
	        	// indications, so different descriptor values are written.
	        	notificationQueue.add(new RegistrationTarget(
	        			Services.HEALTH_THERMOMETER_SERVICE,
	        			Characteristics.TEMP_IMMEDIATE,
	        			BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
	        	
	        	notificationQueue.add(new RegistrationTarget(
	        			GATTProfile.Services.HEALTH_THERMOMETER_SERVICE,
	        			GATTProfile.Characteristics.TEMP_MEASUREMENT,
	        			BluetoothGattDescriptor.ENABLE_INDICATION_VALUE));
        	}
        	
        	// Pair state and stored readings are always subscribed; with live readings enabled the
        	// queue holds four entries.
        	notificationQueue.add(new RegistrationTarget(
        			GATTProfile.Services.FIRST_TIME_PAIRING_SERVICE,
        			GATTProfile.Characteristics.PAIR_STATE,
        			BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
        	
        	notificationQueue.add(new RegistrationTarget(
        			GATTProfile.Services.STORED_READING_SERVICE,
        			GATTProfile.Characteristics.STORES_READING,
        			BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
        }
        
        private void registerForNextNotification()
        {
        	// poll removes the entry, so every registration is attempted once per chain.
        	RegistrationTarget target = notificationQueue.poll();
        	if (target != null) {
        		setNotificationsOn(BLEService.getCurrentGatt(), target.ServiceUUID, target.CharacteristicUUID, target.EventDescriptor);
        	}
        }
        
        private void setReadQueue()
        {
        	// The reads are done in this order, and the stored-reading count comes last, so
        	// connectionComplete runs only after the battery level and device details have been
        	// read.
        	readQueue.clear();        	
            readQueue.add(new RegistrationTarget(
            		GATTProfile.Services.BATTERY_SERVICE,
            		GATTProfile.Characteristics.BATTERY_LEVEL, new byte[0]));            
            readQueue.add(new RegistrationTarget(
            		GATTProfile.Services.DEVICE_INFO_SERVICE,
            		GATTProfile.Characteristics.INFO_MANUFACTURER, new byte[0]));
            readQueue.add(new RegistrationTarget(
            		GATTProfile.Services.DEVICE_INFO_SERVICE,
            		GATTProfile.Characteristics.INFO_MODEL_NUM, new byte[0]));
            readQueue.add(new RegistrationTarget(
            		GATTProfile.Services.DEVICE_INFO_SERVICE,
            		GATTProfile.Characteristics.INFO_SERIAL_NUM, new byte[0]));
            readQueue.add(new RegistrationTarget(
            		GATTProfile.Services.DEVICE_INFO_SERVICE,
            		GATTProfile.Characteristics.INFO_HARDWARE_VER, new byte[0]));
            readQueue.add(new RegistrationTarget(
            		GATTProfile.Services.DEVICE_INFO_SERVICE,
            		GATTProfile.Characteristics.INFO_FIRMWARE_VER, new byte[0]));
            readQueue.add(new RegistrationTarget(
            		GATTProfile.Services.STORED_READING_SERVICE,
            		GATTProfile.Characteristics.STORES_NUM_READINGS, new byte[0]));
        }
        
        private void readNextCharacteristic()
        {
        	// Each read's completion in onCharacteristicRead triggers the next poll.
        	RegistrationTarget target = readQueue.poll();
        	if (target != null) {
        		readGATTData(BLEService.getCurrentGatt(), target.ServiceUUID, target.CharacteristicUUID);        		
        	}
        }
 
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, 
                                            BluetoothGattCharacteristic characteristic) {
            /**
             * After notifications are enabled, all updates from the device on characteristic
             * value changes will be posted here.  Similar to read, we hand these to the
             * handler for decoding.
             */
            Log.i(TAG, "onCharacteristicChanged() UUID: " + characteristic.getUuid().toString());
            // The handler gets a copy holding this notification's value, so a later notification
            // on the same characteristic cannot replace it before it is decoded.
            BluetoothGattCharacteristic received = new BluetoothGattCharacteristic(characteristic.getUuid(), characteristic.getProperties(), characteristic.getPermissions());
            received.setValue(characteristic.getValue());
            mHandler.sendMessage(Message.obtain(null, MSG_INCOMINGDATA, received));
        }
 
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorRead() status: " + status);            
        }
 
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite() status: " + status);
            
            /**
             * Notifications are enabled (written) one at a time from the queue;
             * once it is empty, the queued characteristics are read
             */                        

            RegistrationTarget nextChar = notificationQueue.peek();
            // While registrations remain, the next one is written; the first descriptor write
            // after the queue empties starts the read chain instead.
            if (nextChar != null) {
            	registerForNextNotification();
            } else {
        		setReadQueue();
            	readNextCharacteristic();
            }
            
        }
        
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.i(TAG, "Remote RSSI: " + rssi);
        }
        
        // Turns a BluetoothProfile state into a log label, falling back to the raw number for any
        // other value.
        private String connectionState(int state) {
            switch (state) {
                case BluetoothProfile.STATE_CONNECTED:
                    return "Connected";
                case BluetoothProfile.STATE_DISCONNECTED:
                    return "Disconnected";
                case BluetoothProfile.STATE_CONNECTING:
                    return "Connecting";
                case BluetoothProfile.STATE_DISCONNECTING:
                    return "Disconnecting";
                default:
                    return String.valueOf(state);
            }
        }
    };
    
    /**
     * Created when the service is constructed, so it uses the looper of the service's main thread;
     * decoding and the delayed index requests run there.
     */
    private Handler mHandler = new Handler() {
 
        @Override
        public void handleMessage(Message message) {
            switch (message.what) { 
                case MSG_INCOMINGDATA:
                    
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)message.obj;
                    // A characteristic with no value is logged and dropped before decoding.
                    if (characteristic.getValue() == null) {
                        Log.e(TAG, "Characteristic value is null @ handleMessage() INCOMINGDATA");
                        return;
                    }
                    decodeMessage(characteristic);
                    break;
 
                default:
                    Log.w(TAG, "handleMessage() unhandled message" + message.what);
                    break;
            }
        }
    };
    
    /**
     * Carries the device into a Handler-posted connect so the connection is started from the
     * Handler thread rather than from the scan callback.
     */
    class GattConnectRunnable implements Runnable {
    	BluetoothDevice dev;
    	public GattConnectRunnable(BluetoothDevice dev) {
    		this.dev = dev;
    	}
    	public void run() {
            // autoConnect is false, so this is a direct connection attempt; the handle is stored
            // at once, and the result comes back in mGattCallback.onConnectionStateChange.
            mConnectedGatt = dev.connectGatt(
            	BLEService.this, false, mGattCallback);
    	}
    }
    
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi,
             final byte[] scanRecord) {
    	
		// Scan results are ignored while the app is not visible, so connections are only made
		// while the user has the app on screen.
		if (!ActivityStateWatcher.isApplicationVisible()) {
			return;
		}
    	
        // Only advertisements that list the 16-bit UUID checked by deviceHasThermometerService are
        // considered.
        if (deviceHasThermometerService(scanRecord)) {
        	    		
        	// An unknown device is only connected if it is in first-time pairing mode
        	// and first time pairing has been enabled.
        	
        	if (!DeviceInfo.isMacKnown(this, device.getAddress())) {
        		
        		// A MAC address not yet known is connected only if the advertisement flags pairing
        		// mode and setAllowFirstTimePairing(true) has been called; known addresses skip
        		// both checks.
        		if (deviceInAdvertisingMode(scanRecord)) {        		
	        		if (!mAllowFirstPairing) {
	        			Log.i(TAG,"Device discovered in pairing mode, but first time pairing function is not enabled in BLEService.");
	        			return;
	        		}
        		} else {
        			Log.w(TAG, "New device discovered not in first-time pairing mode.");
        			return;
        		}
        	}
        	
        	Log.i(TAG, "onLeScan device discovered with MAC " + device.getAddress() + ". App paired to a device: " + deviceConnected);        		
        	
	    	// Add to list so it doesn't get deleted
	    	if (mDevices.get(device.hashCode()) == null) {
	            mDevices.put(device.hashCode(), device);
	        }
	        
	    	// Don't connect if device is already connected
	    	if (mCurrentDevice == null && !deviceConnected) {        
	    		// The connect is posted, and deviceConnected is set at once so further scan
	    		// results in this window do not post a second connect.
	    		GattConnectRunnable connectRunnable = new GattConnectRunnable(device);
	    		mHandler.post(connectRunnable);
	    		deviceConnected = true;
	    	}
        	
        }

    }
    
    // This method only detects thermometer UUIDs in the advertising data
    // Return when thermometer service is found. Exit with false if end of array reached.
    private boolean deviceHasThermometerService(byte[] advData) {
    	
    	// Walks the advertising data as length-prefixed fields: each field starts with a length
    	// byte counting the type byte plus the data.
    	boolean bFound = false;
    	int dataIndex = 0;
    	
    	while (dataIndex < advData.length) {
	        int length = advData[dataIndex++] & 0xFF;
	        // A zero length marks the end of the used data, and a length running past the array
	        // end stops the walk instead of reading outside it.
	        if (length == 0 || length > advData.length - dataIndex) {
	        	break;
	        }
	        // Types 0x02 and 0x03 are the incomplete and complete lists of 16-bit service UUIDs in
	        // the BLE advertising format.
	        if (advData[dataIndex] == 0X02 || advData[dataIndex] == 0x03) {
	        	int fieldEnd = dataIndex + length;
	        	for (int i = dataIndex + 1; i + 1 < fieldEnd; i += 2) {
	        		// Each UUID is two bytes, low byte first; for the field 03 03 09 18 the pair
	        		// 09 18 gives 0x1809, which ends the search.
	        		int uuid16 = (advData[i] & 0xFF) | (advData[i+1] & 0xFF) << 8;
	        		if (uuid16 == 0x1809) {
	        			bFound = true;
	        			break;
	        		}
	        	}
	        	if (bFound) {
	        		break;
	        	}
	        }
	        // Moves past the type and data bytes to the next field's length byte.
	        dataIndex += length;
    	}
    	
		return bFound;
		
    }
    
    private boolean deviceInAdvertisingMode(byte[] advData) {
    	
    	// Return true if Bit 1 of byte 11 is set.
    	// Byte index is 0-based.
    	
    	if (advData.length < 12) {
    		return false;    		
    	} else {
    		// Reads bit 1 (mask 0x02) of byte 11 of the raw scan record; records shorter than 12
    		// bytes count as not in pairing mode.
    		return ((advData[11] & 0x02) != 0);
    	}
    }
    
    private void readGATTData(BluetoothGatt connectedGatt, UUID targetService, UUID targetCharacteristic) {
        
    	try {
	    	// A missing service or characteristic, or a null GATT, throws here and the read is
	    	// dropped without any callback.
	    	BluetoothGattCharacteristic characteristic = connectedGatt
	            .getService(targetService)
	            .getCharacteristic(targetCharacteristic);
	            
	        // Completion arrives in onCharacteristicRead, which continues the read chain.
	        connectedGatt.readCharacteristic(characteristic);
        } catch (Exception ex) {
        	// Ignore failed reads
    	}
    } 
    
    private void writeGATTData(BluetoothGatt connectedGatt, byte[] outgoingData, UUID targetService, UUID targetCharacteristic) {
        try {
	        // Same lookup as readGATTData; any failure, including no connected GATT, drops the
	        // write silently.
	        BluetoothGattCharacteristic characteristic = connectedGatt
	            .getService(targetService)
	            .getCharacteristic(targetCharacteristic);
	        characteristic.setValue(outgoingData);
	        // The write result is not checked; completion is seen only in onCharacteristicWrite.
	        connectedGatt.writeCharacteristic(characteristic); 
        } catch (Exception ex) {
        	// Ignore failed writes
        }
    }
    
    private void connectionComplete()
    {
        // Remember the MAC now that pairing is complete.
        
        if (!DeviceInfo.isMacKnown(this, mCurrentDevice.getAddress()))
        {
        	// The address is saved in the known-MAC map with value "1", so later scans connect to
        	// this device without needing pairing mode.
        	HashMap<String,String> currentMacs = DeviceInfo.getMACList(this);
        	currentMacs.put(mCurrentDevice.getAddress(), "1");
        	DeviceInfo.setMACList(this, currentMacs);
        }

        // The true counterpart of the false broadcast sent on disconnect.
        Intent connection = new Intent();
        connection.setAction("kaz.bluetooththermandroid.CONNECTION_BROADCAST");
        connection.putExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA", true);
        sendBroadcast(connection);
        
        Log.i(TAG, "Pairing complete.");    	    	
    }
    
    private void decodeMessage(BluetoothGattCharacteristic characteristic) {
        byte[] message;
        
        // All branches below index into this array, so a short packet throws and lands in the
        // catch block at the end.
        message = characteristic.getValue();  
        
        try { 
            if (characteristic.getUuid().equals(
            		GATTProfile.Characteristics.TEMP_IMMEDIATE) ||
            	characteristic.getUuid().equals(
            		GATTProfile.Characteristics.TEMP_MEASUREMENT) ||
            	characteristic.getUuid().equals(
            		GATTProfile.Characteristics.STORES_READING) ) {
            	
            	// All three temperature characteristics share one packet layout, decoded by
            	// decodeReadingPacket.
            	TemperatureReading reading = decodeReadingPacket(message, characteristic.getUuid());
            	
            	if (characteristic.getUuid().equals(GATTProfile.Characteristics.STORES_READING)) {
            		
            		Log.i(TAG,"Stored reading #" + (storedReadingsIndex+1) + ": " + reading.getTemperature());
            		
            		// The index is advanced before the comparison: with a count of 3, replies one
            		// and two raise it to 1 and 2 and request the next, and reply three raises it
            		// to 3, ends the transfer and is still added, giving 3 readings.
            		storedReadingsIndex++;
            		
            		if (storedReadingsIndex < storedReadingsCount) {
            			storedReadings.add(reading);	            			
        	            // The next index goes out as one byte after a 100 ms delay; the count
        	            // comes from one unsigned byte, so at most 255 readings are requested.
        	            final ByteBuffer indexRequest = ByteBuffer.wrap(new byte[1]);
        	            indexRequest.put((byte)storedReadingsIndex);
            			mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                writeGATTData(getCurrentGatt(), indexRequest.array(),
                                		GATTProfile.Services.STORED_READING_SERVICE,
                                		GATTProfile.Characteristics.STORES_READING_INDEX_REQ);
                            }
                        },100);
            		}
            		else
            		{
            			Log.i(TAG,"All stored readings have been processed.");
	            		// The last reading is added here as well, then listeners are told and the
	            		// transfer state is reset to idle.
	            		storedReadings.add(reading);
	            		broadcastReadingsUpdate(this);
	            		storedReadingsCount = 0;
	            		storedReadingsIndex = -1;
            		}
            		
            		return;
            	}
            	
                // Live readings go straight to listeners as a broadcast and are not added to
                // storedReadings.
                Intent temperature = new Intent();
                temperature.setAction("kaz.bluetooththermandroid.TEMPERATURE_BROADCAST");
                temperature.putExtra("kaz.bluetooththermandroid.TEMPERATURE_EXTRA", reading);
                sendBroadcast(temperature);
            	
            } else if (characteristic.getUuid().equals(
                    GATTProfile.Characteristics.BATTERY_LEVEL)) {
                
                // The first byte is a percentage and becomes a fraction: 85 gives 0.85.
                float battLvl = (float)(message[0] & 0xFF) / 100.0f;
                
                // Rising above a threshold clears the matching warning flag so the warning can be
                // shown again the next time the level falls.
                if (battLvl > DeviceInfo.LOW_BATTERY) {
                	Global.setHasLowBatteryWarningBeenShown(this, false);
                	Global.setHasVeryLowBatteryWarningBeenShown(this, false);
                } else if (battLvl > DeviceInfo.VERY_LOW_BATTERY) {
                	Global.setHasVeryLowBatteryWarningBeenShown(this, false);
                }
                	
                
                Log.i(TAG, "Battery level received from device: " + battLvl);
                
                Intent battery = new Intent();
                battery.setAction("kaz.bluetooththermandroid.BATTERY_BROADCAST");
                battery.putExtra("kaz.bluetooththermandroid.BATTERY_EXTRA", battLvl);
                sendBroadcast(battery);
                DeviceInfo.setLastBatteryLevel(this, battLvl);
                
            } else if (characteristic.getUuid().equals(
            		GATTProfile.Characteristics.INFO_MANUFACTURER)) {  
            	
            	// The string is built with the platform default charset, which is UTF-8 on
            	// Android.
            	String manufacturer = new String(message);
            		
	            Log.i("Manufacturer", manufacturer);
	            DeviceInfo.setLastManufacturer(this,manufacturer);
            	
            } else if (characteristic.getUuid().equals(
            		GATTProfile.Characteristics.INFO_MODEL_NUM)) {  
                 
            	String model = new String(message);
            	Log.i("Model number", model);
            	DeviceInfo.setLastModelNumber(this,model);
            	
            } else if (characteristic.getUuid().equals(
            		GATTProfile.Characteristics.INFO_SERIAL_NUM)) {  
            	
            	String serial = new String(message);
            	Log.i("Serial number", serial);
            	DeviceInfo.setLastSerialNumber(this,serial);
            	
            } else if (characteristic.getUuid().equals(
            		GATTProfile.Characteristics.INFO_HARDWARE_VER)) {  
            	
            	String hardware = new String(message);
            	Log.i("Hardware version", hardware);
            	DeviceInfo.setLastHardwareVersion(this,hardware);
            	
            } else if (characteristic.getUuid().equals(
            		GATTProfile.Characteristics.INFO_FIRMWARE_VER)) {              	            	            	
            	
            	String firmware = new String(message);
            	
            	Log.i("Firmware version", firmware);   
            	DeviceInfo.setLastFirmwareVersion(this,firmware);
				
            } else if (characteristic.getUuid().equals(
            		GATTProfile.Characteristics.PAIR_STATE)) {
            	
            	// Only the first byte is broadcast; an empty value is ignored.
            	if (characteristic.getValue().length != 0) {
            		byte pairStatus = characteristic.getValue()[0];
                    Log.i(TAG, "Pair state has changed: " + pairStatus);
                    
                    Intent pairState = new Intent();
                    pairState.setAction("kaz.bluetooththermandroid.PAIR_STATE_BROADCAST");
                    pairState.putExtra("kaz.bluetooththermandroid.PAIR_STATE_EXTRA", pairStatus);
                    sendBroadcast(pairState);      
            	}
            	
            } else if (characteristic.getUuid().equals(
            		GATTProfile.Characteristics.STORES_NUM_READINGS)) {
        
            	// Read as one unsigned byte, so the count runs from 0 to 255.
            	int readings = message[0] & 0xFF;
            	
            	Log.i("StoredReadings", "Number of stored readings: " + readings);
            	
            	// This is the last queued read, so reaching it marks the connection as complete
            	// even when there are no stored readings.
            	connectionComplete();
            	
            	if (readings > 0) {
            		
            		storedReadingsCount = readings;
            		storedReadingsIndex = 0;
            		// A new list is created so that listeners holding the old batch are not
            		// affected by the new transfer.
            		storedReadings = new ArrayList<TemperatureReading>();
            		
    	            final ByteBuffer request = ByteBuffer.wrap(new byte[1]);
    	            request.put((byte)storedReadingsIndex);
            		
	                // Requests index 0; each reply on the stored-reading characteristic then
	                // requests the next index, as handled above.
	                writeGATTData(getCurrentGatt(), request.array(),
	                		GATTProfile.Services.STORED_READING_SERVICE,
	                		GATTProfile.Characteristics.STORES_READING_INDEX_REQ );
            	}
            	
            } else {
            	Log.w(TAG,"decodeMessage() unknown characteristic");
            }
            
        } catch (Exception ex) {
            // Any decoding error, such as a packet shorter than the indexes read, is logged and
            // broadcast with the exception text, so one bad packet does not stop the service.
            Log.e(TAG, "Warning: Fatal error decoding characteristic data: " + ex.toString());
            
            Intent fail = new Intent();
            fail.setAction("kaz.bluetooththermandroid.FAILED_DECODE_BROADCAST");
            fail.putExtra("kaz.bluetooththermandroid.FAILED_DECODE_EXTRA", ex.toString());
            sendBroadcast(fail);
            
        }
    }
    
    @SuppressWarnings("unused")
    private TemperatureReading decodeReadingPacket(byte[] data, UUID characteristic) {
    
    	final TemperatureReading reading = new TemperatureReading();
    	
    	// Bit 0 of the flags byte selects Fahrenheit; bits 1 and 2 say which time and location
    	// fields follow.
    	byte flags = data[0];
    	
    	if ((flags & 0x01) > 0) {
    		reading.setUnit(TemperatureUnits.Fahrenheit);
    	} else {
    		reading.setUnit(TemperatureUnits.Celsius);
    	}
    	
    	// Bytes 1 to 4 are read low byte first as raw float bits: 00 00 14 42 gives 0x42140000,
    	// which is 37.0.
    	int tempBits = ((int) data[1] & 0xFF);
    	tempBits |= ((int) data[2] & 0xFF) << 8;
    	tempBits |= ((int) data[3] & 0xFF) << 16;
    	tempBits |= ((int) data[4] & 0xFF) << 24;
    	reading.setTemperature(Float.intBitsToFloat(tempBits));

    	Calendar measuredDate;
    	
    	if (characteristic.equals(GATTProfile.Characteristics.STORES_READING)) {

    		// Stored readings with bit 1 clear carry a 4-byte count of seconds since the start of
    		// 2000 in UTC, low byte first, in bytes 5 to 8.
    		if ((data[0] & 0x02) == 0) {
    			
    			int thermometerSeconds = ((int) data[5] & 0xFF);
    			thermometerSeconds |= ((int) data[6] & 0xFF) << 8;
    			thermometerSeconds |= ((int) data[7] & 0xFF) << 16;
    			thermometerSeconds |= ((int) data[8] & 0xFF) << 24;
    			
    			Calendar startDt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    			startDt.set(2000,Calendar.JANUARY,1,0,0,0);
    			// Adds the device's seconds to the same epoch that sendTimestampData uses, so the
    			// two clocks share one base.
    			startDt.add(Calendar.SECOND, thermometerSeconds);

    			reading.setDateMeasured(startDt.getTime());    			
    			
    			// This assumes thermometer is always in mouth mode if there is not an explicit 
    			// temperature location in the BLE data
    			reading.setLocation(TemperatureLocations.Mouth);
    			
    		} else {
	    		// With bit 1 set, bytes 5 to 11 hold an explicit time: the year as two bytes low
	    		// first, so 01 02 gives 0x0201, then month, day, hours, minutes and seconds.
	    		int year = (int) data[5] & 0xFF;
	    	    year |= ((int) data[6] & 0xFF) << 8;
	    	    int month = (int) data[7] & 0xFF;
	    	    int day = (int) data[8] & 0xFF;
	    	    int hours = (int) data[9] & 0xFF;
	    	    int minutes = (int) data[10] & 0xFF;
	    	    int seconds = (int) data[11] & 0xFF;		    	    
	    	    measuredDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	    	    // The month in the packet starts at 1 while Calendar months start at 0, hence the
	    	    // subtraction.
	    	    measuredDate.set(year, month-1, day, hours, minutes, seconds);
	    	    reading.setDateMeasured(measuredDate.getTime());

	            if ((data[0] & 0x04) >  0) {   
	            	// The location is byte 12 used as an index into TemperatureLocations; with bit
	            	// 2 clear no location is set on this path.
	            	reading.setLocation(TemperatureLocations.values()[data[12]]);
	            }
    		}
    		
    	} else {
    		
            // Live readings without an explicit time are stamped with the phone's current time.
            if ((data[0] & 0x02) == 0) {
            	
                measuredDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                reading.setDateMeasured(measuredDate.getTime());
                
            	// The location byte is used only when bit 2 is set and byte 5 exists; otherwise
            	// the reading defaults to mouth.
            	if ((data[0] & 0x04) > 0 && data.length > 5) {
                	reading.setLocation(TemperatureLocations.values()[data[5]]);
            	}                	
            	else {
            		reading.setLocation(TemperatureLocations.Mouth);
            	}            				
            	
            } else {	            	 	
	            // Same explicit-time layout as stored readings, bytes 5 to 11, with the optional
	            // location in byte 12.
	            int year = (int) data[5] & 0xFF;
	            year |= ((int) data[6] & 0xFF) << 8;
	            int month = (int) data[7] & 0xFF;
	            int day = (int) data[8] & 0xFF;
	            int hours = (int) data[9] & 0xFF;
	            int minutes = (int) data[10] & 0xFF;
	            int seconds = (int) data[11] & 0xFF;		    	    
	    	    measuredDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	    	    measuredDate.set(year, month-1, day, hours, minutes, seconds);
	    	    
	    	    reading.setDateMeasured(measuredDate.getTime());
	    	    
	            if ((data[0] & 0x04) >  0) {   
	            	reading.setLocation(TemperatureLocations.values()[data[12]]);
	            }
            }
    		
    	}    	    	    	

    	// Characteristic type was not previously set at construction
        if (characteristic.equals(GATTProfile.Characteristics.TEMP_IMMEDIATE)) {
        	// Immediate readings are marked as such, while final measurements and stored readings
        	// are both marked Final.
        	reading.setType(TemperatureTypes.Immediate);
        } else if (characteristic.equals(GATTProfile.Characteristics.TEMP_MEASUREMENT)) {
        	reading.setType(TemperatureTypes.Final);
        } else if (characteristic.equals(GATTProfile.Characteristics.STORES_READING)) {    
        	reading.setType(TemperatureTypes.Final);
        }
    	
    	return reading;
    }

}
