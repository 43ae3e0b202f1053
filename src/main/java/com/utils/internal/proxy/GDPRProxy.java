/*
 * Lets a caller run the consent check with one call and get the result back as two booleans
 * through a GDPRCallback. getGDPRDialog initialises the consent singleton and builds a setup that
 * disallows no-consent, forces a selection and checks the request location by internet, locale and
 * timezone. It then asks the library whether the dialog is needed.
 */
package com.utils.internal.proxy;

import android.app.Activity;

import com.utils.internal.GDPR;
import com.utils.internal.GDPRConsentState;
import com.utils.internal.GDPRDefinitions;
import com.utils.internal.GDPRLocationCheck;
import com.utils.internal.GDPRSetup;
import com.utils.internal.helper.GDPRPreperationData;

public class GDPRProxy {

    public void getGDPRDialog(Activity activity, GDPRCallback callback) {
        GDPR.getInstance().init(activity);
        GDPRSetup gdprSetup = new GDPRSetup(
                GDPRDefinitions.STARTAPP
        ).withAllowNoConsent(false)
                .withForceSelection(true)
                .withCheckRequestLocation(
                        GDPRLocationCheck.INTERNET,
                        GDPRLocationCheck.LOCALE,
                        GDPRLocationCheck.TIMEZONE
                );
        GDPR.getInstance().checkIfNeedsToBeShown(activity, new GDPR.IGDPRCallback() {
            @Override
            public void onConsentNeedsToBeRequested(GDPRPreperationData preperationData) {
                // The same setup object is reused here so the shown dialog matches the one used
                // for the check.
                GDPR.getInstance().showDialog(activity, gdprSetup, preperationData.getLocation());
            }

            @Override
            public void onConsentInfoUpdate(GDPRConsentState consentState, boolean locationAllowsConsent) {
                // Each update is reduced to its personal and automatic consent flags before being
                // handed to the caller.
                callback.onConsentUpdate(consentState.getConsent().isPersonalConsent(), consentState.getConsent().isAutomaticConsent());
            }
        }, gdprSetup);
    }

}
