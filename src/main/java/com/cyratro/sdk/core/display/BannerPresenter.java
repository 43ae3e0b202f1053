/*
 * Shows a banner's HTML in an activity through an MraidController. It does this only when the
 * screen is on and unlocked and the network looks connected. If the intent or any required banner
 * field is missing, the activity is finished. Otherwise the controller is shown once it has
 * loaded. Its close action finishes the activity, and its open action launches a VIEW intent and
 * then records the banner's click URLs. dispose destroys the controller. The ContentHost callbacks
 * do nothing, and createView returns null.
 */
package com.cyratro.sdk.core.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.cyratro.sdk.core.data.BannerData;
import com.cyratro.sdk.core.features.mraid.MraidCommandListener;
import com.cyratro.sdk.core.features.mraid.MraidController;
import com.cyratro.sdk.core.features.mraid.MraidListener;
import com.cyratro.sdk.util.DisplayUtils;
import com.cyratro.sdk.util.PermissionUtil;
import com.cyratro.sdk.info.ClickTracker;

import java.util.List;

public final class BannerPresenter implements ContentHost {
	private static final String[] noPermissions = new String[0];
	private MraidController mraidController;

	public BannerPresenter(final Activity activity, BannerData data) {
		// The background is set before any check, so the window turns white even when no banner is
		// shown.
		activity.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		// If the screen is off or locked, nothing else happens: the activity stays open and
		// mraidController stays null.
		if (DisplayUtils.isScreenOn(activity) && !DisplayUtils.isScreenLocked(activity)) {
			boolean isNetworkActive = true;
			// Without this permission the network is assumed to be active.
			if (PermissionUtil.hasPermission(activity, "android.permission.ACCESS_NETWORK_STATE")) {
				ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
					// Example: the permission is held but there is no active network, so
					// activeNetwork is null, isNetworkActive becomes false, and no controller is
					// made.
					isNetworkActive = activeNetwork != null && activeNetwork.isConnected();
				}
			}

			if (isNetworkActive) {
				Intent intent = activity.getIntent();
				if (intent == null) {
					activity.finish();
					return;
				}

				final String html = data.html;
				final String clickUrl = data.clickUrl;
				final List<String> clickUrls = data.clickUrls;
				final List<String> trackingPixelUrls = data.trackingPixelUrls;
				final String closeUrl = data.closeUrl;

				// All five fields must be non-null; if any one is null, the activity is finished
				// without showing anything.
				if (html != null && clickUrl != null && clickUrls != null && trackingPixelUrls != null && closeUrl != null) {
					MraidListener mraidListener = new MraidListener() {
						@Override
						public final void onClose() {
							activity.finish();
						}

						@Override
						public final void onLoadFailed() {
						}

						@Override
						public final void onLoaded(MraidController mraidController) {
							// show is called only after the controller reports that the content
							// has loaded.
							mraidController.show();
						}
					};
					MraidCommandListener commandListener = new MraidCommandListener() {
						@Override
						public final void onExpand() {
						}

						@Override
						public final void onUnload() {
						}

						@Override
						public final void onResize() {
						}

						@Override
						public final void onPlayVideo() {
						}

						@Override
						public final void onOpen(final String url) {
							// The clicked URL is opened first. The tracked URLs are the banner's
							// clickUrl and clickUrls, not the url that was opened.
							activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
							ClickTracker.getInstance().trackUrl(clickUrl);
							ClickTracker.getInstance().trackUrls(clickUrls);
						}

						@Override
						public final void onReady() {
						}
					};
					// The controller is stored so that dispose can destroy it; it stays null on
					// every early exit above.
					mraidController = new MraidController(activity, null, html, noPermissions, mraidListener, commandListener);
				} else {
					activity.finish();
				}
			}
		}
	}

	/**
	 * This may be called whether or not a controller was created.
	 */
	public final void dispose() {
		if (this.mraidController != null) {
			this.mraidController.destroy();
		}
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onDestroy() {
	}

	/**
	 * This host supplies no view of its own.
	 */
	@Override
	public final ViewGroup createView(Activity activity) {
		return null;
	}
}
