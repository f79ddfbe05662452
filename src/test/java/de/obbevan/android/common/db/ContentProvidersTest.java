/*
 * Runs the content providers through the application's ContentResolver under Robolectric. It
 * covers insert, then query, update and delete by the returned row URI, then the MIME types of
 * table and row URIs, the rejection of an unmatched URI, and that each provider's URI reaches its
 * own table in a fresh database.
 */
package de.obbevan.android.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private int count(Uri uri) {
		// A null projection returns every column; the cursor is closed before the count is
		// returned.
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void measureProviderServesRowsOfItsTable() {
		Uri uri = MeasureContentProvider.CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(MeasureTable.Columns.BPM.name(), 120);
		Uri first = resolver.insert(uri, values);
		values.put(MeasureTable.Columns.BPM.name(), 130);
		resolver.insert(uri, values);
		assertEquals(2, count(uri));

		// The URI returned by insert names the new row, so this query sees only that row, not
		// both.
		try (Cursor one = resolver.query(first, null, null, null, null)) {
			assertEquals(1, one.getCount());
			one.moveToFirst();
			assertEquals(ContentUris.parseId(first), one.getLong(one.getColumnIndex("_id")));
			assertEquals(120, one.getInt(one.getColumnIndex(MeasureTable.Columns.BPM.name())));
		}

		values.put(MeasureTable.Columns.BPM.name(), 99);
		assertEquals(1, resolver.update(first, values, null, null));
		// The caller's selection and the row id both have to hold, so one result shows the update
		// wrote 99 into that row.
		try (Cursor one = resolver.query(first, null, MeasureTable.Columns.BPM + " = ?", new String[] { "99" }, null)) {
			assertEquals(1, one.getCount());
		}

		// Deleting through the row URI removes only that row; the other inserted row stays.
		assertEquals(1, resolver.delete(first, null, null));
		assertEquals(1, count(uri));

		assertEquals(MeasureContentProvider.CONTENT_TYPE, resolver.getType(uri));
		assertEquals(MeasureContentProvider.CONTENT_ITEM_TYPE, resolver.getType(first));
		// The extra path segment is not matched, and `query` fails inside `selection` before any
		// SQL runs.
		assertThrows(IllegalArgumentException.class,
				() -> resolver.query(Uri.withAppendedPath(uri, "unknown"), null, null, null, null));
	}

	@Test
	public void eachContentUriReachesItsOwnTable() {
		// A fresh database holds the 20 seeded exercises and no measure or aggregation rows.
		assertEquals(20, count(ExerciseContentProvider.CONTENT_URI));
		assertEquals(0, count(MeasureContentProvider.CONTENT_URI));
		assertEquals(0, count(MeasureAggregationContentProvider.CONTENT_URI));
		try (Cursor plans = resolver.query(PlanContentProvider.CONTENT_URI, null, null, null, null)) {
			assertTrue(plans.getColumnIndex(PlanTable.Columns.WEARABLESYNC.name()) >= 0);
		}
		try (Cursor aggregations = resolver.query(MeasureAggregationContentProvider.CONTENT_URI, null, null, null, null)) {
			assertTrue(aggregations.getColumnIndex(MeasureAggregationTable.Columns.STOPTIME.name()) >= 0);
		}
	}
}
