package com.cyratro.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyratro.sdk.core.Ads;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** The device's identity for ad requests: the advertising id where Google Play services give one. */
public final class AdIdentity {
	private static volatile String deviceId;

	public static final DeviceIdUtil current = new DeviceIdUtil();

	private AdIdentity() {
	}

	/** Null until DeviceIdUtil.load has ended. */
	public static String getDeviceId() {
		return deviceId;
	}

	public static final class DeviceIdUtil {
		private static volatile String adId;
		private static volatile boolean adIdFlag;

		// Reads the advertising id off the main thread, then reports on it.
		public static void load(final Context context, final Ads.LoadListener listener) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean loaded;
					try {
						AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
						adId = info.getId();
						adIdFlag = info.isLimitAdTrackingEnabled();
						loaded = true;
					} catch (Exception e) {
						loaded = false;
					}
					deviceId = adId != null ? adId : Presenter.getUserId(context);
					final boolean success = loaded;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (success) {
								listener.onSuccess();
							} else {
								listener.onFailure();
							}
						}
					});
				}
			}).start();
		}

		public static String getAdId() {
			return adId;
		}

		public static boolean getAdIdFlag() {
			return adIdFlag;
		}
	}
}
