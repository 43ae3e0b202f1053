/*
 * Describes how the app was installed: the installer package, the first install time from
 * PackageManager, and an activation flag derived from a counter in the default SharedPreferences.
 * The market is read once in the constructor, while the install time and flag are recomputed on
 * every writeJson. Static helpers read and write the counter and record the first launch time, and
 * the flag only changes when callers update the counter.
 */
package com.cyratro.sdk.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONStringer;

public final class InstallInfo {
	public static String primaryFileKey = "a.fik";

	public static String secondaryFileKey = "o.fik";

	public static String tertiaryFileKey = "g.fik";

	public static String fileRetryKey = "g.fikfr";

	public static String processKey = "oprk.fik";

	public static String activationCount = "d.aui";

	public static String firstLaunchTime = "dt.li";

	public static String startupTime = "dt.ali";

	/**
	 * Stays "direct" when PackageManager reports no installer or an empty name.
	 */
	public String installMarket = "direct";
	public long installMillis = 0;
	public String installReferrer = null;
	public String installCampaign = null;
	public String installSource = null;
	public String installContent = null;
	public boolean activate = false;

	public final Context context;

	public InstallInfo(Context context) {
		this.context = context;
		refreshMarket();
	}

	public static int getActivationCount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(activationCount,
				0);
	}

	private void refreshMarket() {
		String s = this.context.getPackageManager().getInstallerPackageName(
				this.context.getPackageName());
		if (s != null && s.length() > 0) {
			this.installMarket = s;
		}
	}

	private void refreshInstallState() {
		this.installMillis = getFirstInstallTime(context);
		this.activate = false;
		// Counts 0 and 1 set activate. A count of 2 or any other value leaves it false.
		switch (getActivationCount(context)){
		case 0:
		case 1:
			this.activate = true;
			break;
		}
	}

	public static void setActivationCount(Context context, int count) {
		// Counts above 2 are dropped without writing, so calling with 3 keeps the previously
		// stored value.
		if (count > 2) {
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(activationCount, count).commit();
	}

	public static void recordFirstLaunch(Context context) {
		long time = PreferenceManager.getDefaultSharedPreferences(context).getLong(
				firstLaunchTime, 0L);

		// A stored positive time is kept, so only the first call records the current clock and
		// later calls rewrite the same value.
		if (time <= 0L) {
			time = System.currentTimeMillis();
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(firstLaunchTime, time).commit();
	}

	public static long getFirstInstallTime(Context context) {
		long installDate = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0);
			installDate = info.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {

		}
		// Returns 0 when the package cannot be found.
		return installDate;
	}

	public final void writeJson(JSONStringer stringer) throws JSONException {
		refreshInstallState();
		stringer.object();
		stringer.key("installMarket").value(this.installMarket);
		stringer.key("installMillis").value(this.installMillis);
		stringer.key("activate").value(this.activate);
		stringer.endObject();
	}
}
