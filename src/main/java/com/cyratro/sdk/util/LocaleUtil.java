package com.cyratro.sdk.util;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtil {
	public LocaleUtil() {
	}

	/**
	 * Reads the configuration's primary locale, the one that resources are currently resolved
	 * with.
	 */
	public static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}
}
