/*
 * Opens one SQLite file, creates its card table and turns query results into arrays of column-name
 * and value pairs. The constructor has to run first, because it sets the static path that
 * openDataBase opens. Every static method goes through openDataBase, which reopens the shared
 * handle when it is missing, closed or points at another path.
 */
package com.galrabex.visitingcard.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrabex.visitingcard.common.AppConstant;

import java.io.File;

/**
 * Holds the card database, AppConstant.DATABASE_NAME in the app's database folder (on a device
 * under AppConstant.DATABASE_PATH). One handle is shared through the static methods; callers that
 * close it get it opened again on their next openDataBase.
 */
public class DatabaseHelper {

	private static String databasePath;
	private static SQLiteDatabase myDataBase;

	public DatabaseHelper(Context context) {
		File file = context.getDatabasePath(AppConstant.DATABASE_NAME);
		// openOrCreateDatabase needs the folder to exist, so it is created here.
		file.getParentFile().mkdirs();
		databasePath = file.getPath();
	}

	/**
	 * Creates the database with its card table; an existing database keeps its cards.
	 */
	public void createDataBase() {
		openDataBase().execSQL("CREATE TABLE IF NOT EXISTS card ("
				+ "_id INTEGER PRIMARY KEY, bus_title TEXT, sub_bus_title TEXT,"
				+ " first_name TEXT, last_name TEXT, post TEXT, address TEXT, number TEXT,"
				+ " email TEXT, website TEXT, date TEXT, format TEXT, font TEXT,"
				+ " image_path TEXT, card_path TEXT, font_color TEXT, flag TEXT)");
	}

	public static SQLiteDatabase openDataBase() {
		if (myDataBase == null || !myDataBase.isOpen()
				|| !myDataBase.getPath().equals(databasePath)) {
			myDataBase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
		}
		return myDataBase;
	}

	public static void closedatabase() {
		if (myDataBase != null) {
			myDataBase.close();
		}
	}

	/**
	 * Runs a query and returns its rows, each row its columns in order: key is the column name,
	 * value the column's text, or null for SQL NULL.
	 */
	public static DictionaryEntry[][] get(String sql) {
		Cursor cursor = openDataBase().rawQuery(sql, null);
		try {
			DictionaryEntry[][] rows = new DictionaryEntry[cursor.getCount()][];
			for (int row = 0; cursor.moveToNext(); row++) {
				rows[row] = new DictionaryEntry[cursor.getColumnCount()];
				for (int column = 0; column < cursor.getColumnCount(); column++) {
					DictionaryEntry entry = new DictionaryEntry();
					entry.key = cursor.getColumnName(column);
					// getString returns text whatever the column type, so select count(*) from
					// card on an empty table gives the value "0".
					entry.value = cursor.getString(column);
					rows[row][column] = entry;
				}
			}
			return rows;
		} finally {
			// The cursor is closed even when building the rows throws.
			cursor.close();
		}
	}
}
