// Stand-in for the StartApp SDK's full-screen ad, which is not served: only the members that
// StartAppAdapter calls. No network and no UI: every load is filled, a shown ad reports that it was
// displayed and then hidden, a rewarded video is watched to the end. Callbacks come on the main
// thread, as the SDK delivers them.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd extends Ad {

    public enum AdMode { REWARDED_VIDEO }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdEventListener listener) {
        handler.post(() -> listener.onReceiveAd(this));
    }

    public void loadAd(AdMode adMode, AdEventListener listener) {
        loadAd(listener);
    }

    public void showAd(AdDisplayListener listener) {
        handler.post(() -> listener.adDisplayed(this));
        if (videoListener != null) {
            handler.post(videoListener::onVideoCompleted);
        }
        handler.post(() -> listener.adHidden(this));
    }
}
