package com.cyratro.sdk.info;

/** Takes the ad server's reply on the main thread. */
public abstract class BaseJsonHandler {
	public abstract void onResponse(String text);

	/** The request failed: the handler starts over. */
	public void onError() {
		reset();
	}

	public void reset() {
	}
}
