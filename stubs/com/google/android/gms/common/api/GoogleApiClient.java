/*
 * Stand-in for Google Play services' client, connecting to the stand-in paired phone of
 * com.google.android.gms.wearable. As on a device, connect() completes later, on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		/**
		 * This stub drops the listener, so onConnectionFailed is never called, while the real
		 * client calls it when connecting fails.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(connectionCallbacks);
		}
	}

	private final List<ConnectionCallbacks> connectionCallbacks;
	private boolean connected;

	private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
		this.connectionCallbacks = connectionCallbacks;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				for (ConnectionCallbacks callbacks : connectionCallbacks) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}
}
