/*
 * Runs GCMHandler's registration when started and stops the service once the handler's listener
 * reports success.
 */
package com.talnedor.joi.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Registers the device for push messages once, then stops.
 */
public class GCMRegister extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new GCMHandler(this).commitGCMProcess(new GCMHandler.GCMHandlerListener() {
			@Override
			public void onSuccess() {
				stopSelf();
			}
		});
		// Not sticky, so if the process dies before success the system does not restart the
		// service by itself.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
