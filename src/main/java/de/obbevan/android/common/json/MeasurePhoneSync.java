/*
 * Sends executed measurement plans from the local content providers to connected wearable devices
 * through the Wearable Data Layer, one data item per plan. The constructor builds the Google API
 * client and starts connecting it. addMeasureToPhone reads each executed plan with its measures
 * and aggregations, bundles them as gzipped JSON and puts it as an asset. Only after a successful
 * put are that plan's rows deleted locally. canSync tells callers whether the client is connected
 * yet.
 */
package de.obbevan.android.common.json;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import de.obbevan.android.common.db.MeasureAggregationContentProvider;
import de.obbevan.android.common.db.MeasureAggregationTable;
import de.obbevan.android.common.db.MeasureContentProvider;
import de.obbevan.android.common.db.MeasureTable;
import de.obbevan.android.common.db.PlanContentProvider;
import de.obbevan.android.common.db.PlanTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasurePhoneSync {
	/**
	 * Shared by the constructor, the send loop and canSync; connecting is asynchronous, so it may
	 * not be connected when a send starts.
	 */
	private GoogleApiClient mGoogleApiClient;
	private Context context;
	protected static final String TAG = MeasurePhoneSync.class.getName();
	/**
	 * Base path; the plan id is appended, e.g. plan 42 goes to "/de/obbevan/heartline/measure/42".
	 */
	private static final String MESSAGE_PATH = "/de/obbevan/heartline/measure";
	/**
	 * The three keys of the bundled JSON object; HEARTLINE_PLAN is also the asset key in the data
	 * item.
	 */
	private static final String HEARTLINE_PLAN = "de.obbevan.heartline.plan";
	private static final String HEARTLINE_MEASURE = "de.obbevan.heartline.measure";
	private static final String HEARTLINE_AGGREGATION = "de.obbevan.heartline.measure.aggregation";

	public MeasurePhoneSync(Context context) {
		this.context = context;

		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

					@Override
					public void onConnectionSuspended(int cause) {
						Log.d(TAG, "onConnectionSuspended: " + cause);
					}

					@Override
					public void onConnected(Bundle connectionHint) {
						Log.d(TAG, "onConnected: " + connectionHint);
						// Now you can use the Data Layer API
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

					@Override
					public void onConnectionFailed(ConnectionResult result) {
						Log.d(TAG, "onConnectionFailed: " + result);
					}
				})
				// Request access only to the Wearable API
				.addApi(Wearable.API).build();

		mGoogleApiClient.connect();

	}

	public void addMeasureToPhone() {
		ContentResolver contentResolver = context.getContentResolver();
		// query plans
		Cursor plan = contentResolver.query(PlanContentProvider.CONTENT_URI,
				PlanTable.Columns.getTableColumnNames(), PlanTable.Columns.EXECUTEDATE.name()
						+ " > 0 ", null, null);
		plan.moveToFirst();
		while (!plan.isAfterLast()) {
			long planId = plan.getLong(plan.getColumnIndex(PlanTable.Columns._id.name()));
			long executeDate = plan.getLong(plan.getColumnIndex(PlanTable.Columns.EXECUTEDATE
					.name()));
			// PLAN als JSON
			JSONObject planAsJson = new JSONObject();
			try {
				planAsJson.put(PlanTable.Columns._id.name(), planId);
				planAsJson.put(PlanTable.Columns.EXECUTEDATE.name(), executeDate);
			} catch (JSONException e) {
				String msg = String.format("Can't send plan with id:%d", planId);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg, e);
				// The continue skips the finally below, so the cursor must be advanced here or the
				// loop would repeat this plan forever.
				plan.moveToNext();
				continue;
			}
			JSONArray plansAsJson = new JSONArray();
			plansAsJson.put(planAsJson);

			// alle MeasureTable für diese Plan:
			String[] planIdSelection = { "" + planId };
			Cursor measure = contentResolver.query(MeasureContentProvider.CONTENT_URI,
					MeasureTable.Columns.getTableColumnNames(),
					MeasureTable.Columns.PLAN.name() + " = ?", planIdSelection,
					MeasureTable.Columns.MEASURE_TIME.name());
			// Measures come out ordered by MEASURE_TIME, as the query requests.
			JSONArray measureAsJson = CursorToJson.cursorToJSon(measure);
			measure.close();
			// alle AggregationTable für diese Plan:
			Cursor measureAggregation = contentResolver.query(
					MeasureAggregationContentProvider.CONTENT_URI,
					MeasureAggregationTable.Columns.getTableColumnNames(),
					MeasureAggregationTable.Columns.PLAN.name() + " = ?", planIdSelection, null);
			JSONArray aggregationAsJson = CursorToJson.cursorToJSon(measureAggregation);
			measureAggregation.close();
			// bundeln
			JSONObject allAsJson = new JSONObject();
			try {
				allAsJson.put(HEARTLINE_PLAN, plansAsJson);
				allAsJson.put(HEARTLINE_MEASURE, measureAsJson);
				allAsJson.put(HEARTLINE_AGGREGATION, aggregationAsJson);
			} catch (JSONException e) {
				String msg = String.format("Can't send plan with id:%d", planId);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg, e);
				plan.moveToNext();
				continue;
			}

			// senden
			try {
				// Each plan has its own path, so a later put does not replace an earlier plan.
				PutDataRequest putDataReq = PutDataRequest.create(MESSAGE_PATH + "/" + planId);
				ByteArrayOutputStream compressJson = new ByteArrayOutputStream();
				GZIPOutputStream gzipOutputStream = new GZIPOutputStream(compressJson);
				gzipOutputStream.write(allAsJson.toString().getBytes("UTF-8"));
				// Closing writes the gzip trailer; toByteArray before this would give a truncated
				// stream.
				gzipOutputStream.close();
				
				Asset planAsset = Asset.createFromBytes(compressJson.toByteArray());
				putDataReq.putAsset(HEARTLINE_PLAN, planAsset);

				PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(
						mGoogleApiClient, putDataReq);
				// The callback runs later, after the loop has moved on, with a two minute limit;
				// it uses this iteration's planIdSelection, so each result deletes only its own
				// plan.
				pendingResult
						.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
							@Override
							public void onResult(DataApi.DataItemResult result) {
								if (result != null) {
									Status status = result.getStatus();
									if (status != null && status.isSuccess()) {
										Toast.makeText(
												context,
												context.getResources().getString(de.obbevan.wearable.common.R.string.measureSend)
														+ result.getStatus().getStatusMessage(),
												Toast.LENGTH_SHORT).show();

										// Löschen, wenn erfolgreich
										contentResolver
												.delete(MeasureAggregationContentProvider.CONTENT_URI,
														MeasureAggregationTable.Columns.PLAN + " = ?",
														planIdSelection);
										contentResolver.delete(
												MeasureContentProvider.CONTENT_URI,
												MeasureTable.Columns.PLAN + " = ?", planIdSelection);
										contentResolver.delete(PlanContentProvider.CONTENT_URI,
												PlanTable.Columns._id + " = ?", planIdSelection);
									}
									else {
										// A non-success status, such as one caused by the time
										// limit, keeps the local rows, so the plan is sent again
										// on the next call.
										Toast.makeText(context, "Send measure faild", Toast.LENGTH_SHORT)
												.show();
									}
								}
							}
						}, 2, TimeUnit.MINUTES);
			} catch (IOException e) {
				String msg = String.format("Can't send measure with id:%d", planId);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg, e);
			} finally {
				// Advances to the next plan whether the put was issued or an IOException was
				// caught.
				plan.moveToNext();
			}
		}
		plan.close();
	}

	/**
	 * True only once the asynchronous connect started in the constructor has completed.
	 */
	public boolean canSync() {
		return mGoogleApiClient.isConnected();
	}

}
