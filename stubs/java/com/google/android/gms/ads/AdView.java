// Stand-in for Google Play services' AdView (not served here; ad services are not rebuilt): a plain
// view that sits in a layout and shows a word where the banner would be once an ad is requested.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "loadAd " + request.getTestDevices());
		setText("Ad");
	}
}
