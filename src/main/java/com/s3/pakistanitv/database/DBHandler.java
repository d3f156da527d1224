/*
 * Stores favourite dramas in a single SQLite table, keyed in practice by the drama_id text. open
 * must be called first, because it assigns db. After that, inserts, deletes and lookups all go
 * through that handle. isFavourites and deleteFavourites match rows by drama_id, while
 * getFavourites returns every row as a cursor the caller must close.
 */
package com.s3.pakistanitv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHandler {

	public static final String KEY_NAME = "name";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_DID = "drama_id";
	public static final String KEY_FLAG = "drama_flag";
	public static final String TAG = "DBHandler";

	private static final String DATABASE_NAME = "INDIAN_DRAMA_DB";
	private static final String DATABASE_TABLE = "favourites";
	/**
	 * Raising this version makes onUpgrade drop the table, so all saved favourites are lost.
	 */
	private static final int DATABASE_VERSION = 2;

	// SQL Statement to create a new database.
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE
			+ " (id integer primary key autoincrement, image text, drama_id text, name text, drama_flag text)";

	// Variable to hold the database instance
	private SQLiteDatabase db;
	// Context of the application using the database.
	Context cont;
	// Database open/upgrade helper
	private DatabaseHelper dbhelper;

	public DBHandler(Context context) {
		this.cont = context;
		dbhelper = new DatabaseHelper(context);
	}

	public DBHandler open() throws SQLException {
		db = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();

	}

	/**
	 * No duplicate check is made, so one drama_id can be stored twice; both lookup and delete
	 * match all such rows.
	 */
	public long insertFavouritiesRecord(String image, String drama_id,
			String drama_name, String flag) {
		ContentValues values = new ContentValues();
		values.put(KEY_IMAGE, image);
		values.put(KEY_DID, drama_id);
		values.put(KEY_NAME, drama_name);
		values.put(KEY_FLAG, flag);
		return db.insert(DATABASE_TABLE, null, values);
	}

	/**
	 * Deletes every row with this drama_id; SQL errors are printed, not thrown, so the caller
	 * cannot tell a failure occurred.
	 */
	public void deleteFavourites(String id) {
		try {
		String sql = "delete from " + DATABASE_TABLE + " where drama_id=?";
		db.execSQL(sql, new Object[] { String.valueOf(id) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Cursor getFavourites() {
		String sql = "select * from " + DATABASE_TABLE;
		return db.rawQuery(sql, null);
	}

	/**
	 * If the query throws, cursor stays null and getCount throws; the second catch then sets count
	 * to 0, so any error reads as not a favourite.
	 */
	public boolean isFavourites(String id) {
		Cursor cursor =null;
		try {
			String sql = "select * from " + DATABASE_TABLE + " where drama_id=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}

		int count = 0;
		try {
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}

		if (count > 0) {
			return true;
		} else {
			return false;
		}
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
			try {
				db.execSQL(DATABASE_CREATE);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Drops and recreates the favourites table on any version change, whatever the old and new
		 * numbers are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version oldVersion to  newVersion , which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}

	}

}
