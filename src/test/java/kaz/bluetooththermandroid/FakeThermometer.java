package kaz.bluetooththermandroid;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kaz.bluetooththermandroid.GATTProfile.Characteristics;
import kaz.bluetooththermandroid.GATTProfile.Descriptors;
import kaz.bluetooththermandroid.GATTProfile.Services;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the thermometer through Robolectric's Bluetooth shadows: it advertises to BLEService's LE
 * scan, serves the GATT table BLEService uses (writes are acknowledged by the shadow, reads answer
 * with the values set here) and notifies the packets it is given.
 */
public class FakeThermometer {

	/**
	 * The service only connects to a device whose address matches this one, and advertise() checks
	 * the open connection against it.
	 */
	public static final String ADDRESS = "00:11:22:AA:BB:CC";

	public final BluetoothDevice device;
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();

	/**
	 * The host's part: Bluetooth on, LE supported, BLEService created as Android would (its static
	 * connection state cleared, as in a new process), so it starts scanning.
	 */
	public static BLEService startBLEService() {
		// Robolectric does not reset app statics between tests, so a connection left by an earlier
		// test is cleared here.
		ReflectionHelpers.setStaticField(BLEService.class, "mCurrentDevice", null);
		ReflectionHelpers.setStaticField(BLEService.class, "mConnectedGatt", null);
		// This static setting is also fixed here, so that an earlier test's choice does not carry
		// over.
		BLEService.setAllowFirstTimePairing(false);
		// Both the LE feature and the enabled adapter must be set before create(), because
		// BLEService starts scanning while it is created.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return Robolectric.buildService(BLEService.class).create().get();
	}

	public FakeThermometer() {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		addService(Services.HEALTH_THERMOMETER_SERVICE, Characteristics.TEMP_MEASUREMENT, Characteristics.TEMP_IMMEDIATE);
		addService(Services.DEVICE_INFO_SERVICE, Characteristics.INFO_MANUFACTURER, Characteristics.INFO_MODEL_NUM,
				Characteristics.INFO_SERIAL_NUM, Characteristics.INFO_HARDWARE_VER, Characteristics.INFO_FIRMWARE_VER);
		addService(Services.BATTERY_SERVICE, Characteristics.BATTERY_LEVEL);
		addService(Services.STORED_READING_SERVICE, Characteristics.STORES_NUM_READINGS, Characteristics.STORES_READING,
				Characteristics.STORES_READING_INDEX_REQ);
		addService(Services.FIRST_TIME_PAIRING_SERVICE, Characteristics.PAIR_UUID, Characteristics.PAIR_TIME,
				Characteristics.PAIR_STATE);
		set(Characteristics.BATTERY_LEVEL, new byte[] {100});
		set(Characteristics.INFO_MANUFACTURER, "Maker".getBytes());
		set(Characteristics.INFO_MODEL_NUM, "Model 1".getBytes());
		set(Characteristics.INFO_SERIAL_NUM, "0001".getBytes());
		set(Characteristics.INFO_HARDWARE_VER, "1.0".getBytes());
		set(Characteristics.INFO_FIRMWARE_VER, "1.0".getBytes());
		set(Characteristics.STORES_NUM_READINGS, new byte[] {0});
	}

	/**
	 * Every characteristic gets every property and a config descriptor, so BLEService can read,
	 * write or enable notifications on any of them. The map is keyed by characteristic UUID, so a
	 * UUID repeated across services would keep only the last one.
	 */
	private void addService(UUID uuid, UUID... characteristicUUIDs) {
		BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (UUID c : characteristicUUIDs) {
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(c,
					BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
					| BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
			characteristic.addDescriptor(new BluetoothGattDescriptor(Descriptors.CONFIG_DESCRIPTOR,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(characteristic);
			characteristics.put(c, characteristic);
		}
		services.add(service);
	}

	/** The value a read of this characteristic answers with. */
	public void set(UUID characteristic, byte[] value) {
		// Only UUIDs added in the constructor are in the map. Any other UUID throws
		// NullPointerException.
		characteristics.get(characteristic).setValue(value);
	}

	/**
	 * Sends one advert (service 0x1809; byte 11 carries the pairing bit 0x02) to every LE scan
	 * running, and accepts the connection BLEService then opens. Returns whether it was connected.
	 */
	public boolean advertise(boolean pairingMode) {
		byte[] advert = {0x02, 0x01, 0x06, 0x03, 0x03, 0x09, 0x18, 0x04, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
				(byte) (pairingMode ? 0x02 : 0x00)};
		// The loop runs over a copy, so a callback that stops or starts a scan while handling the
		// advert cannot change the collection being iterated.
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			scan.onLeScan(device, -50, advert);
		}
		// The service's response to the advert is posted to the main looper. It must run before
		// the open connection is checked.
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothGatt gatt = BLEService.getCurrentGatt();
		// This is false when the advert was ignored, or when the service connected to some other
		// device.
		if (gatt == null || !ADDRESS.equals(gatt.getDevice().getAddress())) {
			return false;
		}
		// The services must be registered before the connection is reported, so that discovery
		// started on connection finds them.
		for (BluetoothGattService service : services) {
			shadowOf(gatt).addDiscoverableService(service);
		}
		shadowOf(gatt).notifyConnection(ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** Notifies (or indicates) a packet on a characteristic of the open connection. */
	public void notifyPacket(UUID characteristic, byte[] packet) {
		// This needs a prior successful advertise(). Without an open connection, gatt is null and
		// the shadow lookup fails.
		BluetoothGatt gatt = BLEService.getCurrentGatt();
		set(characteristic, packet);
		// The value is set first, so the callback reads the new packet from the characteristic.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristics.get(characteristic));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
