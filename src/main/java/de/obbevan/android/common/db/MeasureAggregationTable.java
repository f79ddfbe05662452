/*
 * Describes the MeasureAggregationTable table, whose integer and real columns include BPM and
 * speed sums and counts next to a PLAN column. Its statements come from the Columns enum as in the
 * other tables, but it has no ALTER steps and no seed rows: onUpgrade only creates it in the 1017
 * step, and onCreate inserts nothing into it.
 */
package de.obbevan.android.common.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class MeasureAggregationTable implements AthleteGripHeartLineDB.DbTable {

	public static final String TABLE_NAME = "MeasureAggregationTable";

	public enum Columns {
		_id("INTEGER primary key autoincrement"),
		PLAN("integer"),
		BPM_MAX("integer"),
		BPM_MIN("integer"),
		BPM_AVG_SUM("integer"),
		BPM_AVG_COUNT("integer"),
		BPM_OVER_MAX("real"),
		BPM_TARGET("real"),
		BPM_UNDER_MIN("real"),
		SPEED("integer"),
		SPEED_AVG_SUM("integer"),
		SPEED_AVG_COUNT("integer"),
		DISTANCE("real"),
		/**
		 * The empty definition leaves STOPTIME without a declared type in the CREATE statement.
		 */
		STOPTIME("");

	    private String definition;

	    Columns(String definition) {
	    	this.definition = definition;
	    }

		@Override
		public String toString() {
			return name();
		}

		public static String createTableColumnsDefinition() {
			StringBuilder tableColumnsDefinition =  new StringBuilder();
			for ( Columns column : values() ) {
				tableColumnsDefinition.append(createTableColumnsDefinition(column));
				tableColumnsDefinition.append(',');
			}
			tableColumnsDefinition.deleteCharAt(tableColumnsDefinition.length() - 1);
			return tableColumnsDefinition.toString();
		}


		public static String createTableColumnsDefinition(Columns column) {
			return column.name() + " " + column.definition;
		}

		/**
		 * Leaves _id out: the array is one shorter than values() and each name goes to ordinal -
		 * 1, so of 14 constants PLAN lands at index 0 and STOPTIME at 12. This relies on _id
		 * staying first, since any other constant at ordinal 0 would index -1.
		 */
		public static String [] getTableColumnNames() {
			Columns [] columns = values();
			String [] columnsAsString = new String[columns.length - 1];

			for ( Columns column : values())
			{
				if ( column != _id)
					columnsAsString[column.ordinal() - 1] = column.name();
			}

			return columnsAsString;
		}
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getColumns() {
		return Columns.getTableColumnNames();
	}

	@Override
	public String getCreateTableStatement(String createTableTemplate) {
		return String.format(createTableTemplate, TABLE_NAME, Columns.createTableColumnsDefinition());
	}

	@Override
	public String getDropTableStatement(String dropTableTemplate) {
		return String.format(dropTableTemplate, TABLE_NAME);
	}

	@Override
	public String[] getAlterTableStatement(String alterTableTemplate, int version) {
		return null;
	}

	@Override
	public List<ContentValues> getInitRows(final int version) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>(1);
		return contentValuesList;
	}

}
