/*
 * Describes the PLAN table in the same way as the measure table: an enum of columns with SQL
 * types, from which create, drop and alter statements are built by filling caller-supplied
 * templates. At versions 0 and 1017 it also seeds one default plan row.
 */
package de.obbevan.android.common.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite Tabelle zum Speichern von Plänen
 */
public class PlanTable implements AthleteGripHeartLineDB.DbTable {
	@Override
	public String[] getAlterTableStatement(String sqlTemplate, int version) {
		// Versions 0 and 1020 both add the TEMPLATE and WEARABLESYNC columns; any other version
		// returns null.
		String[] stmts = null;
		switch (version) {
		case 0:
		case 1020:
			stmts = new String[] {
					String.format(sqlTemplate, TABLE_NAME, Columns.createTableColumnsDefinition(Columns.TEMPLATE)),
					String.format(sqlTemplate, TABLE_NAME, Columns.createTableColumnsDefinition(Columns.WEARABLESYNC))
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
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>(1);
		switch (version) {
		case 0:
		case 1017:
			// The plan that the seeded exercises point at (PLAN = TRUE, the first _id).
			ContentValues plan = new ContentValues();
			// The default plan is a template with an execute date of 0 and is not marked for
			// wearable sync.
			plan.put(Columns.NAME.name(), "Default");
			plan.put(Columns.EXECUTEDATE.name(), 0);
			plan.put(Columns.TEMPLATE.name(), AthleteGripHeartLineDB.DbTable.TRUE);
			plan.put(Columns.WEARABLESYNC.name(), AthleteGripHeartLineDB.DbTable.FALSE);
			contentValuesList.add(plan);
			break;
		}
		// Other versions get an empty list rather than null.
		return contentValuesList;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public static enum Columns {
		_id("INTEGER primary key autoincrement"), EXECUTEDATE("real"), NAME("text"), TEMPLATE("integer"), WEARABLESYNC(
				"integer");

		/**
		 * Comma-joined definitions for all five columns in declaration order, with the trailing
		 * comma removed.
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
		 * Unlike the measure table, this keeps _id, so each name sits at its ordinal: _id at 0
		 * through WEARABLESYNC at 4.
		 */
		public static String[] getTableColumnNames() {
			Columns[] columns = Columns.values();
			String[] columnNames = new String[columns.length];
			for (Columns column : Columns.values()) {
				columnNames[column.ordinal()] = column.name();
			}
			return columnNames;
		}

		private String definition;

		Columns(String definition) {
			this.definition = definition;
		}

		@Override
		public String toString() {
			return name();
		}

	}

	/**
	 * Declared after the methods that use it; as a static constant it is set before any of them
	 * can run.
	 */
	public static final String TABLE_NAME = "PLAN";

}
