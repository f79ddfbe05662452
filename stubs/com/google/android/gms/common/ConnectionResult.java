/*
 * Stand-in for Google Play services' connection result. The stand-in phone is always reachable,
 * so no connection fails and none is made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
