package com.cyratro.sdk.core.features.js;

import android.webkit.JavascriptInterface;

/** The banner page's script calls onReady() once the ad can be shown. */
public final class JsCallbackBridge {
	private final ReadyListener listener;

	public JsCallbackBridge(ReadyListener listener) {
		this.listener = listener;
	}

	@JavascriptInterface
	public void onReady() {
		listener.onReady();
	}

	public interface ReadyListener {
		void onReady();
	}
}
