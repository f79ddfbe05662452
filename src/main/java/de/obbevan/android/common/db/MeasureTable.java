/*
 * Describes the MEASURE table for the database helper. Its enum lists each column with its SQL
 * type, and the table methods turn those into create, drop and per-version alter statements by
 * filling caller-supplied format templates with the table name and column definitions.
 */
package de.obbevan.android.common.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite Tabelle zum Speichern von Messung ({@link MeasureSet})
 */
public class MeasureTable implements AthleteGripHeartLineDB.DbTable {
	public static final String TABLE_NAME = "MEASURE";

	@Override
	public String[] getAlterTableStatement(String sqlTemplate, int version) {
		String[] stmts = null;
		// Version 1010 adds SPEED, DISTANCE and SPEEDAVG, version 1017 adds PLAN. Other versions
		// return null.
		switch (version) {
		case 1010:
			// One statement per added column, each the template filled with the table name and a
			// definition such as SPEED real.
			stmts = new String[] {
					String.format(sqlTemplate, TABLE_NAME, Columns.createTableColumnsDefinition(Columns.SPEED)),
					String.format(sqlTemplate, TABLE_NAME, Columns.createTableColumnsDefinition(Columns.DISTANCE)),
					String.format(sqlTemplate, TABLE_NAME, Columns.createTableColumnsDefinition(Columns.SPEEDAVG))
			};
			break;
		case 1017:
			stmts = new String[] {
					String.format(sqlTemplate, TABLE_NAME, Columns.createTableColumnsDefinition(Columns.PLAN))
			};
		}
		return stmts;
	}

	@Override
	public String[] getColumns() {
		return Columns.getTableColumnNames();
	}

	@Override
	public String getCreateTableStatement(String sqlTemplate) {
		return String.format(sqlTemplate, TABLE_NAME, Columns.createTableColumnsDefinition());
	}

	@Override
	public String getDropTableStatement(String sqlTemplate) {
		return String.format(sqlTemplate, TABLE_NAME);
	}

	@Override
	public List<ContentValues> getInitRows(int version) {
		// The measure table is seeded with no rows at any version.
		return new ArrayList<ContentValues>(0);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public static enum Columns {
		/**
		 * Declaration order is the column order in the create statement, and getTableColumnNames
		 * relies on _id being the first constant.
		 */
		_id("INTEGER primary key autoincrement"), PLAN("INTEGER"), MEASURE_TIME("real"), BPM("integer"), MAXBPM(
				"integer"),
		AVGBPM("integer"), MINBPM("integer"), SPEED("real"), SPEEDAVG("real"), DISTANCE("real");

		/**
		 * Joins every column definition with commas and drops the trailing one, giving _id INTEGER
		 * primary key autoincrement,PLAN INTEGER, and so on.
		 */
		public static String createTableColumnsDefinition() {
			StringBuilder def = new StringBuilder();
			for (Columns column : Columns.values()) {
				def.append(createTableColumnsDefinition(column));
				def.append(',');
			}
			def.deleteCharAt(def.length() - 1);
			return def.toString();
		}

		public static String createTableColumnsDefinition(Columns column) {
			StringBuilder def = new StringBuilder();
			def.append(column.name());
			def.append(' ');
			def.append(column.definition);
			return def.toString();
		}

		/**
		 * Leaves out _id and places each other column at its ordinal minus one, so PLAN lands at
		 * index 0 and the array holds nine names.
		 */
		public static String[] getTableColumnNames() {
			Columns[] columns = Columns.values();
			String[] columnNames = new String[columns.length - 1];
			for (Columns column : Columns.values()) {
				if (column != _id) {
					columnNames[column.ordinal() - 1] = column.name();
				}
			}
			return columnNames;
		}

		private String definition;

		Columns(String definition) {
			this.definition = definition;
		}

		/**
		 * Returns the bare constant name, so concatenating a column into SQL text yields its
		 * column name.
		 */
		@Override
		public String toString() {
			return name();
		}
	}
}
