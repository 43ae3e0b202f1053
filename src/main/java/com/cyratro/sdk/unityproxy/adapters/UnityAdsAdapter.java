/*
 * Adapts Unity Ads interstitial and rewarded placements to the mediator callbacks. init writes
 * privacy metadata, starts the SDK and sets the flag that requests check. Static flags record
 * whether each placement already holds a loaded ad. A request shows a cached ad at once; otherwise
 * it loads one and shows it when the load completes. Showing clears the flag again, and show
 * events are posted to the caller's callback on the main thread.
 */
package com.cyratro.sdk.unityproxy.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyratro.sdk.unityproxy.MediatorAdapterCallback;
import com.cyratro.sdk.unityproxy.MediatorRewardedAdapterCallback;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsAdapter {

    /**
     * Placement ids passed to load and show, and compared case-insensitively with the ids the load
     * listeners report.
     */
    private static final String ANDROID_INTERSTITIAL = "Android_Interstitial";
    private static final String ANDROID_REWARDED = "Android_Rewarded";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized = false;
    /**
     * Shared by both request paths: either load listener sets the flag for whichever placement it
     * hears about, and the show methods clear it.
     */
    private static volatile boolean interstitialLoaded = false;
    private static volatile boolean rewardedLoaded = false;

    /**
     * The flag is raised as soon as initialization is requested, not when it completes. A failure
     * report clears it, so a later init call runs again.
     */
    public static void init(Context context, final String unityGameId) {
        if (initialized) {
            return;
        }

        // The metadata is committed before initialize, so the SDK starts with these privacy
        // settings.
        MetaData mediationMetaData = new MetaData(context);
        mediationMetaData.set("privacy.mode", "none");
        mediationMetaData.set("user.nonbehavioral", false);
        mediationMetaData.set("privacy.consent", false);
        mediationMetaData.commit();

        // The third argument turns test mode off.
        UnityAds.initialize(context, unityGameId, false, new IUnityAdsInitializationListener() {
            @Override
            public final void onInitializationComplete() {
            }

            @Override
            public final void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                initialized = false;
            }
        });

        initialized = true;
    }

    public static void requestInterstitial(final Activity activity, final MediatorAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        // Built for each request so that the interstitial, once it arrives, is shown for this
        // request's activity and callback.
        IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public final void onUnityAdsAdLoaded(final String placementId) {
                if (placementId.equalsIgnoreCase(ANDROID_INTERSTITIAL)) {
                    interstitialLoaded = true;
                    showInterstitial(activity, callback);
                }

                // A rewarded load reported here only marks the cache; that ad is shown by a later
                // requestRewarded.
                if (placementId.equalsIgnoreCase(ANDROID_REWARDED)) {
                    rewardedLoaded = true;
                }
            }

            @Override
            public final void onUnityAdsFailedToLoad(final String placementId, UnityAds.UnityAdsLoadError error, String message) {
                if (callback != null) {
                    // Load failures report only the error enum's name; the message text is not
                    // passed on.
                    handler.post(() -> callback.onError(error.name()));
                }
            }
        };

        // Example: on the first call the flag is false, so an ad is loaded. The listener sets the
        // flag and then showInterstitial clears it, so a second call loads again.
        if (interstitialLoaded) {
            showInterstitial(activity, callback);
        } else {
            UnityAds.load(ANDROID_INTERSTITIAL, loadListener);
        }
    }

    /**
     * Shows the interstitial placement and maps its show events. Completion in any state is
     * reported as onClose, and this adapter never posts onLoad.
     */
    private static void showInterstitial(final Activity activity, final MediatorAdapterCallback callback) {
        // a shown ad is consumed and has to be loaded again
        interstitialLoaded = false;
        UnityAds.show(activity, ANDROID_INTERSTITIAL, new IUnityAdsShowListener() {
            @Override
            public final void onUnityAdsShowStart(final String placementId) {
                if (callback != null) {
                    handler.post(callback::onShown);
                }
            }

            @Override
            public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                if (callback != null) {
                    handler.post(callback::onClose);
                }
            }

            @Override
            public final void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                if (callback != null) {
                    handler.post(() -> callback.onError(error.name()));
                }
            }

            @Override
            public final void onUnityAdsShowClick(final String placementId) {
                if (callback != null) {
                    handler.post(callback::onClick);
                }
            }
        });
    }

    /**
     * Mirrors requestInterstitial for the rewarded placement: a cached rewarded ad is shown at
     * once; otherwise one is loaded and shown on arrival.
     */
    public static void requestRewarded(final Activity activity, final MediatorRewardedAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public final void onUnityAdsAdLoaded(final String placementId) {
                if (placementId.equalsIgnoreCase(ANDROID_INTERSTITIAL)) {
                    interstitialLoaded = true;
                }
                if (placementId.equalsIgnoreCase(ANDROID_REWARDED)) {
                    rewardedLoaded = true;
                    showRewarded(activity, callback);
                }
            }

            @Override
            public final void onUnityAdsFailedToLoad(final String placementId, UnityAds.UnityAdsLoadError error, String message) {
                if (callback != null) {
                    handler.post(() -> callback.onError(error.name()));
                }
            }
        };

        if (rewardedLoaded) {
            showRewarded(activity, callback);
        } else {
            UnityAds.load(ANDROID_REWARDED, loadListener);
        }
    }

    /**
     * Shows the rewarded placement; only a completion state of COMPLETED earns onReward.
     */
    private static void showRewarded(final Activity activity, final MediatorRewardedAdapterCallback callback) {
        // a shown ad is consumed and has to be loaded again
        rewardedLoaded = false;
        UnityAds.show(activity, ANDROID_REWARDED, new IUnityAdsShowListener() {
            @Override
            public final void onUnityAdsShowStart(final String placementId) {
                if (callback != null) {
                    handler.post(callback::onShown);
                }
            }

            @Override
            public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // onReward is posted before onClose on the same main-looper handler, so the caller
                // sees the reward first. For example, state SKIPPED posts only onClose.
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    if (callback != null) {
                        handler.post(callback::onReward);
                    }
                }

                if (callback != null) {
                    handler.post(callback::onClose);
                }
            }

            @Override
            public final void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // A show failure posts only onError, with no onClose.
                if (callback != null) {
                    handler.post(() -> callback.onError(error.name()));
                }
            }

            @Override
            public final void onUnityAdsShowClick(final String placementId) {
                if (callback != null) {
                    handler.post(callback::onClick);
                }
            }
        });
    }
}
