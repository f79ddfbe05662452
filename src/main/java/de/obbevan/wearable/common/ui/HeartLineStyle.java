/*
 * A map from the integer keys below to the Paints the renderer draws with, so callers can fetch
 * and restyle them; it also holds three opaque ARGB colour constants.
 */
package de.obbevan.wearable.common.ui;

import android.graphics.Paint;

import java.util.HashMap;

public class HeartLineStyle extends HashMap<Integer, Paint> {

	private static final long serialVersionUID = 1L;
	public static final int RED = 0xFFFF4444;
	public static final int GREEN = 0xFF669900;
	public static final int WHITE = 0xFFFFFFFF;
	public static final Integer hourPaint = 2;
	public static final Integer minutePaint = 3;
	public static final Integer secondPaint = 4;
	public static final Integer tickPaint = 5;
	public static final Integer heartRatePaint = 6;
	public static final Integer heartRateLinePaint = 7;
}
