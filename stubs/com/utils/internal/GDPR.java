// Replacement for the GDPR consent library, which is not served: the members that the app and
// GDPRProxy call. The consent is kept on the device. Where none is kept, the setup's location
// checks tell whether it has to be asked; the dialog asks it, keeps the choice and reports it.
package com.utils.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.utils.internal.helper.GDPRPreperationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class GDPR {

    public interface IGDPRCallback {

        void onConsentNeedsToBeRequested(GDPRPreperationData preperationData);

        /**
         * @param locationAllowsConsent false for an automatic consent, given because the user is
         *                              outside the EEA; true for a consent the user chose
         */
        void onConsentInfoUpdate(GDPRConsentState consentState, boolean locationAllowsConsent);
    }

    private static final String CONSENT_KEY = "consent";

    // the countries of the EEA
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    // the time zones of those countries
    private static final Set<String> EEA_TIME_ZONES = new HashSet<>(Arrays.asList(
            "Europe/Vienna", "Europe/Brussels", "Europe/Sofia", "Europe/Zagreb", "Asia/Nicosia",
            "Asia/Famagusta", "Europe/Prague", "Europe/Copenhagen", "Europe/Tallinn", "Europe/Helsinki",
            "Europe/Mariehamn", "Europe/Paris", "Europe/Berlin", "Europe/Busingen", "Europe/Athens",
            "Europe/Budapest", "Europe/Dublin", "Europe/Rome", "Europe/Riga", "Europe/Vilnius",
            "Europe/Luxembourg", "Europe/Malta", "Europe/Amsterdam", "Europe/Warsaw", "Europe/Lisbon",
            "Atlantic/Madeira", "Atlantic/Azores", "Europe/Bucharest", "Europe/Bratislava",
            "Europe/Ljubljana", "Europe/Madrid", "Africa/Ceuta", "Atlantic/Canary", "Europe/Stockholm",
            "Atlantic/Reykjavik", "Europe/Vaduz", "Europe/Oslo"));

    private static final GDPR instance = new GDPR();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SharedPreferences preferences;
    private IGDPRCallback callback;

    public static GDPR getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
    }

    public void checkIfNeedsToBeShown(Activity activity, IGDPRCallback callback, GDPRSetup setup) {
        this.callback = callback;

        String keptConsent = preferences.getString(CONSENT_KEY, null);
        if (keptConsent != null) {
            GDPRConsentState consentState = new GDPRConsentState(GDPRConsent.valueOf(keptConsent));
            handler.post(() -> callback.onConsentInfoUpdate(consentState, true));
            return;
        }

        // the first check that can tell decides
        GDPRLocation location = GDPRLocation.UNDEFINED;
        for (GDPRLocationCheck check : setup.locationChecks) {
            location = locate(check);
            if (location != GDPRLocation.UNDEFINED) {
                break;
            }
        }

        if (location == GDPRLocation.NOT_IN_EEA) {
            GDPRConsentState consentState = new GDPRConsentState(GDPRConsent.AUTOMATIC_PERSONAL_CONSENT);
            handler.post(() -> callback.onConsentInfoUpdate(consentState, false));
        } else {
            GDPRPreperationData preperationData = new GDPRPreperationData(location);
            handler.post(() -> callback.onConsentNeedsToBeRequested(preperationData));
        }
    }

    private static GDPRLocation locate(GDPRLocationCheck check) {
        switch (check) {
            case LOCALE:
                String country = Locale.getDefault().getCountry();
                if (country.isEmpty()) {
                    return GDPRLocation.UNDEFINED;
                }
                return EEA_COUNTRIES.contains(country) ? GDPRLocation.EEA : GDPRLocation.NOT_IN_EEA;
            case TIMEZONE:
                String zone = TimeZone.getDefault().getID();
                // zones such as UTC or CET name no country
                if (!zone.contains("/") || zone.startsWith("Etc/")) {
                    return GDPRLocation.UNDEFINED;
                }
                return EEA_TIME_ZONES.contains(zone) ? GDPRLocation.EEA : GDPRLocation.NOT_IN_EEA;
            default:
                // INTERNET: no location service is asked from here, so it gives no answer
                return GDPRLocation.UNDEFINED;
        }
    }

    public void showDialog(Activity activity, GDPRSetup setup, GDPRLocation location) {
        List<String> networkNames = new ArrayList<>();
        for (GDPRDefinitions network : setup.networks) {
            networkNames.add(network.networkName);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("This app is free thanks to ads. With your consent, our ad partners ("
                        + TextUtils.join(", ", networkNames) + ") may use data from your device to show"
                        + " you personalised ads. Without it, the ads you see are not personalised.")
                .setCancelable(!setup.forceSelection)
                .setPositiveButton("Personalised ads", (dialog, which) -> keep(GDPRConsent.PERSONAL_CONSENT))
                .setNeutralButton("Non-personalised ads", (dialog, which) -> keep(GDPRConsent.NON_PERSONAL_CONSENT_ONLY));
        if (setup.allowNoConsent) {
            builder.setNegativeButton("No consent", (dialog, which) -> keep(GDPRConsent.NO_CONSENT));
        }
        builder.show();
    }

    private void keep(GDPRConsent consent) {
        preferences.edit().putString(CONSENT_KEY, consent.name()).apply();
        callback.onConsentInfoUpdate(new GDPRConsentState(consent), true);
    }
}
