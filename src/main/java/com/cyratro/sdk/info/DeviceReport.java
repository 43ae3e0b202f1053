/*
 * Assembles one JSON report with device, install and regional sections. The constructor builds the
 * three info objects once, and each toJson call writes the device fields inline, then lets
 * InstallInfo and RegionalInfo write their own nested objects after their keys.
 */
package com.cyratro.sdk.info;

import android.content.Context;

import com.cyratro.sdk.util.AdIdentity;

import org.json.JSONException;
import org.json.JSONStringer;

public final class DeviceReport {

	public DeviceInfo deviceInfo;
	public InstallInfo installInfo;
	public RegionalInfo regionalInfo;

	public DeviceReport(Context context) {
		this.deviceInfo = new DeviceInfo(context);
		this.installInfo = new InstallInfo(context);
		this.regionalInfo = new RegionalInfo(context);
	}

	/**
	 * Each call overwrites the ad fields of the shared DeviceInfo, so those fields hold the latest
	 * values after a report.
	 */
	public final String toJson() throws JSONException {
		JSONStringer stringer = new JSONStringer();
		stringer.object();
		stringer.key("device");
		DeviceInfo device = this.deviceInfo;
		// The advertising identifiers are refreshed before every report.
		device.adId = AdIdentity.current.getAdId();
		device.adIdFlag = AdIdentity.current.getAdIdFlag();
		stringer.object();
		stringer.key("vendor").value(device.vendor);
		stringer.key("model").value(device.model);
		stringer.key("platform").value(device.platform);
		stringer.key("osVersion").value(device.osVersion);
		stringer.key("width").value(device.width);
		stringer.key("height").value(device.height);
		stringer.key("userAgent").value(device.userAgent);
		stringer.key("adId").value(device.adId);
		stringer.key("adIdFlag").value(device.adIdFlag);
		stringer.key("deviceId").value(device.deviceId);
		stringer.key("density").value(device.density);
		stringer.endObject();
		stringer.key("install");
		// The key must already be written before writeJson opens its object, or JSONStringer
		// rejects the nested value.
		this.installInfo.writeJson(stringer);
		stringer.key("regional");
		this.regionalInfo.writeJson(stringer);
		stringer.endObject();
		return stringer.toString();
	}

}
