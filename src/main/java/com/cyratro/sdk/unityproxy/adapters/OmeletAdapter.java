/*
 * Serves interstitial, video and inline banner ads through the banner classes and forwards their
 * events to the mediator callbacks. init only raises a static flag, and every request checks it
 * first. Without the flag a request reports "Mediator is not initialised" and loads nothing. Each
 * request builds a fresh ad object, installs a listener that shows the ad as soon as it loads,
 * then starts the load. All events reach the callback through a shared main-looper Handler.
 * Rewarded ads are not served: that request always ends in an error.
 */
package com.cyratro.sdk.unityproxy.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyratro.sdk.banner.InlineBanner;
import com.cyratro.sdk.banner.InterstitialBanner;
import com.cyratro.sdk.banner.VideoBanner;
import com.cyratro.sdk.banner.listener.InlineBannerListener;
import com.cyratro.sdk.banner.listener.InterstitialBannerListener;
import com.cyratro.sdk.banner.listener.VideoBannerListener;
import com.cyratro.sdk.unityproxy.MediatorAdapterCallback;
import com.cyratro.sdk.unityproxy.MediatorRewardedAdapterCallback;

public class OmeletAdapter {

    /**
     * One Handler on the main looper, so callbacks run on the UI thread in posting order.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized = false;

    /**
     * Needs no SDK setup here; it only sets the flag, and calls after the first return at once.
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
    }

    /**
     * Ends the current app process through its own PID; nothing after this call runs.
     */
    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The callback may be null; then the ad still loads and shows, but its events are dropped.
     */
    public static void requestInterstitial(Context context, final MediatorAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        // A new banner for each request, captured by the listener so it can be shown once loaded.
        InterstitialBanner interstitialBanner = new InterstitialBanner(context);

        interstitialBanner.setListener(new InterstitialBannerListener() {
            @Override
            public final void onLoaded() {
                // Show is requested before onLoad is posted, so the caller hears of the load after
                // display has been asked for.
                interstitialBanner.show();

                if (callback != null) {
                    handler.post(callback::onLoad);
                }
            }

            @Override
            public final void onNoAd() {
                if (callback != null) {
                    handler.post(() -> callback.onError("noAd"));
                }
            }

            @Override
            public final void onError(final String error) {
                if (callback != null) {
                    handler.post(() -> callback.onError(error));
                }
            }

            @Override
            public final void onClose() {
                if (callback != null) {
                    handler.post(callback::onClose);
                }
            }

            @Override
            public final void onShown() {
                if (callback != null) {
                    handler.post(callback::onShown);
                }
            }

            @Override
            public final void onClick() {
                if (callback != null) {
                    handler.post(callback::onClick);
                }
            }
        });

        // Loading starts only after the listener is set, so every load result reaches it.
        interstitialBanner.load();
    }

    /**
     * After the init check this always reports "Not implemented", and no ad is requested.
     */
    public static void requestRewarded(Context context, final MediatorRewardedAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        if (callback != null) {
            handler.post(() -> callback.onError("Not implemented"));
        }
    }

    /**
     * Same flow as requestInterstitial, but with a VideoBanner that is shown as soon as it loads.
     */
    public static void requestVideo(Context context, final MediatorAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        VideoBanner videoBanner = new VideoBanner(context);

        videoBanner.setListener(new VideoBannerListener() {
            @Override
            public final void onLoaded() {
                videoBanner.show();

                if (callback != null) {
                    handler.post(callback::onLoad);
                }
            }

            @Override
            public final void onNoAd() {
                if (callback != null) {
                    handler.post(() -> callback.onError("noAd"));
                }
            }

            @Override
            public final void onError(final String error) {
                if (callback != null) {
                    handler.post(() -> callback.onError(error));
                }
            }

            @Override
            public final void onClose() {
                if (callback != null) {
                    handler.post(callback::onClose);
                }
            }

            @Override
            public final void onShown() {
                if (callback != null) {
                    handler.post(callback::onShown);
                }
            }

            @Override
            public final void onClick() {
                if (callback != null) {
                    handler.post(callback::onClick);
                }
            }
        });

        videoBanner.load();
    }

    /**
     * position must not be null, since it is lower-cased. The not-initialised error here is
     * delivered synchronously rather than posted.
     */
    public static void requestBanner(final Activity activity, final MediatorAdapterCallback callback, final String position) {
        if (!initialized) {
            if (callback != null) {
                callback.onError("Mediator is not initialised");
            }
            return;
        }

        // View lookup, creation and attachment are posted to the main thread because they touch
        // the activity's view hierarchy.
        handler.post(() -> {
            ViewGroup parentContainer = activity.findViewById(android.R.id.content);
            // Only "bottom", in any letter case, picks the bottom edge. For example, "Bottom"
            // gives BOTTOM|CENTER_HORIZONTAL, while "top", "center" or "" all give
            // TOP|CENTER_HORIZONTAL.
            int gravity = position.toLowerCase().equals("bottom")
                    ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                    : Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            final InlineBanner inlineBanner = new InlineBanner(activity);
            // FrameLayout params that wrap the banner's content and carry the gravity chosen
            // above.
            inlineBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            // Attached to the activity's content view before loading, so the banner is in place
            // when show is called from onLoaded.
            inlineBanner.attachTo(parentContainer);

            inlineBanner.setListener(new InlineBannerListener() {
                @Override
                public final void onLoaded() {
                    inlineBanner.show();

                    if (callback != null) {
                        // The listener already runs on the main thread, but events are posted
                        // again, so they run after the current listener call returns.
                        handler.post(callback::onLoad);
                    }
                }

                @Override
                public final void onNoAd() {
                    if (callback != null) {
                        handler.post(() -> callback.onError("noAd"));
                    }
                }

                @Override
                public final void onError(final String error) {
                    if (callback != null) {
                        handler.post(() -> callback.onError(error));
                    }
                }

                @Override
                public final void onClose() {
                    if (callback != null) {
                        handler.post(callback::onClose);
                    }
                }

                @Override
                public final void onShown() {
                    if (callback != null) {
                        handler.post(callback::onShown);
                    }
                }

                @Override
                public final void onClick() {
                    if (callback != null) {
                        handler.post(callback::onClick);
                    }
                }
            });

            inlineBanner.load();
        });
    }
}
