/*
 * Takes a snapshot of the device's make, model, OS release, user agent and screen size at
 * construction. The sizes are pixels from the current resources, so they follow the orientation at
 * that moment. deviceId is whatever AdIdentity holds then, which is null before its load ends.
 */
package com.cyratro.sdk.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cyratro.sdk.util.AdIdentity;
import com.cyratro.sdk.util.DisplayUtils;

/** The device details of a request. */
public final class DeviceInfo {
	public String vendor = Build.MANUFACTURER;
	public String model = Build.MODEL;
	public String platform = "android";
	public String osVersion = Build.VERSION.RELEASE;
	public int width;
	public int height;
	public String userAgent = System.getProperty("http.agent");
	public String adId;
	public boolean adIdFlag;
	public String deviceId = AdIdentity.getDeviceId();
	public float density;

	public DeviceInfo(Context context) {
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		density = metrics.density;
	}
}
