/*
 * Loads and shows one fullscreen video ad, driven by a state field and broadcast events. load()
 * registers a receiver under a fresh action id and requests banners, and a non-empty result moves
 * the state to LOADED. show() then builds a presenter for the first banner, and a later
 * OnPresenterReady broadcast triggers display(), which starts AdActivity with the presenter packed
 * into the intent extras. Close, click and error events fire tracking and listener callbacks and
 * then destroy(), which unregisters the receiver and clears the stored banners. Callers must run
 * load() before show(), because show() acts only in the LOADED state.
 */
package com.cyratro.sdk.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.cyratro.sdk.banner.listener.VideoBannerListener
import com.cyratro.sdk.core.Ads
import com.cyratro.sdk.core.event.BannerEvent
import com.cyratro.sdk.core.event.BroadcastActions
import com.cyratro.sdk.core.event.EventDispatcher
import com.cyratro.sdk.core.banner.BannerLoader
import com.cyratro.sdk.core.banner.BaseRequest
import com.cyratro.sdk.core.data.BannerData
import com.cyratro.sdk.core.data.ObjectParcelable
import com.cyratro.sdk.core.display.BannerPresenter2
import com.cyratro.sdk.core.spot.AdSpot
import com.cyratro.sdk.core.model.BannerType
import com.cyratro.sdk.util.AdIdentity
import com.cyratro.sdk.util.DisplayUtils
import com.cyratro.sdk.util.LinkOpener
import com.cyratro.sdk.util.PermissionUtil
import com.cyratro.sdk.info.AdRequestManager
import com.cyratro.sdk.info.InstallInfo
import com.cyratro.sdk.view.AdActivity

class VideoBanner(context: Context) {

    private var broadcastId: String? = null
    private var listener: VideoBannerListener? = null
    private var presenter: BannerPresenter2? = null
    private var banners: Array<BannerData> = emptyArray()
    /**
     * The application context is stored so the banner holds no Activity, which is why display()
     * must add FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private var context: Context = context.applicationContext
    private var state: BannerState = BannerState.CREATED

    fun setListener(listener: VideoBannerListener) {
        this.listener = listener
    }


    /**
     * With no presenter, because show() was never called or its checks failed, the banner is
     * destroyed instead of launching. The presenter goes into an ObjectParcelable stored under
     * Ads.binderKey in a Bundle, and that Bundle is stored under Ads.bundleKey.
     */
    private fun display() {
        if (presenter == null) {
            destroy()
            return
        }
        val intent = Intent(context, AdActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

        val b = ObjectParcelable(presenter!!)
        val extras = Bundle()
        extras.putParcelable(Ads.binderKey, b)
        intent.putExtra(Ads.bundleKey, extras)

        context.startActivity(intent)
    }

    /**
     * An interrupt destroys a banner only before it is shown, so a banner already in the SHOWN
     * state keeps running.
     */
    private fun interrupt() {
        if (state != BannerState.SHOWN) {
            destroy()
        }
    }

    /**
     * Tracking uses only the first banner. Nothing is sent once banners is empty, as it is after
     * destroy().
     */
    private fun onClickTracking() {
        if (banners.isEmpty()) {
            return
        }
        val urls = banners[0].clickUrls
        LinkOpener.track(urls, "clickUrls")
    }

    private fun onCloseTracking() {
        if (banners.isEmpty()) {
            return
        }
        val urls = banners[0].closeUrls
        LinkOpener.track(urls, "closeUrls")
    }

    private fun onReadyTrackingPixels() {
        if (banners.isEmpty()) {
            return
        }
        // Each tracking event raises the stored activation count by one before the pixels are
        // sent.
        InstallInfo.setActivationCount(context, InstallInfo.getActivationCount(context) + 1)
        val urls = banners[0].trackingPixelUrls
        LinkOpener.track(urls, "trackingPixelsUrls")
    }


    /**
     * Stops all further events and drops the loaded banners. The listener and the presenter fields
     * are left as they are.
     */
    fun destroy() {
        state = BannerState.DESTROYED
        EventDispatcher.broadcaster.getManager(context).unregisterReceiver(messageReceiver)
        banners = emptyArray()
        broadcastId = null

    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Events arrive as an "event" string extra naming a BannerEvent. Intents without it
            // are ignored, and a name that is not an enum constant makes valueOf throw
            // IllegalArgumentException.
            val action = intent.getStringExtra("event") ?: return
            when (BannerEvent.valueOf(action)) {
                BannerEvent.OnPresenterReady -> {
                    // Ready is honoured only after a successful load. In any other state, such as
                    // DESTROYED, the banner is torn down instead.
                    if (state != BannerState.LOADED) {
                        destroy()
                        return
                    }
                    state = BannerState.SHOWN
                    display()
                    listener?.onShown()
                }

                BannerEvent.OnPresenterTracking -> onReadyTrackingPixels()

                BannerEvent.OnPresenterClose -> {
                    onCloseTracking()
                    listener?.onClose()
                    destroy()
                }

                BannerEvent.OnPresenterError -> {
                    listener?.onError("Video banner error")
                    destroy()
                }

                BannerEvent.OnPresenterClick -> {
                    onClickTracking()
                    listener?.onClick()
                    destroy()
                }

                BannerEvent.OnPresenterInterrupt -> interrupt()
            }
        }
    }

    fun load() {
        // Without a device id, the banner is handed to Ads.addBanner and this call ends without
        // registering or requesting anything.
        if (AdIdentity.getDeviceId() == null) {
            Ads.addBanner(this)
            return
        }
        // A new id on each load gives this banner its own broadcast channel. The same receiver is
        // also registered on the shared interrupt channel.
        broadcastId = BroadcastActions.nextActionId()
        state = BannerState.LOADING
        EventDispatcher.broadcaster.getManager(context).registerReceiver(messageReceiver, IntentFilter(broadcastId))
        EventDispatcher.broadcaster.getManager(context).registerReceiver(messageReceiver, IntentFilter(BroadcastActions.interruptId()))
        if (PermissionUtil.isNetworkAvailable(context)) {
            AdRequestManager.getInstance().request(
                BaseRequest(context, AdSpot.ORIENTATION),
                object : BannerLoader(context) {
                    override fun onBannersLoaded(banners: Array<BannerData>) {
                        // A result that arrives after destroy(), or in any state other than
                        // LOADING, is reported as an error and ends in destroy().
                        if (state != BannerState.LOADING) {
                            listener?.onError("Wrong banner state: It's : $state should be LOADING")
                        } else {
                            if (banners.isNotEmpty()) {
                                state = BannerState.LOADED
                                this@VideoBanner.banners = banners
                                listener?.onLoaded()
                                // Returning here skips the destroy() below, so the loaded banner
                                // stays alive for show().
                                return
                            } else {
                                listener?.onNoAd()
                            }
                        }
                        destroy()
                    }

                    override fun reset() {
                        listener?.onError("Video banner request error")
                        destroy()
                    }
                })
        } else {
            listener?.onError("Network is not available")
            destroy()
        }
    }

    fun show() {
        if (state == BannerState.LOADED) {
            // Only the first banner's type is checked. broadcastId is non-null here because LOADED
            // is reached only after load() sets it and before destroy() clears it.
            if (banners[0].type != BannerType.ANDROID_VIDEO_FULLSCREEN) {
                listener?.onError("Wrong banner type")
                return
            }
            if (DisplayUtils.isCompatible(context) && !DisplayUtils.isRestricted(context)) {
                presenter =
                    BannerPresenter2(context, banners[0], broadcastId!!)
            } else {
                listener?.onError("Error")
            }
        } else {
            return
        }
    }

}
