/*
 * Writes a regional JSON object from the current configuration's locale, the device clock and
 * LocaleUtil. refreshRegional runs at the start of every writeJson, so the values reflect the
 * moment of writing.
 */
package com.cyratro.sdk.info;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.cyratro.sdk.util.LocaleUtil;

import org.json.JSONException;
import org.json.JSONStringer;

public final class RegionalInfo {
	public String country = null;

	public String locale = null;

	public String localTime = null;

	public final Context context;

	public RegionalInfo(Context context) {
		this.context = context;
	}

	private void refreshRegional() {
		Configuration config = context.getResources().getConfiguration();
		country = config.locale.getCountry();
		locale = config.locale.toString();
		// Locale.US keeps the digits ASCII regardless of the user's locale, and ZZ gives a numeric
		// offset such as +0900.
		localTime = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US
				).format(new Date());
	}

	public final void writeJson(JSONStringer s) throws JSONException {
		refreshRegional();
		s.object();
		s.key("country").value(country);
		s.key("locale").value(locale);
		s.key("localTime").value(localTime);
		s.key("lang").value(LocaleUtil.getLocale(context).getLanguage());
		s.key("displayLang").value(LocaleUtil.getLocale(context).getDisplayLanguage());
		s.endObject();
	}
}
