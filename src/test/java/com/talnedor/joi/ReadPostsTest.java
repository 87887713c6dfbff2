/*
 * Opens a post from the Home feed and checks the ReadPosts screen: its title, its date, the body
 * loaded into the WebView, and the read mark it saves. It then checks that the header's category,
 * tag and author chips each start SearchResult with their id and name, and that the view-more list
 * opens related posts. A second test replays the same intent with an unknown id to check that the
 * body stays hidden and nothing is marked read.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class ReadPostsTest extends AppTest {

	/**
	 * Clicks a chip and checks the SearchResult intent it starts, whose extras are the key plus
	 * _id and _name, e.g. categories_id "4" and categories_name "Sports".
	 */
	private static void opens(ReadPosts read, View chip, String key, String id, String name) {
		chip.performClick();
		Intent search = started(read);
		assertEquals(SearchResult.class.getName(), search.getComponent().getClassName());
		assertEquals(id, search.getStringExtra(key + "_id"));
		assertEquals(name, search.getStringExtra(key + "_name"));
	}

	@Test
	public void feedRowOpensTheLoadedPostWithItsLinks() throws Exception {
		Home home = start(Home.class, null);
		loaded(home, R.id.lv_news).performItemClick(null, 0, 0);
		// The intent Home started for row 0 is fed into a new ReadPosts, as the system would do on
		// the tap.
		ReadPosts read = start(ReadPosts.class, started(home));
		assertEquals("Winter market opens at the harbor", ((TextView) read.findViewById(R.id.post_title)).getText().toString());
		assertEquals("2026-12-04 09:00:00", ((TextView) read.findViewById(R.id.post_date)).getText().toString());
		WebView web = read.findViewById(R.id.post_content);
		// The body becomes visible only after get_post answers, so wait for that before checking
		// that exactly one request was made.
		waitFor(() -> web.getVisibility() == View.VISIBLE);
		assertEquals(1, server.requests("get_post"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Stalls sell mulled cider"));
		assertEquals(View.GONE, read.findViewById(R.id.progress).getVisibility());
		// Opening the post stores it as read under its id, 114.
		assertTrue(read.getSharedPreferences("READ_STATUS", 0).getBoolean("114", false));
		ImageView image = read.findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);

		// The header detail stays collapsed until the header is tapped.
		read.findViewById(R.id.header_container).performClick();
		assertEquals(View.VISIBLE, read.findViewById(R.id.header_detail).getVisibility());
		LinearLayout chips = read.findViewById(R.id.categories_detail);
		LinearLayout tags = read.findViewById(R.id.tags_detail);
		String[] names = {"News", "Sports", "Culture", "harbor", "festival"};
		assertEquals(3, chips.getChildCount());
		assertEquals(2, tags.getChildCount());
		// Indexes 0 to 2 are the category chips and 3 to 4 the tag chips, in the order the post
		// lists them.
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) (i < 3 ? chips.getChildAt(i) : tags.getChildAt(i - 3))).getText().toString());
		opens(read, chips.getChildAt(1), "categories", "4", "Sports");
		opens(read, tags.getChildAt(1), "tag", "13", "festival");
		LinearLayout author = read.findViewById(R.id.author_detail);
		assertEquals("Tomas Berg", ((TextView) author.getChildAt(0)).getText().toString());
		opens(read, author.getChildAt(0), "author", "3", "Tomas Berg");

		// view more lists the post's last category, Culture: 112, 110, 109, 106, 103
		LinearLayout more = read.findViewById(R.id.view_more);
		// Related posts load with their own request, so wait until rows appear.
		waitFor(() -> more.getChildCount() > 0);
		assertEquals(5, more.getChildCount());
		assertEquals("Library hosts a poetry night", ((TextView) more.getChildAt(0).findViewById(R.id.post_title)).getText().toString());
		// The third related row is post 109, and it opens a further ReadPosts.
		more.getChildAt(2).performClick();
		Intent next = started(read);
		assertEquals(ReadPosts.class.getName(), next.getComponent().getClassName());
		assertEquals(109, next.getIntExtra("id", 0));
	}

	@Test
	public void unknownPostLeavesTheBodyHidden() throws Exception {
		Home home = start(Home.class, null);
		loaded(home, R.id.lv_news).performItemClick(null, 0, 0);
		// Id 999 is not among the server's posts, so get_post answers with status error and
		// message "Not found.".
		Intent intent = started(home).putExtra("id", 999);
		ReadPosts read = start(ReadPosts.class, intent);
		// Wait for the single request, then let the main thread handle its answer before checking.
		waitFor(() -> server.requests("get_post") == 1);
		settle();
		assertEquals(View.GONE, read.findViewById(R.id.post_content).getVisibility());
		assertFalse(read.getSharedPreferences("READ_STATUS", 0).contains("999"));
	}
}
