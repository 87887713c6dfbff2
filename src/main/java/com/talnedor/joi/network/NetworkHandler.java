/*
 * Fetches one GET URL on a new background thread, parses the body as a JSON object and posts the
 * outcome to the main looper. The URL is the base plus the '&'-joined parameters, and it is only
 * built when fetch runs, so every addParam call belongs before commit. On the main thread
 * onSuccess comes first, reporting whether an object was parsed, and then exactly one of
 * onResponse or onError.
 */
package com.talnedor.joi.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one JSON API URL off the main thread and answers on the main thread. The URL already
 * holds '?json=METHOD', so each parameter is appended with '&'.
 */
public class NetworkHandler {

	private String url;
	private StringBuilder params = new StringBuilder();

	public NetworkHandler(Context context, String url) {
		this.url = url;
	}

	public void addParam(String key, Object value) {
		try {
			// Key and value are form-encoded as UTF-8, so addParam("count", 10) appends
			// "&count=10", and a space in a value becomes "+".
			params.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (IOException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run. Any
			// exception it does get is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public void commit(final NetworkResponse response) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				String error = null;
				try {
					result = new JSONObject(fetch());
				} catch (IOException | JSONException e) {
					error = e.toString();
				}
				// Copied into final locals so the Runnable posted to the main looper can capture
				// them.
				final JSONObject Result = result;
				final String Msg = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						response.onSuccess(Result != null);
						if (Result != null)
							response.onResponse(Result);
						else
							response.onError(Msg);
					}
				});
			}
		}).start();
	}

	private String fetch() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url + params).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			// Sits in finally so the connection is released when the read fails too.
			connection.disconnect();
		}
	}

	public interface NetworkResponse {
		public void onSuccess(Boolean status);

		public void onResponse(JSONObject Result);

		public void onError(String Msg);
	}
}
