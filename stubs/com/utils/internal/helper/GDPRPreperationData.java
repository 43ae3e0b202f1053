// Replacement for the GDPR consent library's preparation data, which is not served: the member that
// the app and GDPRProxy call.
package com.utils.internal.helper;

import com.utils.internal.GDPRLocation;

public class GDPRPreperationData {

    private final GDPRLocation location;

    public GDPRPreperationData(GDPRLocation location) {
        this.location = location;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
