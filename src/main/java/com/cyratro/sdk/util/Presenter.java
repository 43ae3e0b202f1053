package com.cyratro.sdk.util;

import android.content.Context;

import java.util.UUID;

public final class Presenter {
	private static final String userIdKey = "uid";

	private Presenter() {
	}

	/** The id the SDK gives this installation, made once and kept. */
	public static synchronized String getUserId(Context context) {
		String userId = ConfigReader.read(context, userIdKey, null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			ConfigReader.save(context, userIdKey, userId);
		}
		return userId;
	}
}
