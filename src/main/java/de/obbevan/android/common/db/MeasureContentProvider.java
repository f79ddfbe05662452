/*
 * Publishes the MEASURE table under its own authority. The static matcher maps MEASURE to the
 * whole-table code and MEASURE/ followed by digits to the single-row code, and the base provider
 * receives this matcher and a MeasureTable through the two overrides.
 */
package de.obbevan.android.common.db;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;

public class MeasureContentProvider extends AbstractContentProvider {

	// UriMatcher
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// used for the UriMatcher
	private static final int MEASURES = 10;
	private static final int MEASURE_ID = 20;

	private static final String AUTHORITY = "de.obbevan.athletegrip.heartline.db.measure.contentprovider";

	private static final String BASE_PATH = "MEASURE";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/MEASURE";
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/MEASURE";


	static {
		sURIMatcher.addURI(AUTHORITY, BASE_PATH, MEASURES);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", MEASURE_ID);
	}

	/**
	 * The same MeasureTable instance is returned on every getTable call of this provider.
	 */
	private MeasureTable measureTable = new MeasureTable();

	@Override
	protected UriMatcher getMatcher() {
		return sURIMatcher;
	}

    @Override
    protected AthleteGripHeartLineDB.DbTable getTable()
    {
    	return measureTable;
    }

}
