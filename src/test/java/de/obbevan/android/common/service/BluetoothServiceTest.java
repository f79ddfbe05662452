/*
 * Drives BluetoothService through Robolectric's Bluetooth, sensor and activity-manager shadows,
 * using WatchFaceStart helpers to start the service and the face and to feed sensor readings.
 * `connectMonitor` makes a heart-rate monitor visible to the face's scan and completes its GATT
 * connection. The tests then check the broadcasts the service sends when it finds the device,
 * finishes discovery, reads values and loses the connection. Further tests cover the sensor taking
 * over after a disconnect, the scan retry while Bluetooth is off, the case with no Bluetooth
 * support, and when the service runs in the foreground.
 */
package de.obbevan.android.common.service;

import static de.obbevan.wearable.watchface.WatchFaceStart.feedReading;
import static de.obbevan.wearable.watchface.WatchFaceStart.startBluetoothService;
import static de.obbevan.wearable.watchface.WatchFaceStart.startFace;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;

import de.obbevan.wearable.common.R;
import de.obbevan.wearable.watchface.WatchFaceStart.BitmapSurfaceHolder;
import de.obbevan.wearable.watchface.WearableDocActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

	private final Application application = RuntimeEnvironment.getApplication();
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothService service;

	/**
	 * The shadow keeps every intent sent so far in order, so the list grows through a test;
	 * intents without a value are listed by action alone.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(application).getBroadcastIntents()) {
			String value = intent.getStringExtra(BluetoothService.BLUETOOTH_HEART_BEAT_VALUE);
			actions.add(intent.getAction() + (value == null ? "" : "=" + value));
		}
		return actions;
	}

	/** The monitor: advertises the heart-rate service, found by the face's auto-connecting scan. */
	private BluetoothGatt connectMonitor(BluetoothGattCharacteristic measurement) {
		BluetoothGattService heartRate = new BluetoothGattService(BluetoothService.UUID_HEART_RATE_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// 0x2902 is the standard Client Characteristic Configuration descriptor; the service
		// writes the notification-enable value into it, which the first test checks.
		measurement.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		heartRate.addCharacteristic(measurement);

		BluetoothDevice monitor = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		ScanRecord advertisement = ScanRecord.parseFromBytes(new byte[] { 3, 3, 0x0d, 0x18 });
		// The adapter is enabled and the scan result queued before the service starts, so the
		// face's scan finds the monitor.
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(monitor, advertisement, -50, 0));

		service = startBluetoothService();
		startFace(new BitmapSurfaceHolder(64), new Bundle());
		// The face's scan has stored the monitor among the service's devices.
		assertEquals(monitor, service.getDevices().values().iterator().next());

		// The service's connection made the first GATT object on the device; heart rate is added
		// before the connection change so that the discovery run on connect finds it.
		BluetoothGatt gatt = shadowOf(monitor).getBluetoothGatts().get(0);
		shadowOf(gatt).addDiscoverableService(heartRate);
		shadowOf(monitor).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		// Idling runs the callbacks posted by connecting and discovering, including the descriptor
		// write.
		shadowOf(Looper.getMainLooper()).idle();
		return gatt;
	}

	@Test
	public void monitorNotificationsAreBroadcastAsHeartBeats() {
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(BluetoothService.UUID_HEART_RATE_MEASUREMENT_CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_BROADCAST, 0);
		BluetoothGatt gatt = connectMonitor(measurement);
		assertTrue(broadcasts().contains(BluetoothService.HEART_BEAT_NEW_DEVICE));
		assertTrue(broadcasts().contains(BluetoothService.HEART_BEAT_DISCOVER_SERVICES_FINISH));
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, measurement.getDescriptors().get(0).getValue());

		// Flags 0x10: an 8-bit rate followed by an RR interval.
		measurement.setValue(new byte[] { 0x10, 72, 0x20, 0x03 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
		// The reading is the last broadcast, with the rate 72 taken from the byte after the flags.
		assertEquals(BluetoothService.HEART_BEAT_READ + "=72", broadcasts().get(broadcasts().size() - 1));

		// A failed rediscovery leaves the monitor without services and must not crash.
		shadowOf(gatt).removeDiscoverableService(gatt.getService(BluetoothService.UUID_HEART_RATE_SERVICE));
		gatt.discoverServices();
		shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_FAILURE);

		BluetoothDevice chosen = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		// Connecting to another device closes the current GATT and opens exactly one connection to
		// the new one.
		service.connectToDevice(chosen);
		assertTrue(shadowOf(gatt).isClosed());
		assertEquals(1, shadowOf(chosen).getBluetoothGatts().size());
	}

	@Test
	public void theSensorTakesOverAfterTheMonitorDisconnects() {
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
				BluetoothService.UUID_HEART_RATE_MEASUREMENT_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		BluetoothGatt gatt = connectMonitor(measurement);
		SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
		// While the monitor is connected, no sensor listener is registered.
		assertTrue(shadowOf(sensorManager).getListeners().isEmpty());

		// A disconnect closes the GATT, announces the loss and lets sensor readings through; 64.4
		// is broadcast as 64.
		shadowOf(gatt).notifyDisconnection("00:11:22:33:44:55");
		assertTrue(shadowOf(gatt).isClosed());
		feedReading(64.4f);
		assertTrue(broadcasts().contains(BluetoothService.HEART_BEAT_DISCONNECTED_SERVICES));
		assertTrue(broadcasts().contains(BluetoothService.HEART_BEAT_READ + "=64"));
	}

	@Test
	public void bluetoothOffIsAnnouncedAndTheScanRetriedUntilTheServiceIsDestroyed() {
		shadowOf(adapter).setEnabled(false);
		BluetoothService service = startBluetoothService();
		// With Bluetooth off, the scan only announces that and registers no scan callback.
		service.startDeviceScan(false);
		assertEquals(List.of(BluetoothService.HEART_BEAT_BLUETOOTH_DISABLED), broadcasts());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

		shadowOf(adapter).setEnabled(true);
		// Once Bluetooth is on, the retry starts a scan within 5 seconds of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

		service.startDeviceScan(false);
		// Destroying the service stops the running scan, and no retry starts one again.
		service.onDestroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
	}

	@Test
	public void withoutAnAdapterTheSensorIsBroadcastUntilTheServiceIsDestroyed() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BluetoothService service = startBluetoothService();
		// Without Bluetooth support the service falls back to the sensor. Only the reading before
		// `onDestroy` is broadcast, 69.3 as 69, and 81 after it is not.
		service.startDeviceScan(true);
		feedReading(69.3f);
		service.onDestroy();
		feedReading(81f);
		assertEquals(List.of(BluetoothService.HEART_BEAT_BLUETOOTH_DISABLED, BluetoothService.HEART_BEAT_READ + "=69"), broadcasts());
	}

	@Test
	public void theServiceGoesToTheForegroundOnlyWhileTheAppHasATask() {
		// With no app task, no foreground notification is posted.
		assertNull(shadowOf(startBluetoothService()).getLastForegroundNotification());

		ActivityManager.RecentTaskInfo taskInfo = new ActivityManager.RecentTaskInfo();
		// A task whose base intent opens WearableDocActivity counts as the app's task, and the
		// service then posts its foreground notification with id 200 and the launcher icon.
		taskInfo.baseIntent = new Intent(application, WearableDocActivity.class);
		ActivityManager.AppTask task = ShadowAppTask.newInstance();
		shadowOf(task).setTaskInfo(taskInfo);
		shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(List.of(task));
		BluetoothService service = startBluetoothService();
		assertEquals(200, shadowOf(service).getLastForegroundNotificationId());
		assertEquals(R.drawable.ic_launcher, shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());
	}
}
