/*
 * Tests OmeletAdapter's static request methods, which report to a MediatorRewardedAdapterCallback,
 * against a local ad server started for each test. Requests are refused until init has run. After
 * Ads.init and OmeletAdapter.init, each fullscreen request is shown by the adapter with no show
 * call from the test, and its pages are played through AdPages. The adapter's static initialized
 * flag is reset after each test, so the refusal test is not affected by earlier inits.
 */
package com.cyratro.sdk.unityproxy;

import static com.cyratro.sdk.AdPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyratro.sdk.AdPages;
import com.cyratro.sdk.banner.InlineBanner;
import com.cyratro.sdk.core.Ads;
import com.cyratro.sdk.unityproxy.adapters.OmeletAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import omelet.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class OmeletAdapterTest {
    private AdServer server;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final MediatorRewardedAdapterCallback callback = new MediatorRewardedAdapterCallback() {
        public void onLoad() { events.add("load"); }
        public void onClick() { events.add("click"); }
        public void onShown() { events.add("shown"); }
        public void onClose() { events.add("close"); }
        public void onError(String error) { events.add("error: " + error); }
        public void onReward() { events.add("reward"); }
    };

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(0, AdServer.INVENTORY);
        System.setProperty("omelet.server.url", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        ReflectionHelpers.setStaticField(OmeletAdapter.class, "initialized", false);
    }

    @Test
    public void requestsBeforeInitAreRefused() {
        OmeletAdapter.requestInterstitial(activity, callback);
        OmeletAdapter.requestBanner(activity, callback, "top");
        // Both refusals are awaited together and checked in call order.
        waitFor(() -> events.size() == 2);
        assertEquals("error: Mediator is not initialised", events.get(0));
        assertEquals("error: Mediator is not initialised", events.get(1));
    }

    @Test
    public void interstitialAndVideoAreLoadedShownAndClosed() {
        Ads.init(activity, "unity-key");
        OmeletAdapter.init(activity);
        OmeletAdapter.requestInterstitial(activity, callback);
        showAndClose();
        OmeletAdapter.requestVideo(activity, callback);
        showAndClose();
        OmeletAdapter.requestRewarded(activity, callback);
        // A rewarded request is answered with a Not implemented error.
        waitFor(() -> events.contains("error: Not implemented"));
    }

    private void showAndClose() {
        // No show call is made. Once loaded, the banner is already shown and loading its pages, so
        // fullscreenLayout can find it.
        waitFor(() -> events.contains("load"));
        FrameLayout layout = AdPages.fullscreenLayout(activity);
        AdPages.play(layout);
        waitFor(() -> events.contains("shown"));
        AdPages.close(layout);
        waitFor(() -> events.contains("close"));
        // The list must be exactly load, shown, close, with nothing extra such as an error. It is
        // then cleared so the next request is checked from empty.
        assertEquals(List.of("load", "shown", "close"), events);
        events.clear();
    }

    @Test
    public void bannerIsPutAtTheBottomOfTheContent() {
        Ads.init(activity, "unity-key");
        OmeletAdapter.init(activity);
        OmeletAdapter.requestBanner(activity, callback, "bottom");
        waitFor(() -> events.contains("load"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        InlineBanner banner = (InlineBanner) content.getChildAt(0);
        // "bottom" places the banner at the bottom, centred horizontally, as the first child of
        // the content view.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        AdPages.play((FrameLayout) banner.getChildAt(0));
        waitFor(() -> events.contains("shown"));
        assertSame(content, banner.getParent());
    }
}
