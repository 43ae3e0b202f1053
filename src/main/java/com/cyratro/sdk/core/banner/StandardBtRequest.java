/*
 * Builds the standard banner request with one extra top-level key, forcedBT, set to
 * ANDROID_STANDARD through the addExtras hook.
 */
package com.cyratro.sdk.core.banner;

import android.content.Context;

import com.cyratro.sdk.core.spot.AdSpot;

import org.json.JSONException;
import org.json.JSONStringer;

public final class StandardBtRequest extends BaseRequest {
	public StandardBtRequest(Context context, AdSpot spot) {
		super(context, spot);
	}

	@Override
	protected final void addExtras(JSONStringer stringer) throws JSONException {
		stringer.key("forcedBT").value("ANDROID_STANDARD");
	}
}
