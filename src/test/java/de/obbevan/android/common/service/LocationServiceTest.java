/*
 * Feeds GPS positions through the LocationManager shadow to a bound LocationService and checks the
 * broadcasts it sends. Tracking starts only on an accurate position, and some later positions
 * report a summary of distance, speed and height. Tracking ends on unbind or when GPS is turned
 * off, and only an accurate position starts it again. `fix` builds each position 2 s after the
 * previous one, at a fixed longitude and altitude, so only latitude, accuracy and speed vary.
 */
package de.obbevan.android.common.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	private final Application application = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);

	/**
	 * The clock is shared by every position the test builds, the last-known one included, so
	 * timestamps keep rising.
	 */
	private long time;

	private Location fix(double latitude, float accuracy, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(13.4);
		location.setAltitude(35);
		location.setAccuracy(accuracy);
		location.setSpeed(speed);
		time += 2000;
		location.setTime(time);
		// Elapsed real time is the same clock in nanoseconds: milliseconds times 1,000,000.
		location.setElapsedRealtimeNanos(time * 1000000);
		return location;
	}

	private List<String> broadcasts() {
		List<String> broadcasts = new ArrayList<String>();
		for (Intent intent : shadowOf(application).getBroadcastIntents()) {
			// Only this service's own actions are kept; other broadcasts sent by the application
			// are skipped.
			if (!intent.getAction().startsWith("LocationService.")) {
				continue;
			}
			// Summary extras are shown rounded to whole numbers, e.g. "100 m 3 m/s 35 m".
			broadcasts.add(intent.getAction() + (intent.hasExtra(LocationService.DISTANCE) ? String.format(" %.0f m %.0f m/s %.0f m",
					intent.getFloatExtra(LocationService.DISTANCE, 0), intent.getFloatExtra(LocationService.SPEED, 0),
					intent.getDoubleExtra(LocationService.HEIGHT, 0)) : ""));
		}
		return broadcasts;
	}

	private void track(Location... fixes) {
		for (Location fix : fixes) {
			shadowOf(locationManager).simulateLocation(fix);
			// Idling after each position delivers it and sends its broadcasts before the next one
			// arrives.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void trackingStartsOnAnAccurateFixReportsLaterFixesAndEndsOnUnbind() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The last known position has accuracy 50, which does not start tracking.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.5, 50, 2));
		Intent intent = new Intent(application, LocationService.class);
		LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
		service.onBind(intent);

		track(fix(52.5001, 50, 2));
		assertEquals(List.of(), broadcasts());
		// The first position with accuracy 15 starts tracking. The expected summaries of 100 m and
		// 111 m equal 0.0009° and 0.001° of latitude, about 111 km per degree.
		track(fix(52.5002, 15, 2), fix(52.5011, 15, 3), fix(52.5021, 15, 10), fix(52.5031, 15, 11));
		service.onUnbind(intent);
		assertEquals(List.of(LocationService.LOCATION_SERVICE_START_TRACKING,
				LocationService.LOCATION_SERVICE_SUMMARY + " 100 m 3 m/s 35 m",
				LocationService.LOCATION_SERVICE_SUMMARY + " 111 m 11 m/s 35 m",
				LocationService.LOCATION_SERVICE_END_TRACKING), broadcasts());
	}

	@Test
	public void gpsOffEndsTrackingAndOnlyAnAccurateFixStartsItAgain() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		service.onBind(new Intent(application, LocationService.class));
		// Accuracy 50 does not start tracking, 9 does. The next position, 0.0003° further (about
		// 33 m), brings a summary.
		track(fix(52.5, 50, 2), fix(52.5001, 9, 2), fix(52.5004, 9, 2));
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With GPS back on, a position with accuracy 80 does not restart tracking.
		track(fix(52.5005, 80, 2));
		assertEquals(List.of(LocationService.LOCATION_SERVICE_START_TRACKING,
				LocationService.LOCATION_SERVICE_SUMMARY + " 33 m 2 m/s 35 m",
				LocationService.LOCATION_SERVICE_END_TRACKING), broadcasts());
		track(fix(52.5006, 9, 2));
		// The accurate position adds START_TRACKING as the fourth broadcast.
		assertEquals(LocationService.LOCATION_SERVICE_START_TRACKING, broadcasts().get(3));
	}
}
