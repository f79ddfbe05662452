/*
 * Exposes the PLAN table under a content URI; the base class gets the URI matcher and the
 * PlanTable it should serve through the two overrides below.
 */
package de.obbevan.android.common.db;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;

public class PlanContentProvider extends AbstractContentProvider {
	private static final String AUTHORITY = "com.example.athletegrip.heartline.db.plan.contentprovider";

	private static final String BASE_PATH = "PLAN";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + BASE_PATH;
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + BASE_PATH;

	/**
	 * Match codes: PLANS for the table path itself, PLAN_ID for the path followed by a numeric id,
	 * which the # wildcard requires.
	 */
	private static final int PLANS = 10;
	private static final int PLAN_ID = 20;

	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, BASE_PATH, PLANS);
		sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", PLAN_ID);
	}

	private PlanTable planTable;

	/**
	 * Content-Provider für {@link PlanTable}
	 */
	public PlanContentProvider() {
		this.planTable = new PlanTable();
	}

	@Override
	protected UriMatcher getMatcher() {
		return sURIMatcher;
	}

	@Override
	protected AthleteGripHeartLineDB.DbTable getTable() {
		return planTable;
	}
}
