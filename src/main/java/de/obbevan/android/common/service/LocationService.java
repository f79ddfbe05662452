/*
 * Turns GPS fixes into broadcasts for a workout: tracking starts with the first accurate fix, and
 * each later fix reports distance from the previous one along with speed and altitude. Binding
 * requests updates and seeds the previous location; unbinding or destroying the service removes
 * them. Provider and status callbacks broadcast start or end of tracking, and onLocationChanged
 * keeps prevLocation as the reference point for the next distance.
 */
package de.obbevan.android.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

public class LocationService extends Service implements LocationListener {
	
	public static final String LOCATION_SERVICE_START_TRACKING = "LocationService.startTracking";
	
	public static final String LOCATION_SERVICE_END_TRACKING = "LocationService.endTracking";
	
	public static final String LOCATION_SERVICE_SUMMARY = "LocationService.summery";

	public static final String DISTANCE = "distance";

	public static final String SPEED = "speed";
	
	public static final String HEIGHT = "height";
	
	public class LocalLocationBinder extends Binder {

		public LocationService getService() {
			return LocationService.this;
		}

	}

	private LocationManager locationManager;
	/**
	 * Reference point for distance; it may be null when no last known GPS fix exists.
	 */
	private Location prevLocation;
	private boolean isStartTracking = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Updates are requested only at bind time and only when GPS is enabled, at most once per
		// second and after at least 5 metres of movement.
		if ((locationManager != null) && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, this);
			prevLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		return new LocalLocationBinder();
	}

	@Override
	public void onCreate() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Without a previous fix, nothing is broadcast and this fix only becomes the reference.
		if (prevLocation != null) {
			if (!isStartTracking) {
				// Before tracking starts, a fix must be accurate to 20 metres or better. The fix
				// that starts tracking becomes the reference for the next one.
				if (location.getAccuracy() <= 20) {
					isStartTracking = true;
					prevLocation = location;
					sendBroadcast(new Intent(LOCATION_SERVICE_START_TRACKING));
				}
				return;
			}

			float[] results = new float[3];
			Location.distanceBetween(prevLocation.getLatitude(),
					prevLocation.getLongitude(), location.getLatitude(),
					location.getLongitude(), results);
			float distance = results[0];
			float speed = location.getSpeed();
			double height = location.getAltitude();
			// Speeds are in metres per second, and a jump of 6 or more is not broadcast. For
			// example, going from 3 to 10 gives a difference of 7, so that fix is skipped, but it
			// still becomes the new reference.
			if (Math.abs(speed - prevLocation.getSpeed()) < 6){
				Intent locationIntent = new Intent(LOCATION_SERVICE_SUMMARY);
				locationIntent.putExtra(DISTANCE, distance);
				locationIntent.putExtra(SPEED, speed);
				locationIntent.putExtra(HEIGHT, height);
				sendBroadcast(locationIntent);
			}
		}
		prevLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		isStartTracking = false;
		sendBroadcast(new Intent(LOCATION_SERVICE_END_TRACKING));
		Toast.makeText(this, "Disabled provider " + provider,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProviderEnabled(String provider) {
		prevLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Any status other than AVAILABLE stops tracking, so the next fixes must pass the accuracy
		// check again.
		if (LocationProvider.AVAILABLE == status){
			isStartTracking = true;
			sendBroadcast(new Intent(LOCATION_SERVICE_START_TRACKING));
		} else {
			isStartTracking = false;
			sendBroadcast(new Intent(LOCATION_SERVICE_END_TRACKING));
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (locationManager != null) {
			sendBroadcast(new Intent(LOCATION_SERVICE_END_TRACKING));
			locationManager.removeUpdates(this);
		}
		// Returning true asks the system to call onRebind for later bindings instead of onBind, so
		// updates are not requested again on rebinding.
		return true;
	}

}
