/*
 * Plays a short workout through MeasureSet and checks three things: the property changes it fires,
 * the two saved measure rows and the one aggregation row. Simulated time moves by idling the main
 * looper, so the time-based aggregation counters grow by known amounts between calls.
 */
package de.obbevan.android.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureSetTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * The projection is split on ", " and rows are sorted by `_id`, so results come back in
	 * insertion order.
	 */
	private String row(String select, Uri uri) {
		return AthleteGripHeartLineDBTest.rows(resolver.query(uri, select.split(", "), null, null, "_id"));
	}

	@Test
	public void aWorkoutIsRecordedAsMeasureRowsAndOneAggregation() {
		MeasureSet measureSet = new MeasureSet(RuntimeEnvironment.getApplication());
		List<String> heard = new ArrayList<String>();
		measureSet.addPropertyChangeListener(event -> heard.add(event.getPropertyName() + "=" + event.getNewValue()));

		measureSet.setPlanId(1);
		// Setting the plan writes the aggregation row at once, holding its starting BPM_MIN of 255
		// and BPM_MAX of 0.
		assertEquals("1,255,0", row("PLAN, BPM_MIN, BPM_MAX", MeasureAggregationContentProvider.CONTENT_URI));

		measureSet.aggregationSet.initBpmTargetCalculationTime();
		measureSet.updateBpm(120);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		measureSet.aggregationSet.updateBpmTarget();
		measureSet.updateBpm(150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		measureSet.aggregationSet.updateOverBpmTarget();
		measureSet.updateDistanceAndSpeed(10f, 3f);
		measureSet.save();

		measureSet.updateBpm(99);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		measureSet.aggregationSet.updateUnderBpmTarget();
		measureSet.updateDistanceAndSpeed(20f, 6f);
		measureSet.save();

		assertEquals(99, measureSet.getBpm());
		// The averages cover all readings: (120 + 150 + 99) / 3 = 123 and (3 + 6) / 2 = 4.5,
		// matching BPM_AVG_SUM 369 over 3 and SPEED_AVG_SUM 9 over 2 below.
		assertEquals(123, measureSet.getBpmAvg());
		assertEquals(4.5f, measureSet.getSpeedAvg(), 0f);
		assertTrue(heard.contains("PLAN=1") && heard.contains("BPM=150") && heard.contains("MAXBPM=150") && heard.contains("MINBPM=99"));
		assertTrue(heard.contains("SPEED=6.0") && heard.contains("DISTANCE=20.0"));

		// The first row, saved after two readings, has AVGBPM (120 + 150) / 2 = 135 and MINBPM
		// 120; the second includes 99.
		assertEquals("1,150,135,150,120,3,3,10;1,99,123,150,99,6,4.5,20",
				row("PLAN, BPM, AVGBPM, MAXBPM, MINBPM, SPEED, SPEEDAVG, DISTANCE", MeasureContentProvider.CONTENT_URI));
		// The 2 s, 3 s and 1 s of idling before the target, over and under updates show up as
		// BPM_TARGET 2000, BPM_OVER_MAX 3000 and BPM_UNDER_MIN 1000.
		assertEquals("1,150,99,369,3,3000,2000,1000,9,2,30", row("PLAN, BPM_MAX, BPM_MIN, BPM_AVG_SUM, BPM_AVG_COUNT, "
				+ "BPM_OVER_MAX, BPM_TARGET, BPM_UNDER_MIN, SPEED_AVG_SUM, SPEED_AVG_COUNT, DISTANCE", MeasureAggregationContentProvider.CONTENT_URI));
	}
}
