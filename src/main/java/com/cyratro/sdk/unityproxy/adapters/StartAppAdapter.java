/*
 * Wraps the StartApp SDK for interstitial and rewarded video ads. init sets consent and privacy
 * data, starts the SDK and turns off its automatic ads, then raises the static flag that each
 * request checks. Each request creates its own StartAppAd, loads it and shows it as soon as it is
 * received. Display events are forwarded to the callback on the main thread, but neither request
 * ever posts onLoad.
 */
package com.cyratro.sdk.unityproxy.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyratro.sdk.unityproxy.MediatorAdapterCallback;
import com.cyratro.sdk.unityproxy.MediatorRewardedAdapterCallback;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAdapter {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized = false;

    /**
     * Consent and the privacy extra are written before StartAppSDK.init, so they are already set
     * when the SDK starts. hasConsent and nptaEndTime pass straight to setUserConsent.
     */
    public static void init(final Context context, final String appId, final boolean hasConsent, final long nptaEndTime) {
        if (initialized) {
            return;
        }

        StartAppSDK.setUserConsent(context, "pas", nptaEndTime, hasConsent);
        StartAppSDK.getExtras(context).edit().putString("IABUSPrivacy_String", "1YYN").apply();
        StartAppSDK.init(context, appId, false);
        // Return ads, the splash screen and automatic interstitials are turned off, so ads appear
        // only through the requests below.
        StartAppSDK.enableReturnAds(false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        // Set only after every setup call returns; an exception during setup leaves the adapter
        // uninitialised and lets init run again.
        initialized = true;
    }

    public static void requestInterstitial(Context context, final MediatorAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        // A fresh ad for each request; the listeners capture it so it can be shown once received.
        final StartAppAd startAppAd = new StartAppAd(context);

        startAppAd.loadAd(new AdEventListener() {
            @Override
            public final void onReceiveAd(Ad ad) {
                // Shows as soon as the ad is received; nothing tells the callback about the load
                // itself.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public final void adHidden(Ad ad) {
                        if (callback != null) {
                            handler.post(callback::onClose);
                        }
                    }

                    @Override
                    public final void adDisplayed(Ad ad) {
                        if (callback != null) {
                            handler.post(callback::onShown);
                        }
                    }

                    @Override
                    public final void adClicked(Ad ad) {
                        if (callback != null) {
                            handler.post(callback::onClick);
                        }
                    }

                    @Override
                    public final void adNotDisplayed(Ad ad) {
                        if (callback != null) {
                            // For interstitials the not-displayed reason is turned into text with
                            // toString, while the rewarded path reports getErrorMessage instead.
                            handler.post(() -> callback.onError(ad.getNotDisplayedReason().toString()));
                        }
                    }
                });
            }

            @Override
            public final void onFailedToReceiveAd(Ad ad) {
                if (callback != null) {
                    handler.post(() -> callback.onError(ad.getErrorMessage()));
                }
            }
        });
    }

    public static void requestRewarded(Context context, final MediatorRewardedAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        final StartAppAd startAppAd = new StartAppAd(context);

        // The video listener is attached before the load. Video completion is what triggers
        // onReward, separately from the close event.
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public final void onVideoCompleted() {
                if (callback != null) {
                    handler.post(callback::onReward);
                }
            }
        });

        // Loads in rewarded-video mode; the receive, display and failure handling mirrors
        // requestInterstitial.
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public final void onReceiveAd(Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public final void adHidden(Ad ad) {
                        if (callback != null) {
                            handler.post(callback::onClose);
                        }
                    }

                    @Override
                    public final void adDisplayed(Ad ad) {
                        if (callback != null) {
                            handler.post(callback::onShown);
                        }
                    }

                    @Override
                    public final void adClicked(Ad ad) {
                        if (callback != null) {
                            handler.post(callback::onClick);
                        }
                    }

                    @Override
                    public final void adNotDisplayed(Ad ad) {
                        if (callback != null) {
                            handler.post(() -> callback.onError(ad.getErrorMessage()));
                        }
                    }
                });
            }

            @Override
            public final void onFailedToReceiveAd(Ad ad) {
                if (callback != null) {
                    handler.post(() -> callback.onError(ad.getErrorMessage()));
                }
            }
        });
    }
}
