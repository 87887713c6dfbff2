/*
 * Registers the device with Google Cloud Messaging and reports the registration ID to a backend.
 * commitGCMProcess stores the listener, checks Play Services and starts RegisterInBackground,
 * which calls register off the main thread. onPostExecute either sends the ID or schedules another
 * attempt. sendRegistrationIdToBackend posts the ID through NetworkHandler, and only when a
 * response arrives does it call the listener and save the ID in the "GCM_STORAGE" cache. When Play
 * Services is unavailable, nothing starts and the listener is never called.
 */
package com.talnedor.joi.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talnedor.joi.network.NetworkHandler;
import com.talnedor.joi.util.LocalCacheHandler;

import java.io.IOException;

import org.json.JSONObject;

public class GCMHandler {

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private GoogleCloudMessaging gcm;
	private String regid;
	private Context context;
	private String SENDER_ID = "GCM_SENDER_ID_PLACEHOLDER"; //Project Number

	/**
	 * Status codes passed from doInBackground to onPostExecute: WAITING as the starting value, OK
	 * after register returns, ERROR on IOException.
	 */
	private static int STATUS_WAITING = 0;
	private static int STATUS_OK = 1;
	private static int STATUS_ERROR = 2;
	private GCMHandlerListener gcmlistener;
	/**
	 * The delay in milliseconds is doubled before each retry, so retries wait 2000, 4000, 8000 ms
	 * and so on. The field lives on the handler, so the growth carries across tasks.
	 */
	private long retryDelay = 1000;

	public GCMHandler (Context context) {
		this.context = context;
	}
	
	public void commitGCMProcess(GCMHandlerListener gcmlistener) {
		// Kept in a field because the backend response callback calls it later, after the
		// background task ends.
		this.gcmlistener = gcmlistener;
		
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(context);
			regid = "";

			if (regid.isEmpty()) {
				new RegisterInBackground().execute();
			} else {
				gcmlistener.onSuccess();
			}
		}
	}

	/**
	 * Only a SUCCESS result code returns true. Any other code returns false without offering the
	 * user a resolution.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		}
        return false;
	}

	private class RegisterInBackground extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			int status = STATUS_WAITING;

			try {
				// Fetches the instance again if the field is unset, so a task can run without
				// commitGCMProcess having set it.
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}

				// register blocks on the network, which is why it runs in doInBackground. regid is
				// written here and read in onPostExecute.
				regid = gcm.register(SENDER_ID);
				status = STATUS_OK;
				
			} catch (IOException ex) {
				status = STATUS_ERROR;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer status) {
			
			// Retry registration until it succeeds, waiting twice as long after each failure
			if (status == STATUS_OK){
				sendRegistrationIdToBackend (regid);
			} else {
				// onPostExecute runs on the main thread, so this Handler posts the retry there,
				// and the retry starts a new task.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new RegisterInBackground().execute();
					}
				}, retryDelay *= 2);
			}
			System.out.println(status);
		}
	}

	private void sendRegistrationIdToBackend(final String regid) {
		NetworkHandler network = new NetworkHandler(context, "http://203.0.113.10:3000/register?pass=PASSWORD_PLACEHOLDER");
		network.addParam("gcm_id", regid);
		
		// Only onResponse acts, so a backend error calls neither the listener nor a retry.
		network.commit(new NetworkHandler.NetworkResponse() {
				@Override
				public void onSuccess(Boolean status) {	}
				
				@Override
				public void onResponse(JSONObject Result) {
					gcmlistener.onSuccess();
					
					// The ID is saved only after the listener has been notified, in a cache named
					// separately from READ_STATUS.
					LocalCacheHandler cache = new LocalCacheHandler(context, "GCM_STORAGE");
					cache.putString("gcm_id", regid);
					cache.putString("pass", "PASSWORD_PLACEHOLDER");
					cache.commitEditor();
				}
				
				@Override
				public void onError(String Msg) {	}
			});
	}
	
	public interface GCMHandlerListener {
		public void onSuccess();
	}
}
