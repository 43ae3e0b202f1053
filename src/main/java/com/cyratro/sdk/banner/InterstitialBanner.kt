/*
 * Loads one fullscreen banner for the INTERSTITIAL spot and shows it in AdActivity. load()
 * registers messageReceiver under a fresh broadcast id and the shared interrupt id, then sends the
 * request. show() checks the banner type and that the screen is on and unlocked, and only then
 * builds a BannerPresenter2 with the same id. The activity starts when OnPresenterReady arrives
 * and takes the presenter through an ObjectParcelable; later events send the first banner's
 * tracking urls, and close or error events end in destroy().
 */
package com.cyratro.sdk.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.cyratro.sdk.banner.listener.InterstitialBannerListener
import com.cyratro.sdk.core.Ads
import com.cyratro.sdk.core.banner.BannerLoader
import com.cyratro.sdk.core.banner.BaseRequest
import com.cyratro.sdk.core.data.BannerData
import com.cyratro.sdk.core.data.ObjectParcelable
import com.cyratro.sdk.core.display.BannerPresenter2
import com.cyratro.sdk.core.event.BannerEvent
import com.cyratro.sdk.core.event.BroadcastActions
import com.cyratro.sdk.core.event.EventDispatcher
import com.cyratro.sdk.core.model.BannerType
import com.cyratro.sdk.core.spot.AdSpot
import com.cyratro.sdk.info.AdRequestManager
import com.cyratro.sdk.info.InstallInfo
import com.cyratro.sdk.util.AdIdentity
import com.cyratro.sdk.util.DisplayUtils
import com.cyratro.sdk.util.LinkOpener
import com.cyratro.sdk.util.PermissionUtil
import com.cyratro.sdk.view.AdActivity

/** A fullscreen banner, shown through AdActivity. */
class InterstitialBanner(context: Context) {

    private var broadcastId: String? = null
    private var listener: InterstitialBannerListener? = null
    private var presenter: BannerPresenter2? = null
    private var banners: Array<BannerData> = emptyArray()
    /**
     * The application context, so no Activity is held; this is also why startActivity below needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private val context: Context = context.applicationContext
    private var state: BannerState = BannerState.CREATED

    fun setListener(listener: InterstitialBannerListener) {
        this.listener = listener
    }

    private fun display() {
        // Without a presenter, because show() returned early or failed its checks, the banner is
        // destroyed and no activity is started.
        val shown = presenter ?: return destroy()
        val extras = Bundle()
        // The presenter rides in the Intent as a local binder, so AdActivity, in the same process,
        // gets this very object rather than a copy.
        extras.putParcelable(Ads.binderKey, ObjectParcelable(shown))
        val intent = Intent(context, AdActivity::class.java)
        // NEW_TASK is required when starting an activity from a non-Activity context; the other
        // two flags open it without a transition and keep it out of the recent tasks list.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        intent.putExtra(Ads.bundleKey, extras)
        context.startActivity(intent)
    }

    private fun track(urls: List<String>?, tag: String) {
        urls?.let { LinkOpener.track(it, tag) }
    }

    fun destroy() {
        // After this the state checks turn away a late Ready or a late server reply.
        state = BannerState.DESTROYED
        EventDispatcher.broadcaster.getManager(context).unregisterReceiver(messageReceiver)
        banners = emptyArray()
        broadcastId = null
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getStringExtra("event") ?: return
            when (BannerEvent.valueOf(action)) {
                BannerEvent.OnPresenterReady -> {
                    if (state != BannerState.LOADED) {
                        destroy()
                        return
                    }
                    // SHOWN is set before the activity starts, so an interrupt that arrives
                    // meanwhile no longer destroys the banner.
                    state = BannerState.SHOWN
                    display()
                    listener?.onShown()
                }

                BannerEvent.OnPresenterTracking -> {
                    // Each tracking event first adds one to the stored activation count (for
                    // example 4 becomes 5), then sends the pixel urls.
                    InstallInfo.setActivationCount(context, InstallInfo.getActivationCount(context) + 1)
                    track(banners.firstOrNull()?.trackingPixelUrls, "trackingPixelsUrls")
                }

                BannerEvent.OnPresenterClose -> {
                    track(banners.firstOrNull()?.closeUrls, "closeUrls")
                    listener?.onClose()
                    destroy()
                }

                BannerEvent.OnPresenterError -> {
                    listener?.onError("Interstitial banner error")
                    destroy()
                }

                BannerEvent.OnPresenterClick -> {
                    track(banners.firstOrNull()?.clickUrls, "clickUrls")
                    listener?.onClick()
                }

                // The interrupt action is shared by all banners: one not yet shown is dropped,
                // while one on screen is kept.
                BannerEvent.OnPresenterInterrupt -> if (state != BannerState.SHOWN) destroy()
            }
        }
    }

    fun load() {
        // Without a device id the banner goes to Ads and stays CREATED, with no receiver
        // registered.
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
            BaseRequest(context, AdSpot.INTERSTITIAL),
            object : BannerLoader(context) {
                override fun onBannersLoaded(banners: Array<BannerData>) {
                    // A reply that arrives after destroy() finds DESTROYED and is reported as an
                    // error.
                    if (state != BannerState.LOADING) {
                        listener?.onError("Wrong banner state: It's : $state should be LOADING")
                    } else if (banners.isNotEmpty()) {
                        state = BannerState.LOADED
                        this@InterstitialBanner.banners = banners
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
                    listener?.onError("Interstitial banner request error")
                    destroy()
                }
            })
    }

    fun show() {
        if (state != BannerState.LOADED) {
            return
        }
        // Index 0 exists, because LOADED is set only for a non-empty reply.
        val data = banners[0]
        // A wrong type, or a screen that is off or locked, reports an error but leaves the banner
        // LOADED with its receiver registered.
        if (data.type != BannerType.ANDROID_FULLSCREEN) {
            listener?.onError("Wrong banner type")
        } else if (DisplayUtils.isCompatible(context) && !DisplayUtils.isRestricted(context)) {
            // broadcastId is non-null here: it is set before LOADING and cleared only together
            // with DESTROYED.
            presenter = BannerPresenter2(context, data, broadcastId!!)
        } else {
            listener?.onError("Error")
        }
    }
}
