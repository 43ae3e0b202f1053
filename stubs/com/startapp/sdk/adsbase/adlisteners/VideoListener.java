// Stand-in for the StartApp SDK's video listener, which is not served: the callback that
// StartAppAdapter implements.
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {

    void onVideoCompleted();
}
