/*
 * Checks that CursorToJson turns each row into a JSON object keyed by column name, leaves out
 * columns whose value is null, and gives `[]` for a cursor without rows.
 */
package de.obbevan.android.common.json;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CursorToJsonTest {

	@Test
	public void eachRowBecomesAnObjectWithoutItsNullColumns() throws Exception {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "SPEED", "NAME", "PLAN" });
		cursor.addRow(new Object[] { 7L, 2.5, "Run", null });
		cursor.addRow(new Object[] { 8L, null, null, 3 });
		// Values keep their JSON type and column order: the long 7 stays a number and "Run" stays
		// a string.
		assertEquals("[{\"_id\":7,\"SPEED\":2.5,\"NAME\":\"Run\"},{\"_id\":8,\"PLAN\":3}]",
				CursorToJson.cursorToJSon(cursor).toString());

		assertEquals("[]", CursorToJson.cursorToJSon(new MatrixCursor(new String[] { "_id" })).toString());
	}
}
