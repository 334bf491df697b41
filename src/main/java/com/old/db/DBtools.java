package com.old.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 播放记录: table video(videoid, oldtime) keeps where each video was left, in milliseconds.
 */
public class DBtools extends SQLiteOpenHelper {

	private static final String DB_NAME = "video.db";
	private static final int DB_VERSION = 1;

	public DBtools(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE video(videoid INTEGER, oldtime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询: column of the rows of table whose whereColumn equals value. The caller closes the cursor.
	 */
	public Cursor select(String table, String column, String whereColumn, int value) {
		return getReadableDatabase().query(table, new String[] { column }, whereColumn + " = ?",
				new String[] { String.valueOf(value) }, null, null, null);
	}

	/**
	 * 插入: the new row's id, or -1 on failure.
	 */
	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * 更新: whereClause holds one "?", filled with arg; returns the number of rows changed.
	 */
	public int update(String table, ContentValues values, String whereClause, String arg) {
		return getWritableDatabase().update(table, values, whereClause, new String[] { arg });
	}
}
