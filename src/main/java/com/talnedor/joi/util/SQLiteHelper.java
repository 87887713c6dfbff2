/*
 * Stores the site's tags in table tag of joi.db. multiAddTag writes a TagListContainer's four
 * parallel lists row by row in one transaction, getAllTags reads the rows back in id order into a
 * new container, and deleteAllTag empties the table. Rows are matched across the four lists by
 * index, so the name, slug and count lists need at least as many entries as the id list.
 */
package com.talnedor.joi.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnedor.joi.container.TagListContainer;

/**
 * Keeps the site's tags in the table "tag".
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "joi.db";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, which loses every stored tag.
	 */
	private static final int DATABASE_VERSION = 1;

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tag (id INTEGER PRIMARY KEY, name TEXT, slug TEXT, post_count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tag");
		onCreate(db);
	}

	public void deleteAllTag() {
		getWritableDatabase().delete("tag", null, null);
	}

	public void multiAddTag(TagListContainer container) {
		SQLiteDatabase db = getWritableDatabase();
		// A single transaction turns all the inserts into one write. If any step throws,
		// endTransaction runs without setTransactionSuccessful and every insert is rolled back.
		db.beginTransaction();
		try {
			for (int i = 0; i < container.getTagID().size(); i++) {
				ContentValues values = new ContentValues();
				values.put("id", container.getTagID().get(i));
				values.put("name", container.getTagName().get(i));
				values.put("slug", container.getTagSlug().get(i));
				values.put("post_count", container.getPostCount().get(i));
				// If the id already exists, insert returns -1 instead of throwing, and the loop
				// goes on to the next tag.
				db.insert("tag", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public TagListContainer getAllTags() {
		TagListContainer container = new TagListContainer();
		Cursor cursor = getReadableDatabase().query("tag", new String[] { "id", "name", "slug", "post_count" },
				null, null, null, null, "id");
		// Column indexes follow the projection order: 0 is id, 1 name, 2 slug and 3 post_count.
		while (cursor.moveToNext()) {
			container.getTagID().add(cursor.getInt(0));
			container.getTagName().add(cursor.getString(1));
			container.getTagSlug().add(cursor.getString(2));
			container.getPostCount().add(cursor.getInt(3));
		}
		cursor.close();
		return container;
	}
}
