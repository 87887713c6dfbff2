package com.talnedor.joi.util;

import android.util.Log;

import com.talnedor.joi.BuildConfig;

public class CommonUtils {

	/**
	 * Debug output, written only in a debug build.
	 */
	public static void Dumper(Object object) {
		if (BuildConfig.DEBUG)
			Log.d("Dumper", String.valueOf(object));
	}
}
