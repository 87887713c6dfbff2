/*
 * Checks the TagList screen: tags from the server's index are listed as #name, a tag already in
 * the local table from an earlier load is not shown, and tapping a tag opens SearchResult for it.
 * A tap on the loading footer while the request hangs must open nothing.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.joi.container.TagListContainer;
import com.talnedor.joi.util.SQLiteHelper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TagListTest extends AppTest {

	private static ListView shownTags() throws InterruptedException {
		ListView list = loaded(start(TagList.class, null), R.id.listview_tag);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_tag)).getText().toString());
		assertEquals(Arrays.asList("#harbor", "#election", "#festival", "#weather", "#football"), rows);
		return list;
	}

	@Test
	public void tappingTheFooterBeforeTagsArriveDoesNothing() throws Exception {
		// a server that takes the request and never answers
		try (ServerSocket silent = new ServerSocket(0)) {
			// Pointing the proxy port at a socket that accepts connections but never replies keeps
			// the tag request pending.
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			TagList screen = start(TagList.class, null);
			ListView list = screen.findViewById(R.id.listview_tag);
			// With no tags yet, the first child is the footer, so a touch 5 px below its top lands
			// on it.
			int y = list.getChildAt(0).getTop() + 5;
			long now = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
			// Idling the main looper for a second lets any click handling run before checking that
			// no screen started.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(1, list.getFooterViewsCount());
			assertNull(started(screen));
		}
	}

	@Test
	public void tagsComeFromTheDatabaseAndOpenTheirPosts() throws Exception {
		// a tag left in the table from an earlier load must not be shown
		TagListContainer old = new TagListContainer();
		old.getTagID().add(99);
		old.getTagName().add("old");
		old.getTagSlug().add("old");
		old.getPostCount().add(1);
		// Writes the stale tag straight into the table through SQLiteHelper before the screen
		// loads.
		new SQLiteHelper(RuntimeEnvironment.getApplication()).multiAddTag(old);

		// Loading twice shows the same five tags with no duplicates and makes two index requests.
		shownTags();
		ListView list = shownTags();
		assertEquals(2, server.requests("get_tag_index"));

		// Row 3 is #weather, tag id 14, and the intent carries the id and the name without the #.
		list.performItemClick(null, 3, 0);
		Intent tag = started((TagList) list.getContext());
		assertEquals(SearchResult.class.getName(), tag.getComponent().getClassName());
		assertEquals("14", tag.getStringExtra("tag_id"));
		assertEquals("weather", tag.getStringExtra("tag_name"));
		// The tag's listing shows three posts, newest first.
		ListView posts = rows(start(SearchResult.class, tag), 3);
		assertEquals(3, count(posts));
		assertEquals("Heatwave: pools open late", title(posts, 0));
	}
}
