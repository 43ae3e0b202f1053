package com.cyratro.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyratro.sdk.info.ClickTracker;

import java.util.List;

public final class LinkOpener {
	public enum AdNetwork {
		Internal, External
	}

	private LinkOpener() {
	}

	public static void openLink(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Sends a tracking request to each of the urls; tag names them in the log. */
	public static void track(List<String> urls, String tag) {
		for (String url : urls) {
			ClickTracker.getInstance().track(url);
		}
	}
}
