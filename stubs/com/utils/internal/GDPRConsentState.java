// Replacement for the GDPR consent library's consent state, which is not served: the member that
// the app and GDPRProxy call.
package com.utils.internal;

public class GDPRConsentState {

    private final GDPRConsent consent;

    GDPRConsentState(GDPRConsent consent) {
        this.consent = consent;
    }

    public GDPRConsent getConsent() {
        return consent;
    }
}
