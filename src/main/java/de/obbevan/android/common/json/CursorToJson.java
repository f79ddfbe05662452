/*
 * Converts every row of a Cursor into a JSONObject keyed by column name and collects the rows in a
 * JSONArray, mapping each SQLite field type to a matching JSON value.
 */
package de.obbevan.android.common.json;

import android.database.Cursor;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursorToJson {

	/**
	 * Starts from the first row whatever the cursor's current position was, and leaves the cursor
	 * after the last row. The caller still closes it. An empty cursor gives an empty array.
	 */
	public static JSONArray cursorToJSon(Cursor cursor) {
		JSONArray arr = new JSONArray();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int nColumns = cursor.getColumnCount();
			JSONObject row = new JSONObject();
			try {
				for(int i = 0; i< nColumns; i++) {
					String colName = cursor.getColumnName(i);
					if(colName != null) {
						switch (cursor.getType(i)) {
						case Cursor.FIELD_TYPE_BLOB:
							// Blobs become single-line Base64 text so the row stays valid JSON.
							row.put(colName, Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							row.put(colName, cursor.getDouble(i));
							break;
						case Cursor.FIELD_TYPE_INTEGER:
							row.put(colName, cursor.getLong(i));
							break;
						case Cursor.FIELD_TYPE_NULL:
							// With org.json a null value removes the key, so NULL columns are
							// simply absent from the row.
							row.put(colName, null);
							break;
						case Cursor.FIELD_TYPE_STRING:
							row.put(colName, cursor.getString(i));
							break;
						}
					}
				}
			} catch (JSONException e) {
				// stop filling this row, keep what was read so far
			}
			arr.put(row);
			// Stops once no further row exists, even if isAfterLast would not yet report it.
			if (!cursor.moveToNext()) {
				break;
			}
		}
		return arr;
	}
}
