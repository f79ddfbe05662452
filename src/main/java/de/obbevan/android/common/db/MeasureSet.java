/*
 * Keeps the live values of a running measurement in two ContentValues maps keyed by column names.
 * One map holds the measure-table row: current pulse, speed and distance, plus running min, max
 * and averages. The nested aggregation set holds the per-plan totals those averages are derived
 * from. Each update method of MeasureSet writes its own fields, forwards the raw reading to the
 * aggregation set, then reads back max, min, count and sum to recompute its derived fields.
 * setPlanId must come before save or any getPlanId call, since the first constructor puts no plan
 * id and unboxing the missing value fails.
 */
package de.obbevan.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Sammlung von Informationen zur Messung
 */
public class MeasureSet {
	/**
	 * Holds running totals for one plan: pulse count and sum, min and max, time spent below,
	 * inside and above the target range, speed count and sum, and distance. They are stored under
	 * aggregation-table column names, so save can pass the map to the provider as it is.
	 */
	public static class MeasureAggregationSet {
		private static final long serialVersionUID = 1L;

		private final ContentValues aggregationContentValues;
		/**
		 * A separate listener list from the outer MeasureSet's, so listeners registered on a
		 * MeasureSet receive none of the events fired in this class.
		 */
		PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
		private Context context;

		/**
		 * Elapsed-realtime stamp of the last target-time update; each of the three update...Target
		 * methods adds the time since this stamp to one bucket and moves the stamp forward.
		 */
		private long lastBpmTargetCalculationTime = 0;

		public MeasureAggregationSet(Context context) {
			this.context = context;

			// Every total starts at zero except the minimum pulse, which starts at 255 so that the
			// first lower reading becomes the minimum; the plan id stays absent until setPlanId.
			this.aggregationContentValues = new ContentValues(7);
			this.setBpmMeasureCount(0l);
			this.setBpmOverTargetTime(0l);
			this.setBpmTargetTime(0l);
			this.setBpmUnderTargetTime(0l);
			this.setMaxBpm(0);
			this.setMinBpm(255);
			this.setSumBpm(0l);
			this.setSpeedSum(0.0f);
			this.setSpeedMeasureCount(0l);
			this.setDistance(0.0f);
		}

		/**
		 * Copies the values into a new map, so later puts on either set do not reach the other;
		 * the copy gets its own new listener support and its target-time stamp starts at zero.
		 */
		public MeasureAggregationSet(MeasureAggregationSet aggregationSet) {
			this.context = aggregationSet.context;
			this.aggregationContentValues = new ContentValues(aggregationSet.aggregationContentValues);
		}

		/**
		 * Reads the old value before the caller stores the new one, which is why every setter
		 * calls this before put; PropertyChangeSupport sends nothing when old and new are equal
		 * and not null, so setting 72 twice notifies once.
		 */
		private void fireChange(String property, Object value) {
			Object oldVal = this.aggregationContentValues.get(property);
			this.changeSupport.firePropertyChange(property, oldVal, value);
		}

		public long getBpmMeasureCount() {
			return this.aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.BPM_AVG_COUNT.name());
		}

		/**
		 * Gibt die Anzahl an Millisekunden an, die der aktuelle Puls größer als der maximale User Puls war
		 */
		public long getBpmOverTargetTime() {
			return this.aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.BPM_OVER_MAX.name());
		}

		/**
		 * Gibt die Anzahl an Millisekunden an, die der aktuelle Puls im User Bereich lag
		 */
		public long getBpmTargetTime() {
			return this.aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.BPM_TARGET.name());
		}

		/**
		 * Gibt die Anzahl an Millisekunden an, die der aktuelle Puls kleiner als der minimale User Puls war
		 */
		public long getBpmUnderTargetTime() {
			return this.aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.BPM_UNDER_MIN.name());
		}

		public float getDistance() {
			return this.aggregationContentValues.getAsFloat(MeasureAggregationTable.Columns.DISTANCE.name());
		}

		public int getMaxBpm() {
			return this.aggregationContentValues.getAsInteger(MeasureAggregationTable.Columns.BPM_MAX.name());
		}

		public int getMinBpm() {
			return this.aggregationContentValues.getAsInteger(MeasureAggregationTable.Columns.BPM_MIN.name());
		}

		public long getPlanId() {
			// Unboxes the stored plan id, so this throws a NullPointerException until setPlanId
			// has put one.
			return this.aggregationContentValues.getAsLong(MeasureTable.Columns.PLAN.name());
		}

		public long getSpeedMeasureCount() {
			return this.aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.SPEED_AVG_COUNT.name());
		}

		public float getSpeedSum() {
			return this.aggregationContentValues.getAsFloat(MeasureAggregationTable.Columns.SPEED_AVG_SUM.name());
		}

		public long getSumBpm() {
			return this.aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.BPM_AVG_SUM.name());
		}

		public void save() {
			// Writes every value in the map, including the plan id, into the aggregation row whose
			// PLAN matches this set's plan id; that row is the one inserted by setPlanId.
			this.context.getContentResolver().update(
					MeasureAggregationContentProvider.CONTENT_URI,
					this.aggregationContentValues,
					MeasureAggregationTable.Columns.PLAN + " = ?",
					new String[] { String.valueOf(getPlanId()) });
		}

		public void setBpmMeasureCount(long bpmMeasureCount) {
			fireChange(MeasureAggregationTable.Columns.BPM_AVG_COUNT.name(), bpmMeasureCount);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.BPM_AVG_COUNT.name(), bpmMeasureCount);
		}

		/**
		 * Setzt die Anzahl an Millisekunden, die der aktuelle Puls größer als der maximale User Puls war
		 */
		public void setBpmOverTargetTime(long bpmOverTargetTime) {
			fireChange(MeasureAggregationTable.Columns.BPM_OVER_MAX.name(), bpmOverTargetTime);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.BPM_OVER_MAX.name(), bpmOverTargetTime);
		}

		/**
		 * Setzt die Anzahl an Millisekunden, die der aktuelle Puls im User Bereich lag
		 */
		public void setBpmTargetTime(long bpmTargetTime) {
			fireChange(MeasureAggregationTable.Columns.BPM_TARGET.name(), bpmTargetTime);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.BPM_TARGET.name(), bpmTargetTime);
		}

		/**
		 * Setzt die Anzahl an Millisekunden, die der aktuelle Puls kleiner als der minimale User Puls war
		 */
		public void setBpmUnderTargetTime(long bpmUnderTargetTime) {
			fireChange(MeasureAggregationTable.Columns.BPM_UNDER_MIN.name(), bpmUnderTargetTime);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.BPM_UNDER_MIN.name(), bpmUnderTargetTime);
		}

		public void setDistance(float distance) {
			fireChange(MeasureAggregationTable.Columns.DISTANCE.name(), distance);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.DISTANCE.name(), distance);
		}

		public void setMaxBpm(int maxBpm) {
			fireChange(MeasureAggregationTable.Columns.BPM_MAX.name(), maxBpm);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.BPM_MAX.name(), maxBpm);
		}

		public void setMinBpm(int minBpm) {
			fireChange(MeasureAggregationTable.Columns.BPM_MIN.name(), minBpm);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.BPM_MIN.name(), minBpm);
		}

		/**
		 * Inserts the aggregation row with the current totals before the event fires, so listeners
		 * see a stored row. The old value in the event is the plan id before this call.
		 */
		public void setPlanId(long planId) {
			Object oldPlanId = this.aggregationContentValues.get(MeasureAggregationTable.Columns.PLAN.name());
			// The plan id is put before the insert so the new row carries it and the update in
			// save can find the row by PLAN.
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.PLAN.name(), planId);

			context.getContentResolver().insert(
					MeasureAggregationContentProvider.CONTENT_URI,
					this.aggregationContentValues);

			this.changeSupport.firePropertyChange(MeasureAggregationTable.Columns.PLAN.name(), oldPlanId, planId);
		}

		public void setSpeedMeasureCount(long speedCount) {
			fireChange(MeasureAggregationTable.Columns.SPEED_AVG_COUNT.name(), speedCount);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.SPEED_AVG_COUNT.name(), speedCount);
		}

		public void setSpeedSum(float speedSum) {
			fireChange(MeasureAggregationTable.Columns.SPEED_AVG_SUM.name(), speedSum);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.SPEED_AVG_SUM.name(), speedSum);
		}

		public void setSumBpm(long sumBpm) {
			fireChange(MeasureAggregationTable.Columns.BPM_AVG_SUM.name(), sumBpm);
			this.aggregationContentValues.put(MeasureAggregationTable.Columns.BPM_AVG_SUM.name(), sumBpm);
		}

		public void initBpmTargetCalculationTime() {
			// Starts the interval for the next target-time update; without it the first interval
			// runs from zero, that is, from device boot.
			this.lastBpmTargetCalculationTime = SystemClock.elapsedRealtime();
		}

		/**
		 * Credits the whole interval since the last target-time update to the over-target bucket,
		 * then restarts the interval; the caller picks the bucket by which of the three methods it
		 * calls. Example: init at 5000 ms, updateBpmTarget at 8000 adds 3000 to target time, then
		 * this at 9500 adds 1500 here.
		 */
		public void updateOverBpmTarget() {
			long currentCalculationTime = SystemClock.elapsedRealtime();
			long bpmOverTargetTimeDelta = currentCalculationTime - lastBpmTargetCalculationTime;
			long overBpmTargetTime = getBpmOverTargetTime();
			overBpmTargetTime += bpmOverTargetTimeDelta;
			this.setBpmOverTargetTime(overBpmTargetTime);
			this.lastBpmTargetCalculationTime = currentCalculationTime;
		}

		/**
		 * Same interval accounting as updateOverBpmTarget, credited to the under-target bucket.
		 */
		public void updateUnderBpmTarget() {
			long currentCalculationTime = SystemClock.elapsedRealtime();
			long underBpmTargetTimeDelta = currentCalculationTime - lastBpmTargetCalculationTime;
			long underBpmTargetTime = getBpmUnderTargetTime();
			underBpmTargetTime += underBpmTargetTimeDelta;
			this.setBpmUnderTargetTime(underBpmTargetTime);
			this.lastBpmTargetCalculationTime = currentCalculationTime;
		}

		/**
		 * Same interval accounting as updateOverBpmTarget, credited to the in-target bucket.
		 */
		public void updateBpmTarget() {
			long currentCalculationTime = SystemClock.elapsedRealtime();
			long bpmTargetTimeDelta = currentCalculationTime - lastBpmTargetCalculationTime;
			long bpmTargetTime = getBpmTargetTime();
			bpmTargetTime += bpmTargetTimeDelta;
			this.setBpmTargetTime(bpmTargetTime);
			this.lastBpmTargetCalculationTime = currentCalculationTime;
		}

		/**
		 * Counts the reading into the average first, then widens max and min; starting from 0 and
		 * 255, a first reading of 72 sets both to 72, and a later 80 only raises the max.
		 */
		public void updateBpm(int value) {
			this.updateBpmAvg(value);

			int maxBpm = getMaxBpm();
			int minBpm = getMinBpm();

			if (value > maxBpm) {
				setMaxBpm(value);
			}
			if (value < minBpm) {
				setMinBpm(value);
			}
		}

		/**
		 * Only increments count and sum; MeasureSet.updateBpm divides them. Example: readings 120
		 * and 130 leave count 2 and sum 250.
		 */
		public void updateBpmAvg(int value) {

			long count = aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.BPM_AVG_COUNT.name());
			count++;
			long sum = aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.BPM_AVG_SUM.name());
			sum += value;

			this.setBpmMeasureCount(count);
			this.setSumBpm(sum);

		}

		/**
		 * Treats the argument as an increment: a stored 1.5 plus 0.25 becomes 1.75.
		 */
		public void updateDistance(float distance) {
			fireChange(MeasureAggregationTable.Columns.DISTANCE.name(), distance);
			float newDistance =
					aggregationContentValues.getAsFloat(MeasureAggregationTable.Columns.DISTANCE.name()) + distance;
			this.setDistance(newDistance);
		}

		/**
		 * Same count-and-sum accumulation as updateBpmAvg but with a float sum;
		 * MeasureSet.updateSpeed divides it.
		 */
		public void updateSpeedAvg(float value) {

			long count = aggregationContentValues.getAsLong(MeasureAggregationTable.Columns.SPEED_AVG_COUNT.name());
			count++;
			float sum = aggregationContentValues.getAsFloat(MeasureAggregationTable.Columns.SPEED_AVG_SUM.name());
			sum += value;

			this.setSpeedMeasureCount(count);
			this.setSpeedSum(sum);

		}

	}

	private static final long serialVersionUID = 1L;

	private Context context;

	/**
	 * MeasureSet's update methods feed each reading into this set and read the totals back from
	 * it.
	 */
	public final MeasureAggregationSet aggregationSet;
	private final ContentValues measureContentValues;

	/**
	 * Elapsed-realtime stamp taken by setPlanId; updateBpm reports measure time relative to it.
	 */
	private long planStartTime;

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * Starts with zero readings, a minimum of 255 matching the aggregation set, and no plan id.
	 */
	public MeasureSet(Context context) {
		this.context = context;
		this.measureContentValues = new ContentValues(9);
		this.aggregationSet = new MeasureAggregationSet(context);

		this.setBpm(0);
		this.setBpmAvg(0l);
		this.setBpmMax(0);
		this.setBpmMin(255);
		this.setDistance(0.0f);
		this.setSpeed(0.0f);
		this.setSpeedAvg(0.0f);
		this.setTime(0l);
	}

	/**
	 * Copies the plan start time and both value maps, so the copy is a snapshot that later updates
	 * to the original do not change; listeners are not carried over.
	 */
	public MeasureSet(MeasureSet measureSet) {
		this.context = measureSet.context;
		this.planStartTime = measureSet.planStartTime;
		this.measureContentValues = new ContentValues(measureSet.measureContentValues);
		this.aggregationSet = new MeasureAggregationSet(measureSet.aggregationSet);
	}

	/**
	 * Removes the listener first so that registering it again does not make it receive every event
	 * twice; the named-property overload below does the same.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
		this.changeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(propertyName, listener);
		this.changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Same read-old-then-fire order as the aggregation set's fireChange, using this set's own
	 * listeners.
	 */
	private void fireChange(String property, Object value) {
		Object oldVal = this.measureContentValues.get(property);
		this.changeSupport.firePropertyChange(property, oldVal, value);
	}

	public int getBpm() {
		return this.measureContentValues.getAsInteger(MeasureTable.Columns.BPM.name());
	}

	public int getBpmAvg() {
		return this.measureContentValues.getAsInteger(MeasureTable.Columns.AVGBPM.name());
	}

	public int getBpmMax() {
		return this.measureContentValues.getAsInteger(MeasureTable.Columns.MAXBPM.name());
	}

	public int getBpmMin() {
		return this.measureContentValues.getAsInteger(MeasureTable.Columns.MINBPM.name());
	}

	public float getDistance() {
		return this.measureContentValues.getAsFloat(MeasureTable.Columns.DISTANCE.name());
	}

	public long getMeasureTime() {
		return this.measureContentValues.getAsLong(MeasureTable.Columns.MEASURE_TIME.name());
	}

	public long getPlanId() {
		return this.measureContentValues.getAsLong(MeasureTable.Columns.PLAN.name());
	}

	public float getSpeed() {
		return this.measureContentValues.getAsFloat(MeasureTable.Columns.SPEED.name());
	}

	public float getSpeedAvg() {
		return this.measureContentValues.getAsFloat(MeasureTable.Columns.SPEEDAVG.name());
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Takes a snapshot while holding this object's lock, inserts it as one more measure row, then
	 * updates the plan's aggregation row from the snapshot's totals; both steps need the plan id
	 * to be set.
	 */
	public synchronized void save() {
		MeasureSet copyMeasureSet = new MeasureSet(this);
		context.getContentResolver().insert(MeasureContentProvider.CONTENT_URI, copyMeasureSet.measureContentValues);
		copyMeasureSet.aggregationSet.save();
	}

	public void setBpm(int value) {
		fireChange(MeasureTable.Columns.BPM.name(), value);
		this.measureContentValues.put(MeasureTable.Columns.BPM.name(), value);
	}

	public void setBpmAvg(long value) {
		fireChange(MeasureTable.Columns.AVGBPM.name(), value);
		this.measureContentValues.put(MeasureTable.Columns.AVGBPM.name(), value);
	}

	public void setBpmMax(int value) {
		fireChange(MeasureTable.Columns.MAXBPM.name(), value);
		this.measureContentValues.put(MeasureTable.Columns.MAXBPM.name(), value);
	}

	public void setBpmMin(int value) {
		fireChange(MeasureTable.Columns.MINBPM.name(), value);
		this.measureContentValues.put(MeasureTable.Columns.MINBPM.name(), value);
	}

	public void setDistance(float distance) {
		fireChange(MeasureTable.Columns.DISTANCE.name(), distance);
		this.measureContentValues.put(MeasureTable.Columns.DISTANCE.name(), distance);
	}

	/**
	 * Stamps the plan start, lets the aggregation set insert its row for the plan, and only then
	 * fires and stores the plan id here, so listeners of this set find the aggregation row already
	 * stored.
	 */
	public void setPlanId(long planId) {
		this.planStartTime = SystemClock.elapsedRealtime();
		this.aggregationSet.setPlanId(planId);
		fireChange(MeasureTable.Columns.PLAN.name(), planId);
		this.measureContentValues.put(MeasureTable.Columns.PLAN.name(), planId);
	}

	public void setSpeed(float speed) {
		fireChange(MeasureTable.Columns.SPEED.name(), speed);
		this.measureContentValues.put(MeasureTable.Columns.SPEED.name(), speed);
	}

	public void setSpeedAvg(float speedAvg) {
		fireChange(MeasureTable.Columns.SPEEDAVG.name(), speedAvg);
		this.measureContentValues.put(MeasureTable.Columns.SPEEDAVG.name(), speedAvg);
	}

	public void setTime(long time) {
		fireChange(MeasureTable.Columns.MEASURE_TIME.name(), time);
		this.measureContentValues.put(MeasureTable.Columns.MEASURE_TIME.name(), time);
	}

	public void updateBpm(int value) {
		// Example: setPlanId at elapsed 10000 ms and a reading at 25000 ms store a measure time of
		// 15000.
		long measureTime = SystemClock.elapsedRealtime() - planStartTime;
		setTime(measureTime);

		setBpm(value);

		aggregationSet.updateBpm(value);

		// Copies the extremes from the aggregation set after it has counted this reading.
		int max = aggregationSet.getMaxBpm();
		int min = aggregationSet.getMinBpm();

		this.setBpmMax(max);
		this.setBpmMin(min);

		long avgCount = aggregationSet.getBpmMeasureCount();
		long avgSum = aggregationSet.getSumBpm();
		// Integer division truncates: sum 251 over count 2 gives 125; after updateBpm the count is
		// at least one.
		long avg = (avgCount == 0) ? 0 : avgSum / avgCount;

		this.setBpmAvg(avg);
	}

	/**
	 * Stores the argument as this set's distance while the aggregation set adds it to its total,
	 * so here it is the latest increment and there the running sum.
	 */
	public void updateDistance(float distance) {
		setDistance(distance);
		aggregationSet.updateDistance(distance);
	}

	/**
	 * Speed is updated before distance, so listeners get the speed events first.
	 */
	public void updateDistanceAndSpeed(float distance, float speed) {
		updateSpeed(speed);
		updateDistance(distance);
	}

	/**
	 * Counts the reading, then divides sum by count in float: speeds 3.0 and 4.0 give count 2, sum
	 * 7.0 and an average of 3.5.
	 */
	public void updateSpeed(float speed) {
		setSpeed(speed);
		aggregationSet.updateSpeedAvg(speed);
		float count = aggregationSet.getSpeedMeasureCount();
		float sum = aggregationSet.getSpeedSum();
		float speedAvg = (count == 0) ? 0 : sum / count;
		this.setSpeedAvg(speedAvg);
	}

}
