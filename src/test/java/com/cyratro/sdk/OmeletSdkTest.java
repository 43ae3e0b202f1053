/*
 * End-to-end tests of the banner SDK against a local AdServer that is started on a free port for
 * each test. The omelet.server.url system property points the SDK's requests at that server. A
 * shared Listener records every callback as a string in events, and waitFor polls that list and
 * the server's request log. AdPages plays each banner's pages, since the WebViews run no script.
 * After each test the server is stopped and the SDK's static banner list is emptied.
 */
package com.cyratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cyratro.sdk.AdPages.waitFor;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cyratro.sdk.banner.InlineBanner;
import com.cyratro.sdk.banner.InterstitialBanner;
import com.cyratro.sdk.banner.VideoBanner;
import com.cyratro.sdk.banner.listener.InlineBannerListener;
import com.cyratro.sdk.banner.listener.InterstitialBannerListener;
import com.cyratro.sdk.banner.listener.VideoBannerListener;
import com.cyratro.sdk.core.Ads;
import com.cyratro.sdk.core.data.ObjectParcelable;
import com.cyratro.sdk.core.display.ContentHost;
import com.cyratro.sdk.util.AdIdentity;
import com.cyratro.sdk.util.Presenter;
import com.cyratro.sdk.view.AdActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import omelet.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class OmeletSdkTest {
    private AdServer server;
    private Application app;
    /**
     * A thread-safe list, because listener callbacks and the polling conditions in waitFor may add
     * to it and read it at the same time.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Listener listener = new Listener();

    @Before
    public void startServerAndSdk() throws Exception {
        server = AdServer.start(0, AdServer.INVENTORY);
        System.setProperty("omelet.server.url", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // banners is a static list, so without clearing it one test's banners would remain for the
        // next test.
        ReflectionHelpers.<List<?>>getStaticField(Ads.class, "banners").clear();
    }

    @Test
    public void videoBannerGoesFromRequestToScreenAndCloses() {
        VideoBanner banner = new VideoBanner(app);
        banner.setListener(listener);
        FrameLayout layout = loadAndShow(banner::load, banner::show);

        Intent shown = shadowOf(app).getNextStartedActivity();
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, shown).setup();
        // Building AdActivity from the same intent that show started must place the banner's
        // layout as the first child of the screen's content.
        assertSame(layout, ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0));
        waitFor(() -> server.received.contains("GET /track/1"));

        AdPages.close(layout);
        waitFor(() -> events.contains("close"));
        // Closing from the close page must both notify the listener and finish the ad screen.
        assertTrue(screen.get().isFinishing());
        waitFor(() -> server.received.contains("GET /close/1"));
    }

    @Test
    public void videoSpotAnsweredWithAnotherBannerTypeIsNotShown() throws Exception {
        File other = File.createTempFile("inventory", ".json");
        // Rewrites every ANDROID_VIDEO_FULLSCREEN type in the stock inventory as
        // ANDROID_FULLSCREEN, so the video spot is answered with a fullscreen banner.
        Files.write(other.toPath(), new String(Files.readAllBytes(Paths.get(AdServer.INVENTORY)))
                .replace("ANDROID_VIDEO_FULLSCREEN", "ANDROID_FULLSCREEN").getBytes());
        server.stop();
        // Reassigning server keeps the @After method stopping the server that is actually running.
        // The property is set again because the new server has a new port.
        server = AdServer.start(0, other.getPath());
        System.setProperty("omelet.server.url", server.url());
        VideoBanner banner = new VideoBanner(app);
        banner.setListener(listener);
        banner.load();
        waitFor(() -> events.contains("loaded"));
        banner.show();
        // Loading still succeeds. The type is refused at show, synchronously since no wait comes
        // first, and no presenter is created.
        assertTrue(events.contains("error: Wrong banner type"));
        assertNull(ReflectionHelpers.getField(banner, "presenter"));
    }

    @Test
    public void adScreenHandsItsPauseAndRestartToThePresenter() {
        List<String> calls = new ArrayList<>();
        // A host that records the lifecycle calls it receives.
        ContentHost presenter = new ContentHost() {
            public ViewGroup createView(Activity activity) { return new FrameLayout(activity); }
            public void onPause() { calls.add("pause"); }
            public void onStart() { calls.add("start"); }
            public void onDestroy() { calls.add("destroy"); }
        };
        Bundle extras = new Bundle();
        // The host is passed as an ObjectParcelable under binderKey, inside the bundle stored at
        // bundleKey.
        extras.putParcelable(Ads.binderKey, new ObjectParcelable(presenter));
        Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class).putExtra(Ads.bundleKey, extras))
                .setup().pause().stop().restart();
        // Exactly pause then start is expected. The start during setup and the stop must not be
        // handed on, and destroy never comes because the activity is not destroyed.
        assertEquals(asList("pause", "start"), calls);
    }

    @Test
    public void interstitialClickOpensTheLinkAndIsTracked() {
        InterstitialBanner banner = new InterstitialBanner(app);
        banner.setListener(listener);
        FrameLayout layout = loadAndShow(banner::load, banner::show);
        assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        WebView page = (WebView) layout.getChildAt(1);
        // Imitates the banner page navigating to a landing URL; the SDK must treat this as a
        // click.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "landing/2");
        waitFor(() -> events.contains("click"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url() + "landing/2", opened.getDataString());
        // The click must open the URL with ACTION_VIEW and be reported to the server under both
        // /clicks/2 and /click/2.
        waitFor(() -> server.received.contains("GET /clicks/2") && server.received.contains("GET /click/2"));
    }

    @Test
    public void requestCarriesTheDeviceReportAndTheReplyConfigIsKept() throws Exception {
        // the device id is known once the app's start of the SDK has ended
        waitFor(() -> Presenter.getUserId(app).equals(AdIdentity.getDeviceId()));
        // With the phone-state permission granted and an LTE operator set, the request can report
        // connection data. The operator 26201 is expected back split as mcc 262 and mnc 01.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setNetworkOperator("26201");
        InterstitialBanner first = new InterstitialBanner(app);
        first.setListener(listener);
        first.load();
        waitFor(() -> events.contains("loaded"));
        JSONObject request = lastRequest();
        assertEquals("INTERSTITIAL", request.getString("spot"));
        assertEquals("convert-to-mp3", request.getString("s"));
        // info, client and dynamic_info hold JSON as strings, so each one is parsed again.
        assertEquals(AdIdentity.getDeviceId(), new JSONObject(request.getString("info")).getJSONObject("device").getString("deviceId"));
        assertEquals("convert.mkv.mp4.mpeg", new JSONObject(request.getString("client")).getString("packageName"));
        // The first request carries configVersion 0. The reply's config is kept, so the second
        // request below carries 7.
        assertEquals("0", new JSONObject(request.getString("client")).getString("configVersion"));
        JSONObject connection = new JSONObject(request.getString("dynamic_info"));
        assertEquals("262", connection.getString("mcc"));
        assertEquals("01", connection.getString("mnc"));

        // Cleared so that the next wait sees the second banner's own loaded event.
        events.clear();
        InterstitialBanner second = new InterstitialBanner(app);
        second.setListener(listener);
        second.load();
        waitFor(() -> events.contains("loaded"));
        assertEquals("7", new JSONObject(lastRequest().getString("client")).getString("configVersion"));
        second.show();
        FrameLayout layout = AdPages.fullscreenLayout(app);
        WebView border = (WebView) layout.getChildAt(0);
        // Only the border page is finished, yet the close page already holds markup whose button
        // calls Close.close('user'), the same call that AdPages.close makes.
        shadowOf(border).getWebViewClient().onPageFinished(border, "about:blank");
        assertTrue(shadowOf((WebView) layout.getChildAt(3)).getLastLoadDataWithBaseURL().data.contains("Close.close('user')"));
    }

    // A sandbox of its own, with a plain application: the SDK has not been started in it yet.
    @Test
    @Config(application = Application.class, instrumentedPackages = "omelet.adserver")
    public void bannerLoadedBeforeInitWaitsForIt() {
        VideoBanner banner = new VideoBanner(app);
        banner.setListener(listener);
        banner.load();
        // Idling runs anything the load posted. Even so, no request and no callback may appear
        // before init.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received.isEmpty());
        assertTrue(events.isEmpty());

        // init lets the waiting load go ahead, and the listener then hears that it loaded.
        Ads.init(app, "test-key");
        waitFor(() -> events.contains("loaded"));
    }

    @Test
    public void inlineBannerShowsInsideItsLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InlineBanner banner = new InlineBanner(activity);
        // Layout params are set before the banner is attached to the activity's content view.
        banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        banner.attachTo(activity.findViewById(android.R.id.content));
        banner.setListener(listener);
        banner.load();
        waitFor(() -> events.contains("loaded"));
        // The inline spot asks the server for the ANDROID_STANDARD type.
        assertEquals("ANDROID_STANDARD", lastRequest().getString("forcedBT"));
        banner.show();
        // The banner's first child holds the page WebViews in the same order as a fullscreen
        // layout.
        AdPages.play((FrameLayout) banner.getChildAt(0));
        waitFor(() -> events.contains("shown"));
        // Showing leaves the banner itself in place as the content's first child.
        assertSame(banner, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        waitFor(() -> server.received.contains("GET /track/3"));
    }

    @Test
    public void failedRequestsReportNoAdOrError() throws Exception {
        // a server that takes the connection and never answers: the request fails, and the next one is still made
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("omelet.server.url", "http://localhost:" + silent.getLocalPort() + "/");
            loadVideo();
            // The 15 s limit is above waitFor's 10 s default, which leaves room for the hanging
            // request to fail.
            waitFor(() -> events.contains("error: Video banner request error"), 15_000);
        }
        events.clear();

        File empty = File.createTempFile("inventory", ".json");
        // An inventory with no banners makes the server reply without an ad, which the listener
        // receives as onNoAd.
        Files.write(empty.toPath(), "{\"banners\": []}".getBytes());
        AdServer emptyServer = AdServer.start(0, empty.getPath());
        System.setProperty("omelet.server.url", emptyServer.url());
        loadVideo();
        waitFor(() -> events.contains("noAd"));

        // With the server stopped, the request cannot connect and an error is reported again.
        // events was cleared before the noAd step, so this error is a new one.
        emptyServer.stop();
        loadVideo();
        waitFor(() -> events.contains("error: Video banner request error"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the error arrives synchronously (it is checked without a wait),
        // and nothing is loaded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        loadVideo();
        assertTrue(events.contains("error: Network is not available"));
        assertFalse(events.contains("loaded"));
    }

    // load → onLoaded; show → the pages load and the banner page's script is ready → onShown
    private FrameLayout loadAndShow(Runnable load, Runnable show) {
        load.run();
        waitFor(() -> events.contains("loaded"));
        show.run();
        // Looked up only after show, because fullscreenLayout matches only banners that already
        // have a presenter.
        FrameLayout layout = AdPages.fullscreenLayout(app);
        AdPages.play(layout);
        waitFor(() -> events.contains("shown"));
        return layout;
    }

    private void loadVideo() {
        VideoBanner banner = new VideoBanner(app);
        banner.setListener(listener);
        banner.load();
    }

    private JSONObject lastRequest() throws Exception {
        // received holds each request as text. The last POST is taken, and get() fails the test if
        // none was sent.
        String post = server.received.stream().filter(r -> r.startsWith("POST")).reduce((a, b) -> b).get();
        // The JSON body starts at the first '{' in the request text.
        return new JSONObject(post.substring(post.indexOf('{')));
    }

    /**
     * One listener serves all three banner types. Errors are recorded with their message after
     * "error: ".
     */
    private class Listener implements VideoBannerListener, InterstitialBannerListener, InlineBannerListener {
        public void onLoaded() { events.add("loaded"); }
        public void onNoAd() { events.add("noAd"); }
        public void onShown() { events.add("shown"); }
        public void onClick() { events.add("click"); }
        public void onClose() { events.add("close"); }
        public void onError(String message) { events.add("error: " + message); }
    }
}
