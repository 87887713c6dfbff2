/*
 * Each instance is bound to one post id and stores, reads or removes that post's JSON in the
 * BOOKMARK preferences file. getAllBookmark returns the JSON of every stored post.
 */
package com.talnedor.joi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Bookmarks are kept as the post's JSON string, keyed by post id, in one SharedPreferences file.
 */
public class BookmarkUtils {

	private static final String BOOKMARK = "BOOKMARK";

	private SharedPreferences preferences;
	private String postId;

	public BookmarkUtils(Context context, int postId) {
		this.preferences = context.getSharedPreferences(BOOKMARK, Context.MODE_PRIVATE);
		// Keys are the id as decimal text, so post 42 is stored under "42".
		this.postId = Integer.toString(postId);
	}

	public boolean isBookmarked() {
		return preferences.contains(postId);
	}

	public String getBookmark() {
		// A post that is not bookmarked reads as an empty string, so check isBookmarked first.
		return preferences.getString(postId, "");
	}

	public void setBookmark(String postJson) {
		// commit writes synchronously, so a read right after sees the change.
		preferences.edit().putString(postId, postJson).commit();
	}

	public void deleteBookmark() {
		preferences.edit().remove(postId).commit();
	}

	public static ArrayList<String> getAllBookmark(Context context) {
		ArrayList<String> bookmarks = new ArrayList<String>();
		// Every entry is cast to String, so the file may hold only string values. The order is
		// whatever order the map yields.
		for (Object post : context.getSharedPreferences(BOOKMARK, Context.MODE_PRIVATE).getAll().values())
			bookmarks.add((String) post);
		return bookmarks;
	}
}
