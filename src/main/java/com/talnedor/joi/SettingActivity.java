package com.talnedor.joi;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The notification settings that GCMServiceHandler reads, kept in the default shared preferences.
 */
public class SettingActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
