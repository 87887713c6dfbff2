/*
 * Checks the navigation drawer. Categories fetched from the server follow the five fixed groups
 * and are reused across screens, and a new screen asks the server again once the clock moves on 31
 * s. The first four groups start their screens, the home button toggles the drawer, and a category
 * opens SearchResult filtered to it. Without a server, the fixed groups still open their screens.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSystemClock;

// instrumented so that LocalCacheHandler's System.currentTimeMillis follows Robolectric's clock
@Config(instrumentedPackages = "com.talnedor.joi.util")
public class DrawerTest extends AppTest {

	/**
	 * Joins the text of every flattened row with a trailing comma, so expanded categories show
	 * after the groups. It first waits for the adapter to be set.
	 */
	private static String drawerRows(Activity activity) throws InterruptedException {
		ExpandableListView drawer = activity.findViewById(R.id.left_drawer);
		waitFor(() -> drawer.getExpandableListAdapter() != null);
		StringBuilder rows = new StringBuilder();
		// getCount counts flattened rows, so each child of the expanded Categories group adds a
		// row.
		for (int i = 0; i < drawer.getCount(); i++)
			rows.append(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(android.R.id.text1)).getText()).append(',');
		return rows.toString();
	}

	/** Robolectric draws no frames; a frame's draw calls computeScroll, which slides the drawer. */
	private static void slide(DrawerLayout layout) {
		// Fifty frames of 16 ms cover about 800 ms of the drawer's slide.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			layout.computeScroll();
		}
	}

	@Test
	public void drawerCachesCategoriesAndOpensThem() throws Exception {
		Home home = start(Home.class, null);
		assertEquals("Home,Bookmarks,Tags,Settings,Categories,News,Sports,Culture,", drawerRows(home));
		assertEquals("Home,Bookmarks,Tags,Settings,Categories,News,Sports,Culture,", drawerRows(start(BookmarkList.class, null)));
		// The second screen reused the cached categories, so the server saw only one request.
		assertEquals(1, server.requests("get_category_index"));
		// Moves Robolectric's clock 31 s on, and the third screen fetches the categories again.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
		drawerRows(start(TagList.class, null));
		assertEquals(2, server.requests("get_category_index"));

		DrawerLayout layout = home.findViewById(R.id.drawer_layout_nav);
		ExpandableListView drawer = home.findViewById(R.id.left_drawer);
		Class<?>[] screens = {Home.class, BookmarkList.class, TagList.class, SettingActivity.class};
		for (int i = 0; i < 4; i++) {
			// Flattened positions 0 to 3 are the Home, Bookmarks, Tags and Settings groups, and
			// each click starts its screen.
			drawer.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
		}
		// The home button opens the drawer, closes it, then opens it again, each after the slide
		// has run.
		assertTrue(home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		slide(layout);
		assertTrue(layout.isDrawerOpen(Gravity.START));
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		slide(layout);
		assertFalse(layout.isDrawerVisible(Gravity.START));
		home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		slide(layout);
		assertTrue(layout.isDrawerOpen(Gravity.START));

		// Position 6 is the second category, Sports, whose id is 4. Clicking it closes the drawer
		// and starts SearchResult with that id and name.
		drawer.performItemClick(null, 6, 0);
		slide(layout);
		assertFalse(layout.isDrawerVisible(Gravity.START));
		Intent sports = started(home);
		assertEquals(SearchResult.class.getName(), sports.getComponent().getClassName());
		assertEquals("4", sports.getStringExtra("categories_id"));
		assertEquals("Sports", sports.getStringExtra("categories_name"));
		SearchResult result = start(SearchResult.class, sports);
		assertEquals("Sports", result.getActionBar().getTitle().toString());
		// The category screen then lists six posts from the server.
		assertEquals(6, count(rows(result, 6)));
	}

	@Test
	public void drawerWithoutServerStillOpensTheScreens() throws Exception {
		// With no server, no categories load, and only the five groups appear.
		server.stop();
		Home home = start(Home.class, null);
		assertEquals("Home,Bookmarks,Tags,Settings,Categories,", drawerRows(home));
		((ExpandableListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		assertEquals(BookmarkList.class.getName(), started(home).getComponent().getClassName());
	}
}
