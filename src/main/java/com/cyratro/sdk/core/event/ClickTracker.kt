/*
 * Decides when a touch or a reported click on a banner counts, and passes at most one URL to the
 * callback. onTouchEvent treats a down and up within the tolerance on both axes as a tap and
 * dispatches the banner URL, while trackClick and trackRedirect dispatch other URLs. dispatchClick
 * applies the rule for the layout, and the first URL passed on sets handled, so every later
 * dispatch is ignored.
 */
package com.cyratro.sdk.core.event

import android.view.MotionEvent
import com.cyratro.sdk.core.model.BannerLayout
import kotlin.math.abs

class ClickTracker(
    private val actionClick: BannerLayout,
    val bannerUrl: String,
    private val callback: (url: String) -> Unit
) {
    var downPosition = Pair(0f, 0f)
    val tolerance = 30
    private var handled = false
    var clicked = false


    /**
     * The comparison is strict: a down at (10,10) and an up at (39,12) is a tap, but an up at
     * (40,12) is not.
     */
    private fun isWithinTolerance(pos: Pair<Float, Float>): Boolean {
        return abs(downPosition.first - pos.first) < tolerance &&
                abs(downPosition.second - pos.second) < tolerance
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        val pos = Pair(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downPosition = Pair(event.x, event.y)
            }

            MotionEvent.ACTION_UP -> {
                if (isWithinTolerance(pos)) {
                    clicked = true
                    dispatchClick(bannerUrl)
                }
            }
        }
        // Returns true only for move events; down, up and all other actions report false.
        return (event.action == MotionEvent.ACTION_MOVE)
    }

    fun trackClick(url: String) {
        dispatchClick(url, manualClick = true)
    }

    fun trackRedirect(url: String) {
        dispatchClick(url, userClick = true)
    }

    private fun dispatchClick(url: String, userClick: Boolean = false, manualClick: Boolean = false) {
        if (handled) return // stop when banner already handled click

        when (actionClick) {
            BannerLayout.UNDEFINED,
            BannerLayout.AUTOCLICK -> {
                if (userClick || manualClick)
                notifyCallback(url)
            }

            BannerLayout.REDIRECT -> {
                // The redirect layout ignores the kind of dispatch and passes a URL only after a
                // tap has set clicked.
                if (clicked) notifyCallback(url)
            }

            BannerLayout.TRACKING -> {
                // Because && binds tighter than ||, a redirect always passes, while a manual click
                // passes only after a tap.
                if (userClick || manualClick && clicked)
                    notifyCallback(url)
            }
        }
    }

    private fun notifyCallback(url: String) {
        handled = true
        callback(url)
    }
}
