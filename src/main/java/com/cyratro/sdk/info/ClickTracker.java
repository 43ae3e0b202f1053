package com.cyratro.sdk.info;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends tracking requests (a GET each) off the main thread. */
public final class ClickTracker {
	private static final ClickTracker instance = new ClickTracker();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private ClickTracker() {
	}

	public static ClickTracker getInstance() {
		return instance;
	}

	public void track(final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					// a lost tracking request is not retried
				}
			}
		});
	}
}
