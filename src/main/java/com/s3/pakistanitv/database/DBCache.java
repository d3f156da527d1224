/*
 * Keeps a capped SQLite cache of rows holding a url, a result text and an integer time. open must
 * run before any other method, because it assigns db, and close releases it. insertRecords checks
 * the row count with isMax first and evicts the smallest id through getMinId and deleteRecords, so
 * the table stays at Max rows. Lookups return raw cursors, filtered by url and optionally by a
 * time lower bound, which the caller must close.
 */
package com.s3.pakistanitv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCache {
	

	public static final String KEY_URL = "url";
	public static final String KEY_RESULT = "result";
	public static final String KEY_TIME = "time";
	/**
	 * Row cap enforced on each insert.
	 */
	public static final int Max=200;

	
	public static final String TAG = "CacheDB";

	private static final String DATABASE_NAME = "WebServices";
	private static final String DATABASE_TABLE = "Services";
	private static final int DATABASE_VERSION = 1;

	// SQL Statement to create a new database.
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE
			+ " (id integer primary key autoincrement, url text, result text, time integer)";

	
	// Variable to hold the database instance
	private SQLiteDatabase db;
	// Context of the application using the database.
	Context cont;
	// Database open/upgrade helper
	private DatabaseHelper dbhelper;

	public DBCache(Context context) {
		this.cont = context;
		dbhelper = new DatabaseHelper(context);
	}

	public DBCache open() throws SQLException {
		db = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();

	}

	/**
	 * Returns the new row id, or -1 if the insert fails. When the count reaches Max, the oldest
	 * row is deleted first; e.g. with 200 rows holding ids 5 to 204, id 5 is removed and the new
	 * row gets 205.
	 */
	public long insertRecords(String url, String result, Integer time) {
		ContentValues values = new ContentValues();
		values.put(KEY_URL, url);
		values.put(KEY_RESULT, result);
		values.put(KEY_TIME, time);
		if(isMax(Max)){
				// Autoincrement ids only grow, so the minimum id is the earliest inserted row
				// still present.
				deleteRecords(getMinId());
		}
		return db.insert(DATABASE_TABLE, null, values);
	}

	public long updateRecords(String url, String result, Integer time, int id ) {
		ContentValues values = new ContentValues();
		values.put(KEY_URL, url);
		values.put(KEY_RESULT, result);
		values.put(KEY_TIME, time);
	
		// The id is concatenated into the where clause; the value returned is the number of rows
		// changed.
		return db.update(DATABASE_TABLE, values, "id =" + id, null);

	}

	public void deleteRecords(int id) {
		String sql = "delete from " + DATABASE_TABLE + " where id=" + id;
		db.execSQL(sql);
	}

	public void deleteRecordsByUrl(String url) {
		String sql = "delete from " + DATABASE_TABLE + " where url=?";
		// Removes every row for the url, not just the newest.
		db.execSQL(sql, new Object[] { String.valueOf(url) });
	}

	public Cursor getRecords() {
		return db.rawQuery("select * from " + DATABASE_TABLE, null);
	}

	/**
	 * Called from insertRecords only after isMax is true, so the table is non-empty and min(id) is
	 * not NULL there.
	 */
	public int getMinId() {
		String sql = "select min(id) from " + DATABASE_TABLE;
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int min = c.getInt(0);
		c.close();
		return min;
	}
	
	/**
	 * True once the count is equal to or greater than max, e.g. 200 rows against a max of 200.
	 */
	public boolean isMax(int max) {
		String sql = "select count(*) from " + DATABASE_TABLE;
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int total = c.getInt(0);
		c.close();
		if(total>=max){
			return true;
			
		}else{
			return false;
		}
		
	}

	/**
	 * Newest rows come first, so a caller can read the first row as the latest cached result.
	 */
	public Cursor getRecordsByUrl(String url) {
		String sql = "select * from " + DATABASE_TABLE
				+ " where url=? order by id desc";	
		return db.rawQuery(sql, new String[] { String.valueOf(url) });
	}

	/**
	 * Matches only rows for the url whose time is strictly greater than the given value, which is
	 * concatenated into the SQL.
	 */
	public Cursor getRecordsByTime(String url, Integer time) {
		String sql = "select * from " + DATABASE_TABLE
				+ " where url=? and time > " + time;
		return db.rawQuery(sql, new String[] { String.valueOf(url) });
	}

	class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failing create is swallowed, so the table would be missing without any error
			// reaching the caller.
			try {
				db.execSQL(DATABASE_CREATE);

			} catch (SQLException e) {

			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version oldVersion to  newVersion , which will destroy all old data");
			// Any version change discards all cached rows and recreates an empty table.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
		

	}
	
}
