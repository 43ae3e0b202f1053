// Replacement for the GDPR consent library's location checks, which is not served: the ways to
// tell whether the user is in the EEA. INTERNET gives no answer here.
package com.utils.internal;

public enum GDPRLocationCheck {
    INTERNET,
    LOCALE,
    TIMEZONE
}
