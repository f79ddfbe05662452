/*
 * Stand-in for the Wear Data Layer's asset: bytes sent along with a data item.
 */
package com.google.android.gms.wearable;

public class Asset {
	private final byte[] data;

	private Asset(byte[] data) {
		this.data = data;
	}

	public static Asset createFromBytes(byte[] data) {
		return new Asset(data.clone());
	}

	public byte[] getData() {
		return data;
	}
}
