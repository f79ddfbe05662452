/*
 * Describes the EXERCISE table for the database helper and the exercise provider. The Columns enum
 * holds each column's name and SQL type, and the CREATE and ALTER statements and the column list
 * are all generated from it, so a new constant reaches new tables but needs an ALTER step for
 * upgraded ones. Seed rows for a fresh install and for the 1017 upgrade are 20 positions with PLAN
 * 1.
 */
package de.obbevan.android.common.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class ExerciseTable implements AthleteGripHeartLineDB.DbTable {

	public static final String TABLE_NAME = "EXERCISE";

	public enum Columns {
		_id("INTEGER primary key autoincrement"),
		PLAN("INTEGER"),
		POSITION("numeric"),
		DURATION("real"),
		EXERCISE("text"),
		MAXBPM("integer"),
		MINBPM("integer");

	    private String definition;

	    Columns(String definition) {
	    	this.definition = definition;
	    }

		@Override
		public String toString() {
			return name();
		}

		/**
		 * Joins "NAME type" pairs with commas in declaration order, then drops the trailing comma,
		 * giving _id INTEGER primary key autoincrement,PLAN INTEGER,...,MINBPM integer.
		 */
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
		 * Returns every name including _id, each stored at its ordinal, so the array follows
		 * declaration order.
		 */
		public static String [] getTableColumnNames() {
			Columns [] columns = values();
			String [] columnsAsString = new String[columns.length];

			for ( Columns column : values())
			{
				columnsAsString[column.ordinal()] = column.name();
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
		String[] alterTableStrings = null;
		switch (version) {
			case 1017:
				alterTableStrings = new String[] {
						String.format(alterTableTemplate, TABLE_NAME, Columns.createTableColumnsDefinition(Columns.PLAN)),
				};
				break;
		}
		return alterTableStrings;
	}

	@Override
	public List<ContentValues> getInitRows(final int version) {
		// Versions other than 0 and 1017 return the empty list; the initial capacity of 2 only
		// presizes the list, which grows to 20 entries.
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>(2);
		switch (version) {
			case 0:
			case 1017:
				// Initialize Exercise Table
				for ( int position = 20; position > 0; position-- ) {
					ContentValues exercise = new ContentValues();
					if (position == 1) {
						exercise.put(ExerciseTable.Columns.DURATION.name(), 7200000);
						exercise.put(ExerciseTable.Columns.MAXBPM.name(), 146);
						exercise.put(ExerciseTable.Columns.MINBPM.name(),136);
						exercise.put(ExerciseTable.Columns.EXERCISE.name(),"Default");
					}
					exercise.put(ExerciseTable.Columns.PLAN.name(), AthleteGripHeartLineDB.DbTable.TRUE);
					exercise.put(ExerciseTable.Columns.POSITION.name(), position);
					contentValuesList.add(exercise);
				}
				break;
		}

		return contentValuesList;
	}

}
