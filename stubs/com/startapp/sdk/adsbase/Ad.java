// Stand-in for the StartApp SDK's ad, which is not served: only the members that StartAppAdapter
// calls. Every load is filled and every ad is displayed here, so there is never a reason to give.
package com.startapp.sdk.adsbase;

public class Ad {

    public String getErrorMessage() {
        return null;
    }

    public String getNotDisplayedReason() {
        return null;
    }
}
