/*
 * Keeps heart rate readings flowing to the app as broadcast intents, taking them either from a
 * Bluetooth LE heart rate monitor or from the device's built-in heart rate sensor. Clients bind
 * through LocalBluetoothBinder and call startDeviceScan, which posts to retryScanHandler; that
 * handler keeps retrying until a filtered LE scan is running. Scan results are collected in
 * mDevices and may be connected right away or later through connectToDevice. The GATT callback
 * then discovers services, enables notifications and turns each value into a broadcast. While no
 * monitor is connected, the built-in sensor listener feeds the same broadcast action and extra,
 * and a successful Bluetooth read unregisters it.
 */
package de.obbevan.android.common.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import de.obbevan.wearable.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothService extends Service implements SensorEventListener {

	private static final String DEVICE_NAME = ".*HRM.*";

	private static final UUID CONFIG_DESCRIPTOR = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final static String TAG = "BluetoothService";

	public static final UUID UUID_HEART_RATE_MEASUREMENT_CHARACTERISTIC = UUID
			.fromString("00002a37-0000-1000-8000-00805f9b34fb");

	public static final UUID UUID_HEART_RATE_SERVICE = UUID
			.fromString("0000180d-0000-1000-8000-00805f9b34fb");

	public static final String HEART_BEAT_INTENT_CATEGORY = "heartBeat";

	public static final String HEART_BEAT_DISCOVER_SERVICES = "heartBeat.discoverServices";

	public static final String HEART_BEAT_DISCOVER_SERVICES_FINISH = "heartBeat.discoverServicesFinish";

	public static final String HEART_BEAT_DISCONNECTED_SERVICES = "heartBeat.disconnectedServices";
	
	public static final String HEART_BEAT_FAIL_SERVICES = "heartBeat.failServices";

	public static final String HEART_BEAT_ENABLE_FINISH_HRM = "heartBeat.enableFinishHRM";

	public static final String HEART_BEAT_READ = "heartBeat.read";

	public static final String BLUETOOTH_HEART_BEAT_VALUE = "bluetooth.heartBeatValue";

	public static final String HEART_BEAT_NEW_DEVICE = "heartBeat.newDevice";

	public static final String HEART_BEAT_CONNECT_DEVICE = "heartBeat.connectDevice";

	public static final String HEART_BEAT_BLUETOOTH_DISABLED = "bluetooth.disabled";

	/**
	 * Devices seen in the current scan, keyed by BluetoothDevice.hashCode(). The map is created in
	 * onCreate whatever the adapter, and startDeviceScan clears it.
	 */
	private Map<Integer, BluetoothDevice> mDevices;

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Set by connectToDevice and cleared when the connection drops. While it is non-null,
	 * connectToDevice reconnects it for the same device, or closes it before opening a new GATT
	 * client for another device.
	 */
	private BluetoothGatt mConnectedGatt;
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Setup step counter: 0 until the notification descriptor write is confirmed, then
		// increased on each descriptor write. readSensor and setNotifySensor act only at 0; any
		// other value broadcasts that setup is finished.
		private int mState = 0;

		private void advance() {
			mState++;
		}

		private void broadcastUpdate(final String action,
				final BluetoothGattCharacteristic characteristic) {
			final Intent intent = new Intent(action);

			// This is special handling for the Heart Rate Measurement profile.
			// Data
			// parsing is carried out as per profile specifications.
			if (UUID_HEART_RATE_MEASUREMENT_CHARACTERISTIC
					.equals(characteristic.getUuid())) {
				int format = -1;
				// Uses the 16-bit format when bit 0 of the measurement's flags byte is set,
				// otherwise the 8-bit format.
				if ((characteristic.getValue()[0] & 0x01) != 0) {
					format = BluetoothGattCharacteristic.FORMAT_UINT16;
					Log.d(TAG, "Heart rate format UINT16.");
				} else {
					format = BluetoothGattCharacteristic.FORMAT_UINT8;
					Log.d(TAG, "Heart rate format UINT8.");
				}
				// Offset 1 skips the leading byte of the measurement, so the rate is read from the
				// bytes after it.
				final int heartRate = characteristic.getIntValue(format, 1);
				Log.d(TAG,
						String.format("Received heart rate: %d", heartRate));
				intent.putExtra(BluetoothService.BLUETOOTH_HEART_BEAT_VALUE,
						String.valueOf(heartRate));
			} else {
				// For all other profiles, writes the data formatted in HEX.
				final byte[] data = characteristic.getValue();
				// Empty or missing values send the intent without the extra.
				if (data != null && data.length > 0) {
					final StringBuilder stringBuilder = new StringBuilder(
							data.length);
					for (byte byteChar : data)
						stringBuilder.append(String.format("%02X ", byteChar));
					// The extra holds the raw bytes as text, a newline, then each byte as two hex
					// digits plus a space; for example, the bytes 0x3C 0x0A give "3C 0A " on the
					// second line.
					intent.putExtra(BLUETOOTH_HEART_BEAT_VALUE, new String(
							data) + "\n" + stringBuilder.toString());
				}
			}
			sendBroadcast(intent);
		}

		private String connectionState(int status) {
			switch (status) {
			case BluetoothProfile.STATE_CONNECTED:
				return "Connected";
			case BluetoothProfile.STATE_DISCONNECTED:
				return "Disconnected";
			case BluetoothProfile.STATE_CONNECTING:
				return "Connecting";
			case BluetoothProfile.STATE_DISCONNECTING:
				return "Disconnecting";
			default:
				return String.valueOf(status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(HEART_BEAT_READ, characteristic);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Failed reads are dropped silently. After the first good read, the built-in sensor is
			// unregistered so only one source feeds HEART_BEAT_READ.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(HEART_BEAT_READ, characteristic);
				if (mSensorManager != null && isSensorDeviceEnabled) {
					mSensorManager.unregisterListener(BluetoothService.this,
							mHeartRateSensor);
					isSensorDeviceEnabled = false;
				}
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Called for every characteristic write, whatever the status; readSensor decides from
			// mState whether to read or announce completion.
			readSensor(gatt);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			Log.d(TAG, "Connection State Change: " + status + " -> "
					+ connectionState(newState));
			// Only a successful transition to connected starts service discovery; the outcome
			// arrives later in onServicesDiscovered.
			if (status == BluetoothGatt.GATT_SUCCESS
					&& newState == BluetoothProfile.STATE_CONNECTED) {
				/*
				 * Once successfully connected, we must next discover all the
				 * services on the device before we can read and write their
				 * characteristics.
				 */
				gatt.discoverServices();
				sendBroadcast(new Intent(HEART_BEAT_DISCOVER_SERVICES));
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				/*
				 * On disconnect, announce it and fall back to the built-in
				 * heart rate sensor, if there is one
				 */

				gatt.close();
				mConnectedGatt = null;

				sendBroadcast(new Intent(HEART_BEAT_DISCONNECTED_SERVICES));

				// Looks up the sensor again and registers it with the fastest sampling period and
				// a maximum report latency of 4000 microseconds; a null result leaves
				// isSensorDeviceEnabled unchanged.
				mHeartRateSensor = mSensorManager
						.getDefaultSensor(Sensor.TYPE_HEART_RATE);
				if (mHeartRateSensor != null) {
					isSensorDeviceEnabled = mSensorManager.registerListener(
							BluetoothService.this,
							mHeartRateSensor,
							SensorManager.SENSOR_DELAY_FASTEST,
							1000 * 4);
				}
			} else if (status != BluetoothGatt.GATT_SUCCESS) {
				/*
				 * On any other failure, announce it
				 */
				sendBroadcast(new Intent(HEART_BEAT_FAIL_SERVICES));
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			advance();
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			Log.d(TAG, "Remote RSSI: " + rssi);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.d(TAG, "Services Discovered: " + status);
			sendBroadcast(new Intent(HEART_BEAT_DISCOVER_SERVICES_FINISH));
			// Discovery restarts the setup sequence at step 0, so setNotifySensor always takes its
			// first branch here; a failed discovery leaves no service to enable.
			reset();
			if (status == BluetoothGatt.GATT_SUCCESS)
				setNotifySensor(gatt);
		}

		/**
		 * Reads the heart rate measurement, or announces that all sensors
		 * are enabled once that step is done.
		 */
		private void readSensor(BluetoothGatt gatt) {
			// At step 0 this requests one read of the measurement characteristic, and the result
			// comes back in onCharacteristicRead.
			switch (mState) {
			case 0:
				Log.d(TAG, "Reading heart rate measurement");
				BluetoothGattCharacteristic measurementChar = gatt.getService(
						UUID_HEART_RATE_SERVICE).getCharacteristic(
						UUID_HEART_RATE_MEASUREMENT_CHARACTERISTIC);
				gatt.readCharacteristic(measurementChar);
				break;
			default:
				sendBroadcast(new Intent(HEART_BEAT_ENABLE_FINISH_HRM));
				Log.i(TAG, "All Sensors Enabled");
			}
		}

		private void reset() {
			mState = 0;
		}

		// Enables notifications locally and writes the client configuration descriptor to the
		// device. Both are needed for onCharacteristicChanged to fire, and onDescriptorWrite then
		// moves mState past 0.
		private void setNotifySensor(BluetoothGatt gatt) {
			switch (mState) {
			case 0:
				Log.d(TAG, "Set notify heart rate measurement");
				BluetoothGattCharacteristic measurementChar = gatt.getService(
						UUID_HEART_RATE_SERVICE).getCharacteristic(
						UUID_HEART_RATE_MEASUREMENT_CHARACTERISTIC);
				gatt.setCharacteristicNotification(measurementChar, true);
				BluetoothGattDescriptor desc = measurementChar
						.getDescriptor(CONFIG_DESCRIPTOR);
				desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(desc);
				break;
			default:
				sendBroadcast(new Intent(HEART_BEAT_ENABLE_FINISH_HRM));
				Log.i(TAG, "All Sensors Enabled");
			}
		}
	};

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			final BluetoothDevice device = result.getDevice();
			if (device != null) {
				addDevice(device);
				// isFirstMatch is set by startDeviceScan; when it is true, the first result
				// connects at once, and the scan is stopped inside connectToDevice.
				if (isFirstMatch)
					connectToDevice(device);
			}
		}
	};

	public class LocalBluetoothBinder extends Binder {

		public BluetoothService getService() {
			return BluetoothService.this;
		}

	}

	private BluetoothLeScanner bluetoothLeScanner;

	/**
	 * Chosen per scan by the caller of startDeviceScan and read by scanCallback.
	 */
	private boolean isFirstMatch;

	private SensorManager mSensorManager;

	private Sensor mHeartRateSensor;

	/**
	 * Tracks whether this service is registered for built-in sensor events; it holds
	 * registerListener's return value and is cleared whenever the listener is removed.
	 */
	private boolean isSensorDeviceEnabled = true;

	private synchronized void addDevice(BluetoothDevice device) {
		// put returns null only for a key not seen before, so repeated scan results for the same
		// device broadcast HEART_BEAT_NEW_DEVICE once.
		if (mDevices.put(device.hashCode(), device) == null) {
			Log.d(TAG, "le dev adress:" + device.getAddress().hashCode());
			sendBroadcast(new Intent(HEART_BEAT_NEW_DEVICE));
		}
	}

	/**
	 * Stops scanning and removes every sensor listener of this service before connecting, so the
	 * Bluetooth monitor becomes the only source. autoConnect false makes a direct connection
	 * attempt.
	 */
	public synchronized void connectToDevice(BluetoothDevice device) {
		stopDeviceScan();
		mSensorManager.unregisterListener(this);
		if (mConnectedGatt != null && mConnectedGatt.getDevice().equals(device))
			mConnectedGatt.connect();
		/*
		 * Make a connection with the device using the special LE-specific
		 * connectGatt() method, passing in a callback for GATT events
		 */
		else {
			if (mConnectedGatt != null)
				mConnectedGatt.close();
			mConnectedGatt = device.connectGatt(this, false, mGattCallback);
		}
	}

	/**
	 * Returns the live synchronized map rather than a copy, so later scan results appear in it.
	 */
	public Map<Integer, BluetoothDevice> getDevices() {
		return mDevices;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBluetoothBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mHeartRateSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);

		if (mHeartRateSensor != null) {
			// Registration happens before the Bluetooth check, so the built-in sensor works even
			// on devices without an adapter.
			isSensorDeviceEnabled = mSensorManager.registerListener(this,
					mHeartRateSensor, SensorManager.SENSOR_DELAY_FASTEST, 1000 * 4);
		}

		mDevices = Collections
				.synchronizedMap(new HashMap<Integer, BluetoothDevice>());

		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager.getAdapter();
		if (mBluetoothAdapter != null) {
			bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

			/*
			 * Set in foreground
			 */
			ActivityManager activityManager = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			// The service goes to the foreground only when the app has a task; the notification's
			// tap intent relaunches that task's base intent, and the notification id is 200.
			if (activityManager.getAppTasks().size() > 0) {
				ActivityManager.AppTask topTask = activityManager.getAppTasks()
						.get(0);
				Intent origIntent = topTask.getTaskInfo().baseIntent;

				PendingIntent pendingIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, origIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Notification.Builder builder = new Notification.Builder(
						getApplicationContext());

				builder.setContentIntent(pendingIntent);
				builder.setContentTitle("HeartLine Service");
				builder.setTicker("Start HeartLine Service");
				builder.setAutoCancel(false);
				builder.setUsesChronometer(true);
				builder.setOngoing(true);
				builder.setSmallIcon(R.drawable.ic_launcher);
				startForeground(200, builder.build());
			}
		}
	}

	@Override
	public void onDestroy() {
		retryScanHandler.removeMessages(MSG_RETRY_SCAN);
		if (mBluetoothAdapter != null) {
			if (bluetoothLeScanner != null)
				bluetoothLeScanner.stopScan(scanCallback);
			mBluetoothAdapter.cancelDiscovery();
			// Notifications are turned off on the device before disconnecting, while the GATT
			// client is still open.
			removeNotifySensor(mConnectedGatt);
			if (mConnectedGatt != null)
				mConnectedGatt.disconnect();
			mDevices.clear();
		}
		if (isSensorDeviceEnabled) {
			mSensorManager.unregisterListener(this, mHeartRateSensor);
			isSensorDeviceEnabled = false;
		}
		super.onDestroy();
	}

	private void removeNotifySensor(BluetoothGatt gatt) {
		if (gatt != null) {
			// Each lookup is checked for null because the client may be connected without
			// discovered services.
			BluetoothGattService bluetoothGattService = gatt
					.getService(UUID_HEART_RATE_SERVICE);
			if (bluetoothGattService != null) {
				Log.d(TAG, "Remove notify heart rate measurement");
				BluetoothGattCharacteristic measurementChar = bluetoothGattService
						.getCharacteristic(UUID_HEART_RATE_MEASUREMENT_CHARACTERISTIC);
				if (measurementChar != null) {
					BluetoothGattDescriptor desc = measurementChar
							.getDescriptor(CONFIG_DESCRIPTOR);
					if (desc != null) {
						desc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						gatt.writeDescriptor(desc);
						gatt.setCharacteristicNotification(measurementChar, false);
					}
				}
			}
		}
	}

	/**
	 * A disabled or missing adapter is announced, but the scan request is still queued, and the
	 * handler waits until Bluetooth is on.
	 */
	public synchronized void startDeviceScan(boolean isFirstMatch) {
		this.isFirstMatch = isFirstMatch;
		if ((mBluetoothAdapter == null) || (!mBluetoothAdapter.isEnabled())) {
			sendBroadcast(new Intent(HEART_BEAT_BLUETOOTH_DISABLED));
		}

		mDevices.clear();

		retryScanHandler.sendEmptyMessage(MSG_RETRY_SCAN);

	}

	public void stopDeviceScan() {
		if (bluetoothLeScanner != null)
			bluetoothLeScanner.stopScan(scanCallback);
	}

	private static final int MSG_RETRY_SCAN = 1;

	/**
	 * Runs on the thread that created the service. When the adapter is missing or off, it retries
	 * every 5 seconds; when the scanner is null, every 2 seconds. Once started, the scan matches
	 * only devices advertising the heart rate service UUID, in balanced mode.
	 */
	private Handler retryScanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RETRY_SCAN:
				if ((mBluetoothAdapter != null)
						&& mBluetoothAdapter.isEnabled()) {
					bluetoothLeScanner = mBluetoothAdapter
							.getBluetoothLeScanner();
					if (bluetoothLeScanner != null) {
						ScanSettings settings = new ScanSettings.Builder()
								.setScanMode(
										ScanSettings.SCAN_MODE_BALANCED)
								.build();

						List<ScanFilter> filters = new ArrayList<ScanFilter>();
						ScanFilter filter = new ScanFilter.Builder()
								.setServiceUuid(
										new ParcelUuid(UUID_HEART_RATE_SERVICE))
								.build();
						filters.add(filter);
						bluetoothLeScanner.startScan(filters,
								settings,
								scanCallback);
						// Leaves the switch once the scan has started; the retry branches fall
						// through to the empty default instead.
						break;
					} else
						retryScanHandler.sendEmptyMessageDelayed(
								MSG_RETRY_SCAN, 2000);
				} else
					retryScanHandler.sendEmptyMessageDelayed(MSG_RETRY_SCAN,
							5000);
			default:
				break;
			}
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Values are rounded to whole beats, for example 72.6 becomes 73, and negative readings
		// are not broadcast. This sends the same action and extra as the Bluetooth path.
		if (sensorEvent.sensor.getType() == Sensor.TYPE_HEART_RATE
				&& sensorEvent.values.length > 0) {
			final int heartRate = Math.round(sensorEvent.values[0]);
			if (heartRate >= 0) {
				Log.d(TAG,
						String.format("Received heart rate: %d", heartRate));
				final Intent intent = new Intent(HEART_BEAT_READ);
				intent.putExtra(BLUETOOTH_HEART_BEAT_VALUE,
						String.valueOf(heartRate));
				sendBroadcast(intent, null);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
