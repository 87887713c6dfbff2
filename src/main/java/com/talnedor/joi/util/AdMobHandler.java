/*
 * Builds an ad request that names one test device and loads it into the AdView with id adView. The
 * activity must already have its layout set, since the view is looked up in it.
 */
package com.talnedor.joi.util;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talnedor.joi.R;

/**
 * Loads the banner of the activity's adView, as Home does.
 */
public class AdMobHandler {

	private Activity activity;

	public AdMobHandler(Activity activity) {
		this.activity = activity;
	}

	public void initAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("E95E7297E4212D0BAA365B8297FED674")
				.build();
		((AdView) activity.findViewById(R.id.adView)).loadAd(adRequest);
	}
}
