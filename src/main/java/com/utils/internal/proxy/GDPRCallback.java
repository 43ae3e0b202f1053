package com.utils.internal.proxy;

/**
 * Receives the personal and automatic consent flags read from the GDPR consent state.
 */
public interface GDPRCallback {
    /**
     * Called when the consent state is updated.
     *
     * @param personalConsent whether personal consent was given
     * @param automaticConsent whether the consent was given automatically
     */
    void onConsentUpdate(boolean personalConsent, boolean automaticConsent);
}
