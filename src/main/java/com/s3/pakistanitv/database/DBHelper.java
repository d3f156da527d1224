/*
 * Holds three SQLite tables in one database: drama listings, news headlines and a program
 * schedule. open must run before any other call, because it assigns db, and close releases it. The
 * drama table supports insert, name search, full read and a full clear. The news table only gets
 * inserts here, and the schedule table gets inserts and a full read. The helper creates all three
 * tables together and drops all three on a version change.
 */
package com.s3.pakistanitv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper {

	private static final String SCHEDULE_TABLE_NAME = "schedule";
	private static final String SCHEDULE_TABLE_CREATE = "create table "+SCHEDULE_TABLE_NAME+" (id integer primary key autoincrement, date text, time text, program_name text, status text, channel_name text)";	
	private static final String NEWS_TABLE_NAME = "geonews";
	private static final String NEWS_TABLE_CREATE = "create table "+NEWS_TABLE_NAME+" (id integer primary key autoincrement, newsid text, hlines text, img text)";	
	private static final String DRAMA_TABLE_NAME = "geotvdramas";
	private static final String DRAMA_TABLE_CREATE = "create table "+DRAMA_TABLE_NAME+" (id integer primary key autoincrement, cat_id text, name text, img text, date_added text)";	
	private static final String KEY_NEWS_ID = "newsid";
	/**
	 * News and drama images share the column name "img", each in its own table.
	 */
	private static final String KEY_NEWS_IMAGE = "img";
	private static final String KEY_NEWS_HEAD_LINES = "hlines";
	private static final String KEY_DRAMA_NAME = "name";
	private static final String KEY_DRAMA_IMG = "img";
	private static final String KEY_DRAMA_ID = "cat_id";
	private static final String KEY_DRAMA_DATE_ADDED = "date_added";
	public static final String TAG = "DBHandler";

	private static final String DATABASE_NAME = "geotv";
	/**
	 * Changing this number makes onUpgrade drop and recreate all three tables, discarding their
	 * rows.
	 */
	private static final int DATABASE_VERSION = 7;

	// Variable to hold the database instance
	private SQLiteDatabase db;
	// Context of the application using the database.
	Context cont;
	// Database open/upgrade helper
	private DatabaseHelper dbhelper;

	public DBHelper(Context context) {
		this.cont = context;
		dbhelper = new DatabaseHelper(context);
	}

	public DBHelper open() throws SQLException {
		db = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();

	}
	
	/**
	 * Returns the new row id, or -1 on failure; date_added is stored as given text.
	 */
	public long insertGeoDramaData(String cat_id, String name, String img, String date_added) {
		ContentValues values = new ContentValues();
		values.put(KEY_DRAMA_ID, cat_id);
		values.put(KEY_DRAMA_NAME, name);
		values.put(KEY_DRAMA_IMG, img);
		values.put(KEY_DRAMA_DATE_ADDED, date_added);
		return db.insert(DRAMA_TABLE_NAME, null, values);
	}
	
	public long insertGeoNewsData(String newsid, String hline, String img) {
		ContentValues values = new ContentValues();
		values.put(KEY_NEWS_ID, newsid);
		values.put(KEY_NEWS_HEAD_LINES, hline);
		values.put(KEY_NEWS_IMAGE, img);
		return db.insert(NEWS_TABLE_NAME, null, values);
	}
	
	/**
	 * Substring match: "ab" becomes "%ab%" and matches "Kabir"; any % or _ in name also acts as a
	 * wildcard.
	 */
	public Cursor searchGeoDramaData(String name) {
		String sql = "select * from " + DRAMA_TABLE_NAME+" where "+KEY_DRAMA_NAME+" like ?";
		return db.rawQuery(sql, new String[] { "%" + name + "%" });
	}
	
	public Cursor getGeoDramaData() {
		String sql = "select * from " + DRAMA_TABLE_NAME;
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Empties the drama table but keeps its schema, so inserts can follow at once.
	 */
	public void deleteGeoDramaData() {
		String sql = "delete from " + DRAMA_TABLE_NAME;
		 db.execSQL(sql);
	}
	
	/**
	 * Column names are written as literals here, and every value is stored as text.
	 */
	public long insertScheduleData(String date, String time, String prog_name, String status, String channel_name) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("time", time);
		values.put("program_name", prog_name);
		values.put("status", status);
		values.put("channel_name", channel_name);
		return db.insert(SCHEDULE_TABLE_NAME, null, values);
	}
	
	public Cursor getScheduleData() {
		String sql = "select * from " + SCHEDULE_TABLE_NAME;
		return db.rawQuery(sql, null);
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
			// All three creates share one try, so if one fails the later ones are skipped and the
			// error is only printed.
			try {
				db.execSQL(DRAMA_TABLE_CREATE);
				db.execSQL(NEWS_TABLE_CREATE);
				db.execSQL(SCHEDULE_TABLE_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version oldVersion to  newVersion , which will destroy all old data");
			// All three tables are dropped before onCreate rebuilds them empty.
			db.execSQL("DROP TABLE IF EXISTS " + DRAMA_TABLE_NAME);
			db.execSQL("drop table if exists "+NEWS_TABLE_NAME);
			db.execSQL("drop table if exists "+SCHEDULE_TABLE_NAME);
			onCreate(db);

		}
		

	}


}
