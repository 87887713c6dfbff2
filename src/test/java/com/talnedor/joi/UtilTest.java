/*
 * Robolectric unit tests for the utility classes. They cover the JSON parser's fallbacks for
 * missing keys and bad input, and the preference-backed cache's list storage and expiry. They also
 * cover the time-ago wording and the reading of the API's date format.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;

import android.content.Context;

import com.talnedor.joi.util.DateCreator;
import com.talnedor.joi.util.DateStringUtil;
import com.talnedor.joi.util.LocalCacheHandler;
import com.talnedor.joi.util.NewJSONParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void parserGivesEmptyValuesForMissingKeys() {
		NewJSONParser post = new NewJSONParser("{\"id\":7,\"author\":{\"name\":\"Ines\"},"
				+ "\"tags\":[{\"id\":11,\"title\":\"harbor\"},{\"id\":12}],\"thumbnail_id\":215}");
		assertEquals(7, post.getInt("id"));
		assertEquals("215", post.getString("thumbnail_id"));
		// A second argument names the enclosing object whose key is read.
		assertEquals("Ines", post.getString("name", "author"));
		// For an array, the key is read from each element, with "" for an element that lacks it.
		assertEquals(Arrays.asList("harbor", ""), post.getListString("title", "tags"));
		// A missing key gives "" for strings and 0 for ints, a missing parent gives "" or an empty
		// list, and text that is not JSON also gives "".
		assertEquals("", post.getString("title"));
		assertEquals(0, post.getInt("post_count"));
		assertEquals("", post.getString("id", "category"));
		assertTrue(post.getListString("id", "attachments").isEmpty());
		assertEquals("", new NewJSONParser("not json").getString("title"));
	}

	@Test
	public void cacheKeepsListsAndExpires() throws InterruptedException {
		// A cache name never written starts empty and counts as expired.
		LocalCacheHandler cache = new LocalCacheHandler(context, "CATEGORIES_LIST");
		assertTrue(cache.getArrayListString("categories_id").isEmpty());
		assertTrue(cache.isExpired());
		cache.putArrayListString("categories_id", new ArrayList<String>(Arrays.asList("3", "4")));
		// The list and expiry are committed together, and a second handler with the same name
		// reads both back.
		cache.setExpire(30000);
		cache.commitEditor();
		LocalCacheHandler again = new LocalCacheHandler(context, "CATEGORIES_LIST");
		assertEquals(Arrays.asList("3", "4"), again.getArrayListString("categories_id"));
		assertFalse(again.isExpired());
		// An expiry of 1 followed by a 5 ms sleep is enough to expire the entry, and the first
		// handler, which had set 30000 itself, sees it expired too.
		again.setExpire(1);
		again.commitEditor();
		Thread.sleep(5);
		assertTrue(cache.isExpired());
	}

	@Test
	public void timeAgoWordsTheLargestWholeUnit() {
		long now = System.currentTimeMillis();
		// Under 60 s, or a time in the future, reads "just now"; 7,300,000 ms is 2 h 1 min 40 s,
		// which rounds down to "2 hours".
		assertEquals("just now", DateStringUtil.getTimeAgo(now - 59_000, context));
		assertEquals("just now", DateStringUtil.getTimeAgo(now + 60_000, context));
		assertEquals("1 minute ago", DateStringUtil.getTimeAgo(now - 60_000, context));
		assertEquals("59 minutes ago", DateStringUtil.getTimeAgo(now - 3_599_000, context));
		assertEquals("2 hours ago", DateStringUtil.getTimeAgo(now - 7_300_000, context));
		assertEquals("1 day ago", DateStringUtil.getTimeAgo(now - 86_400_000, context));
		assertEquals("3 days ago", DateStringUtil.getTimeAgo(now - 3 * 86_400_000L, context));
	}

	@Test
	public void datesAreReadInTheApiFormat() {
		long date = DateCreator.getTimeMilisFromString("2026-12-04 09:30:00");
		// Adding 1 min 30 s to the time adds 90,000 ms, and a string in another format gives 0.
		assertEquals(date + 90_000, DateCreator.getTimeMilisFromString("2026-12-04 09:31:30"));
		assertEquals(0, DateCreator.getTimeMilisFromString("04/12/2026"));
	}
}
