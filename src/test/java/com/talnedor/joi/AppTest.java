package com.talnedor.joi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test runs against a fresh news server stand-in, reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = NewsServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(20);
		}
	}

	/** Lets requests in flight finish and their answers land. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** The rows of a list of posts or tags, as loaded, with the progress footer gone. */
	protected static ListView loaded(Activity activity, int id) throws InterruptedException {
		ListView list = activity.findViewById(id);
		waitFor(() -> list.getFooterViewsCount() == 0);
		return list;
	}

	/** Rows of a list of posts, footer aside. */
	protected static int count(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/**
	 * The posts' list once it holds at least n rows and later answers have landed; a list at its
	 * end asks once for the next, empty page, so its footer comes and goes.
	 */
	protected static ListView rows(Activity activity, int n) throws InterruptedException {
		ListView list = activity.findViewById(R.id.lv_news);
		waitFor(() -> count(list) >= n);
		settle();
		return list;
	}

	/** The title shown in a row of a list of posts. */
	protected static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.news_title)).getText().toString();
	}

	/** The activity that the last action asked to start. */
	protected static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}
}
