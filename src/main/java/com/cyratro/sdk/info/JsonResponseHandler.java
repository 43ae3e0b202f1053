/*
 * Turns a raw response string into a JSONObject for the subclass's handleJson. A JSONException
 * from parsing or from handleJson prints its stack trace and calls onError.
 */
package com.cyratro.sdk.info;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler extends BaseJsonHandler {

	@Override
	public final void onResponse(final String jsonText) {
		try {
			if (jsonText == null || jsonText.isEmpty()) {
				// An empty response is handled as an empty object.
				handleJson(new JSONObject());
			} else {
				handleJson(new JSONObject(jsonText));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			onError();
		}
	}

	public abstract void handleJson(JSONObject json) throws JSONException;
}
