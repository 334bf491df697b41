package com.old.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.cynodor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据: the table area(id, parent, name) is filled on first use from res/raw/area.txt, one
 * region a line as "id,parentId,name" (UTF-8); provinces have parent "0".
 */
public class MYDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "area.db";
	// Raise when area.txt changes, so the table is filled again.
	private static final int DB_VERSION = 1;

	private Context context;

	public MYDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE area(id TEXT, parent TEXT, name TEXT)");
		SQLiteStatement insert = db.compileStatement("INSERT INTO area(id, parent, name) VALUES(?, ?, ?)");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.area), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split(",", 3);
				if (parts.length < 3) {
					continue;
				}
				insert.bindString(1, parts[0].trim());
				insert.bindString(2, parts[1].trim());
				insert.bindString(3, parts[2].trim());
				insert.executeInsert();
			}
		} catch (IOException e) {
			// onCreate runs inside a transaction: failing here leaves no half-filled table.
			throw new RuntimeException("cannot read area data", e);
		} finally {
			insert.close();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS area");
		onCreate(db);
	}

	/**
	 * 查询下级地区: the regions under parentId ("0" for the provinces), in the data file's order,
	 * each a map with "id" and "name".
	 */
	public List<Map<String, String>> selectArea(String parentId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = getReadableDatabase().query("area", new String[] { "id", "name" },
				"parent = ?", new String[] { parentId }, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(0));
				map.put("name", cursor.getString(1));
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
