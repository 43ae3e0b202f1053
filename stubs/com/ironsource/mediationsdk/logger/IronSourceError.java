// Stand-in for the IronSource mediation SDK's error, which is not served: only the member that
// IronsourceAdapter calls. Nothing fails in the stand-in, so no error is ever made.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    public String getErrorMessage() {
        return null;
    }
}
