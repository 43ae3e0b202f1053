// Stand-in for the IronSource mediation SDK, which is not served: only the members that
// IronsourceAdapter calls. No network and no UI: every load is filled, a shown ad reports that it
// opened and then closed, a rewarded video is watched to the end and grants its reward. Callbacks
// come on the main thread, as the SDK delivers them.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT adUnit : adUnits) {
            if (adUnit == AD_UNIT.REWARDED_VIDEO) {
                // rewarded videos load by themselves once the SDK is started
                handler.post(IronSource::rewardedVideoLoaded);
            }
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        InterstitialListener listener = interstitialListener;
        handler.post(listener::onInterstitialAdReady);
    }

    public static void showInterstitial(String placementName) {
        InterstitialListener listener = interstitialListener;
        handler.post(listener::onInterstitialAdOpened);
        handler.post(listener::onInterstitialAdShowSucceeded);
        handler.post(listener::onInterstitialAdClosed);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void removeRewardedVideoListener() {
        rewardedVideoListener = null;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener listener = rewardedVideoListener;
        rewardedVideoAvailable = false;
        handler.post(listener::onRewardedVideoAdOpened);
        handler.post(listener::onRewardedVideoAdStarted);
        handler.post(listener::onRewardedVideoAdEnded);
        handler.post(() -> listener.onRewardedVideoAdRewarded(new Placement()));
        handler.post(listener::onRewardedVideoAdClosed);
        // the next rewarded video loads by itself after one was shown
        handler.post(IronSource::rewardedVideoLoaded);
    }

    private static void rewardedVideoLoaded() {
        rewardedVideoAvailable = true;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        }
    }
}
