/*
 * Publishes the aggregation table under its own authority, deriving its path and MIME subtypes
 * from MeasureAggregationTable.TABLE_NAME, so renaming the table changes these URIs and types too.
 * The matcher and a MeasureAggregationTable are handed to the base provider through the two
 * overrides.
 */
package de.obbevan.android.common.db;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;

public class MeasureAggregationContentProvider extends AbstractContentProvider {

	// UriMatcher
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// used for the UriMatcher
	private static final int MEASUREAGGREGATIONS = 10;
	private static final int MEASUREAGGREGATION_ID = 20;

	private static final String AUTHORITY = "de.obbevan.athletegrip.heartline.db.measureaggregation.contentprovider";

	private static final String BASE_PATH = MeasureAggregationTable.TABLE_NAME;
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + MeasureAggregationTable.TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + MeasureAggregationTable.TABLE_NAME;


	static {
		// MeasureAggregationTable maps to code 10 for all rows and MeasureAggregationTable/
		// followed by digits to code 20 for one row; other URIs give NO_MATCH.
		sURIMatcher.addURI(AUTHORITY, BASE_PATH, MEASUREAGGREGATIONS);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", MEASUREAGGREGATION_ID);
	}

	private MeasureAggregationTable measureAggregationTable = new MeasureAggregationTable();

	@Override
	protected UriMatcher getMatcher() {
		return sURIMatcher;
	}

    @Override
    protected AthleteGripHeartLineDB.DbTable getTable()
    {
		return measureAggregationTable;
    }

}
