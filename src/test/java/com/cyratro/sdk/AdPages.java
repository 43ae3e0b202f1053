/*
 * Helpers that drive a banner's WebViews by hand in Robolectric tests and wait on asynchronous SDK
 * work. fullscreenLayout reads LocalBroadcastManager's receivers by reflection to find the showing
 * fullscreen banner's layout. play and close then act on that layout's WebViews by child index (0
 * border, 1 banner page, 3 close page), through their shadow clients and JavaScript interfaces.
 * waitFor polls a condition while idling the main looper, so callbacks posted there get to run.
 */
package com.cyratro.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyratro.sdk.banner.BannerState;
import com.cyratro.sdk.banner.InterstitialBanner;
import com.cyratro.sdk.banner.VideoBanner;
import com.cyratro.sdk.core.features.js.JsCallbackBridge;
import com.cyratro.sdk.core.placement.ClosePlacement;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays the part of a banner's pages, which Robolectric's WebView doesn't run, and waits for the SDK's threads. */
public final class AdPages {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private AdPages() {
    }

    /** The border page has loaded, then the close page; the banner page's script calls VastBridge.onReady(). */
    public static void play(FrameLayout layout) {
        WebView border = (WebView) layout.getChildAt(0);
        WebView page = (WebView) layout.getChildAt(1);
        WebView close = (WebView) layout.getChildAt(3);
        // Both pages are marked finished before onReady is called, and child 2 is left untouched.
        shadowOf(border).getWebViewClient().onPageFinished(border, "about:blank");
        shadowOf(close).getWebViewClient().onPageFinished(close, "about:blank");
        // This check backs up the direct call below: if the page markup stopped calling onReady,
        // invoking the interface by hand would hide that, so the test fails here instead.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("VastBridge.onReady()"));
        ((JsCallbackBridge) shadowOf(page).getJavascriptInterface("VastBridge")).onReady();
    }

    /** The close page's button calls Close.close(..). */
    public static void close(FrameLayout layout) {
        ((ClosePlacement) shadowOf((WebView) layout.getChildAt(3)).getJavascriptInterface("Close")).close("user");
    }

    /** The layout of the latest fullscreen banner whose page is loading (shown, not yet ready), found through its event receiver. */
    public static FrameLayout fullscreenLayout(Context context) {
        // The manager's private receiver map is read by reflection, and only its keys are used.
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(context), "mReceivers");
        Object latest = null;
        for (BroadcastReceiver receiver : receivers.keySet()) {
            // this$0 is the receiver's enclosing instance. It counts only if it is an interstitial
            // or video banner that has a presenter and is still in the LOADED state.
            Object banner = ReflectionHelpers.getField(receiver, "this$0");
            if ((banner instanceof InterstitialBanner || banner instanceof VideoBanner)
                    && ReflectionHelpers.getField(banner, "presenter") != null
                    && ReflectionHelpers.getField(banner, "state") == BannerState.LOADED
                    && (latest == null || actionNumber(banner) > actionNumber(latest))) {
                latest = banner;
            }
        }
        return ReflectionHelpers.getField(ReflectionHelpers.getField(latest, "presenter"), "layout");
    }

    private static int actionNumber(Object banner) {
        // Parses the number after the action_ prefix; for example, action_12 gives 12. The banner
        // with the largest number is kept as the latest.
        return Integer.parseInt(ReflectionHelpers.<String>getField(banner, "broadcastId").substring("action_".length()));
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10_000);
    }

    public static void waitFor(BooleanSupplier condition, long millis) {
        // The deadline is fixed once. A condition that is already true returns at once, without
        // any idling or sleeping.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks posted to the paused main looper, then sleeps briefly so background
            // threads can progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
