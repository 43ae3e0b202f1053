package com.cyratro.sdk.core.display

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyratro.sdk.core.data.BannerData
import com.cyratro.sdk.core.bridge.VastWebPresenter
import com.cyratro.sdk.core.event.BannerEvent
import com.cyratro.sdk.core.event.EventDispatcher

/**
 * Uses the application context, so the info popup never opens from this view.
 */
class BroadcastBannerView(val bannerFrame: FrameLayout,
                          private val banner: BannerData,
                          private val broadcastId: String) : BannerContainer(bannerFrame.context.applicationContext) {


    init {
        bannerFrame.addView(createLayout(VastWebPresenter(this, banner), banner))
        bannerFrame.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // bannerFrame must already have layout params, or this fails.
        val layoutParams = bannerFrame.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bannerFrame.layoutParams = layoutParams
    }

    fun release() {
        bannerFrame.removeAllViews()
        // Views are removed from the frame before teardown is posted.
        dismiss()
    }

    override fun sendEvent(event: BannerEvent?) {
        val intent = Intent(broadcastId)
        // A null event is sent as the string "null".
        intent.putExtra("event", event.toString())
        EventDispatcher.get(context).send(intent)
    }


}
