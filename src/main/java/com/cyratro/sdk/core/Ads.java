/*
 * Sets up the ad SDK. init stores the app key, starts the device-id load through DeviceIdUtil, and
 * registers activity lifecycle callbacks with the application. When that load reports success or
 * failure, every queued banner of a known type is told to load. The callbacks record whether each
 * activity is started or stopped. Once the last started activity stops, they send a
 * presenter-interrupt intent through EventDispatcher. The banner list and the callback object are
 * static, so all callers share them.
 */
package com.cyratro.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyratro.sdk.banner.InlineBanner;
import com.cyratro.sdk.banner.InterstitialBanner;
import com.cyratro.sdk.banner.VideoBanner;
import com.cyratro.sdk.core.event.BannerEvent;
import com.cyratro.sdk.core.event.BroadcastActions;
import com.cyratro.sdk.core.event.EventDispatcher;
import com.cyratro.sdk.util.AdIdentity.DeviceIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ads  {
	public static final String binderKey = "binder_object";
	public static final String bundleKey = "bundle_object";
	public static final String vastContentKey = "vast_content";
	public static final String bannerDataKey = "banner_data";
	public static final String bannerCloseKey = "banner_close";
	public static final String orientationKey = "app_orientation";
	public static final String broadcastIdKey = "broadcast_id";
	/**
	 * Declared volatile so that a key written by init on one thread is seen by getAppKey on
	 * another; the value is null until init runs.
	 */
	private static volatile String appKey;
	/**
	 * Banners of any type can be queued here, but loadBanners acts only on InterstitialBanner,
	 * InlineBanner and VideoBanner entries and skips the rest.
	 */
	private static final List<Object> banners = new ArrayList<>();

	private Ads() {
	}

	public static String getAppKey() {
		return appKey;
	}

	/**
	 * Unregistering first means that calling init more than once still leaves only one
	 * registration, so each lifecycle event is not handled twice.
	 */
	private static void reregisterCallbacks(Context context, Application.ActivityLifecycleCallbacks callbacks) {
		Application app = (Application) context.getApplicationContext();
		app.unregisterActivityLifecycleCallbacks(callbacks);
		app.registerActivityLifecycleCallbacks(callbacks);
	}

	/**
	 * A banner added after the device-id callback has fired is not loaded by that callback, and a
	 * banner added twice is loaded twice.
	 */
	public static void addBanner(Object banner) {
		banners.add(banner);
	}

	private static void loadBanners() {
		for (Object banner : banners) {
			if(banner instanceof InterstitialBanner) {
				((InterstitialBanner)banner).load();
			} else if (banner instanceof InlineBanner) {
				((InlineBanner)banner).load();
			} else if (banner instanceof VideoBanner) {
				((VideoBanner)banner).load();
			}
		}
	}

	// Broadcasts a presenter interrupt once no tracked activity is in the started state any more.
	private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		private static final String startedStatus = "status_started";
		private static final String stoppedStatus = "status_stopped";
		// Keyed by activity.toString(). Entries are overwritten but never removed, so an activity
		// that has gone away stays recorded as stopped and never blocks the broadcast.
		Map<String, String> activityStates = new HashMap<>();

		@Override
		public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public final void onActivityDestroyed(Activity activity) {
		}

		@Override
		public final void onActivityPaused(Activity activity) {
		}

		@Override
		public final void onActivityResumed(Activity activity) {
		}

		@Override
		public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public final void onActivityStarted(Activity activity) {
			this.activityStates.put(activity.toString(), startedStatus);
		}

		@Override
		public final void onActivityStopped(Activity activity) {
			// Example: activities A and B are both started. When A stops, B is still started, so
			// the loop returns early. When B stops, no started entry is left and the intent is
			// sent.
			this.activityStates.put(activity.toString(), stoppedStatus);
			for (String key : this.activityStates.keySet()) {
				if (this.activityStates.get(key).equals(startedStatus)) {
					return;
				}
			}
			Context context = activity.getApplicationContext();
			// The intent's action comes from BroadcastActions.interruptId(), and the event name
			// goes in the "event" extra.
			Intent intent = new Intent(BroadcastActions.interruptId());
			intent.putExtra("event", BannerEvent.OnPresenterInterrupt.toString());
			EventDispatcher.getInstance(context).send(intent);
		}
	};

	public static void init(Context context, String appKey) {
		Ads.appKey = appKey;
		DeviceIdUtil.load(context.getApplicationContext(), new LoadListener() {
			@Override
			public final void onSuccess() {
				// Banners load on success and on failure alike, so a failed id lookup does not
				// stop ad loading.
				loadBanners();
			}

			@Override
			public final void onFailure() {
				loadBanners();
			}
		});
		// The callbacks are registered right after the id load starts, not after it finishes.
		reregisterCallbacks(context, lifecycleCallbacks);
	}

	/**
	 * Result callback for DeviceIdUtil.load.
	 */
	public interface LoadListener {
		void onSuccess();
		void onFailure();
	}
}
