/*
 * Places an "i" mark at the top end and an "Ad" label at the top start of a frame. Only the "i"
 * mark takes taps: setInfoListener sends them to the given callback and replaces any earlier one.
 */
package com.cyratro.sdk.widget

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.cyratro.sdk.core.model.BannerType

/** The ad's "i" mark over the banner; a tap on it asks for the privacy information. */
class InfoView(context: Context) : FrameLayout(context) {
    var contentWidth = 0
    var bannerType: BannerType? = null
    val titleView = TextView(context)
    val textView = TextView(context)

    init {
        titleView.text = "i"
        textView.text = "Ad"
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    fun setInfoListener(listener: () -> Unit) {
        titleView.setOnClickListener { listener() }
    }
}
