/*
 * Runs the bookmark flow from end to end. It opens posts from Home's feed, toggles the star in
 * ReadPosts, and checks the toast and the icon each time. It checks the share chooser, then lists
 * the bookmarks and opens one after the server has been stopped, so that post can only come from
 * local storage.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookmarkTest extends AppTest {

	/**
	 * A post counts as open once its content view is visible, which happens after its data has
	 * arrived.
	 */
	private static ReadPosts open(Intent intent) throws InterruptedException {
		ReadPosts read = start(ReadPosts.class, intent);
		waitFor(() -> read.findViewById(R.id.post_content).getVisibility() == View.VISIBLE);
		return read;
	}

	/** The action bar's button for a menu item. */
	private static TextView action(Activity activity, int id) {
		// Menu items shown as actions live in the window's decor view, not in the activity's
		// content view.
		return activity.getWindow().getDecorView().findViewById(id);
	}

	private static void star(ReadPosts read, int toast, int icon) throws InterruptedException {
		assertTrue(action(read, R.id.action_favorite).isShown());
		action(read, R.id.action_favorite).performClick();
		assertEquals(read.getString(toast), ShadowToast.getTextOfLatestToast());
		// The icon is identified by the drawable resource it was made from, and the test waits
		// until it matches.
		waitFor(() -> shadowOf(action(read, R.id.action_favorite).getCompoundDrawables()[0]).getCreatedFromResId() == icon);
	}

	@Test
	public void bookmarkShareAndOpenFromTheBookmarkList() throws Exception {
		// Bookmarks start out empty, so the list has no rows.
		assertEquals(0, rows(start(BookmarkList.class, null), 0).getCount());
		Home home = start(Home.class, null);
		ListView feed = loaded(home, R.id.lv_news);
		feed.performItemClick(null, 0, 0);
		ReadPosts read = open(started(home));
		// The star is turned on, then off, then on again, which leaves the first post bookmarked.
		star(read, R.string.msg_success_bookmark, R.drawable.ic_star_white);
		star(read, R.string.msg_success_remove_bookmark, R.drawable.ic_star_outline_white);
		star(read, R.string.msg_success_bookmark, R.drawable.ic_star_white);
		action(read, R.id.action_share).performClick();
		Intent chooser = started(read);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://news.example/2026/12/winter-market/", send.getStringExtra(Intent.EXTRA_TEXT));
		feed.performItemClick(null, 1, 0);
		star(open(started(home)), R.string.msg_success_bookmark, R.drawable.ic_star_white);

		BookmarkList marks = start(BookmarkList.class, null);
		ListView list = rows(marks, 2);
		assertEquals(2, list.getCount());
		// told of its rows, the list takes key focus again (setAdapter left it unfocusable while empty)
		assertTrue(list.isFocusable());
		assertEquals(new HashSet<>(Arrays.asList("Winter market opens at the harbor", "Cup final tickets on sale")),
				new HashSet<>(Arrays.asList(title(list, 0), title(list, 1))));
		// With the server stopped, the post opened next can only be read from the stored bookmark.
		server.stop();
		list.performItemClick(null, 0, 0);
		ReadPosts stored = open(started(marks));
		assertEquals(title(list, 0), ((TextView) stored.findViewById(R.id.post_title)).getText().toString());
		star(stored, R.string.msg_success_remove_bookmark, R.drawable.ic_star_outline_white);
		// After the unstar, a new BookmarkList holds only the other post.
		assertEquals(1, rows(start(BookmarkList.class, null), 1).getCount());
	}
}
