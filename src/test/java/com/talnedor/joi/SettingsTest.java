/*
 * Opens the settings screen and checks its three preferences and their defaults: receive on,
 * vibrate off, and a ringtone preference. It then toggles the first two rows by clicking and reads
 * the new values back from the default shared preferences.
 */
package com.talnedor.joi;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.widget.ListView;

import org.junit.Test;

public class SettingsTest extends AppTest {

	@Test
	@SuppressWarnings("deprecation")
	public void settingsStoreWhatNotificationsRead() {
		SettingActivity settings = start(SettingActivity.class, null);
		ListView list = settings.getListView();
		assertEquals(3, list.getCount());
		CheckBoxPreference receive = (CheckBoxPreference) settings.findPreference("notification_receive_general");
		CheckBoxPreference vibrate = (CheckBoxPreference) settings.findPreference("notifications_new_message_vibrate");
		assertTrue(settings.findPreference("notifications_new_message_ringtone") instanceof RingtonePreference);
		assertTrue(receive.isChecked());
		assertFalse(vibrate.isChecked());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		// Rows 0 and 1 are receive and vibrate, and each click flips the stored value.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		assertFalse(prefs.getBoolean("notification_receive_general", true));
		assertTrue(prefs.getBoolean("notifications_new_message_vibrate", false));
	}
}
