/*
 * Checks that the database helper builds the current schema with its seeded rows, and that files
 * left by older versions are upgraded to that schema without losing rows. `writeOldDatabase`
 * builds an old file with raw SQL and stamps its version, so the next `AthleteGripHeartLineDB`
 * open runs the upgrade path. Each table's columns are compared as sorted sets against the
 * constant names of its `Columns` enum. Query results are compared as strings built by `rows`.
 */
package de.obbevan.android.common.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AthleteGripHeartLineDBTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The cursor's rows, values joined by commas and rows by semicolons; the cursor is closed. */
	static String rows(Cursor cursor) {
		List<String> rows = new ArrayList<String>();
		// The try-with-resources on an existing variable closes the cursor even if a read fails.
		// `getString` returns null for a NULL value, which `String.join` writes as `null`.
		try (cursor) {
			while (cursor.moveToNext()) {
				List<String> row = new ArrayList<String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.add(cursor.getString(i));
				}
				rows.add(String.join(",", row));
			}
		}
		// A cursor with no rows gives the empty string, which the upgrade test expects for a
		// MEASURE table without rows.
		return String.join(";", rows);
	}

	private static String rows(SQLiteDatabase db, String sql) {
		return rows(db.rawQuery(sql, null));
	}

	private static TreeSet<String> columns(SQLiteDatabase db, String table) {
		// `LIMIT 0` returns no rows but the cursor still reports every column name.
		try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
			return new TreeSet<String>(Arrays.asList(cursor.getColumnNames()));
		}
	}

	private static TreeSet<String> names(Enum<?>[] columns) {
		TreeSet<String> names = new TreeSet<String>();
		for (Enum<?> column : columns) {
			names.add(column.name());
		}
		return names;
	}

	/**
	 * Each table must hold exactly the columns named by its enum, with no extra and no missing
	 * ones.
	 */
	private static void assertTodaysSchema(SQLiteDatabase db) {
		assertEquals(names(ExerciseTable.Columns.values()), columns(db, ExerciseTable.TABLE_NAME));
		assertEquals(names(MeasureTable.Columns.values()), columns(db, MeasureTable.TABLE_NAME));
		assertEquals(names(MeasureAggregationTable.Columns.values()), columns(db, MeasureAggregationTable.TABLE_NAME));
		assertEquals(names(PlanTable.Columns.values()), columns(db, PlanTable.TABLE_NAME));
	}

	@Test
	public void freshDatabaseHoldsTheSeededExercisesAndTheirPlan() {
		SQLiteDatabase db = new AthleteGripHeartLineDB(context).getReadableDatabase();
		assertTodaysSchema(db);
		// A new database holds 20 exercises under plan 1, plus one plan row and empty measure
		// tables.
		assertEquals("20", rows(db, "SELECT COUNT(*) FROM EXERCISE WHERE PLAN = 1"));
		assertEquals("7200000,146,136,Default",
				rows(db, "SELECT CAST(DURATION AS INTEGER), MAXBPM, MINBPM, EXERCISE FROM EXERCISE WHERE POSITION = 1"));
		// `SELECT *` returns the columns in table order, so this string also pins that order.
		assertEquals("1,0,Default,1,0", rows(db, "SELECT * FROM PLAN"));
		assertEquals("0", rows(db, "SELECT COUNT(*) FROM MEASURE"));
		assertEquals("0", rows(db, "SELECT COUNT(*) FROM MeasureAggregationTable"));
	}

	/** Writes a database file of an old version as that version left it, with one row a table. */
	private void writeOldDatabase(int version, String... createStatements) {
		// Deleting first makes each call start from an empty file, because the loop below reuses
		// the same database name.
		context.deleteDatabase(AthleteGripHeartLineDB.DB_NAME);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(AthleteGripHeartLineDB.DB_NAME), null);
		for (String create : createStatements) {
			db.execSQL(create);
		}
		// The EXERCISE row is written for every version, MEASURE rows only from 1010 and PLAN rows
		// only from 1020, following which tables each version's statements create.
		db.execSQL("INSERT INTO EXERCISE (POSITION, EXERCISE) VALUES (5, 'Old')");
		if (version >= 1010) {
			db.execSQL("INSERT INTO MEASURE (BPM) VALUES (101)");
		}
		if (version >= 1020) {
			db.execSQL("INSERT INTO PLAN (NAME, EXECUTEDATE) VALUES ('Old plan', 7)");
		}
		// The stored version is what the helper compares with its own version to decide whether to
		// upgrade.
		db.setVersion(version);
		db.close();
	}

	@Test
	public void olderDatabasesUpgradeToTodaysSchemaKeepingTheirRows() {
		String exercise = "CREATE TABLE EXERCISE (_id INTEGER primary key autoincrement, POSITION numeric, DURATION real, EXERCISE text, MAXBPM integer, MINBPM integer)";
		String measure1010 = "CREATE TABLE MEASURE (_id INTEGER primary key autoincrement, MEASURE_TIME real, BPM integer, MAXBPM integer, AVGBPM integer, MINBPM integer)";
		String measure1017 = "CREATE TABLE MEASURE (_id INTEGER primary key autoincrement, MEASURE_TIME real, BPM integer, MAXBPM integer, AVGBPM integer, MINBPM integer, SPEED real, SPEEDAVG real, DISTANCE real)";
		String plan1020 = "CREATE TABLE PLAN (_id INTEGER primary key autoincrement, EXECUTEDATE real, NAME text)";
		// The aggregation table is created with today's statement, so the 1020 file already has it
		// in its current form.
		String today = new MeasureAggregationTable().getCreateTableStatement("CREATE TABLE %s (%s)");

		// None of these versions has a PLAN table. After the upgrade, old rows gain `PLAN` 0 while
		// the 20 default exercises and their plan are seeded. Version 107 has no MEASURE table, so
		// its measure query is empty.
		for (int version : new int[] { 107, 1010, 1017 }) {
			if (version == 107) {
				writeOldDatabase(version, exercise);
			} else {
				writeOldDatabase(version, exercise, version == 1010 ? measure1010 : measure1017);
			}
			SQLiteDatabase db = new AthleteGripHeartLineDB(context).getReadableDatabase();
			assertTodaysSchema(db);
			assertEquals("Old,0", rows(db, "SELECT EXERCISE, PLAN FROM EXERCISE WHERE EXERCISE = 'Old'"));
			assertEquals("20", rows(db, "SELECT COUNT(*) FROM EXERCISE WHERE PLAN = 1"));
			assertEquals(version == 107 ? "" : "101,0", rows(db, "SELECT BPM, PLAN FROM MEASURE"));
			assertEquals("1,0,Default,1,0", rows(db, "SELECT * FROM PLAN"));
			db.close();
		}

		// In the 1020 file the PLAN column is added to the exercise and measure statements by text
		// replacement. The single exercise count shows that nothing is reseeded. The old plan row
		// keeps its values and gains TEMPLATE and WEARABLESYNC as 0.
		writeOldDatabase(1020, exercise.replace("POSITION", "PLAN INTEGER, POSITION"),
				measure1017.replace("MEASURE_TIME", "PLAN INTEGER, MEASURE_TIME"), plan1020, today);
		SQLiteDatabase db = new AthleteGripHeartLineDB(context).getReadableDatabase();
		assertTodaysSchema(db);
		assertEquals("1", rows(db, "SELECT COUNT(*) FROM EXERCISE"));
		assertEquals("101", rows(db, "SELECT BPM FROM MEASURE"));
		assertEquals("Old plan,7,0,0", rows(db, "SELECT NAME, EXECUTEDATE, TEMPLATE, WEARABLESYNC FROM PLAN"));
	}
}
