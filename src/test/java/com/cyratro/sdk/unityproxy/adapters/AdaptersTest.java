/*
 * Drives three mediation adapters through their static init and request methods and checks the
 * exact ordered list of callbacks each one delivers. Events go into a plain list that
 * assertDelivered reads after idling the main looper. Errors are recorded as bare messages, so
 * they compare directly with NOT_INITIALISED and NO_FILL. Every test first resets the adapter's
 * static initialized flag, then shows that requests fail before init and succeed after it.
 */
package com.cyratro.sdk.unityproxy.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyratro.sdk.unityproxy.MediatorRewardedAdapterCallback;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

// Each adapter as Unity calls it: requests before init fail, then interstitial and rewarded ads
// report what the adapter maps from its network's callbacks.
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private static final String NOT_INITIALISED = "Mediator is not initialised";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final MediatorRewardedAdapterCallback callback = new MediatorRewardedAdapterCallback() {
        public void onLoad() { events.add("onLoad"); }
        public void onClick() { events.add("onClick"); }
        public void onShown() { events.add("onShown"); }
        public void onClose() { events.add("onClose"); }
        public void onError(String error) { events.add(error); }
        public void onReward() { events.add("onReward"); }
    };

    /**
     * Idles first so that callbacks posted to the main looper are delivered. It then compares the
     * whole list in order and clears it, so each step is checked on its own.
     */
    private void assertDelivered(String... expected) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(expected), events);
        events.clear();
    }

    // the adapters keep their state in static fields, which outlive a test
    private static void notInitialised(Class<?> adapter) {
        ReflectionHelpers.setStaticField(adapter, "initialized", false);
    }

    @Test
    public void ironSource() {
        notInitialised(IronsourceAdapter.class);
        IronsourceAdapter.requestInterstitial(activity, "DefaultInterstitial", callback);
        IronsourceAdapter.requestRewarded(activity, "DefaultRewardedVideo", callback);
        // Both requests made before init fail with the same message, in the order they were made.
        assertDelivered(NOT_INITIALISED, NOT_INITIALISED);

        IronsourceAdapter.init(activity, "app-key");
        // asked before the first rewarded video has loaded: shown once it is available
        IronsourceAdapter.requestRewarded(activity, "DefaultRewardedVideo", callback);
        // The rewarded show reports load, shown, reward and close, in that order.
        assertDelivered("onLoad", "onShown", "onReward", "onClose");
        IronsourceAdapter.requestInterstitial(activity, "DefaultInterstitial", callback);
        // An interstitial gives no onReward.
        assertDelivered("onLoad", "onShown", "onClose");
        // the next one is already available: shown at once, with no onLoad
        IronsourceAdapter.requestRewarded(activity, "DefaultRewardedVideo", callback);
        assertDelivered("onShown", "onReward", "onClose");
    }

    @Test
    public void startApp() {
        notInitialised(StartAppAdapter.class);
        StartAppAdapter.requestInterstitial(activity, callback);
        StartAppAdapter.requestRewarded(activity, callback);
        assertDelivered(NOT_INITIALISED, NOT_INITIALISED);

        StartAppAdapter.init(activity, "app-id", true, 0);
        StartAppAdapter.requestInterstitial(activity, callback);
        // No onLoad is expected here: the interstitial goes straight to shown and closed.
        assertDelivered("onShown", "onClose");
        StartAppAdapter.requestRewarded(activity, callback);
        // The rewarded request adds onReward between shown and close.
        assertDelivered("onShown", "onReward", "onClose");
    }

    @Test
    public void unityAds() {
        notInitialised(UnityAdsAdapter.class);
        UnityAdsAdapter.requestInterstitial(activity, callback);
        UnityAdsAdapter.requestRewarded(activity, callback);
        assertDelivered(NOT_INITIALISED, NOT_INITIALISED);

        UnityAdsAdapter.init(activity, "game-id");
        UnityAdsAdapter.requestInterstitial(activity, callback);
        // As with the previous adapter, no onLoad comes before onShown.
        assertDelivered("onShown", "onClose");
        UnityAdsAdapter.requestRewarded(activity, callback);
        assertDelivered("onShown", "onReward", "onClose");

        // the network has no ad: the request fails
        UnityAds.noFill = true;
        UnityAdsAdapter.requestInterstitial(activity, callback);
        UnityAdsAdapter.requestRewarded(activity, callback);
        // The flag is reset before the assertion, so a failing check still leaves it off for later
        // tests. Both failures are still reported after the reset, so the outcome is fixed when
        // each request is made, not when the looper runs.
        UnityAds.noFill = false;
        // The no-fill reason reaches onError as the string NO_FILL for both ad kinds.
        assertDelivered("NO_FILL", "NO_FILL");
    }
}
