/*
 * Reads the host app's version and debug flag from the package manager on construction and keeps
 * them beside fixed SDK details. The fields stay public and writable, so a caller can change them
 * before use.
 */
package com.cyratro.sdk.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The application and SDK build details of a request. */
public final class AppInfo {
	public final Context context;
	public String versionName;
	public int versionCode;
	public int libNumber = 130;
	public boolean debug;
	public long configVersion = 0;
	public boolean mraid = false;
	public String sdkBuildType = "release";
	public String sdkEdition = "omelet";

	public AppInfo(Context context) {
		this.context = context;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always there
		}
		// debug follows the host app's own build flag, not sdkBuildType.
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
