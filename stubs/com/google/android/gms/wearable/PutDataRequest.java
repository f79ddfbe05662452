/*
 * Stand-in for the Wear Data Layer's request to put a data item at a path.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class PutDataRequest {
	private final String path;
	private final Map<String, Asset> assets = new HashMap<String, Asset>();

	private PutDataRequest(String path) {
		this.path = path;
	}

	public static PutDataRequest create(String path) {
		return new PutDataRequest(path);
	}

	public PutDataRequest putAsset(String key, Asset asset) {
		assets.put(key, asset);
		return this;
	}

	public String getPath() {
		return path;
	}

	public Asset getAsset(String key) {
		return assets.get(key);
	}
}
