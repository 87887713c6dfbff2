/*
 * Tests push messages. Home starts GCMRegister, which registers with the server and stores the id
 * and "pass" in GCM_STORAGE, and a later Home starts no service. Registration that begins offline
 * waits before retrying, even once the network is back. A delivered message starts
 * GCMServiceHandler, which follows the general-receive setting, shows one notification titled with
 * the post, and uses the chosen sound and vibration. A second message within 15 s shows nothing.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.talnedor.joi.gcm.GCMRegister;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

public class GcmTest extends AppTest {
	/**
	 * The application whose started services, broadcasts and preferences every test inspects.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeRegistersOnceWithTheServer() throws Exception {
		start(Home.class, null);
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals(GCMRegister.class.getName(), register.getComponent().getClassName());
		// Robolectric only records the start, so the service is created and its start command is
		// run by hand.
		GCMRegister service = Robolectric.buildService(GCMRegister.class, register).create().startCommand(0, 1).get();
		SharedPreferences stored = app.getSharedPreferences("GCM_STORAGE", 0);
		waitFor(() -> stored.contains("gcm_id"));
		// The server saw exactly one registration, carrying the stored id.
		assertEquals(Arrays.asList(stored.getString("gcm_id", null)), server.registered());
		assertTrue(stored.getString("gcm_id", "").startsWith("com.talnedor.joi:"));
		assertEquals("PASSWORD_PLACEHOLDER", stored.getString("pass", null));
		assertTrue(shadowOf(service).isStoppedBySelf());
		start(Home.class, null);
		// Once an id is stored, Home starts no registration service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void offlineRegistrationWaitsBeforeEachRetry() throws Exception {
		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = shadowOf(manager);
		// The service starts with no active network.
		connectivity.setActiveNetworkInfo(null);
		Robolectric.buildService(GCMRegister.class).create().startCommand(0, 1);
		settle();
		// Going back online is not enough by itself: after settling, no id is stored yet.
		connectivity.setActiveNetworkInfo(online);
		settle();
		SharedPreferences stored = app.getSharedPreferences("GCM_STORAGE", 0);
		assertFalse(stored.contains("gcm_id"));
		// Two more seconds of main-looper time let the delayed retry run, and that registers
		// exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> stored.contains("gcm_id"));
		assertEquals(1, server.registered().size());
	}

	/** Delivers a GCM message as Android does and runs the service it starts to its end. */
	private void deliver(String postId) throws Exception {
		// Sends the GCM receive action for the app's category with the post id, as an ordered
		// broadcast.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.talnedor.joi").putExtra("post_id", postId), null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent handle = shadowOf(app).getNextStartedService();
		GCMServiceHandler service = Robolectric.buildService(GCMServiceHandler.class, handle).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		settle();
		// The service must have released its wake lock by the time it finishes.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void newPostNotifiesAtMostOnceIn15sAsTheSettingsSay() throws Exception {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		ShadowNotificationManager notes = shadowOf(manager);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
		// With general receiving off, no notification appears and no post is fetched.
		settings.edit().putBoolean("notification_receive_general", false).commit();
		deliver("110");
		assertEquals(0, notes.size());
		assertEquals(0, server.requests("get_post"));

		// With the key removed and vibration on, the same message now leads to a notification.
		settings.edit().remove("notification_receive_general").putBoolean("notifications_new_message_vibrate", true).commit();
		deliver("110");
		waitFor(() -> notes.size() == 1);
		// The notification is posted under id 100.
		Notification n = notes.getNotification(100);
		assertEquals(app.getString(R.string.title_new_notif), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Heatwave: pools open late", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Heatwave: pools open late", n.tickerText.toString());
		// A tap starts Home and then ReadPosts for post 110, so back leads to Home.
		Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
		assertEquals(Home.class.getName(), opens[0].getComponent().getClassName());
		assertEquals(ReadPosts.class.getName(), opens[1].getComponent().getClassName());
		assertEquals(110, opens[1].getIntExtra("id", 0));
		// No ringtone is set, so the sound is the default notification sound.
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
		// With vibration on, the pattern is nine pulses of 500 ms, and DEFAULT_VIBRATE is set too.
		assertArrayEquals(new long[] {500, 500, 500, 500, 500, 500, 500, 500, 500}, n.vibrate);
		assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);

		manager.cancelAll();
		// This message arrives within 15 s of the last notification, so nothing is shown, and the
		// server has still seen only one get_post request.
		deliver("114");
		assertEquals(0, notes.size());
		assertEquals(1, server.requests("get_post"));

		// the service reads the real clock, so 15 s pass by moving its stored stamp back
		SharedPreferences delay = app.getSharedPreferences("DELAY_NOTIF", 0);
		// The service reads the real clock, so the stored stamp is moved back 15 s to make the
		// last notification look 15 s old.
		delay.edit().putLong("prev_time", delay.getLong("prev_time", 0) - 15000).commit();
		Uri bell = Uri.parse("content://media/internal/audio/media/7");
		// Chooses a ringtone and turns vibration off for the next message.
		settings.edit().putString("notifications_new_message_ringtone", bell.toString()).putBoolean("notifications_new_message_vibrate", false).commit();
		deliver("114");
		waitFor(() -> notes.size() == 1);
		n = notes.getNotification(100);
		assertEquals("Winter market opens at the harbor", n.tickerText.toString());
		assertEquals(bell, n.sound);
		// With vibration off, the notification carries no vibration pattern.
		assertNull(n.vibrate);
	}
}
