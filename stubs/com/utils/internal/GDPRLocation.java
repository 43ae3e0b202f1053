// Replacement for the GDPR consent library's location, which is not served: what the location
// checks tell.
package com.utils.internal;

public enum GDPRLocation {
    EEA,
    NOT_IN_EEA,
    UNDEFINED
}
