// Stand-in for the Unity Ads SDK, which is not served: only the members that UnityAdsAdapter calls.
// No network and no UI: every load is filled (unless a test sets noFill), a shown ad reports that
// it started and then that it was watched to the end (which grants a rewarded ad's reward).
// Callbacks come on the main thread, as the SDK delivers them.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    // nothing else fails here, so the other error kinds have no values
    public enum UnityAdsInitializationError { }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Set by a test: loads come back unfilled, as when the network has no ad. */
    public static boolean noFill;

    /**
     * gameId is ignored, so this always completes; Unity Ads fails initialization on an invalid
     * game id.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        handler.post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (noFill) {
            handler.post(() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill"));
        } else {
            handler.post(() -> listener.onUnityAdsAdLoaded(placementId));
        }
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        handler.post(() -> listener.onUnityAdsShowStart(placementId));
        handler.post(() -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
    }
}
