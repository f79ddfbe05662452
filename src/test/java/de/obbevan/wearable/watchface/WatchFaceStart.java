package de.obbevan.wearable.watchface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import de.obbevan.android.common.service.BluetoothService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Starts the watch face as the Wear system would, with Robolectric as the host: a surface over a
 * bitmap, a bound BluetoothService whose built-in heart-rate sensor gives the readings of
 * -Dreadings, an interactive and an ambient frame written to target/, then the doc screen.
 * Run it with: mvn -q test -Dtest=WatchFaceStart -Dreadings=72,75,81
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {

	/** The system's surface for the engine: every frame is drawn into one bitmap. */
	public static class BitmapSurfaceHolder implements SurfaceHolder {
		public final Bitmap bitmap;

		public BitmapSurfaceHolder(int size) {
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}

	/** The watch's BluetoothService, with a built-in heart-rate sensor, bound for whoever binds it. */
	public static BluetoothService startBluetoothService() {
		Application application = RuntimeEnvironment.getApplication();
		SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE));
		Intent bluetoothIntent = new Intent(application, BluetoothService.class);
		BluetoothService bluetoothService = Robolectric.buildService(BluetoothService.class, bluetoothIntent).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, BluetoothService.class), bluetoothService.onBind(bluetoothIntent));
		return bluetoothService;
	}

	/** The system's part for the face: its engine created on the surface and made visible. */
	public static AnalogWatchFaceService.Engine startFace(SurfaceHolder holder, Bundle properties) {
		AnalogWatchFaceService service = Robolectric.buildService(AnalogWatchFaceService.class).create().get();
		AnalogWatchFaceService.Engine engine = service.onCreateEngine();
		engine.onCreate(holder);
		engine.onPropertiesChanged(properties);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return engine;
	}

	/** A reading of the built-in heart-rate sensor, delivered to its listeners and broadcast. */
	public static void feedReading(float beatsPerMinute) {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensor, new float[] { beatsPerMinute }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws IOException {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320);
		startBluetoothService();
		AnalogWatchFaceService.Engine engine = startFace(holder, new Bundle());
		for (String reading : System.getProperty("readings", "72").split(",")) {
			feedReading(Float.parseFloat(reading.trim()));
		}
		write(holder.bitmap, "watchface-interactive.png");
		engine.onAmbientModeChanged(true);
		write(holder.bitmap, "watchface-ambient.png");

		WearableDocActivity activity = Robolectric.buildActivity(WearableDocActivity.class).setup().get();
		System.out.println("opened " + activity.getLocalClassName());
	}

	private static void write(Bitmap bitmap, String name) throws IOException {
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
