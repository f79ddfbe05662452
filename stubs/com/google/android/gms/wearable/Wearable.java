/*
 * Stand-in for the Wear API of Google Play services: the API a client asks for, and the Data Layer
 * reaching the stand-in paired phone.
 */
package com.google.android.gms.wearable;

public class Wearable {

	public static final Object API = new Object();

	public static final DataApi DataApi = new DataApi();
}
