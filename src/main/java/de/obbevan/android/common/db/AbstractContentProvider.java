/*
 * Serves one SQLite table through the ContentProvider calls, with each call working out its table
 * from the subclass and its scope from the URI. `match` turns the URI into one of two codes and
 * throws IllegalArgumentException for any other. `query`, `update` and `delete` go through
 * `selection` and `selectionArgs`, so a row URI narrows them to one `_id` and an unknown URI is
 * refused before the database is touched. `insert` checks the URI the same way and answers with
 * the new row id appended to it.
 */
package de.obbevan.android.common.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Serves one table of AthleteGripHeartLineDB. Each subclass gives the table and a matcher that
 * maps the whole table to code 10 and one row, by _id, to code 20; any other URI is refused.
 */
public abstract class AbstractContentProvider extends ContentProvider {

	private static final int ROWS = 10;
	private static final int ROW_ID = 20;

	private static final String ID_SELECTION = "_id = ?";

	private AthleteGripHeartLineDB database;

	protected abstract UriMatcher getMatcher();

	protected abstract AthleteGripHeartLineDB.DbTable getTable();

	@Override
	public boolean onCreate() {
		// A single helper serves every call; each call asks it for a readable or writable
		// database.
		database = new AthleteGripHeartLineDB(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// `match` throws here too, so even asking for the type of an unknown URI fails; a row URI
		// gets `vnd.android.cursor.item/` and a table URI `vnd.android.cursor.dir/`, each followed
		// by the table name.
		String baseType = match(uri) == ROW_ID ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE;
		return baseType + "/" + getTable().getTableName();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.getReadableDatabase().query(getTable().getTableName(), projection,
				selection(uri, selection), selectionArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Called only for its check of the URI; the code is not needed because insert always
		// targets the whole table.
		match(uri);
		long id = database.getWritableDatabase().insert(getTable().getTableName(), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.getWritableDatabase().update(getTable().getTableName(), values,
				selection(uri, selection), selectionArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return database.getWritableDatabase().delete(getTable().getTableName(),
				selection(uri, selection), selectionArgs(uri, selectionArgs));
	}

	private int match(Uri uri) {
		int code = getMatcher().match(uri);
		if (code != ROWS && code != ROW_ID) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return code;
	}

	/**
	 * A URI naming a row narrows the selection to that _id.
	 */
	private String selection(Uri uri, String selection) {
		// `concatenateWhere` puts each part in parentheses and joins them with AND, so a caller's
		// `BPM = ?` on a URI ending in 7 becomes `(BPM = ?) AND (_id = ?)`; with a null selection
		// only the id clause is left.
		return match(uri) == ROW_ID ? DatabaseUtils.concatenateWhere(selection, ID_SELECTION) : selection;
	}

	private String[] selectionArgs(Uri uri, String[] selectionArgs) {
		// The id goes after the caller's arguments, matching the order of the placeholders built
		// by `selection`: for the example above the arguments become `["99", "7"]`.
		return match(uri) == ROW_ID
				? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() })
				: selectionArgs;
	}
}
