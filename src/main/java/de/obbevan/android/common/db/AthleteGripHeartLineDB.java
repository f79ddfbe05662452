/*
 * Opens the app's SQLite database and builds or upgrades its schema from table objects. onCreate
 * walks the table enum twice: it first runs each table's CREATE statement, then inserts each
 * table's seed rows for version 0, so every table exists before any insert. onUpgrade chains
 * version steps that create newer tables, add columns through each table's ALTER statements and
 * backfill the new columns. The SQL templates are kept here and handed to the tables, which fill
 * in their own names and column definitions.
 */
package de.obbevan.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class AthleteGripHeartLineDB extends SQLiteOpenHelper {

	public static final String DB_NAME =  "athleteGripHeartLine.db";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file to choose
	 * between onCreate and onUpgrade, so raising it needs a matching upgrade step for the version
	 * it replaces.
	 */
	public static final int VERSION = 1027;
	public static final int VERSION_OLD = 1017;

	/**
	 * Filled by each table with its name and its comma-joined column definitions, e.g. CREATE
	 * TABLE EXERCISE (_id INTEGER primary key autoincrement,PLAN INTEGER,...);
	 */
	private static String createTableTemplate = "CREATE TABLE %s (%s);";
	/**
	 * Each statement adds a single column, so a table returns one string per added column, e.g.
	 * ExerciseTable's 1017 step yields one statement adding PLAN.
	 */
	private static String alterTableTemplate = "ALTER TABLE %s ADD COLUMN %s;";
	private static String dropTableTemplate = "DROP TABLE IF EXISTS %s$0;";


	/**
	 * Contract each table class meets, so the helper and the content providers can build its SQL
	 * without knowing its columns. getAlterTableStatement and getInitRows are keyed by schema
	 * version; callers loop over the alter result, so they must only ask a table for versions it
	 * defines, since other versions can yield null.
	 */
	public interface DbTable
	{
		/**
		 * SQLite has no boolean type, so flags are stored as these integers.
		 */
		public static final int FALSE = 0;
		public static final int TRUE = 1;

		public String getTableName();
	 	public String[] getColumns();
	 	public String getCreateTableStatement(String createTableTemplate);
	 	public String getDropTableStatement(String dropTableTemplate);
	 	public List<ContentValues> getInitRows(final int version);

	 	public String[] getAlterTableStatement(String alterTableTemplate, int version);
	}

	/**
	 * Declaration order is the order in which onCreate creates and then seeds the tables.
	 */
	public enum AthleteGripCenterDbTables {
		EXERCISETABLE(new ExerciseTable()),
		MEASURETABLE( new MeasureTable()),
		MEASUREAGGREGATIONTABLE( new MeasureAggregationTable()),
		PLANTABLE( new PlanTable())
		;

		private DbTable table;

		private AthleteGripCenterDbTables( DbTable table) {
			this.table = table;
		}

		public DbTable getTable() {
			return table;
		}

	}

    /**
     * Passing VERSION lets SQLiteOpenHelper run onCreate for a new file or onUpgrade for an older
     * one when the database is first opened.
     */
    public AthleteGripHeartLineDB(Context context) {
        super(context, DB_NAME, null, VERSION, null);
    }


	@Override
	public void onCreate(SQLiteDatabase db) {

		for (AthleteGripCenterDbTables dbTable : AthleteGripCenterDbTables.values())
		{
			String creationStatement = dbTable.getTable().getCreateTableStatement(createTableTemplate);
			Log.i(AthleteGripHeartLineDB.class.getSimpleName(), creationStatement);
			db.execSQL(creationStatement);
		}

		// Seeding runs in a second pass so all tables exist before any insert; version 0 asks each
		// table for its fresh-install rows.
		for (AthleteGripCenterDbTables dbTable : AthleteGripCenterDbTables.values())
		{
			for ( ContentValues initRow : dbTable.getTable().getInitRows( 0)) {
				db.insert(dbTable.getTable().getTableName(), null, initRow);
			}
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			// The cases have no break on purpose: an old version runs its own step and then every
			// later step, in order, but no later step alters a table that an earlier one has just
			// created with today's columns. A version not listed as a case runs no step at all.
			switch (oldVersion) {
				case 107:
					String creationStatement = AthleteGripCenterDbTables.MEASURETABLE.getTable().getCreateTableStatement(createTableTemplate);
					Log.i(AthleteGripHeartLineDB.class.getSimpleName(), creationStatement);
					db.execSQL(creationStatement);
				case 1010:
					String[] measureAlterTableStatements = AthleteGripCenterDbTables.MEASURETABLE.getTable().getAlterTableStatement(alterTableTemplate, 1010);
					// A database coming from 107 already has MEASURE with all its columns from the
					// step above, and adding an existing column again fails in SQLite.
					if (oldVersion != 107) {
						for ( String alterTableStatement : measureAlterTableStatements)
						{
							db.execSQL(alterTableStatement);
						}
					}
				case 1017:
					DbTable planTable =  AthleteGripCenterDbTables.PLANTABLE.getTable();
					creationStatement = planTable.getCreateTableStatement(createTableTemplate);
					Log.i(AthleteGripHeartLineDB.class.getSimpleName(), creationStatement);
					db.execSQL(creationStatement);

					// Only the first seed row of the plan table is inserted here.
					ContentValues planInitialized = planTable.getInitRows(1017).get(0);
					db.insert(planTable.getTableName(), null, planInitialized);

					DbTable measureAggregationTable =  AthleteGripCenterDbTables.MEASUREAGGREGATIONTABLE.getTable();
					creationStatement = measureAggregationTable.getCreateTableStatement(createTableTemplate);
					Log.i(AthleteGripHeartLineDB.class.getSimpleName(), creationStatement);
					db.execSQL(creationStatement);

					DbTable measureTable  = AthleteGripCenterDbTables.MEASURETABLE.getTable();
					measureAlterTableStatements = measureTable.getAlterTableStatement(alterTableTemplate, 1017);
					if (oldVersion != 107) {
						for ( String alterTableStatement : measureAlterTableStatements)
						{
							db.execSQL(alterTableStatement);
						}
					}
					// Backfills the new PLAN column of every existing measurement with 0.
					db.execSQL(String.format("Update %s set %s = %s",
							measureTable.getTableName(),
							MeasureTable.Columns.PLAN.name(),
							"0"));

					DbTable exerciseTable  = AthleteGripCenterDbTables.EXERCISETABLE.getTable();
					measureAlterTableStatements = exerciseTable.getAlterTableStatement(alterTableTemplate, 1017);
					for ( String alterTableStatement : measureAlterTableStatements)
					{
						db.execSQL(alterTableStatement);
					}
					// Existing exercises are set to plan 0 before the 20 seed rows are inserted
					// with PLAN 1; running this update after the insert would reset the new rows
					// to 0 as well.
					db.execSQL(String.format("Update %s set %s = %s",
							"EXERCISE",
							ExerciseTable.Columns.PLAN.name(),
							"0"));
					for ( ContentValues initRow : exerciseTable.getInitRows(1017) ) {
						db.insert(exerciseTable.getTableName(), null, initRow);
					}
				case 1020:
					// Older versions got the PLAN table from the 1017 step, with these columns.
					if (oldVersion != 1020) {
						break;
					}
					// Only a database at exactly 1020 gets here: it adds the 1020 PLAN columns and
					// sets TEMPLATE and WEARABLESYNC to 0 on every existing plan row.
					DbTable plantableUpdate =  AthleteGripCenterDbTables.PLANTABLE.getTable();
					String[] planAlterTableStatements = plantableUpdate.getAlterTableStatement(alterTableTemplate, 1020);
					for ( String alterTableStatement : planAlterTableStatements)
					{
						db.execSQL(alterTableStatement);
					}
					db.execSQL(String.format("Update %s set %s = %s",
							"PLAN",
							PlanTable.Columns.TEMPLATE.name(),
							0));
					db.execSQL(String.format("Update %s set %s = %s",
							"PLAN",
							PlanTable.Columns.WEARABLESYNC.name(),
							0));
			}
		}

	}

}
