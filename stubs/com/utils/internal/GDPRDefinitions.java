// Replacement for the GDPR consent library's ad networks, which is not served: the networks that
// the app and GDPRProxy name, with the names the consent dialog shows.
package com.utils.internal;

public enum GDPRDefinitions {
    ADCOLONY("AdColony"),
    APPLOVIN("AppLovin"),
    INMOBI("InMobi"),
    APPODEAL("Appodeal"),
    STARTAPP("StartApp"),
    MOPUB("MoPub"),
    IRONSOURCE("ironSource");

    final String networkName;

    GDPRDefinitions(String networkName) {
        this.networkName = networkName;
    }
}
