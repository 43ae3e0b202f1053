package com.cyratro.sdk.info;

import org.json.JSONException;
import org.json.JSONStringer;

/** A request body that writes itself as JSON. */
public abstract class JsonPayload {
	public abstract void writeRequest(JSONStringer stringer) throws JSONException;
}
