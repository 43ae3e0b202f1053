/*
 * Builds the banner's layout on construction, then hands it to the hosting activity through
 * createView and keeps that activity. Each event is broadcast locally as an intent named by
 * broadcastId, with the event's text under "event". A close event also finishes the activity, and
 * hiding dismisses the banner.
 */
package com.cyratro.sdk.core.display

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyratro.sdk.core.bridge.VastWebPresenter
import com.cyratro.sdk.core.data.BannerData
import com.cyratro.sdk.core.event.BannerEvent
import com.cyratro.sdk.core.event.EventDispatcher

/**
 * A fullscreen banner: its page loads at once; AdActivity shows it once the page is ready.
 * Its events reach the banner through broadcastId.
 */
class BannerPresenter2(context: Context, data: BannerData, private val broadcastId: String) :
    BannerContainer(context), ContentHost {

    private val layout: FrameLayout? = createLayout(VastWebPresenter(this, data), data)
    private var activity: Activity? = null

    override fun createView(activity: Activity): ViewGroup {
        this.activity = activity
        // Throws here if createLayout gave no layout.
        return layout!!
    }

    override fun onShow() {
        sendEvent(BannerEvent.OnPresenterTracking)
    }

    override fun onHide() {
        dismiss()
    }

    override fun sendEvent(event: BannerEvent?) {
        val intent = Intent(broadcastId)
        intent.putExtra("event", event.toString())
        EventDispatcher.get(context).send(intent)
        // activity stays null until createView, so a close event sent before that is only
        // broadcast.
        if (event == BannerEvent.OnPresenterClose) {
            activity?.finish()
        }
    }
}
