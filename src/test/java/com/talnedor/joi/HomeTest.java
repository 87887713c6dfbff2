/*
 * Drives the Home feed screen under Robolectric against the local news server, with the start,
 * wait and server helpers inherited from AppTest. The tests cover the first page, paging on scroll
 * until an empty page stops it, and opening a tapped post. They also check the grey thumbnail of a
 * read post, the clearing of a recycled row, and that a stopped server leaves the list empty. API
 * calls are counted by method name to prove when paging stops.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.joi.adapter.NewsListAdapter;
import com.talnedor.joi.container.NewsListContainer;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

public class HomeTest extends AppTest {

	@Test
	public void feedPagesOnceAndOpensTheTappedPost() throws Exception {
		Home home = start(Home.class, null);
		ListView list = loaded(home, R.id.lv_news);
		// Ten rows is one full page, since the server returns at most 10 posts per page.
		assertEquals(10, list.getCount());
		assertEquals("Jazz & blues weekend sells out", title(list, 5));
		TextView date = list.getAdapter().getView(0, null, list).findViewById(R.id.news_date);
		assertTrue(date.getText().toString(), date.getText().toString().endsWith(" ago"));
		assertEquals("Ad", ((TextView) home.findViewById(R.id.adView)).getText().toString());
		// The analytics stub logs each hit under tag GAv4, so the screen name set before the hit
		// shows up there as the &cd field.
		assertTrue(ShadowLog.getLogsForTag("GAv4").toString().contains("&cd=Home"));

		// Selecting the last row asks for page two, and 14 rows means that page held the remaining
		// 4 posts; the footer goes once loading ends.
		list.setSelection(9);
		waitFor(() -> list.getCount() == 14 && list.getFooterViewsCount() == 0);
		assertEquals(2, server.requests("get_recent_post"));
		assertEquals("Mayor\u2019s budget vote delayed", title(list, 12));

		// the empty third page ends the feed: no more requests
		list.setSelection(13);
		// Page three starts at post index 20, past all 14 posts, so it comes back empty: the
		// request count reaches 3 and the rows stay at 14.
		settle();
		assertEquals(3, server.requests("get_recent_post"));
		assertEquals(14, count(list));

		list.performItemClick(null, 3, 0);
		Intent read = started(home);
		assertEquals(ReadPosts.class.getName(), read.getComponent().getClassName());
		assertEquals(111, read.getIntExtra("id", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readPostsShowTheirThumbnailInGrey() throws Exception {
		// Marks post 114, the newest and so row 0, as read before the screen starts, keyed by its
		// id as a string.
		RuntimeEnvironment.getApplication().getSharedPreferences("READ_STATUS", 0).edit().putBoolean("114", true).commit();
		Home home = start(Home.class, null);
		ListView list = loaded(home, R.id.lv_news);
		ImageView read = list.getChildAt(0).findViewById(R.id.news_img);
		ImageView unread = list.getChildAt(1).findViewById(R.id.news_img);
		// Thumbnails arrive asynchronously, so both rows must hold bitmaps before their pixels are
		// sampled.
		waitFor(() -> read.getDrawable() instanceof BitmapDrawable && unread.getDrawable() instanceof BitmapDrawable);
		int grey = ((BitmapDrawable) read.getDrawable()).getBitmap().getPixel(1, 1);
		int colour = ((BitmapDrawable) unread.getDrawable()).getBitmap().getPixel(1, 1);
		// A grey pixel has equal red, green and blue, while the unread thumbnail must keep
		// distinct channels.
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		assertNotEquals(Color.red(colour), Color.green(colour));

		// a recycled row, bound to a post with no image, drops the one it showed
		NewsListContainer post = new NewsListContainer();
		post.getID().add(1);
		post.getTitle().add("No picture");
		post.getDate().add("2026-12-01 10:00:00");
		post.getImage_ID().add(new ArrayList<String>());
		post.getThumbnailID().add("");
		// Row 0's view is passed as the convertView, so the adapter rebinds the same ImageView
		// held in read, and an empty thumbnail id must leave it without a drawable.
		new NewsListAdapter(home, post).getView(0, list.getChildAt(0), list);
		assertNull(read.getDrawable());
	}

	@Test
	public void noServerAddsNoRows() throws Exception {
		// With the server stopped every request fails, and the list must still finish loading with
		// zero rows.
		server.stop();
		Home home = start(Home.class, null);
		ListView list = loaded(home, R.id.lv_news);
		assertEquals(0, list.getCount());
	}
}
