/*
 * Stand-in for the Wear Data Layer and the paired phone: a put data item becomes the phone's data
 * item at its path, replacing an earlier one there, while the client is connected.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class DataApi {

	public static class DataItemResult {
		private final Status status;

		DataItemResult(Status status) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}

	private final Map<String, PutDataRequest> phoneDataItems = new HashMap<String, PutDataRequest>();

	public synchronized PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
		if (!client.isConnected()) {
			return new PendingResult<DataItemResult>(new DataItemResult(new Status(17, "client not connected")));
		}
		phoneDataItems.put(request.getPath(), request);
		return new PendingResult<DataItemResult>(new DataItemResult(new Status(0, "delivered to " + request.getPath())));
	}

	/**
	 * The bytes of the asset that the phone holds at the path under the key, or null.
	 */
	public synchronized byte[] getPhoneAssetData(String path, String key) {
		PutDataRequest item = phoneDataItems.get(path);
		Asset asset = item == null ? null : item.getAsset(key);
		return asset == null ? null : asset.getData();
	}
}
