/*
 * Provides static logging entry points for info, debug and warn messages of up to fourteen string
 * parts, and none of them writes anything. Each string-part overload ends in the private varargs
 * method of some level, where every part is converted to a string and the result is discarded. The
 * throwable overloads are empty. stackTraceOf is the only method that returns output, and it
 * delegates to android.util.Log.
 */
package com.cyratro.sdk.log;

import android.util.Log;

public final class Logger {

	/**
	 * Formats the throwable's stack trace as a string through Log.getStackTraceString without
	 * logging it.
	 */
	public static String stackTraceOf(Throwable e) {
		return Log.getStackTraceString(e);
	}

	public static void logInfo(String part1) {
		// Passing an explicit Object array makes the call resolve to the private varargs overload,
		// since no String overload accepts an array.
		logInfo(new Object[]{part1});
	}

	public static void logInfo(String part1, String part2) {
		logInfo(new Object[]{part1, part2});
	}

	public static void logInfo(String part1, String part2, String part3) {
		logInfo(new Object[]{part1, part2, part3});
	}

	public static void logInfo(String part1, String part2, String part3, String part4) {
		logInfo(new Object[]{part1, part2, part3, part4});
	}

	/**
	 * There is no five-string logDebug overload, so this call binds to the private logDebug
	 * varargs method, and the parts are handled at debug level rather than info.
	 */
	public static void logInfo(String part1, String part2, String part3, String part4, String part5) {
		logDebug(part1, part2, part3, part4, part5);
	}

	public static void logInfo(String part1, String part2, String part3, String part4, String part5,
			String part6) {
		logInfo(new Object[]{part1, part2, part3, part4, part5, part6});
	}

	public static void logInfo(String part1, String part2, String part3, String part4, String part5,
			String part6, String part7) {
		// Like the five-part form, seven parts go to the debug varargs method.
		logDebug(part1, part2, part3, part4, part5, part6, part7);
	}

	public static void logInfo(String part1, String part2, String part3, String part4, String part5,
			String part6, String part7, String part8) {
		logInfo(new Object[]{part1, part2, part3, part4, part5, part6, part7, part8});
	}

	public static void logInfo(String part1, String part2, String part3, String part4, String part5,
			String part6, String part7, String part8, String part9, String part10) {
		logInfo(new Object[]{part1, part2, part3, part4, part5, part6, part7, part8, part9, part10});
	}

	public static void logInfo(String part1, String part2, String part3, String part4, String part5,
			String part6, String part7, String part8, String part9, String part10, String part11) {
		// Eleven to fourteen parts also route to the debug varargs method.
		logDebug(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11);
	}

	public static void logInfo(String part1, String part2, String part3, String part4, String part5,
			String part6, String part7, String part8, String part9, String part10, String part11,
			String part12) {
		logDebug(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, part12);
	}

	public static void logInfo(String part1, String part2, String part3, String part4, String part5,
			String part6, String part7, String part8, String part9, String part10, String part11,
			String part12, String part13) {
		logDebug(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, part12,
				part13);
	}

	public static void logInfo(String part1, String part2, String part3, String part4, String part5,
			String part6, String part7, String part8, String part9, String part10, String part11,
			String part12, String part13, String part14) {
		logDebug(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, part12,
				part13, part14);
	}

	public static void logInfo(String message, Throwable exception) {
		// Intentionally does nothing.
	}

	// The message parts are only converted to strings; nothing is written to the log.
	private static void logInfo(Object... parts) {
		for (Object part : parts) {
			// Null parts are replaced by the string "null" so the toString call cannot throw a
			// NullPointerException.
			if (part == null) {
				part = "null";
			}
			// The returned string is discarded, so any side effect of toString is the only effect
			// of this method.
			part.toString();
		}
	}

	public static void logDebug(String part1) {
		logDebug(new Object[]{part1});
	}

	public static void logDebug(String part1, String part2) {
		logDebug(new Object[]{part1, part2});
	}

	public static void logDebug(String part1, String part2, String part3) {
		logDebug(new Object[]{part1, part2, part3});
	}

	public static void logDebug(String part1, String part2, String part3, String part4) {
		logDebug(new Object[]{part1, part2, part3, part4});
	}

	public static void logDebug(String part1, String part2, String part3, String part4,
			String part5, String part6) {
		logDebug(new Object[]{part1, part2, part3, part4, part5, part6});
	}

	public static void logDebug(String part1, String part2, String part3, String part4,
			String part5, String part6, String part7, String part8) {
		logDebug(new Object[]{part1, part2, part3, part4, part5, part6, part7, part8});
	}

	public static void logDebug(String part1, String part2, String part3, String part4,
			String part5, String part6, String part7, String part8, String part9, String part10) {
		logDebug(new Object[]{part1, part2, part3, part4, part5, part6, part7, part8, part9, part10});
	}

	public static void logDebug(Throwable exception) {
		// Intentionally does nothing.
	}

	// The message parts are only converted to strings; nothing is written to the log.
	private static void logDebug(Object... parts) {
		for (Object part : parts) {
			// This uses the same null substitution as the info path, and this method also receives
			// the info overloads of five, seven and eleven to fourteen parts.
			if (part == null) {
				part = "null";
			}
			part.toString();
		}
	}

	/**
	 * Warn overloads stop at eight parts, and each packs its strings into one array for the
	 * private method below.
	 */
	public static void logWarn(String part1) {
		logWarn(new Object[]{part1});
	}

	public static void logWarn(String part1, String part2) {
		logWarn(new Object[]{part1, part2});
	}

	public static void logWarn(String part1, String part2, String part3) {
		logWarn(new Object[]{part1, part2, part3});
	}

	public static void logWarn(String part1, String part2, String part3, String part4) {
		logWarn(new Object[]{part1, part2, part3, part4});
	}

	public static void logWarn(String part1, String part2, String part3, String part4,
			String part5, String part6) {
		logWarn(new Object[]{part1, part2, part3, part4, part5, part6});
	}

	public static void logWarn(String part1, String part2, String part3, String part4,
			String part5, String part6, String part7, String part8) {
		logWarn(new Object[]{part1, part2, part3, part4, part5, part6, part7, part8});
	}

	// The message parts are only converted to strings; nothing is written to the log.
	private static void logWarn(Object... parts) {
		for (Object part : parts) {
			// Warn parts get the same null substitution and discarded conversion as info and
			// debug.
			if (part == null) {
				part = "null";
			}
			part.toString();
		}
	}

}
