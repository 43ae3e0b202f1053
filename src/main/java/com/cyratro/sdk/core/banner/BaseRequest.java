/*
 * Builds the JSON body of a banner ad request. The constructor captures the app key, user id,
 * device, app and connection reports, the spot, and the screen size. writeRequest writes the
 * top-level fields and then refreshes several values at write time: config version, ad id, install
 * time, activation state and local time. The "client" and "info" sections are built in separate
 * stringers and added as string values. Subclasses add their own top-level keys through addExtras.
 */
package com.cyratro.sdk.core.banner;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.cyratro.sdk.core.Ads;
import com.cyratro.sdk.core.spot.AdSpot;
import com.cyratro.sdk.util.AdIdentity.DeviceIdUtil;
import com.cyratro.sdk.util.ConfigReader;
import com.cyratro.sdk.util.DisplayUtils;
import com.cyratro.sdk.util.LocaleUtil;
import com.cyratro.sdk.util.Presenter;
import com.cyratro.sdk.info.AppInfo;
import com.cyratro.sdk.info.ConnectionInfo;
import com.cyratro.sdk.info.DeviceInfo;
import com.cyratro.sdk.info.DeviceReport;
import com.cyratro.sdk.info.InstallInfo;
import com.cyratro.sdk.info.JsonPayload;
import com.cyratro.sdk.info.RegionalInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public class BaseRequest extends JsonPayload {
	private AdSpot spot;
	private DeviceReport clientInfo;
	private ConnectionInfo dynamicInfo;
	private AppInfo appInfo;
	private String userId;
	private boolean ppEnabled = false;
	private int category = 1;
	private String sdkKey;

	public int width;
	public int height;

	/**
	 * The app key is read here, so a request built before Ads.init writes a null "s".
	 */
	public BaseRequest(Context context, AdSpot spot) {
		this.sdkKey = Ads.getAppKey();
		this.userId = Presenter.getUserId(context);
		this.ppEnabled = false;
		this.clientInfo = new DeviceReport(context);
		this.appInfo = new AppInfo(context);
		this.dynamicInfo = new ConnectionInfo(context);
		this.spot = spot;
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
		// These public fields start as the display size in pixels at construction. They are
		// written as "w" and "h", so a caller can change them before writeRequest.
		this.width = metrics.widthPixels;
		this.height = metrics.heightPixels;
	}

	/**
	 * Hook for subclasses. It runs after "info" and before the outer object closes, so any keys it
	 * writes sit at the top level.
	 */
	protected void addExtras(JSONStringer stringer) throws JSONException {
	}

	@Override
	public final void writeRequest(JSONStringer stringer) throws JSONException {
		stringer.object();
		stringer.key("type").value("b/request");
		stringer.key("w").value(width);
		stringer.key("h").value(height);
		stringer.key("spot").value(spot.toString());
		stringer.key("c").value(category);
		stringer.key("uid").value(userId);
		stringer.key("s").value(sdkKey);
		// "pp" is written as an empty string only when ppEnabled is true.
		if (ppEnabled)
			stringer.key("pp").value("");

		stringer.key("dynamic_info").value(dynamicInfo.toJson());

		// client section: application and SDK build details
		stringer.key("client");
		// Because client.toString() is passed to value(), "client" holds escaped JSON text rather
		// than a nested object, and a receiver must parse it a second time.
		JSONStringer client = new JSONStringer();
		if (appInfo.context != null) {
			// Refreshed on each write, with 0 when the key is missing, and sent as a string, for
			// example "0".
			appInfo.configVersion = ConfigReader.getLong(appInfo.context, "configVersion", 0L);
		}
		client.object();
		client.key("versionName").value(appInfo.versionName);
		client.key("versionCode").value(appInfo.versionCode);
		client.key("libNumber").value(appInfo.libNumber);
		client.key("debug").value(appInfo.debug);
		client.key("configVersion").value(String.valueOf(appInfo.configVersion));
		client.key("mraid").value(appInfo.mraid);
		client.key("sdkBuildType").value(appInfo.sdkBuildType);
		client.key("packageName").value(appInfo.context.getPackageName());
		client.key("sdkEdition").value(appInfo.sdkEdition);
		client.endObject();
		stringer.value(client.toString());

		// info section: device, install and regional details
		stringer.key("info");
		JSONStringer info = new JSONStringer();
		info.object();
		info.key("device");
		DeviceInfo device = clientInfo.deviceInfo;
		// The ad id and its flag are read when the request is written, so they reflect whatever
		// DeviceIdUtil has loaded by then.
		device.adId = DeviceIdUtil.getAdId();
		device.adIdFlag = DeviceIdUtil.getAdIdFlag();
		info.object();
		info.key("vendor").value(device.vendor);
		info.key("model").value(device.model);
		info.key("platform").value(device.platform);
		info.key("osVersion").value(device.osVersion);
		info.key("width").value(device.width);
		info.key("height").value(device.height);
		info.key("userAgent").value(device.userAgent);
		info.key("adId").value(device.adId);
		info.key("adIdFlag").value(device.adIdFlag);
		info.key("deviceId").value(device.deviceId);
		info.key("density").value(device.density);
		info.endObject();
		info.key("install");
		InstallInfo install = clientInfo.installInfo;
		install.installMillis = InstallInfo.getFirstInstallTime(install.context);
		install.activate = false;
		int activationCount = InstallInfo.getActivationCount(install.context);
		// An activation count of 0 or 1 sends activate true; a count of 2 or more sends false.
		if (activationCount == 0 || activationCount == 1) {
			install.activate = true;
		}
		info.object();
		info.key("installMarket").value(install.installMarket);
		info.key("installMillis").value(install.installMillis);
		info.key("activate").value(install.activate);
		info.endObject();
		info.key("regional");
		RegionalInfo regional = clientInfo.regionalInfo;
		Configuration configuration = regional.context.getResources().getConfiguration();
		regional.country = configuration.locale.getCountry();
		regional.locale = configuration.locale.toString();
		// Locale.US keeps the digits ASCII whatever the device locale is. The ZZ pattern adds an
		// RFC 822 offset such as +0200.
		regional.localTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US).format(new Date());
		info.object();
		info.key("country").value(regional.country);
		info.key("locale").value(regional.locale);
		info.key("localTime").value(regional.localTime);
		info.key("lang").value(LocaleUtil.getLocale(regional.context).getLanguage());
		info.key("displayLang").value(LocaleUtil.getLocale(regional.context).getDisplayLanguage());
		info.endObject();
		info.endObject();
		// Like "client", "info" is sent as a string. Inside it, "device", "install" and "regional"
		// are real nested objects.
		stringer.value(info.toString());

		addExtras(stringer);
		stringer.endObject();
	}
}
