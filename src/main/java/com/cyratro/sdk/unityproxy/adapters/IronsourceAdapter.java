/*
 * Bridges the IronSource SDK to the mediator callbacks for interstitial and rewarded ads. init
 * must run first: it starts the SDK once for both ad units and raises a static flag. Every request
 * checks that flag and reports an error instead of loading when it is unset. Each request
 * registers a listener that shows the ad as soon as it becomes ready and forwards SDK events to
 * the caller's callback. Those events are posted to the main thread through one shared Handler.
 */
package com.cyratro.sdk.unityproxy.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.cyratro.sdk.unityproxy.MediatorAdapterCallback;
import com.cyratro.sdk.unityproxy.MediatorRewardedAdapterCallback;

public class IronsourceAdapter {

    /**
     * Shared by every listener, so callbacks reach the caller on the main looper in the order they
     * were posted.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized = false;

    /**
     * Calls after the first return at once. The flag is raised only after IronSource.init returns,
     * so an exception from it leaves the adapter uninitialised and lets init run again.
     */
    public static void init(Activity activity, final String appKey) {
        if (initialized) {
            return;
        }
        IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        initialized = true;
    }

    /**
     * Loads an interstitial and shows it on the named placement as soon as it is ready. The
     * callback may be null, in which case the ad still loads but events are dropped.
     */
    public static void requestInterstitial(Context context, final String placementName, final MediatorAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        // The listener captures this call's placement name and callback, and it is installed
        // before loadInterstitial so the load's events reach it.
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public final void onInterstitialAdReady() {
                // Show is requested before onLoad is posted, so the caller hears of the load only
                // after display has been asked for.
                IronSource.showInterstitial(placementName);
                if (callback != null) {
                    handler.post(callback::onLoad);
                }
            }

            @Override
            public final void onInterstitialAdLoadFailed(IronSourceError error) {
                if (callback != null) {
                    handler.post(() -> callback.onError(error.getErrorMessage()));
                }
            }

            @Override
            public final void onInterstitialAdOpened() {
                if (callback != null) {
                    handler.post(callback::onShown);
                }
            }

            @Override
            public final void onInterstitialAdClosed() {
                if (callback != null) {
                    handler.post(callback::onClose);
                }
            }

            @Override
            public final void onInterstitialAdShowFailed(IronSourceError error) {
                if (callback != null) {
                    handler.post(() -> callback.onError(error.getErrorMessage()));
                }
            }

            // Opening is already reported through onInterstitialAdOpened, so nothing is forwarded
            // here.
            @Override
            public final void onInterstitialAdShowSucceeded() {
            }

            @Override
            public final void onInterstitialAdClicked() {
                if (callback != null) {
                    handler.post(callback::onClick);
                }
            }
        });

        IronSource.loadInterstitial();
    }

    /**
     * Unlike the other paths, the not-initialised error here is delivered synchronously on the
     * caller's thread instead of being posted.
     */
    public static void requestRewarded(Context context, final String placementName, final MediatorRewardedAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onError("Mediator is not initialised");
            }
            return;
        }

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public final void onRewardedVideoAvailabilityChanged(boolean available) {
                // Only a change to available triggers the show and onLoad; a change to unavailable
                // is ignored.
                if (available) {

                    IronSource.showRewardedVideo(placementName);

                    if (callback != null) {
                        handler.post(callback::onLoad);
                    }
                }
            }

            @Override
            public final void onRewardedVideoAdShowFailed(IronSourceError error) {

                if (callback != null) {
                    handler.post(() -> callback.onError(error.getErrorMessage()));
                }

                // The listener is removed after a show failure, as after a close, so later
                // availability changes do not show another video for this request.
                IronSource.removeRewardedVideoListener();
            }

            @Override
            public final void onRewardedVideoAdOpened() {
                if (callback != null) {
                    handler.post(callback::onShown);
                }
            }

            @Override
            public final void onRewardedVideoAdClosed() {
                if (callback != null) {
                    handler.post(callback::onClose);
                }

                IronSource.removeRewardedVideoListener();
            }

            // Start and end have no mediator event; reward and close are reported by their own
            // callbacks.
            @Override
            public final void onRewardedVideoAdStarted() {
            }

            @Override
            public final void onRewardedVideoAdEnded() {
            }

            @Override
            public final void onRewardedVideoAdRewarded(Placement placement) {
                if (callback != null) {
                    handler.post(callback::onReward);
                }
            }

            @Override
            public final void onRewardedVideoAdClicked(Placement placement) {
                if (callback != null) {
                    handler.post(callback::onClick);
                }
            }
        });

        // When a video is already available it is shown right away. This path posts no onLoad,
        // which only comes from an availability change.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
        }
    }
}
