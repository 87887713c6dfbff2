/*
 * Checks the SearchResult screen for a free-text search and for tag, category and author listings,
 * comparing the action-bar title and the post id each row opens. Paging follows the server's
 * 10-per-page rule, so a full first page is scrolled to its end to fetch the rest.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchResultTest extends AppTest {

	/** The post each row opens, once n rows are in (the footer comes back for the empty page, so no loaded()). */
	private static List<Integer> ids(SearchResult screen, int n) throws InterruptedException {
		ListView list = rows(screen, n);
		List<Integer> ids = new ArrayList<>();
		// Tapping each row in turn checks the order of the list as well as its content.
		for (int i = 0; i < count(list); i++) {
			list.performItemClick(null, i, 0);
			Intent read = started(screen);
			assertEquals(ReadPosts.class.getName(), read.getComponent().getClassName());
			ids.add(read.getIntExtra("id", 0));
		}
		return ids;
	}

	/** Scrolls a full first page to its end for the second. */
	private static List<Integer> twoPages(SearchResult screen, int n) throws InterruptedException {
		ListView list = loaded(screen, R.id.lv_news);
		assertEquals(10, list.getCount());
		// Selecting row 9 brings the end of the list into view, which requests page two.
		list.setSelection(9);
		return ids(screen, n);
	}

	private static SearchResult search(String query) {
		return start(SearchResult.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
	}

	private static SearchResult open(String kind, String id, String name) {
		return start(SearchResult.class, new Intent().putExtra(kind + "_id", id).putExtra(kind + "_name", name));
	}

	private static String title(SearchResult screen) {
		return screen.getActionBar().getTitle().toString();
	}

	@Test
	public void searchShowsEachMatchingPostOnce() throws Exception {
		SearchResult the = search("the");
		assertEquals("Search: the", title(the));
		// The server matches each word as a lowercase substring of title plus content, giving 13
		// posts: 10 on page one and 3 on page two.
		assertEquals(Arrays.asList(114, 113, 112, 111, 110, 109, 108, 106, 105, 104, 103, 102, 101), twoPages(the, 13));

		// Every word must occur in the same post, so these two give no rows.
		SearchResult none = search("lantern harbor");
		assertEquals(0, loaded(none, R.id.lv_news).getCount());
	}

	@Test
	public void tagCategoryAndAuthorShowTheirPosts() throws Exception {
		SearchResult tag = open("tag", "11", "harbor");
		assertEquals("Tag: harbor", title(tag));
		assertEquals(Arrays.asList(114, 108, 101), ids(tag, 3));
		// three rows leave the end in view: one more, empty page, then no more requests
		assertEquals(2, server.requests("get_tag_posts"));

		SearchResult category = open("categories", "3", "News");
		// A category title is the bare name, unlike the Tag: and Author: prefixes.
		assertEquals("News", title(category));
		// Eleven posts arrive as 10 on page one and 1 on page two.
		assertEquals(Arrays.asList(114, 113, 110, 109, 108, 107, 106, 105, 104, 102, 101), twoPages(category, 11));

		SearchResult author = open("author", "3", "Tomas Berg");
		assertEquals("Author: Tomas Berg", title(author));
		assertEquals(Arrays.asList(114, 111, 108, 105, 102), ids(author, 5));
	}
}
