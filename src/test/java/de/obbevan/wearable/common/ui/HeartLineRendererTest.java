/*
 * Renders the analog watch face into a 320-pixel bitmap and checks its pixels, together with the
 * renderer's state read by reflection. A reading fed through the Bluetooth service must appear in
 * the very next frame. Low-bit ambient mode must drop anti-aliasing, the red second hand and the
 * normal background. A time-zone broadcast must reach the renderer only while the face is visible.
 * The service is started before each test because the face takes its readings from it.
 */
package de.obbevan.wearable.common.ui;

import static de.obbevan.wearable.watchface.WatchFaceStart.feedReading;
import static de.obbevan.wearable.watchface.WatchFaceStart.startBluetoothService;
import static de.obbevan.wearable.watchface.WatchFaceStart.startFace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;

import de.obbevan.wearable.watchface.AnalogWatchFaceService;
import de.obbevan.wearable.watchface.WatchFaceStart.BitmapSurfaceHolder;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartLineRendererTest {

	/**
	 * A 320 × 320 bitmap puts the face centre at (160, 160), which `secondHandPixel` relies on.
	 */
	private final BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320);

	@Before
	public void startWatch() {
		startBluetoothService();
	}

	private static HeartLineRenderer renderer(AnalogWatchFaceService.Engine engine) throws Exception {
		// The renderer is a private field of the engine, so reflection opens it for reading.
		Field field = AnalogWatchFaceService.Engine.class.getDeclaredField("heartLineRenderer");
		field.setAccessible(true);
		return (HeartLineRenderer) field.get(engine);
	}

	/** The width of the white heart-rate number in the last frame. */
	private int numberWidth() {
		Bitmap frame = holder.bitmap;
		// If no pixel is white, right stays -1 and left stays 320, giving -1 - 320 + 1 = -320,
		// which fails any width check.
		int left = frame.getWidth(), right = -1;
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				if (frame.getPixel(x, y) == Color.WHITE) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		return right - left + 1;
	}

	/** A point well inside the second hand, at the renderer's time. */
	private int secondHandPixel(HeartLineRenderer renderer) {
		// One turn takes 60 seconds, so second 15 gives π/2 and the point (310, 160), 150 pixels
		// from the centre.
		double rotation = renderer.mTime.second / 30.0 * Math.PI;
		int x = (int) (160 + Math.sin(rotation) * 150);
		int y = (int) (160 - Math.cos(rotation) * 150);
		return holder.bitmap.getPixel(x, y);
	}

	@Test
	public void aSensorReadingThroughBluetoothServiceIsDrawnAtOnce() throws Exception {
		HeartLineRenderer renderer = renderer(startFace(holder, new Bundle()));
		feedReading(187.6f);

		// The expected width is the text width of "188", since the reading 187.6 is drawn as 188;
		// a 12-pixel tolerance covers the gap between that width and the pixels actually painted.
		float expectedWidth = renderer.getStyle().get(HeartLineStyle.heartRatePaint).measureText("188");
		assertEquals(expectedWidth, numberWidth(), 12);
		assertEquals(188, (int) renderer.circularArray.getLast());
		// The corner pixel shows the background colour.
		assertEquals(Color.rgb(0x4A, 0x89, 0xC0), holder.bitmap.getPixel(2, 2));
		assertEquals(Color.RED, secondHandPixel(renderer));
	}

	@Test
	public void lowBitAmbientDropsAntiAliasTheSecondHandAndTheBackground() throws Exception {
		Bundle properties = new Bundle();
		properties.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
		AnalogWatchFaceService.Engine engine = startFace(holder, properties);
		HeartLineRenderer renderer = renderer(engine);

		// In low-bit ambient mode the hour and second paints lose anti-aliasing, the background
		// turns dark and the second hand is no longer drawn red.
		engine.onAmbientModeChanged(true);

		assertFalse(renderer.getStyle().get(HeartLineStyle.hourPaint).isAntiAlias());
		assertFalse(renderer.getStyle().get(HeartLineStyle.secondPaint).isAntiAlias());
		assertEquals(Color.rgb(0x10, 0x10, 0x10), holder.bitmap.getPixel(2, 2));
		assertNotEquals(Color.RED, secondHandPixel(renderer));

		engine.onAmbientModeChanged(false);
		// Leaving ambient mode turns anti-aliasing back on.
		assertTrue(renderer.getStyle().get(HeartLineStyle.minutePaint).isAntiAlias());
	}

	@Test
	public void theVisibleFaceFollowsATimeZoneChange() throws Exception {
		AnalogWatchFaceService.Engine engine = startFace(holder, new Bundle());
		HeartLineRenderer renderer = renderer(engine);

		// The face takes the new zone from the "time-zone" extra once the main looper has
		// delivered the broadcast.
		Intent change = new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Pacific/Kiritimati");
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pacific/Kiritimati", renderer.mTime.timezone);

		// Once the face is hidden the broadcast has no effect, and the renderer keeps the earlier
		// zone; `putExtra` changes the same intent in place.
		engine.onVisibilityChanged(false);
		RuntimeEnvironment.getApplication().sendBroadcast(change.putExtra("time-zone", "Europe/Berlin"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pacific/Kiritimati", renderer.mTime.timezone);
	}
}
