// Replacement for the GDPR consent library's setup, which is not served: the members that the app
// and GDPRProxy call. GDPR reads the settings.
package com.utils.internal;

public class GDPRSetup {

    final GDPRDefinitions[] networks;
    boolean allowNoConsent;
    boolean forceSelection;
    GDPRLocationCheck[] locationChecks = {};

    public GDPRSetup(GDPRDefinitions... networks) {
        this.networks = networks;
    }

    public GDPRSetup withAllowNoConsent(boolean allowNoConsent) {
        this.allowNoConsent = allowNoConsent;
        return this;
    }

    public GDPRSetup withForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
        return this;
    }

    public GDPRSetup withCheckRequestLocation(GDPRLocationCheck... locationChecks) {
        this.locationChecks = locationChecks;
        return this;
    }
}
