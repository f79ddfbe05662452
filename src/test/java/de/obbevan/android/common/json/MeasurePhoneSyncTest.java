/*
 * Seeds two executed plans with measures and aggregations through the providers, then runs
 * MeasurePhoneSync twice. The first run reports a failed send and leaves every row. The second
 * sends each plan to its own data path as a gzipped JSON asset, then deletes the plan, measure and
 * aggregation rows it sent. `phoneItem` reads back the asset stored for a plan's path and parses
 * it, so the content of each item can be checked after the sync.
 */
package de.obbevan.android.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.wearable.Wearable;

import de.obbevan.android.common.db.MeasureAggregationContentProvider;
import de.obbevan.android.common.db.MeasureContentProvider;
import de.obbevan.android.common.db.PlanContentProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeasurePhoneSyncTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * The arguments alternate column name and value, and every value is stored as a string. The
	 * new row id is read from the last segment of the URI that insert returns.
	 */
	private long insert(Uri uri, String... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return Long.parseLong(resolver.insert(uri, values).getLastPathSegment());
	}

	private int count(Uri uri) {
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	private JSONObject phoneItem(String plan) throws Exception {
		// The path is a fixed prefix followed by the plan id, so every plan gets its own item.
		byte[] asset = Wearable.DataApi.getPhoneAssetData("/de/obbevan/heartline/measure/" + plan, "de.obbevan.heartline.plan");
		// The asset is gzip data holding UTF-8 JSON; it is unpacked fully before parsing.
		try (GZIPInputStream json = new GZIPInputStream(new ByteArrayInputStream(asset))) {
			return new JSONObject(new String(json.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void executedPlansAreSentOnceConnectedEachToItsOwnPathAndThenDeleted() throws Exception {
		String run = String.valueOf(insert(PlanContentProvider.CONTENT_URI, "NAME", "Run", "EXECUTEDATE", "1700000000"));
		insert(MeasureContentProvider.CONTENT_URI, "PLAN", run, "MEASURE_TIME", "2000", "BPM", "140");
		insert(MeasureContentProvider.CONTENT_URI, "PLAN", run, "MEASURE_TIME", "1000", "BPM", "120");
		insert(MeasureAggregationContentProvider.CONTENT_URI, "PLAN", run, "BPM_MAX", "140");
		String walk = String.valueOf(insert(PlanContentProvider.CONTENT_URI, "NAME", "Walk", "EXECUTEDATE", "1700090000"));
		insert(MeasureContentProvider.CONTENT_URI, "PLAN", walk, "MEASURE_TIME", "3000", "BPM", "98");
		insert(MeasureAggregationContentProvider.CONTENT_URI, "PLAN", walk, "BPM_MAX", "104");

		MeasurePhoneSync sync = new MeasurePhoneSync(RuntimeEnvironment.getApplication());
		// `canSync` reports false on its first call here, so the first send is expected to fail.
		assertFalse(sync.canSync());
		sync.addMeasureToPhone();
		// Idling the main looper runs the posted toast, so its text can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Send measure faild", ShadowToast.getTextOfLatestToast());
		// Three plans means the seeded default plan plus the two inserted ones; nothing was
		// deleted after the failed send.
		assertEquals(3, count(PlanContentProvider.CONTENT_URI));
		assertEquals(3, count(MeasureContentProvider.CONTENT_URI));

		// On its second call `canSync` is expected to report true, and the next send goes through.
		assertTrue(sync.canSync());
		sync.addMeasureToPhone();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Measure sent: "));
		// Only the seeded plan is left, since the two executed plans and every measure and
		// aggregation row tied to them are deleted after sending.
		assertEquals(1, count(PlanContentProvider.CONTENT_URI));
		assertEquals(0, count(MeasureContentProvider.CONTENT_URI));
		assertEquals(0, count(MeasureAggregationContentProvider.CONTENT_URI));

		JSONObject sent = phoneItem(run);
		assertEquals(Long.parseLong(run), sent.getJSONArray("de.obbevan.heartline.plan").getJSONObject(0).getLong("_id"));
		// Measures are ordered by MEASURE_TIME rather than by insertion, so BPM 120 at time 1000
		// comes before 140 at 2000.
		assertEquals(120, sent.getJSONArray("de.obbevan.heartline.measure").getJSONObject(0).getInt("BPM"));
		assertEquals(140, sent.getJSONArray("de.obbevan.heartline.measure").getJSONObject(1).getInt("BPM"));
		assertEquals(140, sent.getJSONArray("de.obbevan.heartline.measure.aggregation").getJSONObject(0).getInt("BPM_MAX"));
		sent = phoneItem(walk);
		assertEquals(Long.parseLong(walk), sent.getJSONArray("de.obbevan.heartline.plan").getJSONObject(0).getLong("_id"));
		// The walk item holds only its own single measure, so rows are split per plan.
		assertEquals(1, sent.getJSONArray("de.obbevan.heartline.measure").length());
		assertEquals(98, sent.getJSONArray("de.obbevan.heartline.measure").getJSONObject(0).getInt("BPM"));
		assertEquals(104, sent.getJSONArray("de.obbevan.heartline.measure.aggregation").getJSONObject(0).getInt("BPM_MAX"));
	}
}
