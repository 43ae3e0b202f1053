/*
 * Loads one standard banner from the ad server and shows it inside this FrameLayout, reporting
 * each step to the listener. load() registers messageReceiver under a fresh broadcast id and under
 * the shared interrupt id, then asks AdRequestManager for the BANNER spot. show() builds a
 * BroadcastBannerView with that same id once a reply has been kept. The presenter events that come
 * back move the state from LOADED to SHOWN, send tracking requests for the first banner, and on
 * close or error end in destroy(), which unregisters the receiver and clears the fields. Calls
 * must go load(), then a wait for onLoaded, then show().
 */
package com.cyratro.sdk.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyratro.sdk.banner.listener.InlineBannerListener
import com.cyratro.sdk.core.Ads
import com.cyratro.sdk.core.banner.BannerLoader
import com.cyratro.sdk.core.banner.StandardBtRequest
import com.cyratro.sdk.core.data.BannerData
import com.cyratro.sdk.core.display.BroadcastBannerView
import com.cyratro.sdk.core.event.BannerEvent
import com.cyratro.sdk.core.event.BroadcastActions
import com.cyratro.sdk.core.event.EventDispatcher
import com.cyratro.sdk.core.spot.AdSpot
import com.cyratro.sdk.info.AdRequestManager
import com.cyratro.sdk.util.AdIdentity
import com.cyratro.sdk.util.LinkOpener
import com.cyratro.sdk.util.PermissionUtil

/** A standard banner, shown inside this view. */
class InlineBanner(context: Context) : FrameLayout(context) {

    private var broadcastId: String? = null
    private var listener: InlineBannerListener? = null
    private var bannerView: BroadcastBannerView? = null
    /**
     * Only the first entry is used, both for showing and for every tracking list.
     */
    private var banners: Array<BannerData> = emptyArray()
    /**
     * Goes CREATED to LOADING in load(), LOADING to LOADED on a non-empty reply, LOADED to SHOWN
     * on OnPresenterReady, and to DESTROYED from any state through destroy().
     */
    private var state: BannerState = BannerState.CREATED

    fun setListener(listener: InlineBannerListener) {
        this.listener = listener
    }

    fun attachTo(parent: ViewGroup) {
        parent.addView(this)
    }

    private fun track(urls: List<String>?, tag: String) {
        urls?.let { LinkOpener.track(it, tag) }
    }

    /**
     * Leaves the banner in DESTROYED, so the state checks turn away a late OnPresenterReady or a
     * late server reply.
     */
    fun destroy() {
        state = BannerState.DESTROYED
        EventDispatcher.broadcaster.getManager(context).unregisterReceiver(messageReceiver)
        bannerView?.release()
        bannerView = null
        banners = emptyArray()
        broadcastId = null
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents without an event extra are ignored; the extra must name a BannerEvent
            // constant, since valueOf throws on any other name.
            val action = intent.getStringExtra("event") ?: return
            when (BannerEvent.valueOf(action)) {
                BannerEvent.OnPresenterReady -> {
                    // A Ready for a banner that is not LOADED (never loaded, already shown or
                    // destroyed) tears it down instead of counting an impression.
                    if (state != BannerState.LOADED) {
                        destroy()
                        return
                    }
                    // the banner is on screen once its page is ready
                    state = BannerState.SHOWN
                    track(banners.firstOrNull()?.trackingPixelUrls, "trackingPixelsUrls")
                    listener?.onShown()
                }

                // Each tracking event sends the first banner's pixel urls again, as Ready did.
                BannerEvent.OnPresenterTracking -> track(banners.firstOrNull()?.trackingPixelUrls, "trackingPixelsUrls")

                BannerEvent.OnPresenterClose -> {
                    track(banners.firstOrNull()?.closeUrls, "closeUrls")
                    listener?.onClose()
                    destroy()
                }

                BannerEvent.OnPresenterError -> {
                    listener?.onError("Inline banner error")
                    destroy()
                }

                BannerEvent.OnPresenterClick -> {
                    track(banners.firstOrNull()?.clickUrls, "clickUrls")
                    listener?.onClick()
                }

                // The interrupt action is shared by all banners: it drops one that is loading or
                // loaded, but leaves one already on screen.
                BannerEvent.OnPresenterInterrupt -> if (state != BannerState.SHOWN) destroy()
            }
        }
    }

    fun load() {
        // Without a device id the banner is handed to Ads, and load() ends with the state still
        // CREATED and nothing registered.
        if (AdIdentity.getDeviceId() == null) {
            Ads.addBanner(this)
            return
        }
        broadcastId = BroadcastActions.nextActionId()
        state = BannerState.LOADING
        // Both registrations come before the request so no event for this id is missed; the
        // network check below relies on destroy() to undo them.
        EventDispatcher.broadcaster.getManager(context).registerReceiver(messageReceiver, IntentFilter(broadcastId))
        EventDispatcher.broadcaster.getManager(context).registerReceiver(messageReceiver, IntentFilter(BroadcastActions.interruptId()))
        if (!PermissionUtil.isNetworkAvailable(context)) {
            listener?.onError("Network is not available")
            destroy()
            return
        }
        AdRequestManager.getInstance().request(
            StandardBtRequest(context, AdSpot.BANNER),
            object : BannerLoader(context) {
                override fun onBannersLoaded(banners: Array<BannerData>) {
                    // A reply that arrives after destroy() finds DESTROYED and is reported as an
                    // error.
                    if (state != BannerState.LOADING) {
                        listener?.onError("Wrong banner state: It's : $state should be LOADING")
                    } else if (banners.isNotEmpty()) {
                        state = BannerState.LOADED
                        this@InlineBanner.banners = banners
                        listener?.onLoaded()
                        return
                    } else {
                        listener?.onNoAd()
                    }
                    destroy()
                }

                // BaseJsonHandler.onError calls this by default when the request throws, times out
                // or gets an answer other than 200.
                override fun reset() {
                    listener?.onError("Inline banner request error")
                    destroy()
                }
            })
    }

    fun show() {
        val data = banners.firstOrNull() ?: return
        if (state == BannerState.LOADED) {
            // broadcastId is non-null here: it is set before LOADING and cleared only by
            // destroy(), which also leaves LOADED.
            bannerView = BroadcastBannerView(this, data, broadcastId!!)
        }
    }
}
