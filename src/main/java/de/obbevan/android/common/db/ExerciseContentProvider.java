/*
 * Publishes the EXERCISE table under its own authority. The static matcher maps the table path and
 * the path with a numeric row id to two codes, and the base provider receives that matcher and an
 * ExerciseTable through the two overrides.
 */
package de.obbevan.android.common.db;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;

public class ExerciseContentProvider extends AbstractContentProvider {

	// UriMatcher
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// used for the UriMatcher
	private static final int EXERCISES = 10;
	private static final int EXERCISE_ID = 20;

	private static final String AUTHORITY = "de.obbevan.athletegrip.heartline.db.exercise.contentprovider";

	private static final String BASE_PATH = "EXERCISE";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/EXERCISE";
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/EXERCISE";

	static {
		// EXERCISE maps to the whole-table code and EXERCISE/ followed by digits to the single-row
		// code; any other URI gives NO_MATCH.
		sURIMatcher.addURI(AUTHORITY, BASE_PATH, EXERCISES);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", EXERCISE_ID);
	}

	/**
	 * The same ExerciseTable instance is returned on every getTable call of this provider.
	 */
	private ExerciseTable exerciseTable = new ExerciseTable();

	@Override
	protected UriMatcher getMatcher() {
		return sURIMatcher;
	}

    @Override
    protected AthleteGripHeartLineDB.DbTable getTable()
    {
    	return exerciseTable;
    }

}
