// Replacement for the GDPR consent library's consent, which is not served: the choices of the
// consent dialog and the automatic consent given outside the EEA.
package com.utils.internal;

public enum GDPRConsent {
    NO_CONSENT,
    NON_PERSONAL_CONSENT_ONLY,
    PERSONAL_CONSENT,
    AUTOMATIC_PERSONAL_CONSENT;

    public boolean isPersonalConsent() {
        return this == PERSONAL_CONSENT || this == AUTOMATIC_PERSONAL_CONSENT;
    }

    public boolean isAutomaticConsent() {
        return this == AUTOMATIC_PERSONAL_CONSENT;
    }
}
