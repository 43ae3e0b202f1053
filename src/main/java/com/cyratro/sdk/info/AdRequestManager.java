/*
 * Sends each ad request as a JSON POST on one background thread and hands back the reply or the
 * failure on the main thread. request() has the payload write itself into a JSONStringer; post()
 * sends the text and reads the whole answer; then the handler's onResponse or onError runs through
 * mainHandler. Because the executor has a single thread, requests go out one at a time in the
 * order they were made.
 */
package com.cyratro.sdk.info;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONStringer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Posts ad requests to the ad server, whose address is the system property omelet.server.url. */
public final class AdRequestManager {
	/**
	 * Built eagerly, so every caller shares the one executor and its queue.
	 */
	private static final AdRequestManager instance = new AdRequestManager();
	/** A server that takes the connection but doesn't answer fails the request after this long. */
	private static final int TIMEOUT_MILLIS = 10000;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private AdRequestManager() {
	}

	public static AdRequestManager getInstance() {
		return instance;
	}

	public void request(final JsonPayload payload, final BaseJsonHandler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Any failure here, whether writing the JSON, connecting, a timeout or an answer
				// other than 200, ends in handler.onError instead of onResponse.
				try {
					JSONStringer stringer = new JSONStringer();
					payload.writeRequest(stringer);
					final String reply = post(stringer.toString());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onResponse(reply);
						}
					});
				} catch (Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onError();
						}
					});
				}
			}
		});
	}

	private static String post(String body) throws Exception {
		// A URL set in the system property wins over the local default.
		URL url = new URL(System.getProperty("omelet.server.url", "http://localhost:8089/"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
			// Any status other than 200 is a failure, even another 2xx.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("Ad server answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// The body is read whole, 4096 bytes at a time, and decoded as UTF-8 only at the end,
			// so a character split across two reads stays intact.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				reply.write(buffer, 0, read);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs both on success and on every throw.
			connection.disconnect();
		}
	}
}
