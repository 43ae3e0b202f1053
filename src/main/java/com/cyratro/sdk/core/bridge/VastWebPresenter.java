/*
 * Renders a banner's HTML in a BannerWebView and reports what happens to the host container as
 * BannerEvents. The constructor wires everything in one pass: a JavaScript bridge that signals
 * readiness, a touch listener that keeps focus on the page, and a WebViewClient that catches every
 * link the page tries to open. Each caught link is opened outside the WebView, the host gets
 * OnPresenterClick, and the banner's clickUrl may also be tracked. Placements added later are
 * handed to the web view, and teardown runs through clear, detach and destroy.
 */
package com.cyratro.sdk.core.bridge;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyratro.sdk.core.data.BannerData;
import com.cyratro.sdk.core.display.BannerContainer;
import com.cyratro.sdk.core.placement.Placement;
import com.cyratro.sdk.core.event.BannerEvent;
import com.cyratro.sdk.core.features.js.JsCallbackBridge;
import com.cyratro.sdk.core.model.CloseCause;
import com.cyratro.sdk.info.ClickTracker;
import com.cyratro.sdk.util.LinkOpener;
import com.cyratro.sdk.view.BannerWebView;

public final class VastWebPresenter implements PresenterView {
    /**
     * Name the page uses to reach the JsCallbackBridge; detach removes the bridge by this same
     * name.
     */
    private static final String JS_BRIDGE_NAME = "VastBridge";

    private final BannerWebView webView;
    private final BannerContainer host;
    private final BannerData bannerData;

    /**
     * Chosen on API 21 and later; like legacyClient, it sends every URL through handleUrl.
     */
    private WebViewClient modernClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }
    };

    private WebViewClient legacyClient = new WebViewClient() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }
    };

    @SuppressLint("AddJavascriptInterface")
    public VastWebPresenter(BannerContainer host, BannerData data) {
        bannerData = data;
        this.host = host;
        webView = new BannerWebView(host.context);
        webView.setWebChromeClient(new WebChromeClient());
        // When the page reports through the bridge that it is ready, the host receives
        // OnPresenterReady.
        webView.addJavascriptInterface(new JsCallbackBridge(new JsCallbackBridge.ReadyListener() {
            @Override
            public void onReady() {
                host.sendEvent(BannerEvent.OnPresenterReady);
            }
        }), JS_BRIDGE_NAME);

        // On down and up touches the view takes focus if it lacks it; returning false leaves the
        // touch for the WebView to handle normally.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }

                return false;
            }
        });
        // Picks one of the two clients by API level; both route navigation through handleUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.setWebViewClient(modernClient);
        else
            webView.setWebViewClient(legacyClient);
    }

    /**
     * Opens the link, reports a click, and tracks clickUrl under the same rule as handleUrl.
     */
    private void trackClick(String url) {
        LinkOpener.openLink(host.context, url);
        host.sendEvent(BannerEvent.OnPresenterClick);

        if (!TextUtils.isEmpty(bannerData.clickUrl) && !url.equalsIgnoreCase(bannerData.clickUrl))
            ClickTracker.getInstance().track(bannerData.clickUrl);
    }

    /**
     * Opens the URL outside the WebView and reports OnPresenterClick to the host; returning true
     * stops the WebView from navigating to the URL itself.
     */
    private boolean handleUrl(final String url) {
        LinkOpener.openLink(host.context, url);
        host.sendEvent(BannerEvent.OnPresenterClick);

        if (!TextUtils.isEmpty(bannerData.clickUrl) && !url.equalsIgnoreCase(bannerData.clickUrl))
            ClickTracker.getInstance().track(bannerData.clickUrl);
        return true;
    }

    @Override
    public void detach() {
        // After this call the page can no longer reach JsCallbackBridge, so no further
        // OnPresenterReady can come from it.
        webView.removeJavascriptInterface(JS_BRIDGE_NAME);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void addPlacement(Placement placement) {
        webView.addPlacement(placement);
    }

    @Override
    public void loadBanner(BannerData data) {
        // Renders the html of the data passed in, not the bannerData field, with an https base URL
        // as the page origin for relative links.
        webView.loadDataWithBaseURL("https://adhost.example", data.html, "text/html", "UTF-8", null);
    }

    @Override
    public void handleEvent(CloseCause cause) {

        // Back key, orientation change and container update are absorbed here; any other cause
        // tells the host to close the presenter.
        switch (cause) {
            case BACKKEY:
            case ORIENTATION_CHANGE:
            case CONTAINER_UPDATE:
                break;

            default:
                host.sendEvent(BannerEvent.OnPresenterClose);
                break;

        }
    }


    @Override
    public void clear() {
        // Drops the chrome client, replaces the page with a blank one and stops any loading still
        // in progress.
        webView.setWebChromeClient(null);
        webView.loadUrl("about:blank");
        webView.stopLoading();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    public WebView getWebView() {
        return webView;
    }
}
