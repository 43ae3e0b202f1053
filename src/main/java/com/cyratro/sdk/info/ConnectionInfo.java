/*
 * Builds a JSON object describing the device's current location, connection and mobile operator.
 * toJson first refreshes the public operator fields from TelephonyManager, then picks a last known
 * location according to the granted location permissions, reads the active network type, and
 * writes everything through one JSONStringer. The location, mcc, mnc and operatorName keys are
 * written only when a value exists, while connectionType and networkType are always present.
 */
package com.cyratro.sdk.info;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cyratro.sdk.util.LocaleUtil;
import com.cyratro.sdk.util.NetworkUtil;
import com.cyratro.sdk.util.PermissionUtil;

import org.json.JSONException;
import org.json.JSONStringer;

public final class ConnectionInfo {
	private final Context context;
	
	/**
	 * Network operator mobile country code.
	 */
	public String mcc = null;

	/**
	 * Network operator mobile network code.
	 */
	public String mnc = null;

	/**
	 * Network operator name.
	 */
	public String operatorName = null;
	
	public final LocaleUtil localeUtil;

	public ConnectionInfo(Context context) {
		this.context = context;
		this.localeUtil = new LocaleUtil();
	}

	/**
	 * Operator fields are updated only when the network type is neither unknown nor CDMA.
	 * Otherwise, or when an exception is swallowed, they keep whatever values an earlier call
	 * left.
	 */
	private void refreshOperator() {
		try {
			TelephonyManager tMan = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			int nType = tMan.getNetworkType();
			if (nType != TelephonyManager.NETWORK_TYPE_UNKNOWN && nType != TelephonyManager.NETWORK_TYPE_CDMA) {
				String networkOperator = tMan.getNetworkOperator();
				if (networkOperator != null && networkOperator.length() > 0) {
					// The operator string is split into its first three characters for mcc and the
					// rest for mnc, so a string shorter than three characters throws here and the
					// catch leaves both fields unchanged.
					mcc = networkOperator.substring(0, 3);
					mnc = networkOperator.substring(3);
				}
				// operatorName comes from the SIM, while mcc and mnc come from the registered
				// network.
				operatorName = tMan.getSimOperatorName();
			}
		} catch (Exception ignored) { // 例外をTraceに記録しない
		}
	}

	public final String toJson() throws JSONException {
		refreshOperator();

		JSONStringer stringer = new JSONStringer();
		stringer.object();

		Location l = null;
		{
			boolean fineLoc = PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
			boolean coarseLoc = PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

			if (coarseLoc || fineLoc) {
				LocationManager manager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				if (manager != null) {
					if (fineLoc) {
						Location gpsL = manager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						Location networkL = manager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						// With fine permission the fresher fix wins. GPS is used only when it
						// exists and is strictly newer than the network fix, so GPS at 2000 ms
						// against network at 1000 ms picks GPS, and equal times pick network. A
						// missing network fix also yields GPS.
						if (gpsL == null || networkL != null
								&& gpsL.getTime() <= networkL.getTime()) {
							l = networkL;
						} else {
							l = gpsL;
						}
					} else if (coarseLoc) {
						l = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}
			}
		}

		if (l != null) {
			stringer.key("location");
			stringer.object();
			stringer.key("lat").value(l.getLatitude());
			stringer.key("lon").value(l.getLongitude());
			if (l.hasAccuracy()) {
				stringer.key("accuracy").value(l.getAccuracy());
			}
			stringer.endObject();
		}

		stringer.key("connectionType");
		// The value stays -1 when the permission is missing or there is no active network.
		int type = -1;
		if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr != null) {
				NetworkInfo info = connMgr.getActiveNetworkInfo();
				if (info != null) {
					type = info.getType();
				}
			}
		}

		stringer.value(type).key("networkType");
		stringer.value(NetworkUtil.getNetworkType(context));

		if (mcc != null) {
			stringer.key("mcc").value(mcc);
		}
		if (mnc != null) {
			stringer.key("mnc").value(mnc);
		}
		if (operatorName != null) {
			stringer.key("operatorName").value(operatorName);
		}

		stringer.endObject();

		return stringer.toString();
	}
}
